package cn.elrizo.elrizo.entity;

import java.util.ArrayList;

/**
 * Groups paging counters with the coupon list; both start null.
 */
public class CashCouponList$CashCouponWrapper {
	public CashCouponList$Page page;
	public ArrayList<CashCouponSimple> list;
	final CashCouponList owner;

	public CashCouponList$CashCouponWrapper(CashCouponList owner) {
		this.owner = owner;
	}
}
