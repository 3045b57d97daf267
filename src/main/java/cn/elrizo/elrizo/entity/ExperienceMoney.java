/*
 * One trial loan record, with the amount as a double, the term as an int and the rate as a float.
 * It is not a reply itself; it sits nested in ExperienceMoneyInfo under item.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 新手体验标
 */
public class ExperienceMoney implements Serializable {
    private static final long serialVersionUID = -2228619483288195693L;

    
    /**标ID*/
    public String id;

    /**金额*/
    public double borrow_account;

    /**利息*/
    public String interest;

    /**借款期限*/
    public int time_limit;

    /**年化利率*/
    public float borrow_apr;

    /**代金券还款要求*/
    public String repay_time;

    /**标名称*/
    public String borrow_name;

}
