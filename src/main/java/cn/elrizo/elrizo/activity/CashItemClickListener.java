package cn.elrizo.elrizo.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of UseCouponActivity's cash-coupon list: the row's position is the choice (0 = don't use
 * a cash coupon, i = card i), kept with isCash=true, and the screen closes, which publishes it.
 */
public class CashItemClickListener implements AdapterView.OnItemClickListener {

	private final UseCouponActivity activity;

	public CashItemClickListener(UseCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UseCouponActivity.isCash = true;
		UseCouponActivity.selectNum = position;
		activity.finish();
	}
}
