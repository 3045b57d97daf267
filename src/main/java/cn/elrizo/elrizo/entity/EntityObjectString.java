/*
 * Generic reply whose result is plain text, for calls that need no nested type.
 */
package cn.elrizo.elrizo.entity;

public class EntityObjectString extends EntityObject{
    public String result;
}
