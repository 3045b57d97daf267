/*
 * Envelope fields shared by every reply type that extends this class: status, desc, method and
 * subtime, all text.
 */
package cn.elrizo.elrizo.entity;

public class EntityObject {
    public String status;
    public String desc;
    public String method;
    public String subtime;
}
