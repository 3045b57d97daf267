/*
 * Reply whose result is a list of repayment installments, each with a date, principal, interest,
 * amounts and a status.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 代收动细看.
 * */
public class ListColDetailsEntity extends EntityObject implements Serializable{

    private static final long serialVersionUID = 1L;

    public ArrayList<ListColDetails> result;
    
    public class ListColDetails {
        
        public String repay_time; //还款日期
        
        public String capital; //本金
        
        public String interest; // 利息
        
        /**
         * order and total_order are the only int fields here; the rest are text and need parsing
         * before use.
         */
        public int order;
        
        public String repay_account; // 还款金额
        
        public int total_order;
        
        public String status; //还款状态:0未还，1已经还款
        
        public String repay_yesaccount;	//垫付金额
        
        public String is_late;
        
    }
}
