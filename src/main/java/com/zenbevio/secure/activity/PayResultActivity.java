/*
 * Shows the result page for a payment that did not succeed and offers retry, close or a call to
 * customer service. onCreate reads the cached PayInfo, the failure PayResult and the
 * retCode/retMsg extras, finds the views, sets button visibility from flags encoded in retCode,
 * then binds clicks. onPostCreate then adjusts the message for pay_product "2" or code "032008"
 * and hides the title back button. The back key, onCancel and the close button each store the
 * failure PayResult on the shared PayInfo. Retry calls retryPay and the service view opens the
 * dialer.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zenbevio.secure.layout.LayoutRes;
import com.zenbevio.secure.layout.PayResultLayout;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoCache;

/**
 * 快捷支付结果显示页面
 * 
 */
public class PayResultActivity extends SecureBaseActivity implements View.OnClickListener {

    private TextView titleView, messageView;
    private Button retryButton, closeButton;
    private View callServiceView;
    private PayRequest payRequest;
    private String retCode;
    private String retMsg;
    /**
     * Shared cached payment state; the result is handed back by calling setPayResult on it.
     */
    PayInfo payInfo;
    /**
     * Failure result from the intent bundle, stored unchanged when the page is left.
     */
    PayResult payResult;

    /**
     * 根据retCode控制按钮显示
     * retCode去掉后4位后按16进制转为4位二进制标志:
     * 第1、2位,可重试
     * 第3位,可联系客服
     * 第4位,可关闭支付页
     */
    private void applyStatusFlags(String retCode) {
        // ops is "" when retCode is too short or not hex, and longer than four digits when the
        // prefix exceeds 0xF; in both cases no visibility is changed and the layout defaults stay.
        String ops = hexToBinaryFlags(retCode);
        titleView.setText(this.retMsg);
        if (!CommonUtils.isEmpty(ops) && ops.length() == 4) {
            // 是否可以重试
            if ((ops.charAt(0) == '1') || (ops.charAt(1) == '1')) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
            // A non-null agree_no hides retry whatever the flags say.
            if(payInfo.getPayRequest().agree_no!=null){
                retryButton.setVisibility(View.GONE);
            }
            // 是否显示联系客服
            if (ops.charAt(2) == '1') {
                callServiceView.setVisibility(View.VISIBLE);
            } else {
                callServiceView.setVisibility(View.GONE);
            }
            // 是否可以关闭支付页面
            if (ops.charAt(3) == '1') {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将 HEX String 转换为 binary String
     */
    private String hexToBinaryFlags(String retCode) {
        try {
            // The last four characters are dropped and the prefix is read as hex, e.g. "032008"
            // becomes "03", then 3, then "11", padded to "0011": no retry, service shown, close
            // shown.
            if (retCode.length() > 4) {
                retCode = retCode.substring(0, retCode.length() - 4);
                // A non-hex prefix throws NumberFormatException, caught below and turned into "".
                String binaryStr = Integer.toBinaryString(Integer.valueOf(retCode, 16));
                // Pads to four digits; a value of 8 or more already has four digits, and larger
                // values return unpadded.
                if (binaryStr.length() == 1) {
                    binaryStr = "000" + binaryStr;
                } else if (binaryStr.length() == 2) {
                    binaryStr = "00" + binaryStr;
                } else if (binaryStr.length() == 3) {
                    binaryStr = "0" + binaryStr;
                }
                return binaryStr;
            } else {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private void bindClickListeners() {
        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        callServiceView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
    }

    private void initViews() {
        titleView = (TextView) findView(LayoutRes.Id.resultTitleText);
        messageView = (TextView) findView(LayoutRes.Id.resultMessageText);
        retryButton = (Button) findView(LayoutRes.Id.resultRetryButton);
        closeButton = (Button) findView(LayoutRes.Id.resultCloseButton);
        callServiceView = findView(LayoutRes.Id.resultServiceView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity.setContentView(new PayResultLayout(activity));
        Bundle bundle = activity.getIntent().getExtras();
        payInfo = PayInfoCache.get(activity.payInfoKey);
        // Assumes the cache holds PayInfo for this key; it is dereferenced straight away.
        payRequest = payInfo.getPayRequest();
        payResult = bundle.getParcelable("PAY_RESULT_FAILURE");
        retCode = activity.getIntent().getStringExtra("PAY_RESULT_RETCODE");
        retMsg = activity.getIntent().getStringExtra("PAY_RESULT_RETMSG");
        // The views must be found before the flags set their visibility and before listeners are
        // bound.
        initViews();
        applyStatusFlags(retCode);
        bindClickListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed (true) after recording the failure result.
            payInfo.setPayResult(payResult);
            return true;
        }
        return false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        View closeBtn = findView(LayoutRes.Id.titleCloseButton);
        if (null != closeBtn) {
            closeBtn.setOnClickListener(new ResultCloseListener(this));
        }
        // Product "2" gets its own result tip in place of the default message.
        if (payRequest.pay_product.equals("2")) {
            messageView.setText(LayoutRes.Strings.productResultTip);
        }

        // Runs after the product check, so for "032008" the processing tip and ll_fail_process
        // icon replace any earlier message.
        if(retCode.equals("032008")){
            messageView.setText(LayoutRes.Strings.payProcessingTip);
            messageView.setCompoundDrawablesWithIntrinsicBounds(
                    CommonUtils.getDrawableByName(activity, "ll_fail_process"),
                    null,
                    null,
                    null);
        }

        View backBtn = findView(LayoutRes.Id.titleBackButton);
        // The back arrow is hidden, leaving the title close button and the result buttons as the
        // ways out of this page.
        if (null != backBtn) {
            backBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCancel() {
        payInfo.setPayResult(payResult);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are matched by view identity against the three bound views.
        if (v == retryButton) {
            retryPay();
        } else if (v == closeButton) {
            payInfo.setPayResult(payResult);
        } else if (v == callServiceView) {
            BasicInfo basicInfo = payInfo.getBasicInfo();
            // ACTION_DIAL only opens the dialer with the service number filled in; it does not
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + basicInfo.service_phone));
            startActivity(intent);
        }
        // Runs for every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
