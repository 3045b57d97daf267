/*
 * Rate-coupon variant of the coupon entry screen. It reads a code from its own input and rejects
 * an empty one with a prompt. Otherwise it shows a loading dialog and posts the code to the
 * "coupon.do" service, with this activity as the callback. Both callbacks close the dialog first:
 * a status equal to HTTP 200 shows a success toast and closes the screen, while other statuses or
 * a failure show the server's text and leave the screen open.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.api.RequestParamsFactory;
import cn.elrizo.elrizo.base.BaseActivity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.utils.ToastUtils;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.HttpStatus;

public class RateCouponGetActivity extends BaseActivity implements
View.OnClickListener, RequestResultCallBack {
	private EditText couponInput;
	private ImageView clearButton;
	private String couponCode;

	@Override
	protected final void findCommonViews() {
		super.findCommonViews();
		titleView.setText(R.string.rate_couponget_title);
		enableBack();
		couponInput = (EditText) findViewById(R.id.rate_couponInput);
		clearButton = (ImageView) findViewById(R.id.rate_clearbutton);
		clearButton.setOnClickListener(this);
		findViewById(R.id.rate_usecoupon).setOnClickListener(this);
		couponInput.addTextChangedListener(new ElrizoTextWatcher(clearButton));
	}

	@Override 
	public void onBackPressed() {
	      super.onBackPressed();
	}
	
	@Override 
	public void onClick(View v) {
		// The base class's click handling runs first, for every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rate_clearbutton: {
			couponInput.setText("");
		}
			break;
		case R.id.rate_usecoupon: {
			// 校验
			couponCode = couponInput.getText().toString();
			boolean checkResult = true;
			// Whitespace-only input is not empty, so it is posted as typed.
			if (TextUtils.isEmpty(couponCode)) {
				ToastUtils.show(getString(R.string.rate_couponget_mes));
				checkResult = false;
			}
			if (checkResult) {
				showLoadingDialogWithBg();
				RequestParams params = RequestParamsFactory.getCouponParams(couponCode);
				mApplication.getHttpRequest().httpPost(this, params, "coupon.do",
						"list", EntityObject.class, this, true);
			}
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_couponget_layout);
	}

	@Override
	public void onFailure(int code, String state) {
		closeLoadingDialogWithBg();

		showToast(state);
	}

	@Override
	public void onSucess(EntityObject response) {
		closeLoadingDialogWithBg();

		// A status that is not a whole number makes parseInt throw a NumberFormatException before
		// any toast.
		int code = Integer.parseInt(response.status);
		// The parsed status is compared with HttpStatus.SC_OK, which is 200, so a status of "200"
		// counts as success.
		if (code == HttpStatus.SC_OK) {
			if (response instanceof EntityObject) {
				ToastUtils.show(getString(R.string.rate_couponget_success));
				finish();
			}
		} else {
			showToast(response.desc);
		}
	}
}
