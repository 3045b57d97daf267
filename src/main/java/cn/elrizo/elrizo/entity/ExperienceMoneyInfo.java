/*
 * Reply whose result wraps a single ExperienceMoney, read as result.item.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 新手体验标
 */
public class ExperienceMoneyInfo extends EntityObject implements Serializable{
    private static final long serialVersionUID = 24658693201389271L;

    public ExperienceMoneyInfoWrapper result;

    public class ExperienceMoneyInfoWrapper {
        public ExperienceMoney item;
    }

}
