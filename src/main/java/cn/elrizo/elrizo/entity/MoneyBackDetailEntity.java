/*
 * Reply envelope whose result is one MoneyBackDetail.
 */
package cn.elrizo.elrizo.entity;

public class MoneyBackDetailEntity extends EntityObject {

    public MoneyBackDetail result;
    
}
