/*
 * Reply envelope whose result is one LoginResult.
 */
package cn.elrizo.elrizo.entity;

public class LoginResultEntity extends EntityObject {

   public LoginResult result;
    
}
