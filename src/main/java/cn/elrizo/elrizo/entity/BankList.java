/*
 * Reply whose whole payload is one text result, left for the caller to interpret.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * =========================
 * 绑定银卡数据封装类
 * =========================  
 */
public class BankList extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String result;
    
}
