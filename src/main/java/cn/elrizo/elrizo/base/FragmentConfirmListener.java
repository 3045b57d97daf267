package cn.elrizo.elrizo.base;

import android.view.View;

import cn.elrizo.elrizo.activity.CertificationActivity;

/**
 * Confirm button of a fragment's "data not finished" dialog: closes it and opens the certification
 * screen.
 */
public class FragmentConfirmListener implements View.OnClickListener {

	private final BaseFragment fragment;

	public FragmentConfirmListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissDialog();
		fragment.closeLoadingDialogWithBg();
		fragment.startActivity(CertificationActivity.class);
	}
}
