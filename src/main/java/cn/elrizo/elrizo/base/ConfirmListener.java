package cn.elrizo.elrizo.base;

import android.view.View;

import cn.elrizo.elrizo.activity.CertificationActivity;

/**
 * Confirm button of the "data not finished" dialog: closes it and opens the certification screen.
 */
public class ConfirmListener implements View.OnClickListener {

	private final BaseActivity activity;

	public ConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		activity.closeLoadingDialogWithBg();
		activity.startActivity(CertificationActivity.class);
	}
}
