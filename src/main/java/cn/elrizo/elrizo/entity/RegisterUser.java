/*
 * Registration reply fields, namely session id, user id, name and counters, all as text.
 */
package cn.elrizo.elrizo.entity;

public class RegisterUser extends EntityObject {
    public String sid;
    public String userid;
    public String username;
    public String lastPostTime; //最后一次登录时间
    public String msgCount; //未读消息数
    public String isAdmin; //是否是管理员
}
