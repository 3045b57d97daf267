package cn.elrizo.elrizo.entity;

/**
 * Paging counters; all three stay zero until assigned.
 */
public class CashCouponList$Page {
	public int size;
	public int page;
	public int count;
	final CashCouponList owner;

	public CashCouponList$Page(CashCouponList owner) {
		this.owner = owner;
	}
}
