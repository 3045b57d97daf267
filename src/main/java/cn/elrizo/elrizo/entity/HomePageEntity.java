/*
 * Home page statistics sent at the top level of the reply rather than under result, each figure as
 * text.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 首页数据获取,六项数据.
 * */
public class HomePageEntity extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**累积收益*/
    public String earn_money;
    
    /**成交总额*/
    public String deal_account;
    
    /**注册人数*/
    public String reg_num;
    
    /**投标人数*/
    public String yes_tender_count;
    
    /**成功数量*/
    public String yes_success_count;
    
    /**成功金额*/
    public String yes_success_account;
    
    /**投标波次*/
    public String borrow_wave_rate;
    
    /**充值人数*/
    public String deposit;

}
