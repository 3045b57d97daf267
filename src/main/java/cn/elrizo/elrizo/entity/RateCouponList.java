package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
* 加息券列表
* 
*/
public class RateCouponList extends EntityObject implements Serializable{
	/**
	 * Same value as CashCouponList; changing it breaks reading stored instances.
	 */
	private static final long serialVersionUID = -4085786271994477494L;
	
	public RateCouponList$RateCouponWrapper result;
}
