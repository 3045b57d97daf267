/*
 * Recovered investments page built like MoneyBack. The top-level object holds collection, pages
 * and invest totals, and each element of collection is another MoneyOver describing one closed
 * investment.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已收回的数据请求
 * 
 *
 */
public class MoneyOver extends EntityObject implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public String close_time;
    
    public String close_time_format;
    
    public String repaymentYesAccount;
    
    public String tenderMoney;
    
    public String interest;
    
    public String id;
    
    public ArrayList<MoneyOver> collection;
    
    public String name;
    
    public String apr;

    public Page pages;
   
    public Invest invest;
    
    public class Page { 
        public int size;
        public int page;
        public int count; 
    }
    
    public class Invest { 
        public String count;
        public String tender;
        public String interest;
    }
}
