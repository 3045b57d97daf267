/*
 * Reply envelope whose result is one RegisterUser.
 */
package cn.elrizo.elrizo.entity;

public class RegisterUserEntity extends EntityObject {
    public RegisterUser result;
    
}
