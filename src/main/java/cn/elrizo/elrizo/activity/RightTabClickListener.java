/*
 * Clicking the right tab switches UseCouponActivity's pager straight to page 2, reading the pager
 * field from the activity it was built with.
 */
package cn.elrizo.elrizo.activity;

import android.view.View;

/**
 * UseCouponActivity's right tab: the cash-coupon page (2).
 */
public class RightTabClickListener implements View.OnClickListener {

	private final UseCouponActivity activity;

	public RightTabClickListener(UseCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(2);
	}
}
