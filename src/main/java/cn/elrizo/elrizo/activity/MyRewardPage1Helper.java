package cn.elrizo.elrizo.activity;

import cn.elrizo.elrizo.R;

/**
 * Page 1 of MyRewardActivity: the user's cash coupons.
 */
public class MyRewardPage1Helper extends MyRewardCouponPageHelper {

	public MyRewardPage1Helper() {
		super("1", R.id.cash_coupon_listview);
	}
}
