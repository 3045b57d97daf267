/*
 * Reply envelope whose result is the top-level MoneyBack page.
 */
package cn.elrizo.elrizo.entity;

public class MoneyBackEntity extends EntityObject {

    public MoneyBack result;
    
}
