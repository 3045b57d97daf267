/*
 * Collection detail reply holding totals such as sum_account and sum_capital, a paged list of
 * MoneyBackDetailList rows, and a collections list of nested MoneyBackDetail objects. UserManager
 * keeps a whole MoneyBackDetail through setMoneyBackDetail and a separate row list through
 * setMoneyBackDetailLists.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 代收中的查看详情接口
 * 
 * */
public class MoneyBackDetail extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String countSum;

    public ArrayList<MoneyBackDetail> collections;

    public String sum_account; //代收总额

    public String act_account; //实收本息

    public String sum_capital; //投资人总额

    public String sum_interest; //投资人利息

    public String mgr_fee;

    public ArrayList<MoneyBackDetailList> list;

    public String repay_date;

    public Page pages;

    public class Page {
        public int size;
        public int page;
        public int count;
    }

    /**
     * Row type stored by UserManager.setMoneyBackDetailLists, with every value as text.
     */
    public class MoneyBackDetailList {

        public String name;
        public String borrow_id;

        public String repay_time;
        public String repay_time_format;
        
        public String is_vouch;
        
        public String is_vouch_name;

        /**
         * 每期本金
         * */
        public String capital;

        /**
         * 利息
         * */
        public String interest;

        /**
         * 每期的利息内容.
         * */
        public String repay_account;

        public String order;
    }

}
