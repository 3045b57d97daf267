package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 现金券列表
 * 
 */
public class CashCouponList extends EntityObject implements Serializable {
	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -4085786271994477494L;
	
	public CashCouponList$CashCouponWrapper result;
}
