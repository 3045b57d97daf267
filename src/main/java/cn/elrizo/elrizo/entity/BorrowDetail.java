/*
 * Reply for one loan listing in which result wraps a single Borrow, so readers go through
 * result.borrow. Borrow gives the amounts, rate, time limit, repayment style, status and borrower
 * details, every one as text. Code and display values sit side by side, as with repay_type and
 * repay_type_name, status and status_name, and time_limit and time_limit_name.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 标的详细信息.
 * */
public class BorrowDetail extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public BorrowWrapper result;
    
    public class BorrowWrapper {
        public Borrow borrow;
    }
    
    /**
     * Amounts such as account, left_account and most_account are text, so parse them before
     * comparing, for example when checking a bid against most_account.
     */
    public class Borrow {
        /**
         * 借款人顾虑
         * 
         * */
        public String credit_name;

        /**
         * 标的名称.
         * */
        public String name;
        public String id;

        /**
         * 是否是流转标
         * */
        public String channel;

        /**
         * 借款金额
         * */
        public String account;

        /**
         * 剩余金额
         * */
        public String left_account;

        /**
         * 最大投标金额
         * */
        public String most_account;

        /**
         * 推荐号
         * */
        public String activity_type;

        /**
         * 借款描述
         * */
        public String repay_desc;

        /**
         * 时限
         * */
        public String time_limit;
        public String time_limit_name;

        /**
         * 借款时间.
         * */
        public String addtime;
        public String pubtime;
        public String verify_time;

        /**
         * 提前还款
         * 0-允许提前还款
         * */
        public String sales_office;

        /**
         * 利率
         * */
        public String apr;

        /**
         * 总共有多少已投标金额
         * */
        public String total_tender_money;

        /**
         * 还款方式
         * 1.等额本息
         * 2.按月还息,到期还本
         * */
        public String repay_type_name;
        public String repay_type;

        /**
         * 状态
         * 1在投标和准备发布，状态为0
         * 2.发布变成status_name:投标中 status:1
         * */
        public String status_name;
        /**
         * Compare it as a string, for example "1".equals(status), because it is not an int.
         */
        public String status;

        /**
         * 安全认证
         * */
        public String user_group;

        /**
         * 借款人
         * */
        public String is_vouch_name; // 是否是担保标
        public String username;

        /**
         * 应还款金额
         * */
        public String repayment_account;
        public String open_type;

        /**
         * 实际还款金额
         * */
        public String repayment_yesaccount;
        public String tp_status;
        public String score; // 评级
        public String user_id;
        public String borrow_catid; // 标的类型
        /**
         * Also text, so any countdown must parse it first.
         */
        public String left_time; // 投标剩余时间
        public String credit_limit;
    }

}
