/*
 * Paged message reply in which result holds page counters and a list of MsgInfo entries. Each
 * entry gives the sender, content and time, and holds type and sender in both code and name form.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的消息中的接口请求
 * 
 * */
public class MsgEntity extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public MsgEntityWrapper result;

    public class MsgEntityWrapper {
        
        public Page pages;
        
        public List<MsgInfo> list;
    }
    
    public class MsgInfo {
        
        public String type; // 站内信
        
        public String addtime; 
        
        public String id;
        
        public String sent_user;
        
        public String content;
        
        public String sented;
        
        public String addtime_format;
        
        public String name;
        
        public String sented_name;
        
        public String type_name;
    }
    
    /**
     * Counters are ints, so paging arithmetic needs no parsing, unlike the text fields of MsgInfo.
     */
    public class Page {
        
        public int size;
        public int page;
        public int count;
    }

}
