package cn.elrizo.elrizo.entity;

/**
 * Paging counters; all three stay zero until assigned.
 */
public class RateCouponList$Page {
	public int size;
	public int page;
	public int count;
	final RateCouponList owner;

	public RateCouponList$Page(RateCouponList owner) {
		this.owner = owner;
	}
}
