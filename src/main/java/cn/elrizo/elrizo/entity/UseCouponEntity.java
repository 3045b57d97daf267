/*
 * Holds result as a list of UseCouponWrapper entries, each describing one coupon with its status,
 * type, card number, amounts and validity times as strings.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.List;

public class UseCouponEntity extends EntityObject implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<UseCouponWrapper> result;

	public static class UseCouponWrapper {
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
	}
}
