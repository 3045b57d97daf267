/*
 * Rate coupon list payload, shaped like the cash coupon list: result holds paging counters and
 * RateCouponSimple items in public fields.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
* 加息券列表
* 
*/
public class RateCouponList extends EntityObject implements Serializable{
	private static final long serialVersionUID = -4085786271994477494L;
	
	public RateCouponWrapper result;

	public static class RateCouponWrapper {
		public Page page;
		public ArrayList<RateCouponSimple> list;
	}

	public static class Page {
		public int size;
		public int page;
		public int count;
	}
}
