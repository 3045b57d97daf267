package cn.elrizo.elrizo.activity;

import cn.elrizo.elrizo.R;

/**
 * Page 2 of MyRewardActivity: the user's rate coupons.
 */
public class MyRewardPage2Helper extends MyRewardCouponPageHelper {

	public MyRewardPage2Helper() {
		super("0", R.id.rate_coupon_listview);
	}
}
