/*
 * Reply to switching auto-tender on or off, whose result gives the rule id and its status as text.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 开启或关闭自动投标
 * status 0受理 1开启  2关闭
 * 返回当前数据
 * */
public class AutoTenderStateEntity extends EntityObject implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public AutoTenderStateWrapper result;
    
    public class AutoTenderStateWrapper {

        public String id;
        public String status;
    }
}
