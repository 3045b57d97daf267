/*
 * Plain holder of a string id and name as public fields.
 */
package cn.elrizo.elrizo.activity;

public class Bean {
    public String id;
    public String name;
}
