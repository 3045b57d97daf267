/*
 * Shows the given clear icon while the watched field holds text and hides it once the field is
 * emptied; only afterTextChanged does anything.
 */
package cn.elrizo.elrizo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * 输入框有内容时显示清除图标，没有内容时隐藏
 */
public class ElrizoTextWatcher implements TextWatcher {

	private final ImageView mDeleteView;

	public ElrizoTextWatcher(ImageView deleteView) {
		this.mDeleteView = deleteView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			mDeleteView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the field's layout does not
			// shift.
			mDeleteView.setVisibility(View.INVISIBLE);
		}
	}
}
