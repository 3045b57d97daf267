/*
 * Reply envelope whose result is the top-level BorrowList page.
 */
package cn.elrizo.elrizo.entity;

public class BorrowListEntity extends EntityObject {

    public BorrowList result;
    
}
