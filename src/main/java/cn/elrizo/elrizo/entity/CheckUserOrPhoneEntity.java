/*
 * Reply carrying one text result. Testing it with "true".equals(result) treats a null result the
 * same as "false".
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 检测用户名或手机号是否被注册
 * */
public class CheckUserOrPhoneEntity extends EntityObject implements Serializable{

    private static final long serialVersionUID = 1L;
    
    /**
     * result：是”true“，注册了， 是”false“，没有注册
     * */
    public String result;

}
