package cn.elrizo.elrizo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;

import cn.elrizo.elrizo.R;

/**
 * A small progress dialog (spinner and "加载中…") shown over the screen while a request runs.
 * A touch outside does not close it; the back key does.
 */
public class CustomLoadingDialog extends Dialog {

	public CustomLoadingDialog(Context context) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(context).inflate(R.layout.view_custom_loading_dialog, null));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}

	public void dimissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
