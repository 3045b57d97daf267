package cn.elrizo.elrizo.base;

import android.view.View;

/**
 * Cancel button of a fragment's "data not finished" dialog: closes it.
 */
public class FragmentCancelListener implements View.OnClickListener {

	private final BaseFragment fragment;

	public FragmentCancelListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissDialog();
	}
}
