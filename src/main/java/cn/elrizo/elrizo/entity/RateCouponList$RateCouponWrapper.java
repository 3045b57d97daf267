package cn.elrizo.elrizo.entity;

import java.util.ArrayList;

/**
 * Groups paging counters with the coupon list; both start null.
 */
public class RateCouponList$RateCouponWrapper {
	public RateCouponList$Page page;
	public ArrayList<RateCouponSimple> list;
	final RateCouponList owner;

	public RateCouponList$RateCouponWrapper(RateCouponList owner) {
		this.owner = owner;
	}
}
