package cn.elrizo.elrizo.activity;

import android.view.View;

/**
 * UseCouponActivity's back icon: leaves as the back key does (finish publishes the choice).
 */
public class BackClickListener implements View.OnClickListener {

	private final UseCouponActivity activity;

	public BackClickListener(UseCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
