/*
 * Reply carrying one auto-tender rule. Its fields use snake_case keys, unlike the camelCase keys
 * of TenderMsgInfo in AutoTenderMsgEntity.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 点击单条标信息后到点击添加标信息的封装数据.
 * */
public class AutoTenderSingleMsgEntity extends EntityObject implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public AutoTenderSingleMsgWrapper result;
    
    /**
     * All values arrive as text, so amounts and rates need parsing before use.
     */
    public class AutoTenderSingleMsgWrapper {
        public String timelimit_status;
        public String timelimit_month_first;
        public String tender_type;
        public String id;
        public String apr_status;
        public String apr_first;
        public String tender_catids;
        public String tender_account;
        public String status;
        public String borrow_style;
        public String save_account;
        public String timelimit_month_last;
        public String apr_last;
        public String borrow_style_status;
        public String least_money;
    }

}
