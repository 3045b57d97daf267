/*
 * Reply envelope whose result holds one AppVersion record.
 */
package cn.elrizo.elrizo.entity;

public class AppVersionEntity extends EntityObject{

    public AppVersion result;
}
