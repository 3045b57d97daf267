/*
 * Reply for the auto-tender rule list. Its result carries maxCount and the rules, each rule a
 * TenderMsgInfo whose amounts, rate range, time-limit range and status are all text.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自动投标信息列表返回数据.
 * */
public class AutoTenderMsgEntity extends EntityObject implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public AutoTenderMsgWrapper result;
    
    public class AutoTenderMsgWrapper {
        public String maxCount;
        /**
         * Stays null unless the reply fills it, so guard the list before iterating.
         */
        public List<TenderMsgInfo> list;
    }
    
    public class TenderMsgInfo {
        public String id;
        public String listorder;
        public String tenderAccount;
        public String saveAccount;
        public String leftDay;
        public String timeLimitName;
        public String aprFirst;
        public String aprLast;
        public String aprStatusName;
        public String timeLimitStatus;
        public String status;
        public String statusName;
        public String tenderType;
        public String timeLimitMonthFirst;
        public String timeLimitMonthLast;
        public String aprStatus;
        public String leastMoney;
    }
}
