/*
 * Typed reply for the account request that UserManager.requestGetUserProfile posts. The envelope
 * fields come from EntityObject, and result holds the account balances, the newbie task steps and
 * the user verification flags.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class AccountInfo extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Stays null unless the reply fills it, so check it before reading the nested objects.
     */
    public AccountInfoWrapper result;
    
    public class AccountInfoWrapper {
        public Account account;
        public String order;
        public Newbie newbie;
        public User user;
    }
    
    /**
     * Amounts are kept as text, so parse them before doing arithmetic with them.
     */
    public class Account {
        public String id;
        public String user_id;
        public String total;
        public String no_use_money;
        public String use_money;
        public String collection;
        public String lately_collection;
        public String wait_payment;
        public String total_jin_money;
    }
    
    public class Newbie { 
        public String id;
        public String userid;
        public String stepOne;
        public String stepTwo;
        public String stepThree;
        public String stepFour;
        public String stepFive;
        public String status;
    }
    
    /**
     * Status and points values are text as well, so compare them as strings or parse them first.
     */
    public class User { 
        public String userid;
        public String username;
        public String phonestatus;
        public String emailstatus;
        public String realstatus;
        public String bankStatus;
        public String scenestatus;
        public String videostatus;
        public String ppstatus; //是否启用paypal账户
        public String integral;
        public String integral_title; //信用等级
        public String integral_grade; // 信用档次
        public String use_integral; //可用积分
        public String no_use_integral; // 不可用积分
        public String vip_status;
        public String autoTenderCount;
        public String totalRecharge; //累计充值金额
    }

}
