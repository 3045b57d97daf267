/*
 * Reply carrying the SMS code at the top level rather than under result.
 */
package cn.elrizo.elrizo.entity;

public class PhoneVerifyCodeEntity extends EntityObject {   
    public String smsRandom; //<!--手机验证码(注册时需要验证正确，才能注册！)-->
}
