/*
 * Drives phone-based account registration: it validates the form, then runs a chain of server
 * calls whose answers all come back through onSucess and are told apart by their result type.
 * Tapping the code button checks the phone with the server; only a "y" answer leads to an
 * encrypted SMS code request, and an accepted request starts a 120-second countdown on that
 * button. Tapping register sends the form with an MD5-hashed password. On success it stores the
 * session and user ids, opens gesture-lock setup and closes both this screen and the login screen.
 */
package cn.elrizo.elrizo.activity;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.ChannelConfig;
import cn.elrizo.elrizo.entity.AccountInfo;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.LoginResult;
import cn.elrizo.elrizo.entity.PhoneVerifyCodeEntity;
import cn.elrizo.elrizo.entity.RegisterUserEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.PatternUtils;
import cn.elrizo.elrizo.utils.RSAEncryptUtils;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request passes this activity as its callback, so every response, whatever the request,
 * arrives in onSucess or onFailure.
 */
public class RegisterActivity extends BaseActivity implements RequestResultCallBack {
	private EditText mEtUserName;
	private EditText mEtCellPhone;
	private EditText mEtPassword;
	private EditText mEtPasswordConfirm;
	private EditText mEtCode;
	private Button mBtnGetCode;
	private Button mBtnRegister;
	private CheckBox mCBAgree;
	private TextView mTvAgreement;
	private boolean mIsAgree;
	private ImageView mIvDeletePwd;
	private ImageView mIvDeletePwdConfirm;
	private ImageView mIvDeleteUserName;
	private ImageView mIvDeleteCellphone;

	/**
	 * Trimmed copies of the input fields, refreshed by getValues; the request methods read these
	 * fields, so a validation method must run first.
	 */
	private String mUserName;
	private String mCellPhone;
	private String mPassword;
	private String mPasswordConfirm;
	private String mCode;

	private Dialog mDialog;

	/**
	 * Latest SMS response; when set, requestRegister sends its smsRandom instead of the typed
	 * code.
	 */
	private PhoneVerifyCodeEntity mVerifyCodeEntity;

	private MyCount mCountTime;
	/**
	 * Opened on the "lock" preferences file in setUpViews; holds userId, username and lock_key.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.register_title);
		mEtUserName = (EditText) this.findViewById(R.id.et_username);
		mEtCellPhone = (EditText) this.findViewById(R.id.et_cellphone);
		mEtPassword = (EditText) this.findViewById(R.id.et_password);
		mEtPasswordConfirm = (EditText) this
				.findViewById(R.id.et_password_confirm);
		mEtCode = (EditText) this.findViewById(R.id.et_verification_code);
		mBtnGetCode = (Button) this.findViewById(R.id.btn_verification_code);
		mBtnRegister = (Button) this.findViewById(R.id.btn_register);
		mCBAgree = (CheckBox) this.findViewById(R.id.cb_agree);
		mTvAgreement = (TextView) this.findViewById(R.id.tv_agreement);

		mIvDeletePwd = (ImageView) this.findViewById(R.id.iv_delete_password);
		mIvDeletePwdConfirm = (ImageView) this
				.findViewById(R.id.iv_delete_password_confirm);
		mIvDeleteUserName = (ImageView) this
				.findViewById(R.id.iv_delete_username);
		mIvDeleteCellphone = (ImageView) this
				.findViewById(R.id.iv_delete_cellphone);

		// All listeners share onClick, which picks the action by view id.
		mBtnGetCode.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mCBAgree.setOnClickListener(this);
		mIvDeletePwd.setOnClickListener(this);
		mIvDeletePwdConfirm.setOnClickListener(this);
		mIvDeleteUserName.setOnClickListener(this);
		mIvDeleteCellphone.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);

		// Each field's watcher is given that field's own clear icon, and onClick wires each icon
		// to empty only its field.
		mEtPassword.addTextChangedListener(new ElrizoTextWatcher(mIvDeletePwd));
		mEtPasswordConfirm.addTextChangedListener(new ElrizoTextWatcher(
				mIvDeletePwdConfirm));
		mEtUserName.addTextChangedListener(new ElrizoTextWatcher(
				mIvDeleteUserName));
		mEtCellPhone.addTextChangedListener(new ElrizoTextWatcher(
				mIvDeleteCellphone));

		// Registering is possible only while the agreement box is checked; rechecking restores the
		// button's selector background and click listener.
		mCBAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					mBtnRegister
							.setBackgroundResource(R.drawable.ic_button_disable);
					mBtnRegister.setEnabled(false);
				} else {
					Drawable d = getResources().getDrawable(
							R.drawable.selector_btn_register);
					mBtnRegister.setBackgroundDrawable(d);
					mBtnRegister.setEnabled(true);
					mBtnRegister.setOnClickListener(RegisterActivity.this);
				}
				mIsAgree = isChecked;
			}
		});

		sp = getSharedPreferences("lock", MODE_PRIVATE);
		enableBack();
	}

	/**
	 * Trimming means " abc " is stored as "abc", and a field of only spaces becomes empty and
	 * fails the isEmpty checks.
	 */
	private final void getValues() {
		mUserName = mEtUserName.getText().toString().trim();
		mCellPhone = mEtCellPhone.getText().toString().trim();
		mPassword = mEtPassword.getText().toString().trim();
		mPasswordConfirm = mEtPasswordConfirm.getText().toString().trim();
		mCode = mEtCode.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The SMS request is not sent here; it follows only after the server reports the phone
		// usable.
		case R.id.btn_verification_code:
			if (verifyPhone()) {
				showLoadingDialogWithBg();
				requestCheckPhone();
			}
			break;
		case R.id.iv_delete_password:
			mEtPassword.setText("");
			break;
		case R.id.btn_register:
			if (verifyRegisterIfNeed()) {
				showLoadingDialogWithBg();
				requestRegister();
			}
			break;
		case R.id.iv_delete_username:
			mEtUserName.setText("");
			break;
		case R.id.iv_delete_cellphone:
			mEtCellPhone.setText("");
			break;
		case R.id.iv_delete_password_confirm:
			mEtPasswordConfirm.setText("");
			break;
		case R.id.tv_agreement:
			startActivity(AgreementActivity.class);
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast shows. The username
	 * must start with a letter, underscore or CJK character, then take 3 to 19 more letters,
	 * digits, underscores or CJK characters: "ab_1" passes, "abc" is too short and "1abc" has a
	 * bad first character.
	 */
	private final boolean verifyRegisterIfNeed() {
		boolean verify = true;
		getValues();
		if (TextUtils.isEmpty(mUserName)) {
			verify = false;
			showToast(R.string.toast_username_not_null);
		} else if (!PatternUtils.matcher(
				"^[a-zA-Z_\u4e00-\u9fa5][a-zA-Z_0-9\u4e00-\u9fa5]{3,19}$", mUserName)) {
			verify = false;
			showToast(R.string.toast_username_error);
		} else if (!verifyPhone()) {
			verify = false;
		} else if (TextUtils.isEmpty(mPassword)) {
			verify = false;
			showToast(R.string.toast_password_not_null);
		} else if (TextUtils.isEmpty(mPasswordConfirm)) {
			verify = false;
			showToast(R.string.toast_password_confirm_not_null);
		} else if (!TextUtils.equals(mPassword, mPasswordConfirm)) {
			verify = false;
			showToast(R.string.toast_password_different);
		} else if (!PatternUtils.matcher(
				"^(?![^a-zA-Z]+$)(?!\\D+$)(?!((\\s.*)|(.*\\s)|(.*\\s.*))$).{6,20}$",
				mPassword)) {
			verify = false;
			showToast(R.string.toast_password_error);
		} else if (TextUtils.isEmpty(mCode)) {
			verify = false;
			showToast(R.string.toast_password_code_null);
		}
		return verify;
	}

	/**
	 * Calls getValues itself so the code button can use it without the full form check.
	 */
	private boolean verifyPhone() {
		boolean verify = true;
		getValues();
		if (TextUtils.isEmpty(mCellPhone)) {
			verify = false;
			showToast(R.string.toast_cellphone_not_null);
		} else if (!Tools.isPhoneNumber(mCellPhone)) {
			verify = false;
			showToast(R.string.toast_cellphone_error);
		}
		return verify;
	}

	/**
	 * The answer arrives as an EntityObjectString, whose branch in onSucess decides whether to
	 * request the SMS code.
	 */
	private final void requestCheckPhone() {
		RequestParams params = Params.getCheckUserOrPhoneParams("phone",
				mCellPhone);
		mApplication.getHttpRequest().httpPost(this, params,
				"appApi.do", "checkUserNameOrPhone",
				EntityObjectString.class, this, false);
	}

	/**
	 * Builds the request payload in layers: JSON text, RSA-encrypted, then Base64 of its bytes,
	 * then URL-encoded as UTF-8.
	 */
	private final void requestGetVerityCode() {
		String encrypted;
		try {
			String json = builderJson(mCellPhone, "register");
			encrypted = RSAEncryptUtils.encrypt(json);
			String encode = new BASE64Encoder().encode(encrypted.getBytes());
			String args = URLEncoder.encode(encode, "UTF-8");
			RequestParams params = Params.getVerifyPhoneParams(args);
			mApplication.getHttpRequest().httpPost(this, params,
					"smsApi.do", "args",
					PhoneVerifyCodeEntity.class, this, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private final void requestRegister() {
		// The password leaves the device only as an MD5 hash. The code slot takes smsRandom from
		// the last SMS response when there is one, otherwise the typed code; the typed code is
		// also sent as its own value.
		RequestParams params = Params.getRegisterParams(mUserName,
				CryptUtils.md5(mPassword),
				mVerifyCodeEntity == null ? mCode
						: mVerifyCodeEntity.smsRandom, mCellPhone, mCode);
		mApplication.getHttpRequest().httpPost(this, params,
				"auth.do", "registerByPhone",
				RegisterUserEntity.class, this, false);
	}

	/**
	 * The response type given is EntityObject itself, which none of the type branches in onSucess
	 * names.
	 */
	private final void requestStatisticsAddUser() {
		RequestParams params = Params.getStatisticsAddUserParams(
				Tools.getPhoneInfo(this)[0], mUserName, mCellPhone,
				Tools.getPhoneInfo(this)[2],
				ChannelConfig.readValue("app_id"),
				ChannelConfig.readValue("channel_id"),
				"2");
		mApplication.getHttpRequest().httpPost(this, params,
				"appApi.do", "addUser",
				EntityObject.class, this, false);
	}

	/**
	 * Builds a JSON object with the phone, the sms type and a fixed joinType; if a put throws, the
	 * error is printed and the fields added so far are still returned.
	 */
	private String builderJson(String phone, String smsType) {
		JSONObject json = new JSONObject();
		try {
			json.put("smsType", smsType);
			json.put("smsPhone", phone);
			json.put("joinType", "555");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void onSucess(EntityObject result) {
		if (result instanceof AccountInfo) {
			AccountInfo accountInfo = (AccountInfo) result;
			// Stores the loaded user's id and name, committing each value on its own.
			if (accountInfo.result != null) {
				sp.edit().putString("userId", accountInfo.result.user.userid)
						.commit();
				sp.edit()
						.putString("username", accountInfo.result.user.username)
						.commit();

			}
		}

		if (result instanceof PhoneVerifyCodeEntity) {
			closeLoadingDialogWithBg();
			mVerifyCodeEntity = (PhoneVerifyCodeEntity) result;
			// The error code shows the server's message. Any other status locks the button and
			// starts a 120000 ms countdown that ticks every 1000 ms.
			if (Integer.parseInt(mVerifyCodeEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
				showToast(mVerifyCodeEntity.desc);
			} else {
				mBtnGetCode.setEnabled(false);
				mBtnGetCode.setClickable(false);
				new MyCount(120000, 1000).start();
			}
		} else if (result instanceof RegisterUserEntity) {
			closeLoadingDialogWithBg();
			RegisterUserEntity rue = (RegisterUserEntity) result;
			// A non-null result means the account was created. Saving the session and the local
			// user data comes before the statistics and account requests. Clearing lock_key forces
			// a new gesture, which the setup screen is told comes from registration.
			if (rue.result != null) {
				mUserManager.saveUserSession(this, rue.result.sid);
				sp.edit().putString("userId", rue.result.userid).commit();
				sp.edit().putString("username", rue.result.username).commit();
				initLoginResult();
				requestStatisticsAddUser();
				sp.edit().putString("lock_key", null).commit();

				Intent intent = new Intent(this, GestureLockSetupActivity.class);
				intent.putExtra("isRegister", true);
				startActivity(intent);

				requestLoadAccountInfo();
				mApplication.getActivityManager().popActivity(this);
				mApplication.getActivityManager().finishAppointActivity(
						LoginActivity.class);
			} else {
				// No result with the error status shows the server message, resets the register
				// button text and stops any running countdown.
				if (Integer.parseInt(rue.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
					showToast(rue.desc);
					mBtnRegister.setText(R.string.register_button_normal);
					if (mCountTime != null)
						mCountTime.cancel();
				}
			}
		} else if (result instanceof EntityObjectString) {
			EntityObjectString eos = (EntityObjectString) result;
			Logcat.i(RegisterActivity.class.getSimpleName(), eos.toString());
			// A success status with result "y" goes on to the SMS request and keeps the loading
			// dialog open; any other result string is shown as a toast.
			if (Integer.parseInt(eos.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				if (eos.result.equals("y")) {
					requestGetVerityCode();
				} else {
					closeLoadingDialogWithBg();
					showToast(eos.result);
				}
			} else {
				closeLoadingDialogWithBg();
				showToast(eos.desc);
			}
		}
	}

	/**
	 * Uses the plain loading dialog rather than the background one; its AccountInfo answer is
	 * saved by the first check in onSucess.
	 */
	private void requestLoadAccountInfo() {
		showLoadingDialog();
		RequestParams params = Params.getLoadAccountInfoParams();
		mApplication.getHttpRequest().httpPost(this, params,
				"account.do", "loadAccountInfo",
				AccountInfo.class, this, true);
	}

	/**
	 * Builds the local user record for the new account with every verification status set to "0"
	 * and the password stored as its MD5 hash.
	 */
	private final void initLoginResult() {
		final String unverified = "0";
		LoginResult lr = new LoginResult();
		lr.emailstatus = unverified;
		lr.phonestatus = unverified;
		lr.realstatus = unverified;
		lr.scenestatus = unverified;
		lr.username = mUserName;
		lr.videostatus = unverified;
		lr.password = CryptUtils.md5(mPassword);
		lr.cellphone = mCellPhone;
		mUserManager.setUserData(this, lr);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// Any failed request closes the background loading dialog and shows the error message.
		closeLoadingDialogWithBg();
		showToast(errorMsg);
	}

	/**
	 * Countdown shown on the get-code button after an SMS code is sent; the button stays disabled
	 * until onFinish.
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Enables the button again and restores its normal background and label.
			mBtnGetCode.setEnabled(true);
			mBtnGetCode.setClickable(true);
			mBtnGetCode.setBackgroundResource(R.drawable.ic_verification_code_normal);
			mBtnGetCode
					.setText(R.string.register_verification_code_send);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 119500 ms left shows "119" followed by the seconds
			// suffix.
			mBtnGetCode.setText((int) (millisUntilFinished / 1000)
					+ getString(R.string.register_second));
			mBtnGetCode.setTextColor(getResources().getColor(R.color.black));
			int padding = (int) getResources().getDimension(R.dimen.padding_8dp);
			mBtnGetCode.setPadding(padding, 0, padding, 0);
		}
	}
}
