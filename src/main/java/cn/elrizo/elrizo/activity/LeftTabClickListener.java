/*
 * Clicking the left tab switches UseCouponActivity's pager straight to page 1, reading the pager
 * field from the activity it was built with.
 */
package cn.elrizo.elrizo.activity;

import android.view.View;

/**
 * UseCouponActivity's left tab: the rate-coupon page (1).
 */
public class LeftTabClickListener implements View.OnClickListener {

	private final UseCouponActivity activity;

	public LeftTabClickListener(UseCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(1);
	}
}
