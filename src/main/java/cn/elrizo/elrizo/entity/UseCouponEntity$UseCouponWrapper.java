package cn.elrizo.elrizo.entity;

/**
 * Amounts, rates and times are all kept as raw strings and never parsed here.
 */
public class UseCouponEntity$UseCouponWrapper {
	public String status;
	public String statusName;
	public String name;
	public String cardno;
	public String cash;
	public String cardType;
	public String cardTypeText;
	public String minInvest;
	public String apr;
	public String endTime;
	public String beginTime;
	public String cardName;
	final UseCouponEntity owner;

	public UseCouponEntity$UseCouponWrapper(UseCouponEntity owner) {
		this.owner = owner;
	}
}
