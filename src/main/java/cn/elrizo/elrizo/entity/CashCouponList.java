/*
 * Cash coupon list payload: result wraps paging counters and the coupon items, with both nested
 * types as plain public-field holders.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 现金券列表
 * 
 */
public class CashCouponList extends EntityObject implements Serializable {
	private static final long serialVersionUID = -4085786271994477494L;
	
	public CashCouponWrapper result;

	public static class CashCouponWrapper {
		public Page page;
		public ArrayList<CashCouponSimple> list;
	}

	public static class Page {
		public int size;
		public int page;
		public int count;
	}
}
