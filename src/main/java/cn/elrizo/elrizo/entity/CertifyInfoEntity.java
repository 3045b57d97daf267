/*
 * Reply for UserManager.checkUserCertifyInfoIfNeed, whose result lists the username, real name,
 * phone and email plus one status per verification kind.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 查询用户是否认证.
 * */
public class CertifyInfoEntity extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public CertifyInfoEntityWrapper result;
    
    /**
     * Each status is text, so test it with string equality rather than reading it as a boolean.
     */
    public class CertifyInfoEntityWrapper {
        
        public String username; //用户名
        
        public String realname;
        
        public String phone; //手机号码
        
        public String phonestatus; // 手机认证
        
        public String ppstatus; // pp认证
        
        public String bankStatus; // 银行卡 0 未绑定，1已绑定
        
        public String realstatus; //v 实名认证
        
        public String scenestatus; //面审认证
        
        public String videostatus; // 视频认证
        
        public String email; // 邮箱
        
        public String emailstatus; //邮箱认证
        
        public String isGF; //过风控
    }

}
