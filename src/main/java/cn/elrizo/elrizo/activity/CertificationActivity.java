/*
 * Drives a four-step account certification wizard: set a transaction password, verify an email,
 * submit a real name with an identity number, then bind a bank card. When the next button is
 * pressed, the current step's inputs are checked locally and a request is posted through the
 * application's HTTP helper. Every response returns to onSucess, which picks a branch by the
 * response type, its method name and the current mStep. On start the activity fetches
 * certification info and jumps to the first unfinished step. The set*State methods change mStep
 * and swap the visible layout and indicator images. Bank, province and city choices come from
 * cached data shown in wheel popups through mHandler, and the ids chosen in those popups feed the
 * bind-card request.
 */
package cn.elrizo.elrizo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.entity.BankList;
import cn.elrizo.elrizo.entity.CertifyInfoEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.PhoneVerifyCodeEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.PatternUtils;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as both the click listener and the request callback, so every view tap and every
 * HTTP result comes back to onClick, onSucess or onFailure.
 */
public class CertificationActivity extends BaseActivity implements RequestResultCallBack {
	/**
	 * Message codes for mHandler; each one opens a single wheel popup.
	 */
	public static final int HANDLER_BANK_LIST = 1;
	public static final int HANDLER_PROVINCE_LIST = 2;
	public static final int HANDLER_CITY_LIST = 3;
	/**
	 * Values held by mStep; handlerNextButtonPerformClick and onSucess switch on them to decide
	 * what the next button and each response do.
	 */
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	
	private EditText mEtPassword, mEtPasswordConfirm;
	private ImageView mIvDeletePwd, mIvDeletePwdReset;
	private ImageView mIvDeleteMail;
	private EditText mEtName, mEtCard;
	private ImageView mIvDeleteRealName, mIvDeleteCard;
	private EditText mEtBankBranchName, mEtBankCard, mEtBankCardConfirm, mEtCode;
	private LinearLayout mLLBankName;
	private ImageView mIvDeleteBBName, mIvDeleteBBCard, mIvDeleteBBCardConfirm;
	private Button mBtnVerifyCode;
	private Button mBtnNext;
	private TextView mTvRealName, mTvBankName, mTvProvince, mTvCity;

	private String mPassword, mPasswordConfirm;
	private String mRealName;
	private String mCardName;
	private String mVerifyCode;
	private String mBankName;
	private String mBankBranchName;
	private String mCardNo;
	private String mCardConfirm;
	private String mProvince;
	private String mCity;

	private Dialog mDialog;
	/**
	 * Hash of the new password, set by verifyPwdIfNeed and sent by requestSetPassword, so the
	 * check must run before the request.
	 */
	private String md5Pwd;
	private int mStep = STEP_1;
	/**
	 * Bank id to name map, filled alongside mBankIds and mBankNames, which stay paired by index
	 * for the bank popup.
	 */
	private final HashMap<String, String> mBankLists = new HashMap<String, String>();
	private WheelBankListWindow mBankListPopWinow;
	private final ArrayList<String> mBankIds = new ArrayList<String>();
	private final ArrayList<String> mBankNames = new ArrayList<String>();
	private ArrayList<Bean> mProvinces = null;
	private WheelProvincePopupWindow mProvincePopWinow;
	private WheelCityListWindow mCityPopWinow;
	private ArrayList<Bean> mCitys = null;
	private ImageView mIvPwdPoint, mIvPwdLine;
	private ImageView mIvMailPoint, mIvMailLine;
	private ImageView mIvNamePoint, mIvNameLine;
	private ImageView mIvBankPoint;
	private View mViewAuth, mViewAuthPass, mViewPwd, mViewMail, mViewName, mViewBank;
	private EditText mEtMail;
	private Button mBtnVerifyMail;
	private String mEmail;
	/**
	 * Last SMS response; its smsRandom goes into the bind-card request, and while it is null the
	 * typed code is sent in its place.
	 */
	private PhoneVerifyCodeEntity mVerifyCodeEntity;
	/**
	 * Set when applyProve succeeds, so the next getCertifyInfo response is read as a real-name
	 * result rather than by step; cleared once it has been handled.
	 */
	private boolean mCertificationFromRealName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
	}

	@Override
	protected void setUpViews() {
		// Views are bound before the first request is sent, because the response handlers write to
		// them; initIndicatorStepView also assigns mBtnNext before its listener is set below.
		super.setUpViews();
		initIndicatorStepView();
		initContainerView();
		initPwdView();
		initMailView();
		initNameView();
		initBankCardView();
		mTvTitle.setText(R.string.certification_title);
		mBtnNext.setOnClickListener(this);
		enableBack();
		
		showLoadingDialogWithBg();
		// With mStep still STEP_1 and the real-name flag false, this response reaches
		// skipVerifyStepIfNeed, which opens the first unfinished step.
		requestgetCertifyInfo();
		
	}
	
	/**
	 * 初始化指示界面上的指示器步骤界面视图对象
	 */
	private void initIndicatorStepView(){
		mIvPwdPoint = (ImageView) findViewById(R.id.iv_transaction_pwd_point);
		mIvPwdLine = (ImageView) findViewById(R.id.iv_transaction_pwd_line);
		mIvMailPoint = (ImageView) findViewById(R.id.iv_transaction_mail_point);
		mIvMailLine = (ImageView) findViewById(R.id.iv_transaction_mail_line);
		mIvNamePoint = (ImageView) findViewById(R.id.iv_transaction_name_point);
		mIvNameLine = (ImageView) findViewById(R.id.iv_transaction_name_line);
		mIvBankPoint = (ImageView) findViewById(R.id.iv_transaction_bank_point);
		
		mBtnNext = (Button) findViewById(R.id.btn_certification);
	}
	
	/**
	 * 初始化密码步骤视图对象
	 */
	private void initPwdView(){
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPasswordConfirm = (EditText) findViewById(R.id.et_password_reset);
		mIvDeletePwd = (ImageView) findViewById(R.id.iv_delete_password);
		mIvDeletePwdReset = (ImageView) findViewById(R.id.iv_delete_password_reset);
		mIvDeletePwd.setOnClickListener(this);
		mIvDeletePwdReset.setOnClickListener(this);
		
		// Each field's watcher gets that field's clear icon; tapping the icon empties the field
		// through onClick.
		mEtPassword.addTextChangedListener(new ElrizoTextWatcher(mIvDeletePwd));
		mEtPasswordConfirm.addTextChangedListener(new ElrizoTextWatcher(
				mIvDeletePwdReset));
	}
	
	/**
	 * 初始化邮箱步骤视图对象
	 */
	private void initMailView(){
		mEtMail = (EditText) findViewById(R.id.et_mail);
		mBtnVerifyMail = (Button) findViewById(R.id.btn_verification_mail);
		mIvDeleteMail = (ImageView) findViewById(R.id.iv_delete_mail);
		
		mBtnVerifyMail.setOnClickListener(this);
		mIvDeleteMail.setOnClickListener(this);
		mEtMail.addTextChangedListener(new ElrizoTextWatcher(mIvDeleteMail));
	}
	
	/**
	 * 初始化真实姓名步骤视图对象
	 */
	private void initNameView(){
		mEtName = (EditText) findViewById(R.id.et_real_name);
		mEtCard = (EditText) findViewById(R.id.et_identification);
		mIvDeleteRealName = (ImageView) findViewById(R.id.iv_delete_real_name);
		mIvDeleteCard = (ImageView) findViewById(R.id.iv_delete_identification);
		mIvDeleteRealName.setOnClickListener(this);
		mIvDeleteCard.setOnClickListener(this);
		mEtName.addTextChangedListener(new ElrizoTextWatcher(mIvDeleteRealName));
		mEtCard.addTextChangedListener(new ElrizoTextWatcher(mIvDeleteCard));
	}
	
	/**
	 * 初始化银行卡步骤视图对象
	 */
	private void initBankCardView(){
		mTvRealName = (TextView) findViewById(R.id.tv_real_name);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvProvince = (TextView) findViewById(R.id.tv_province);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mEtBankBranchName = (EditText) findViewById(R.id.et_bank_branch_name);
		mEtBankCard = (EditText) findViewById(R.id.et_bank_card);
		mEtBankCardConfirm = (EditText) findViewById(R.id.et_bank_card_confirm);
		mEtCode = (EditText) findViewById(R.id.et_verification_code);
		mLLBankName = (LinearLayout) findViewById(R.id.ll_bank_name);
		mIvDeleteBBName = (ImageView) findViewById(R.id.iv_delete_bank_branch_name);
		mIvDeleteBBCard = (ImageView) findViewById(R.id.iv_delete_bank_card);
		mIvDeleteBBCardConfirm = (ImageView) findViewById(R.id.iv_bank_card_confirm);
		mBtnVerifyCode = (Button) findViewById(R.id.btn_verification_code);
		mLLBankName.setOnClickListener(this);
		mIvDeleteBBName.setOnClickListener(this);
		mTvProvince.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
		mIvDeleteBBCard.setOnClickListener(this);
		mBtnVerifyCode.setOnClickListener(this);
		mIvDeleteBBCardConfirm.setOnClickListener(this);

		mEtBankBranchName.addTextChangedListener(new ElrizoTextWatcher(
				mIvDeleteBBName));
		mEtBankCard.addTextChangedListener(new ElrizoTextWatcher(mIvDeleteBBCard));
		mEtBankCardConfirm.addTextChangedListener(new ElrizoTextWatcher(
				mIvDeleteBBCardConfirm));
	}
	
	/**
	 * 初始化指示器界面上的内容容器布局的视图对象
	 */
	private void initContainerView(){
		mViewAuth = findViewById(R.id.layout_certification);
		mViewAuthPass = findViewById(R.id.layout_certification_complete);
		mViewPwd = findViewById(R.id.layout_password);
		mViewMail = findViewById(R.id.layout_mail);
		mViewName = findViewById(R.id.layout_name);
		mViewBank = findViewById(R.id.layout_bank_card);
	}
	
	/**
	 * 请求绑定银行卡的验证码
	 */
	private final void requestGetVerityCode(){
		// The response arrives as a PhoneVerifyCodeEntity and is handled in onSucess's own branch,
		// which starts the resend countdown.
		RequestParams params = Params.getVerifyBindPhoneParams();
		mApplication.getHttpRequest().httpPost(this, params, "smsApi.do", 
				"register", PhoneVerifyCodeEntity.class, this, true);
	}
	
	/**
	 * 请求绑定银行卡
	 */
	private final void requestBindBankCard(){
		// Reads the chosen ids from the bank, province and city popups, which are created only
		// when the user opens them. The final argument is smsRandom from the SMS response, or the
		// typed code if no SMS response has arrived.
		RequestParams params = Params.getBindBankCardParams(
				mCardNo, mBankName, mBankListPopWinow.getBankId(), 
				mProvincePopWinow.getProvinceId(), mCityPopWinow.getCityId(), 
				mBankBranchName, mVerifyCode, mVerifyCodeEntity == null ? 
						mVerifyCode : mVerifyCodeEntity.smsRandom);
		mApplication.getHttpRequest().httpPost(this, params, 
				"account.do", "applyBank", 
				EntityObject.class, this, true);
	}
	
	/**
	 * 验证绑定的银行卡是否需要
	 */
	private final boolean verifyBindBankIfNeed(){
		// Copies every field into members for requestBindBankCard, then runs the checks in order;
		// the first failure shows its toast and stops. Province and city fail while they still
		// show their placeholder texts. The code must be exactly six digits: "123456" passes,
		// "12345" fails.
		boolean verify = true;
		mBankName = mTvBankName.getText().toString().trim();
		mBankBranchName = mEtBankBranchName.getText().toString().trim();
		mCardNo = mEtBankCard.getText().toString().trim();
		mCardConfirm = mEtBankCardConfirm.getText().toString().trim();
		mVerifyCode = mEtCode.getText().toString().trim();
		mProvince = mTvProvince.getText().toString().trim();
		mCity = mTvCity.getText().toString().trim();
		if (TextUtils.isEmpty(mBankName)) {
			verify = false;
			showToast(R.string.toast_bank_null);
		}else if(mProvince.equals(getString(R.string.certification_province)) 
				|| mCity.equals(getString(R.string.certification_city))){
			verify = false;
			showToast(R.string.toast_province_city_null);
		}else if (TextUtils.isEmpty(mBankBranchName)) {
			verify = false;
			showToast(R.string.toast_bank_branch_name_null);
		} else if (TextUtils.isEmpty(mCardNo)) {
			verify = false;
			showToast(R.string.toast_card_no_null);
		} else if (TextUtils.isEmpty(mCardConfirm)) {
			verify = false;
			showToast(R.string.toast_card_no_confirm_null);
		} else if (!TextUtils.equals(mCardNo, mCardConfirm)) {
			verify = false;
			showToast(R.string.toast_card_different_null);
		} else if (!TextUtils.equals(mCardNo, mCardConfirm)) {
			verify = false;
			showToast(R.string.toast_card_different_null);
		} else if (TextUtils.isEmpty(mVerifyCode)) {
			verify = false;
			showToast(R.string.toast_verify_code_null);
		} else if (!PatternUtils.matcher(
				"^\\d{6}$", mVerifyCode)) {
			verify = false;
			showToast(R.string.toast_verify_code_error);
		}

		return verify;
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity handles the tap first, then the view id selects the action here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_verification_code:
			showLoadingDialogWithBg();
			requestGetVerityCode();
			break;
		case R.id.btn_certification:
			handlerNextButtonPerformClick();
			break;
		case R.id.iv_delete_password:
			mEtPassword.setText("");
			break;
		case R.id.iv_delete_real_name:
			mEtName.setText("");
			break;
		case R.id.ll_bank_name:
			// The bank popup is not opened here; onSucess rebuilds the list and opens the popup
			// when the result comes back null.
			requestBankList();
			break;
		case R.id.tv_province:
			// On the first tap the cached provinces are parsed and shown through mHandler. Later
			// taps reuse the parsed list and restore the popup's last position.
			if (mProvinces == null) {
				loadLocalProviceAndCity();
			} else {
				if (mProvincePopWinow == null) {
					mProvincePopWinow = new WheelProvincePopupWindow(this, this);
				}
				mProvincePopWinow.setTextView(mTvProvince);
				mProvincePopWinow.setData(mProvinces);
				mProvincePopWinow.setLastPosition();
				mProvincePopWinow.showAtLocation((View) findViewById(R.id.ll_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Resets the city to its placeholder so that a city from the previous province
				// cannot be submitted.
				mTvCity.setText(R.string.certification_city);
			}
			break;
		case R.id.tv_city:
			// A city needs a chosen province, since cities are looked up by the province popup's
			// id.
			if (mTvProvince.getText().toString()
					.equals(getString(R.string.certification_province))) {
				showToast(R.string.toast_province_null);
			} else {
				loadLocaCityByProvinceId();
			}
			break;
		case R.id.iv_delete_bank_branch_name:
			mEtBankBranchName.setText("");
			break;
		case R.id.iv_delete_bank_card:
			mEtBankCard.setText("");
			break;
		case R.id.iv_bank_card_confirm:
			mEtBankCardConfirm.setText("");
			break;
		case R.id.iv_delete_mail:
			mEtMail.setText("");
			break;
		case R.id.btn_verification_mail:
			handlerVerifyMailPerformClick();
			break;
		case R.id.iv_delete_identification:
			mEtCard.setText("");
			break;
		case R.id.iv_delete_password_reset:
			mEtPasswordConfirm.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理下一步骤按钮点击事件
	 */
	private final void handlerNextButtonPerformClick(){
		// STEP_2 fetches certification info again to learn whether the emailed link was confirmed;
		// emailstatus "1" then moves to the name step.
		switch (mStep) {
		case STEP_1:
			if(verifyPwdIfNeed()){
				requestSetPassword();
			}
			break;
		case STEP_2:
			requestgetCertifyInfo();
			break;
		case STEP_3:
			if(verifyRealNameIfNeed()){
				requestVerifyRealName();
			}
			break;
		case STEP_4:
			if(verifyBindBankIfNeed()){
				// Disabled so a second tap cannot send a duplicate bind; onSucess and onFailure
				// enable it again.
				mBtnNext.setEnabled(false);
				requestBindBankCard();
			}
			break;
			default:
				break;
		}
	}
	
	/**
	 * 处理验证邮箱按钮时间点击操作
	 */
	private final void handlerVerifyMailPerformClick(){
		if(verifyEmailIfNeed()){
			showLoadingDialogWithBg();
			requestVerifyMail();
		}
	}
	
	/**
	 * 验证设置密码时是否需要验证
	 */
	private final boolean verifyPwdIfNeed(){
		// Checks run in order and stop at the first failure: empty password, empty confirmation,
		// mismatch, format, then equality with the login password.
		mPassword = mEtPassword.getText().toString().trim();
		mPasswordConfirm = mEtPasswordConfirm.getText().toString().trim();
		boolean verify = true;
		// 密码校验
		if (TextUtils.isEmpty(mPassword)) {
			verify = false;
			showToast(R.string.toast_password_not_null);

			// 密码校验
		} else if (TextUtils.isEmpty(mPasswordConfirm)) {
			verify = false;
			showToast(R.string.toast_password_confirm_not_null);

			// 密码校验
		} else if (!TextUtils.equals(mPassword, mPasswordConfirm)) {
			verify = false;
			showToast(R.string.toast_password_different);

			// 密码校验
		} else if (!PatternUtils.matcher("^(?![^a-zA-Z]+$)(?!\\D+$)(?!((\\s.*)|(.*\\s)|(.*\\s.*))$).{6,20}$",
				mPassword)) {
			verify = false;
			showToast(R.string.toast_password_error);

		} else {
			// The new password's MD5 is compared with the stored login password value, and equal
			// values are rejected; md5Pwd stays set for requestSetPassword.
			String loginPwd = AppConfig.getLoginResultData(this).password;
			md5Pwd = CryptUtils.md5(mPassword);
			if (loginPwd.equals(md5Pwd)) {
				verify = false;
				showToast(R.string.toast_password_same);
			}
		}
		return verify;
	}
	
	/**
	 * 验证设置邮箱时是否需要验证
	 */
	private final boolean verifyEmailIfNeed(){
		mEmail = mEtMail.getText().toString().trim();
		boolean verify = true;
		// 邮箱为空
		if (TextUtils.isEmpty(mEmail)) {
			verify = false;
			showToast(R.string.toast_email_not_null);
		} else {
			// 邮箱格式不对
			String regular = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
			if (!PatternUtils.matcher(regular, mEmail)) {
				verify = false;
				showToast(R.string.toast_email_error);
			}
		}
		return verify;
	}
	
	/**
	 * 验证真实姓名是否需要验证
	 */
	private final boolean verifyRealNameIfNeed(){
		// Only checks that both fields are non-empty; the identity number gets no format check
		// here.
		mRealName = mEtName.getText().toString().trim();
		mCardName = mEtCard.getText().toString().trim();
		boolean verify = true;
		if (TextUtils.isEmpty(mRealName)) {
			verify = false;
			showToast(R.string.toast_name_not_null);
		} else if (TextUtils.isEmpty(mCardName)) {
			verify = false;
			showToast(R.string.toast_card_not_null);
		}
		return verify;
	}
	
	/**
	 * 请求设置交易密码
	 */
	private final void requestSetPassword() {
		showLoadingDialogWithBg();
		// Sends md5Pwd, which is only set by a successful verifyPwdIfNeed, so the STEP_1 order
		// matters.
		RequestParams rp = Params.getSetPasswordParams(md5Pwd);
		mApplication.getHttpRequest().httpPost(this, rp,
				"account.do", "addPayPassword",
				EntityObject.class, this, true);
	}
	
	/**
	 * 验证邮箱
	 */
	private final void requestVerifyMail(){
		showLoadingDialogWithBg();
		RequestParams rp = Params.getVerifyMailParams(mEmail);
		mApplication.getHttpRequest().httpPost(this, rp,
				"account.do", "addEmail", 
				EntityObject.class, this, true);
	}
	
	/**
	 * 请求获取用户认证信息
	 */
	private final void requestgetCertifyInfo(){
		RequestParams rp = Params.getCertifyInfoParams();
		mApplication.getHttpRequest().httpPost(this, rp,
				"auth.do", "getCertifyInfo", 
				CertifyInfoEntity.class, this, true);
	}
	
	/**
	 * 验证真实姓名
	 */
	private final void requestVerifyRealName(){
		showLoadingDialogWithBg();
		RequestParams rp = Params.getVerifyRealNameParams(mRealName, mCardName);
		mApplication.getHttpRequest().httpPost(this, rp,
				"account.do", "applyProve", 
				EntityObject.class, this, true);
	}
	
	/**
	 * 请求获取银行列表
	 */
	private final void requestBankList(){
		showLoadingDialogWithBg();
		RequestParams rp = Params.getBankListParams();
		mApplication.getHttpRequest().httpPost(this, rp,
				"appApi.do", "bankList",
				BankList.class, this, true);
	}

	@Override
	public void onSucess(EntityObject result) {
		// Branches are tested in order, and status must be decimal text because parseInt throws
		// otherwise. A null result is treated as the bank-list reply: the lists are cleared and
		// rebuilt from the cache.
		closeLoadingDialogWithBg();
		if (null == result) {
			clear();
			handleRequestBankList();
		}else if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE
				&& !(result instanceof PhoneVerifyCodeEntity && Integer.parseInt(result.status) == Constants.HTTP_REQUEST_ERROR_CODE)) {
			showToast(result.desc);
			if(!TextUtils.isEmpty(result.method)){
				// A failed info fetch at STEP_3 still moves to the bank step. At STEP_4 the button
				// disabled before the bind is enabled again.
				if(result.method.equals("getCertifyInfo") 
						&& mStep == CertificationActivity.STEP_3){
					setBankCardState();
				}
				if(mStep == CertificationActivity.STEP_4){
					mBtnNext.setEnabled(true);
				}
			}
		} else if (result instanceof PhoneVerifyCodeEntity) {
			closeLoadingDialogWithBg();
			mVerifyCodeEntity = (PhoneVerifyCodeEntity) result;
			if (Integer.parseInt(mVerifyCodeEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
				String sessionTimeOut = getString(R.string.cash_verify_session_time_out);
				// An error whose desc equals the session-timeout text sends the app's broadcast
				// instead of a toast.
				if (sessionTimeOut.equals(mVerifyCodeEntity.desc)) {
					mApplication.sendAutoBroadCast();
				} else {
					showToast(mVerifyCodeEntity.desc);
				}
			} else {
				// 短信验证码发送成功，开始倒计时
				mBtnVerifyCode.setEnabled(false);
				mBtnVerifyCode.setClickable(false);
				// 120000 ms with 1000 ms ticks gives a 120-second countdown on the button before
				// another code can be requested.
				new MyCount(120000L, 1000L).start();
			}
		}else if(result.method.equals("addPayPassword")){
			showToast(R.string.toast_set_pwd_success);
			// Password saved, so the wizard moves to the email step.
			setVerifyMailState();
		}else if(result.method.equals("addEmail")){
			if (Integer.parseInt(result.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				showToast(R.string.toast_send_mail_success);
			}
		}else if(result.method.equals("applyProve")){
			mCertificationFromRealName = true;
			// Approval only means the name was submitted; the result is learned by fetching info
			// again with the flag set.
			requestgetCertifyInfo();
		} else if(result.method.equals("getCertifyInfo")){
			CertifyInfoEntity certifyInfo = (CertifyInfoEntity) result;
			// 实名认证提交后获取的最新信息，按实名状态处理
			if(mCertificationFromRealName){
				// Only realstatus "1" moves to the bank step and fills in the name; "0" and "2"
				// stay on the name step with a toast.
				if(certifyInfo.result.realstatus.equals("0")){
					showToast(R.string.toast_name_failure);
				}else if(certifyInfo.result.realstatus.equals("1")){
					showToast(R.string.toast_name_sucess);
					mTvRealName.setText(certifyInfo.result.realname);
					setBankCardState();
				}else if(certifyInfo.result.realstatus.equals("2")){
					showToast(R.string.toast_name_doing);
				}
				mCertificationFromRealName = false;
			}else if(mStep == CertificationActivity.STEP_1){
				// Reached by the fetch made when the activity starts.
				skipVerifyStepIfNeed(certifyInfo);
			}else if(mStep == CertificationActivity.STEP_2){
				if(certifyInfo.result.emailstatus.equals("1")){
					showToast(R.string.toast_verify_mail_success);
					setVerifyNameState();
				}else if(certifyInfo.result.emailstatus.equals("0")){
					showToast(R.string.toast_verify_mail_failure);
				}
			}else if(mStep == CertificationActivity.STEP_3){
				// The STEP_3 fetch is not marked by the flag, so it moves straight to the bank
				// step.
				setBankCardState();
			}
		}else if(result.method.equals("applyBank")){
			closeLoadingDialogWithBg();
			mBtnNext.setEnabled(true);
			// On success the activity is removed through the app's activity manager; on failure
			// the server's desc is shown.
			if (Integer.parseInt(result.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				showToast(R.string.toast_submit_success);
				new Intent().putExtra("TAB", "TAB_ACCOUNT");
				mApplication.getActivityManager().popActivity(this);
			} else {
				showToast(result.desc);
			}
		}
	}

	/**
	 * Shows the seconds remaining on the SMS button and restores its label and clickability when
	 * time runs out.
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 倒计时结束，恢复验证码按钮
			mBtnVerifyCode.setEnabled(true);
			mBtnVerifyCode.setClickable(true);
			mBtnVerifyCode.setText(R.string.register_verification_code_send);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 45500 ms left gives 45500 / 1000 = 45, followed by the seconds suffix.
			mBtnVerifyCode.setText(millisUntilFinished / 1000
					+ getString(R.string.register_second));
			mBtnVerifyCode.setTextColor(getResources().getColor(R.color.black));
			int padding = (int) getResources().getDimension(
					R.dimen.padding_8dp);
			mBtnVerifyCode.setPadding(padding, 0, padding, 0);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// Transport failures also end the loading dialog; at STEP_4 the button disabled before the
		// bind is enabled again.
		closeLoadingDialogWithBg();
		showToast(errorMsg);
		if(mStep == CertificationActivity.STEP_4){
			mBtnNext.setEnabled(true);
		}
	}
	
	/**
	 * The handler is created while the activity is constructed, so its messages run on that
	 * thread's looper. Each case shows one popup anchored to the bottom of ll_main.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case HANDLER_BANK_LIST:
				if (mBankListPopWinow == null) {
					mBankListPopWinow = new WheelBankListWindow(CertificationActivity.this, CertificationActivity.this);
				}
				mBankListPopWinow.setTextView(mTvBankName);
				mBankListPopWinow.setData(mBankNames, mBankIds);
				mBankListPopWinow.setLastSelected();
				mBankListPopWinow.showAtLocation((View) findViewById(R.id.ll_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case HANDLER_CITY_LIST:
				closeLoadingDialogWithBg();
				if (mCityPopWinow == null) {
					mCityPopWinow = new WheelCityListWindow(
							CertificationActivity.this, CertificationActivity.this);
				}
				mCityPopWinow.setTextView(mTvCity);
				mCityPopWinow.setData(mCitys);
				mCityPopWinow.showAtLocation((View) findViewById(R.id.ll_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case HANDLER_PROVINCE_LIST:
				closeLoadingDialogWithBg();
				if (mProvincePopWinow == null) {
					mProvincePopWinow = new WheelProvincePopupWindow(CertificationActivity.this, CertificationActivity.this);
				}
				mProvincePopWinow.setTextView(mTvProvince);
				mProvincePopWinow.setData(mProvinces);
				mProvincePopWinow.showAtLocation((View) findViewById(R.id.ll_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			}
		}
	};
	
	/**
	 * 处理请求银行列表的情况
	 */
	private final void handleRequestBankList(){
		// The cached JSON holds method, status, subtime and a result object that maps bank ids to
		// names. Its key order sets the popup order. A parse error is printed and no popup is
		// shown.
		try {
			String json = AppConfig.getBankList(this);
			BankList bankList = new BankList();
			JSONObject jsonObject = new JSONObject(json);
			bankList.method = jsonObject.getString("method");
			bankList.status = jsonObject.getString("status");
			bankList.subtime = jsonObject.getString("subtime");
			String resObj = jsonObject.getString("result");
			JSONObject resObject = new JSONObject(resObj);
			Iterator<String> keys = resObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = resObject.getString(key);
				mBankIds.add(key);
				mBankNames.add(value);
				mBankLists.put(key, value);
			}
			mHandler.sendEmptyMessage(CertificationActivity.HANDLER_BANK_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空银行列表数据
	 */
	private final void clear() {
		// Emptied before each rebuild so that repeated taps do not duplicate banks.
		mBankIds.clear();
		mBankNames.clear();
		mBankLists.clear();
	}
	
	/**
	 * 加载本地的省份缓存数据
	 */
	private final void loadLocalProviceAndCity() {
		showLoadingDialogWithBg();
		// After the first parse mProvinces is non-null, so later province taps take onClick's
		// reuse path.
		mProvinces = GeographyConfig.parseProvinceToList();
		mHandler.sendEmptyMessage(CertificationActivity.HANDLER_PROVINCE_LIST);
	}
	
	/**
	 * 根据省份ID加载对应的市份缓存数据
	 */
	private final void loadLocaCityByProvinceId(){
		showLoadingDialogWithBg();
		// Cities come from the id chosen in the province popup.
		mCitys = GeographyConfig.getCityByName(mProvincePopWinow.getProvinceId());
		mHandler.sendEmptyMessage(CertificationActivity.HANDLER_CITY_LIST);
	}
	
	/**
	 * 跳过已经验证好的步骤
	 */
	private final void skipVerifyStepIfNeed(CertifyInfoEntity certifyInfo){
		// 有银行卡的，说明所有步骤都已经完成，显示完成界面
		if(certifyInfo.result.bankStatus.equals("1")){
			setVerifyCompleteState();
		}else if(certifyInfo.result.realstatus.equals("1")){
			//有实名的，说明需要继续银行卡步骤
			mTvRealName.setText(certifyInfo.result.realname);
			setBankCardState();
		}else if(certifyInfo.result.emailstatus.equals("1")){
			//需验证真实姓名
			mEtMail.setText(certifyInfo.result.email);
			setVerifyNameState();
		}else if(certifyInfo.result.ppstatus.equals("1")){
			//需验证邮箱
			setVerifyMailState();
		}else{
			//从设置密码开始
			mStep = STEP_1;
			mIvPwdPoint.setImageResource(R.drawable.ic_finishing_poing);
			mViewAuth.setVisibility(View.VISIBLE);
			mViewPwd.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置邮箱验证的步骤状态
	 */
	private final void setVerifyMailState(){
		// Each state method sets mStep, marks earlier indicator points and lines as finished and
		// the current point as in progress, and shows only its own layout.
		mViewAuth.setVisibility(View.VISIBLE);
		mStep = STEP_2;
		mIvPwdPoint.setImageResource(R.drawable.ic_finished_point);
		mIvPwdLine.setImageResource(R.drawable.ic_finished_line);
		mIvMailPoint.setImageResource(R.drawable.ic_finishing_poing);
		mViewPwd.setVisibility(View.GONE);
		mViewMail.setVisibility(View.VISIBLE);
		mViewName.setVisibility(View.GONE);
		mViewBank.setVisibility(View.GONE);
	}
	
	/**
	 * 设置实名认证的步骤状态
	 */
	private final void setVerifyNameState(){
		mViewAuth.setVisibility(View.VISIBLE);
		mStep = STEP_3;
		mIvPwdPoint.setImageResource(R.drawable.ic_finished_point);
		mIvPwdLine.setImageResource(R.drawable.ic_finished_line);
		mIvMailLine.setImageResource(R.drawable.ic_finished_line);
		mIvMailPoint.setImageResource(R.drawable.ic_finished_point);
		mIvNamePoint.setImageResource(R.drawable.ic_finishing_poing);
		mViewMail.setVisibility(View.GONE);
		mViewName.setVisibility(View.VISIBLE);
		mViewPwd.setVisibility(View.GONE);
		mViewBank.setVisibility(View.GONE);
	}
	
	/**
	 * 设置银行卡步骤的状态
	 */
	private final void setBankCardState(){
		mViewAuth.setVisibility(View.VISIBLE);
		mStep = STEP_4;
		mIvPwdPoint.setImageResource(R.drawable.ic_finished_point);
		mIvPwdLine.setImageResource(R.drawable.ic_finished_line);
		mIvMailPoint.setImageResource(R.drawable.ic_finished_point);
		mIvMailLine.setImageResource(R.drawable.ic_finished_line);
		mIvNameLine.setImageResource(R.drawable.ic_finished_line);
		mIvNamePoint.setImageResource(R.drawable.ic_finished_point);
		mIvBankPoint.setImageResource(R.drawable.ic_finishing_poing);
		mViewMail.setVisibility(View.GONE);
		mViewName.setVisibility(View.GONE);
		mViewPwd.setVisibility(View.GONE);
		mViewBank.setVisibility(View.VISIBLE);
		// The next button's label changes because this step submits the bank card.
		mBtnNext.setText(R.string.certification_bind_bank);
	}
	
	/**
	 * 用户认证全部完成之后的状态
	 */
	private final void setVerifyCompleteState(){
		// Shows the completion layout and hides the next button, so no further steps can be sent.
		mViewAuthPass.setVisibility(View.VISIBLE);
		mBtnNext.setVisibility(View.GONE);
	}
}
