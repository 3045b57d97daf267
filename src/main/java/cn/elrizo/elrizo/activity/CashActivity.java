/*
 * Collects a withdrawal amount, SMS code and cash password, and submits a withdrawal request after
 * a server check. During setup a getFreeCashInfo request fills the free-limit, free-times and fee
 * labels, and only a successful reply reveals the form. Submitting runs local validation, then
 * fetches certification info, and posts applyCash only when bankStatus is "1". The
 * verification-code button requests an SMS and starts a two-minute countdown that blocks
 * resending. onSucess routes each reply by its class, and fields such as mFreeMoney and
 * mVerifyCodeEntity carry values between these steps.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.CertifyInfoEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.FreeCashInfoEntity;
import cn.elrizo.elrizo.entity.PhoneVerifyCodeEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.MathUtils;
import cn.elrizo.elrizo.utils.PatternUtils;
import cn.elrizo.elrizo.utils.StringUtil;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

public class CashActivity extends BaseActivity implements RequestResultCallBack {
	/* 提交按钮*/
	private Button mBtnSumbit;
	/* 发送验证码按钮*/
	private Button mBtnVerifyCode;
	/* 填入今日免费提现限额*/
	private Button mBtnMost;
	/* 提现金额*/
	private EditText mEtAccountMoney;
	/* 提现密码*/
	private EditText mEtPassword;
	/* 验证码*/
	private EditText mEdVerifyCode;
	/* 用户剩余的免费提现次数*/
	private TextView mTvCashFreeTimes;
	/* 提现手续费*/
	private TextView mTvCashMoney;
	/* 免费提现额度*/
	private TextView mTvCashFreeLimit;
	/* 包含内容的LinearLayout*/
	private LinearLayout mLLContent;
	
	/**
	 * Set from the last SMS reply. Its smsRandom is sent with the withdrawal; while it is null,
	 * the typed code is sent in its place.
	 */
	private PhoneVerifyCodeEntity mVerifyCodeEntity;
	
	private String mUseMoney;
	
	private String mAccountMoney;
	/* 提现密码*/
	private String mPassword;
	/* 验证码*/
	private String mVerifyCode;
	/* 今日免费提现限额*/
	private String mFreeCashAccount;
	/* 免费提现额度*/
	private String mFreeMoney;
	
	/**
	 * Recomputes the fee shown below the amount each time the amount field loses focus, as long as
	 * the field is not empty.
	 */
	private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				String inputMoney = mEtAccountMoney.getText().toString().trim();
				if (!TextUtils.isEmpty(inputMoney)) {
					
					String cashMoney = getString(R.string.cash_atm_fees);
					// For 1000 typed with a free amount of 200: (1000 − 200) × 0.005 = 4.0.
					// mFreeMoney is filled by the free-cash reply, which is also what reveals this
					// field.
					float money = MathUtils.sub(Float.parseFloat(inputMoney), Float.parseFloat(mFreeMoney));
					float fee = MathUtils.mul(money, Float.parseFloat("0.005"));
					// Amounts within the free limit give a negative product, e.g. 100 − 200 gives
					// −0.5, which is shown as 0.
					if (fee <= 0) {
						fee = 0;
					}
					SpannableStringBuilder stylecashMoney = StringUtil.SpannableString(fee+"", cashMoney, -1,Color.parseColor("#363636"));
					mTvCashMoney.setText(stylecashMoney);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
	}
	
	@Override
	protected void setUpViews() {
		super.setUpViews();
		mEtAccountMoney = (EditText) findViewById(R.id.et_money);
		mEdVerifyCode =(EditText) findViewById(R.id.et_verification_code);
		mEtPassword = (EditText) findViewById(R.id.et_cash_password);
		mTvCashFreeTimes = (TextView) findViewById(R.id.tv_cash_money_times);
		mTvCashMoney = (TextView) findViewById(R.id.tv_cash_money);
		mTvCashFreeLimit = (TextView) findViewById(R.id.tv_cash_free_limit);
		mBtnSumbit = (Button) findViewById(R.id.btn_submit);
		mBtnVerifyCode = (Button) findViewById(R.id.btn_verification_code);
		mBtnMost = (Button) findViewById(R.id.btn_most);
		mLLContent = (LinearLayout) findViewById(R.id.ll_content);
		
		mTvTitle.setText(R.string.cash_title);
		enableBack();
		mBtnSumbit.setOnClickListener(this);
		mBtnMost.setOnClickListener(this);
		mBtnVerifyCode.setOnClickListener(this);
		 
		mEtAccountMoney.setOnFocusChangeListener(mOnFocusChangeListener);
		
		// The content and submit button become visible only after a status-200 free-cash response.
		// Until then the loading dialog stays up; another status closes it and shows desc.
		showLoadingDialogWithBg();
		requestgetFreeCashInfo();
	}
	
	/**
	 * 获取免费提现信息
	 */
	private final void requestgetFreeCashInfo(){
		
		RequestParams params = Params.getFreeCashInfoParams();
		mApplication.getHttpRequest().httpPost(this, 
											   params, 
											   "money.do", 
											   "getFreeCashInfo", 
											   FreeCashInfoEntity.class, 
											   this, 
											   true);
	}
	
	/**
	 * 获取验证码
	 */
	private final void requestGetVerityCode() {
		
		RequestParams params = Params.getVerifyCashPhoneParams();
		mApplication.getHttpRequest().httpPost(this, params, "smsApi.do", "register", PhoneVerifyCodeEntity.class, this, true);
	}
	
	/**
	 * 请求用户实名和开户信息
	 */
	private final void requestgetCertifyInfo() {
		showLoadingDialogWithBg();
		final RequestParams rp = Params.getCertifyInfoParams();
		mApplication.getHttpRequest().httpPost(this, rp, "auth.do" ,  "getCertifyInfo", CertifyInfoEntity.class, this, true);
	}
	
	private final void requestGetCashMoney() {
		
		// The password is sent only as its MD5 hash. These fields were filled by verifyIfNeed just
		// before the certification request.
		RequestParams params = Params.getCashMoneyParams(mAccountMoney, 
														 CryptUtils.md5(mPassword),
														 mVerifyCode, 
														 mVerifyCodeEntity == null ? mVerifyCode : mVerifyCodeEntity.smsRandom);
		mApplication.getHttpRequest().httpPost(this, params, "money.do", "applyCash", EntityObject.class, this, true);
	}
	

	/**
	 * Reads the three inputs into fields that requestGetCashMoney uses later, and checks them in
	 * order, showing a toast only for the first failure: empty amount, amount below 50, empty
	 * code, code not exactly six digits, empty password.
	 */
	private final boolean verifyIfNeed() {
		boolean verifyResult = true;
		
		mAccountMoney = mEtAccountMoney.getText().toString().trim();
		mPassword = mEtPassword.getText().toString().trim();
		mVerifyCode = mEdVerifyCode.getText().toString().trim();
		
		if(TextUtils.isEmpty(mAccountMoney)) {
			showToast(R.string.toast_cash_money_null);
			verifyResult = false;
		}else if(Float.parseFloat(mAccountMoney) < 50) {
			showToast(R.string.toast_cash_money_small);
			verifyResult = false;
		}else if(TextUtils.isEmpty(mVerifyCode)) {
			showToast(R.string.toast_verify_code_null);
			verifyResult = false;
		}else if(!PatternUtils.matcher("^\\d{6}$", mVerifyCode)){
			showToast(R.string.toast_verify_code_error);
			verifyResult = false;
		}else if(TextUtils.isEmpty(mPassword)) {
			showToast(R.string.toast_password_null);
			verifyResult = false;
		}
		
		return verifyResult;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_submit:
				if(verifyIfNeed()) {
					// Passing the local checks only starts the certification lookup; the
					// withdrawal itself is posted from the CertifyInfoEntity branch.
					requestgetCertifyInfo();
				}
				break;
			case R.id.btn_most:
				// Fills the amount with today's free limit, which stays null until the free-cash
				// reply succeeds.
				if (!TextUtils.isEmpty(mFreeCashAccount)) {
					mEtAccountMoney.setText(mFreeCashAccount);
				}
				
				break;
			case R.id.btn_verification_code:
				showLoadingDialogWithBg();
				requestGetVerityCode();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Counts down on the code button. The button is disabled before the timer starts and
	 * re-enabled with its send label in onFinish.
	 */
	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}


		@Override
		public void onFinish() {
			mBtnVerifyCode.setEnabled(true);
			mBtnVerifyCode.setClickable(true);
			mBtnVerifyCode.setText(R.string.register_verification_code_send);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; for example, 119500 ms gives 119 followed by the seconds
			// label.
			mBtnVerifyCode.setText((int)(millisUntilFinished / 1000)+getString(R.string.register_second));
			mBtnVerifyCode.setTextColor(getResources().getColor(R.color.black));
			int padding = (int) getResources().getDimension(R.dimen.padding_8dp);
			mBtnVerifyCode.setPadding(padding, 0, padding, 0);
		}

	}

	@Override
	public void onSucess(EntityObject result) {

		// Branch order matters: the specific reply classes are tested before the general
		// EntityObject branch at the end, which handles the applyCash reply.
		if (result instanceof FreeCashInfoEntity) {
			FreeCashInfoEntity freeCashInfo = (FreeCashInfoEntity) result;
			if (Integer.parseInt(result.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				String hint = getString(R.string.cash_money_hint);
				String freeTimes = getString(R.string.cash_money_times);
				String freeMoney = getString(R.string.cash_atm_free_limit);
				String cashMoney = getString(R.string.cash_atm_fees);
				mUseMoney = Tools.formatString(freeCashInfo.result.account.use_money);//可用余额
				mFreeCashAccount = freeCashInfo.result.free_cash_account;//用户今日免费提现限额
				mFreeMoney = freeCashInfo.result.free_cash_account;//基础费率免费提现额度
				mEtAccountMoney.setHint(hint + Tools.formatString(freeCashInfo.result.account.use_money));
				
				SpannableStringBuilder styleFreeTimes = StringUtil.SpannableString(freeCashInfo.result.left_free_time,freeTimes ,-1,Color.parseColor("#363636"));
				mTvCashFreeTimes.setText(styleFreeTimes);
				
				// Negative limits from the server are shown and used as 0; both values come from
				// the same free_cash_account field.
				if (!TextUtils.isEmpty(mFreeMoney)) {
					
					if (Float.parseFloat(mFreeMoney) < 0) {
						mFreeMoney = "0";
					}
					if (Float.parseFloat(mFreeCashAccount) < 0) {
						mFreeCashAccount = "0";
					}
				}
				
				SpannableStringBuilder styleFreeMoney = StringUtil.SpannableString(Tools.formatString(mFreeMoney), freeMoney ,-1,  Color.parseColor("#363636"));
				mTvCashFreeLimit.setText(styleFreeMoney);
				
				SpannableStringBuilder stylecashMoney = StringUtil.SpannableString("0.00", cashMoney,-1,Color.parseColor("#363636"));
				mTvCashMoney.setText(stylecashMoney);
				
				// Only this success path reveals the form; on failure the form stays hidden and
				// only the toast appears.
				closeLoadingDialogWithBg();
				mBtnSumbit.setVisibility(View.VISIBLE);
				mLLContent.setVisibility(View.VISIBLE);
			} else {
				closeLoadingDialogWithBg();
				showToast(result.desc);
			}
			
		}else if (result instanceof PhoneVerifyCodeEntity) {//获取验证码返回时执行
			closeLoadingDialogWithBg();
			mVerifyCodeEntity = (PhoneVerifyCodeEntity) result;
			// An error whose desc equals the session-timeout string sends the application's
			// broadcast instead of a toast; every other status starts the countdown.
			if(Integer.parseInt(mVerifyCodeEntity.status)== Constants.HTTP_REQUEST_ERROR_CODE){
				String str = getString(R.string.cash_verify_session_time_out);
				if(str.equals(mVerifyCodeEntity.desc)){
					mApplication.sendAutoBroadCast();
				}else{
					showToast(mVerifyCodeEntity.desc);
				}
			}else{
				mBtnVerifyCode.setEnabled(false);
				mBtnVerifyCode.setClickable(false);
				// 120000 ms in 1000 ms steps gives about two minutes before another code can be
				// requested.
				new MyCount(120000, 1000).start(); //启动计时器
			}
			
		}else if (result instanceof CertifyInfoEntity) {			
			CertifyInfoEntity certifyInfo = (CertifyInfoEntity) result;
			// When bankStatus is "1", the loading dialog opened by requestgetCertifyInfo stays up
			// until the applyCash reply or a failure closes it.
			if(!certifyInfo.result.bankStatus.equals("1")){//未开户时提示，已开户则提交提现申请
				closeLoadingDialogWithBg();
				showNotFinishedAlertMsg();
			}else{
				requestGetCashMoney();
			}
		} else if (result instanceof EntityObjectString) {
			closeLoadingDialogWithBg();
		}else if (result instanceof EntityObject) {
			closeLoadingDialogWithBg();
			if (Integer.parseInt(result.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				showToast(R.string.toast_submit_success);
				
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "TAB_ACCOUNT");
				// On success the activity removes itself through the application's activity
				// manager.
				mApplication.getActivityManager().popActivity(this);
			}else {
				showToast(result.desc);
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialogWithBg();
		showToast(errorMsg);
	}

	
}
