/*
 * Reply carrying one int count, read as result.NumOfTenderList.
 */
package cn.elrizo.elrizo.entity;

public class ExperienceMoneyUnusedSize extends EntityObject {
    
    public ExperienceMoneyUnusedSizeResult result;

    public class ExperienceMoneyUnusedSizeResult {
        public int NumOfTenderList;
    }
}
