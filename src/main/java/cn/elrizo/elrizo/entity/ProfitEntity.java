/*
 * Reply whose result holds the user's balances and interest totals as text, so parse each value
 * before adding them up.
 */
package cn.elrizo.elrizo.entity;

public class ProfitEntity extends EntityObject{
    public Profit result;
    public class Profit {
        public String useMoney;
        public String noUseMoney;
        public String total;/**总收益 = 待还本金+待还利息+余额*/
        public String interest; /*总利息*/
        public String waitInterest; /**待收利息*/
        public String expireCount; /**<!--三级及以上到期待收利息 -->*/
    }
	
}
