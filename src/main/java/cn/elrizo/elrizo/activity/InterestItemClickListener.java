package cn.elrizo.elrizo.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of UseCouponActivity's rate-coupon list: the row's position is the choice (0 = don't use
 * a rate coupon, i = card i), kept with isCash=false, and the screen closes, which publishes it.
 */
public class InterestItemClickListener implements AdapterView.OnItemClickListener {

	private final UseCouponActivity activity;

	public InterestItemClickListener(UseCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UseCouponActivity.isCash = false;
		UseCouponActivity.selectNum = position;
		activity.finish();
	}
}
