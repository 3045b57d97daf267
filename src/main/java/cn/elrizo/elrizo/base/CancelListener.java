package cn.elrizo.elrizo.base;

import android.view.View;

/**
 * Cancel button of the "data not finished" dialog: closes it and leaves the screen.
 */
public class CancelListener implements View.OnClickListener {

	private final BaseActivity activity;

	public CancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		activity.mApplication.getActivityManager().popActivity(activity);
	}
}
