/*
 * Holds four string fields of one suggestion record, including status.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class UserSuggestion extends EntityObject implements Serializable {
	
	public String method;
	public String result;
	public String status;
	public String subtime;
}
