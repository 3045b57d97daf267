/*
 * Login data for one user, which UserManager.setUserData keeps and saves, with cellphone saved
 * separately, through AppConfig.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class LoginResult extends EntityObject implements Serializable{
    private static final long serialVersionUID = 1L;

    public String password;
    public String username;
    
    public String cellphone;
    
    public String emailstatus;
    
    public String phonestatus;

    public String ppstatus;

    public String realstatus;
    
    public String scenestatus;
    
    public String videostatus;
    
    public int failCount;

    /**
     * Leaves out password, cellphone and failCount, so logging this object does not print them.
     */
    @Override
    public String toString() {
        return "LoginResult [emailstatus=" + emailstatus + ", phonestatus="
                + phonestatus + ", ppstatus=" + ppstatus + ", realstatus="
                + realstatus + ", scenestatus=" + scenestatus + ", username="
                + username + ", videostatus=" + videostatus + "]";
    }

}
