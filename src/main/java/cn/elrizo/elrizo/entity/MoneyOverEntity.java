/*
 * Reply envelope whose result is the top-level MoneyOver page.
 */
package cn.elrizo.elrizo.entity;

public class MoneyOverEntity extends EntityObject {

    public MoneyOver result;
}
