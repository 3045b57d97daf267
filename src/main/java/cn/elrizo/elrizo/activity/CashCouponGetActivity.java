/*
 * Lets the user type a coupon code and submit it. An empty field only shows a prompt toast.
 * Otherwise a loading dialog is shown and the code is posted to the "coupon.do" service, with this
 * activity as the result callback. onSucess and onFailure both close that dialog first. A success
 * status shows a toast and closes the screen, while any other status or a failure shows the
 * server's text and keeps the screen open.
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
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.ToastUtils;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

public class CashCouponGetActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {
    private EditText couponInput;
    private ImageView clearButton;
    private String couponCode;

    @Override
    protected final void findCommonViews() {
        super.findCommonViews();
        titleView.setText(R.string.couponget_title);
        enableBack();
        couponInput = (EditText) findViewById(R.id.couponInput);
        clearButton = (ImageView) findViewById(R.id.clearbutton);
        clearButton.setOnClickListener(this);
        findViewById(R.id.usecoupon).setOnClickListener(this);
        couponInput.addTextChangedListener(new ElrizoTextWatcher(clearButton));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs before the switch, for every click, including the
        // two handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clearbutton:
                couponInput.setText("");
                break;
            case R.id.usecoupon:
                couponCode = couponInput.getText().toString();
                boolean checkResult = true;
                // Only an empty string is rejected: input of two spaces is not empty, so it is
                // posted as the code.
                if (TextUtils.isEmpty(couponCode)) {
                    ToastUtils.show(getString(R.string.couponget_mes));
                    checkResult = false;
                }
                if (checkResult) {
                    showLoadingDialogWithBg();
                    RequestParams params = RequestParamsFactory.getCouponParams(couponCode);
                    mApplication.getHttpRequest().httpPost(this, params, "coupon.do", "list", EntityObject.class, this, true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponget_layout);
    }

    @Override
    public void onFailure(int code, String state) {
        closeLoadingDialogWithBg();
        showToast(state);
    }

    @Override
    public void onSucess(EntityObject response) {
        closeLoadingDialogWithBg();
        // status arrives as a string and is parsed here, so a value that is not a whole number
        // makes parseInt throw a NumberFormatException before any toast is shown.
        int code = Integer.parseInt(response.status);
        if (code == Constants.HTTP_REQUEST_SUCCESS_CODE) {
            if (response instanceof EntityObject) {
                ToastUtils.show(getString(R.string.couponget_success));
                finish();
            }
        } else {
            // Any parsed status other than the success constant lands here and shows the server's
            // desc text, leaving the input open for another try.
            showToast(response.desc);
        }
    }
}
