package cn.elrizo.elrizo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * UseCouponActivity's pager: page 1 (rate coupons) and page 2 (cash coupons) show their tab's
 * indicator; the blank pages at 0 and 3 change nothing.
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private final UseCouponActivity activity;

	public MyOnPageChangeListener(UseCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 1) {
			activity.interestIndicator.setVisibility(View.VISIBLE);
			activity.cashIndicator.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			activity.interestIndicator.setVisibility(View.INVISIBLE);
			activity.cashIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
