/*
 * Carries count and list as strings, plus a map of string pairs that starts empty rather than
 * null.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserList extends EntityObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public String count;
	public String list;
	public Map<String, String> maps = new HashMap<String, String>();

}
