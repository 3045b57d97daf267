/*
 * Reply to saving an auto-tender rule, whose result is a single text value.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class AutoTenderSaveInfo extends EntityObject implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String result;
}
