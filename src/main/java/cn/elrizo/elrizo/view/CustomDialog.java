package cn.elrizo.elrizo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.elrizo.elrizo.R;

/**
 * The app's alert dialog: an optional title, a message, a confirm button and an optional cancel
 * button (确定 / 取消). One instance is reused for every message a screen shows. A button with a
 * listener does not close the dialog by itself: the listener calls dimissDialog, as every caller
 * does.
 */
public class CustomDialog extends Dialog {

	private TextView mTvTitle;
	private TextView mTvMessage;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private View mButtonDivider;

	private final View.OnClickListener mDismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dimissDialog();
		}
	};

	public CustomDialog(Context context) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog, null);
		mTvTitle = (TextView) view.findViewById(R.id.view_dialog_title);
		mTvMessage = (TextView) view.findViewById(R.id.view_dialog_message);
		mBtnConfirm = (Button) view.findViewById(R.id.view_dialog_confirm);
		mBtnCancel = (Button) view.findViewById(R.id.view_dialog_cancel);
		mButtonDivider = view.findViewById(R.id.view_dialog_button_divider);
		setContentView(view);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * @param title string id of the title, or -1 for none
	 * @param msg string id of the message
	 * @param confirmListener the confirm button's listener
	 * @param cancelListener the cancel button's listener; null shows no cancel button
	 */
	public void showDialog(int title, int msg, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		String titleText = title == -1 ? null : getContext().getString(title);
		showDialog(titleText, getContext().getString(msg), confirmListener, cancelListener);
	}

	/**
	 * @param title the title, or null / empty for none
	 * @param msg the message
	 * @param confirmListener the confirm button's listener
	 * @param cancelListener the cancel button's listener; null shows no cancel button
	 */
	public void showDialog(String title, String msg, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		if (TextUtils.isEmpty(title)) {
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
		mTvMessage.setText(msg);
		mBtnConfirm.setOnClickListener(confirmListener != null ? confirmListener : mDismissListener);
		if (cancelListener == null) {
			mBtnCancel.setVisibility(View.GONE);
			mButtonDivider.setVisibility(View.GONE);
		} else {
			mBtnCancel.setOnClickListener(cancelListener);
			mBtnCancel.setVisibility(View.VISIBLE);
			mButtonDivider.setVisibility(View.VISIBLE);
		}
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
