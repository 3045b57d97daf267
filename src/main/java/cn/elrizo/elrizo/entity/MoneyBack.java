/*
 * Pending collections page in which one class is both the page and each row. The top-level object
 * carries collection, pages and invest totals, and each element of collection is another MoneyBack
 * with one investment's fields.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 代收列表
 * 
 * */
public class MoneyBack extends EntityObject implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String id;
    
    public ArrayList<MoneyBack> collection;
    
    public String repay_account;
    
    public String name;

    public String apr;
    
    public String style;
    
    public String time_limit;
    
    public String time_limit_name;
    
    public String repay_time;
    
    public String style_name;
    
    public String waitRepayAccount;
    
    public String tender_time;
    
    public String investMoney;     //实际代收总额
    
    public String each_time;
    public String tender_time_format;
    
    public Page pages;
    
    public Invest invest;
    
    public class Page { 
        public int size;
        public int page;
        public int count; 
    }
    
    /**
     * These totals are text, unlike the int fields of Page.
     */
    public class Invest { 
        public String count;
        public String tender;
        public String interest;
    }
}
