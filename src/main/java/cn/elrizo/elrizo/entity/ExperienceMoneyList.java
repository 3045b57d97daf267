/*
 * Paged voucher reply in which result holds int page counters and a list of ExperienceMoneySimple
 * entries.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新手体验标-任务列表
 */
public class ExperienceMoneyList extends EntityObject implements Serializable {
    private static final long serialVersionUID = -4085786271994477494L;


    public ExperienceMoneyWrapper result;
    
    public class ExperienceMoneyWrapper {
        public Page page;
        /**
         * Stays null unless the reply fills it, so guard it before iterating.
         */
        public ArrayList<ExperienceMoneySimple> list;
    }
    
    public class Page {
        public int count; // 共n条
        public int page; // 当前页码
        public int size; // 共n页
    }

}
