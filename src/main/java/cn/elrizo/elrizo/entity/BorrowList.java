/*
 * One class serves as both the page reply and each row. The top-level object carries list and
 * pages, and each element of list is another BorrowList holding one loan's fields.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自动投标-->投标类型
 * */
public class BorrowList extends EntityObject implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public ArrayList<BorrowList> list;
    
    public String addtime;
    
    /**在投的标的借款总额*/
    public String repayment_account;
    
    /**待还的标的总额*/
    public String repayment_yesaccount;
    /**标的id*/
    public String id;
    
    public String username;
    
    /**标的借款总额*/
    public String account;
    
    /**标的名*/
    public String name;
    
    /**时间比例*/
    public String time_limit;
    
    public String time_limit_name;
    
    /**是否是转让标*/
    public String is_vouch;
    
    /**利率*/
    public String apr;
    
    public String account_yes;

    /**标类型*/
    public String style;
    
    public String style_name;
    
    public String borrow_catid; //标类型
    
    public String credit_rating;
    
    public String channel;
    
    public String tp_status;
    
    public String user_group;
    
    public String score;
    
    public String verify_time;
    
    public Page pages;
    
    /**
     * These counters are ints, unlike the text fields around them, so they can be used in
     * arithmetic directly.
     */
    public class Page { 
        public int size;
        public int page;
        public int count; 
    }
}
