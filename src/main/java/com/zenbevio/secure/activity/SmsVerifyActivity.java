/*
 * Runs the SMS code step of quick pay. onCreate loads the cached PayInfo and picks the card: the
 * preferred bound card, or for pay_product "1", "6" or "7" the last entry in bindcards. It shows a
 * hint with the masked phone and attaches to a countdown obtained from SendSmsTimeCount. A code is
 * sent automatically only if that countdown has finished. Sending and submitting both pass the
 * bound phone and the card's last four digits to background tasks.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zenbevio.secure.layout.LayoutRes;
import com.zenbevio.secure.layout.SmsVerifyLayout;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.task.SendSmsTask;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.util.PayInfoCache;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.List;
import java.util.Locale;

/**
 * 快捷支付（短信）短信支付页面
 */
public class SmsVerifyActivity extends SecureBaseActivity implements View.OnClickListener {

    /**
     * 输入短信
     */
    private InputSmsEditText smsCodeInput;
    private TextView hintText;
    private BankCard bankCard;
    /**
     * Raw list filled only in the fallback card selection.
     */
    private List bankCards;
    /**
     * 重发短信
     */
    Button resendButton;
    /**
     * 支付按钮
     */
    Button submitButton;
    private com.zenbevio.secure.model.PayInfo payInfo;
    private SendSmsTimeCount timeCounter;

    /**
     * Keeps the first three and the characters from index 7, e.g. "13812345678" becomes
     * "138****5678"; shorter numbers are shown unmasked, and no card gives an empty hint.
     */
    private String getSmsHintText() {
        if (bankCard != null) {
            String bindPhone = bankCard.bind_mob;
            if (!CommonUtils.isEmpty(bindPhone) && bindPhone.length() >= 11) {
                String header = bindPhone.substring(0, 3);
                String foot = bindPhone.substring(7);
                bindPhone = header + "****" + foot;
            }
            return String.format(Locale.getDefault(), LayoutRes.Strings.smsHintFormat, bindPhone);
        }
        return "";
    }

    /**
     * Created at field initialisation with this activity and attached to the countdown in
     * onCreate.
     */
    private SendSmsTimeCount.OnTimeTick timeTickListener = new SmsTimeTickListener(this);

    private void sendSmsCode() {

        // The countdown starts before the request is sent, so resend timing runs even if the task
        // fails.
        timeCounter.start();
        String bindCardNo = bankCard.cardno;
        // Only the last four digits are sent, e.g. "6222021234567890" becomes "7890"; numbers of
        // four or fewer characters go whole.
        if (bindCardNo.length() > 4)
            bindCardNo = bindCardNo.substring(bindCardNo.length() - 4);
        new SendSmsTask(activity, payInfo, 0).startTask(new String[]{bankCard.bind_mob, bindCardNo, "find_signs"});
    }

    private void submitSmsCode() {
        // Spaces are stripped, e.g. "123 456" becomes "123456", before the code is sent with the
        // phone and last four digits.
        String smsCode = smsCodeInput.getText().toString().replaceAll(" ", "");
        String bindCardNo = bankCard.cardno;
        if (bindCardNo.length() > 4)
            bindCardNo = bindCardNo.substring(bindCardNo.length() - 4);

        new SmsVerifyTask(this, activity, payInfo, LayoutRes.Strings.payingTip).startTask(new String[]{bankCard.bind_mob, bindCardNo, smsCode});
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(new SmsVerifyLayout(activity));

        payInfo = PayInfoCache.get(activity.payInfoKey);
        BasicInfo basic = payInfo.getBasicInfo();
        if (basic != null) {
            bankCard = basic.firstcard_bind;
        }

        // 没有首选卡时默认使用最后绑定的卡
        if (null == bankCard && (payInfo.getPayRequest().pay_product.equals("1") || payInfo.getPayRequest().pay_product.equals("6") || payInfo.getPayRequest().pay_product.equals("7"))) {
            bankCards = payInfo.getBasicInfo().bindcards;
            bankCard = (BankCard) bankCards.get(bankCards.size() - 1);
        }

        initViews();
        bindListeners();

        // Listeners are set up before the automatic send, and sending only when isFinish is true
        // stops a reopened page from resending while the countdown is still running.
        timeCounter = SendSmsTimeCount.getTimeCount(2);
        timeCounter.setTimeTickListener(timeTickListener);
        if (timeCounter.isFinish()) {
            sendSmsCode();
        }

    }

    private void initViews() {
        submitButton = (Button) findView(LayoutRes.Id.smsSubmitButton);
        smsCodeInput = (InputSmsEditText) findView(LayoutRes.Id.smsCodeInput);
        resendButton = (Button) findView(LayoutRes.Id.smsResendButton);
        hintText = (TextView) findView(LayoutRes.Id.smsHintText);
        // The hint is parsed as HTML, so markup in smsHintFormat is rendered rather than shown as
        // text.
        hintText.setText(Html.fromHtml(getSmsHintText()));

    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        smsCodeInput.addTextChangedListener(new SmsCodeWatcher(this));
        resendButton.setOnClickListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are matched by view id, so only the submit and resend buttons trigger actions.
        int viewId = v.getId();
        if (viewId == LayoutRes.Id.smsSubmitButton) {
            submitSmsCode();
        } else if (viewId == LayoutRes.Id.smsResendButton) {
            sendSmsCode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
