/*
 * Plain pair of public id and name strings.
 */
package cn.elrizo.elrizo.entity;

public class Bean {
	public String id;
	public String name;
}
