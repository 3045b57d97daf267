/*
 * Settings screen: it wires rows for security, gesture password, feedback, update check and about,
 * plus a logout button, and a slip switch that saves a delay preference. On setup it asks the
 * server for the user's gesture password, and the reply decides whether tapping the gesture row
 * opens LoginActivity or a login-password dialog. The activity is itself the callback for the
 * logout and version-check requests, and onSucess tells the two apart by result type. Preferences
 * live in the "lock" file, shared by the switch, the userId lookup and the cached "lock_key".
 */
package cn.elrizo.elrizo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.app.ChannelConfig;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.AppVersionEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.GesturePswInfo;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.CustomDialog;
import cn.elrizo.elrizo.view.MySlipSwitch;

import com.lidroid.xutils.http.RequestParams;

public class SettingActivity extends BaseActivity implements RequestResultCallBack {
	private final static int APP_VERSION = 1;
	private RelativeLayout mRlSecurity;
	private RelativeLayout mRlCheckUpdate;
	private RelativeLayout mRlSuggestion;
	private RelativeLayout mRlAboutUs;
	private RelativeLayout mRlGesturePassword;

	private TextView mTvVersion, mTvGesturePswWarm;
	private Button mBtnExitAccount;
	/**
	 * Starts true, so until the gesture-password reply arrives a tap on the gesture row goes to
	 * LoginActivity.
	 */
	private boolean notSetGesturePwd = true;

	private Dialog dialog;
	private View dialog_psw;
	private String mPassword;
	private EditText et;
	private AppVersionEntity mAppVersionEntity = new AppVersionEntity();
	private String downUrl;

	private MySlipSwitch slipswitch_MSL;
	private boolean switch_gesture_psw;
	private SharedPreferences sp;
	private String gesture_psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mUserManager = UserManager.getInstance();
		sp = getSharedPreferences("lock", MODE_PRIVATE);
		// 切换开关的初始化
		slipswitch_MSL = (MySlipSwitch) findViewById(R.id.main_myslipswitch);
		slipswitch_MSL.setImageResource(R.drawable.slipopenbc,
				R.drawable.slipclosebc, R.drawable.slipbtn);
		// With no saved value the switch starts on.
		final boolean state = sp.getBoolean("switch_gesture_psw", true);
		slipswitch_MSL.setSwitchState(state);
		slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The saved flag and MainActivity.isDelay are kept as opposites: switching on
				// stores true and clears isDelay, switching off stores false and sets isDelay.
				if (isSwitchOn) {
					final CustomDialog dialog = new CustomDialog(context);
					dialog.showDialog(-1, R.string.delay_confirm_msg,
							new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dimissDialog();
							}
						}, null);
					switch_gesture_psw = true;
					MainActivity.isDelay = false;
				} else {
					final CustomDialog dialog = new CustomDialog(context);
					dialog.showDialog(-1, R.string.delay_cancel_msg,
							new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dimissDialog();
							}
						}, null);
					switch_gesture_psw = false;
					MainActivity.isDelay = true;
				}
				// 修改用户偏好信息
				SharedPreferences.Editor editor = sp.edit();
				// commit writes synchronously, so the next setUpViews reads this value back at the
				// getBoolean above.
				editor.putBoolean("switch_gesture_psw", switch_gesture_psw);
				editor.commit();
			}
		});
		mRlSecurity = (RelativeLayout) findViewById(R.id.rl_security);
		mRlSuggestion = (RelativeLayout) findViewById(R.id.rl_suggestion);
		mRlCheckUpdate = (RelativeLayout) findViewById(R.id.rl_check_update);
		mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
		mRlGesturePassword = (RelativeLayout) findViewById(R.id.rl_gesture_password);
		mBtnExitAccount = (Button) findViewById(R.id.btn_exit_account);
		mTvGesturePswWarm = (TextView) findViewById(R.id.tv_gesture_psw_warm);
		mTvVersion = (TextView) findViewById(R.id.tv_version);
		mTvTitle.setText(R.string.setting_title);

		// Runs after mTvGesturePswWarm is looked up, because both of its callbacks write into that
		// view.
		requestServicePsw();
		enableBack();

		mRlSecurity.setOnClickListener(this);
		mRlCheckUpdate.setOnClickListener(this);
		mRlSuggestion.setOnClickListener(this);
		mRlAboutUs.setOnClickListener(this);
		mBtnExitAccount.setOnClickListener(this);
		mRlGesturePassword.setOnClickListener(this);
		mTvVersion.setText("v" + getSysteVersion(this));
	}
	
	/** 获取版本号 */
	public String getSysteVersion(Context ctx) {
		String s = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 1);
	
			if (pi != null) {
				// Returns "" when the package lookup fails and the text "null" when versionName is
				// missing, so the label reads "v" or "vnull" in those cases.
				s = pi.versionName == null ? "null" : pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}

	private final void requestLogout() {
		RequestParams params = Params.getAccountLogoutParams();
		// The reply comes back to onSucess as a plain EntityObject, which calls exitLogin only on
		// the success status.
		mApplication.getHttpRequest().httpPost(this, params, "auth.do",
				"logout", EntityObject.class, this, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_exit_account:
			requestLogout();
			break;
		case R.id.rl_security:
			startActivity(CertificationActivity.class);
			break;
		case R.id.rl_gesture_password:
			// Depends on the flag set by requestServicePsw; with a gesture password known, the
			// user must first confirm the login password.
			if (notSetGesturePwd) {
				startActivity(LoginActivity.class);
			} else {
				popLoginWindow(R.string.gesture_login_psw);
			}
			break;
		case R.id.rl_suggestion:
			startActivity(SuggestionActivity.class);
			break;
		case R.id.rl_check_update:
			// The loading dialog is closed either in the AppVersionEntity branch of onSucess or in
			// onFailure.
			showLoadingDialogWithBg();
			checkVersion();
			break;
		case R.id.rl_about_us:
			startActivity(KnowUsActivity.class);
			break;
		default:
			break;
		}

	}

	private final void exitLogin() {
		UserManager.getInstance().exitLogin(this);
		mApplication.getActivityManager().popActivity(this);
		// Clearing lock_key means the offline fallback in requestServicePsw will find no gesture
		// password after logout.
		sp.edit().putString("lock_key", null).commit();
		startActivity(MainActivity.class);
	}

	/**
	 * Each call inflates a fresh view and overwrites the dialog and et fields; a wrong password
	 * dismisses the dialog and calls this again with the error title.
	 */
	private void popLoginWindow(int titleId) {
		dialog_psw = LayoutInflater.from(this).inflate(
				R.layout.dialog_psw, null);
		Button cancel = (Button) dialog_psw.findViewById(R.id.btn_cancel);
		Button ok = (Button) dialog_psw.findViewById(R.id.btn_confirm);
		et = (EditText) dialog_psw.findViewById(R.id.et_pwd);
		TextView popTvTitle = (TextView) dialog_psw.findViewById(R.id.tv_title);
		popTvTitle.setText(titleId);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(dialog_psw);
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPassword = et.getText().toString();
				// Empty input does nothing and leaves the dialog open.
				if (!TextUtils.isEmpty(mPassword)) {
					// The typed text is MD5-hashed and compared with the password stored in the
					// saved login result; on a match the gesture setup screen opens with
					// isPswForget true and this activity finishes.
					String md5Pwd = CryptUtils.md5(mPassword);
					String loginPwd = AppConfig.getLoginResultData(SettingActivity.this).password;
					if (md5Pwd.equals(loginPwd)) {
						dialog.dismiss();
						Intent intent = new Intent(SettingActivity.this,
								GestureLockSetupActivity.class);
						intent.putExtra("isPswForget", true);
						startActivity(intent);
						finish();
					} else {
						dialog.dismiss();
						popLoginWindow(R.string.gesture_login_psw_error);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 200 the label switches to the set state; the dialog is dismissed only
		// when a gesture password was known, the case in which onClick opens it.
		if (requestCode == 200) {
			mTvGesturePswWarm.setText(R.string.GSW_SETTING);
			if (!notSetGesturePwd) {
				dialog.dismiss();
			}
		}
	}

	/** 检测版本 */
	private void checkVersion() {
		int phoneSystemId = 2;
		// The app and channel ids come from ChannelConfig; the reply is parsed as AppVersionEntity
		// and routed to onSucess.
		String appId = ChannelConfig.readValue("app_id");
		String channelId = ChannelConfig.readValue("channel_id");
		RequestParams params = Params.getAppCheckVersionParams(phoneSystemId, appId, channelId);
		mApplication.getHttpRequest().httpPost(context, params, "appApi.do", "appCheckVersion", AppVersionEntity.class, this, true);
	}

	@Override
	public void onSucess(EntityObject result) {
		// The AppVersionEntity test comes first because every other result falls into the
		// EntityObject branch and would be taken as a logout reply.
		if (result instanceof AppVersionEntity) {
			closeLoadingDialogWithBg();

			mAppVersionEntity = (AppVersionEntity) result;
			// status is a string; a value that is not a number makes parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(mAppVersionEntity.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
				showToast(mAppVersionEntity.desc);
			} else {
				// With isNew 1 only a New_Version toast is shown; any other value, for example 0,
				// opens the update dialog with the remark text.
				boolean isNew = mAppVersionEntity.result.isNew == 1 ? true
						: false;
				// Stored before the dialog is shown so its confirm button can open this address.
				downUrl = mAppVersionEntity.result.appDownload;
				if (isNew) {
					showToast(R.string.New_Version);
				} else {
					showAlertDialog(mAppVersionEntity.result.remark);
				}
			}
		} else if (result instanceof EntityObject) {
			// A logout reply with any other status is ignored without a message.
			int status = Integer.parseInt(result.status);
			if (status == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				exitLogin();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// Also runs for logout failures, where no loading dialog was opened.
		closeLoadingDialogWithBg();
		showToast(errorMsg);
	}

	private final void showAlertDialog(String msg) {
		String title = getString(R.string.update_dialog_title);
		// The confirm button opens downUrl with ACTION_VIEW; the second listener only closes the
		// dialog.
		mCustomDialog.showDialog(title, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
				// 创建Intent
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(downUrl);
				intent.setData(content_url);
				startActivity(intent);
				
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
			}
		});
	}

	private void requestServicePsw() {
		// Same preference file as in setUpViews; userId is sent as-is and is null if it was never
		// stored.
		sp = getSharedPreferences("lock", MODE_PRIVATE);
		String userId = sp.getString("userId", null);
		RequestParams updateParams = Params.getGesturePsw(userId);
		mApplication.getHttpRequest().httpPost(this, updateParams, "appApi.do", "getGesturePassword",
				GesturePswInfo.class, new RequestResultCallBack() {
					@Override
					public void onSucess(EntityObject result) {
						if (result instanceof GesturePswInfo) {
							GesturePswInfo gestureEntity = (GesturePswInfo) result;
							// A reply with no result body counts as no gesture password.
							if (gestureEntity.result != null) {
								gesture_psw = gestureEntity.result.password;
								if (!TextUtils.isEmpty(gesture_psw)) {
									mTvGesturePswWarm.setText(R.string.GSW_SETTING);
								} else {
									mTvGesturePswWarm.setText(R.string.GSW_NOT_SET);
								}
								if (TextUtils.isEmpty(gesture_psw)) {
									notSetGesturePwd = true;
								} else {
									notSetGesturePwd = false;
								}
							} else {
								mTvGesturePswWarm.setText(R.string.GSW_NOT_SET);
								notSetGesturePwd = true;
							}

						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// When the request fails, the locally cached lock_key decides the state
						// instead; exitLogin clears it.
						gesture_psw = sp.getString("lock_key", null);
						if (TextUtils.isEmpty(gesture_psw)) {
							notSetGesturePwd = true;
						} else {
							notSetGesturePwd = false;
						}
						if (notSetGesturePwd) {
							mTvGesturePswWarm.setText(R.string.GSW_NOT_SET);
						} else {
							mTvGesturePswWarm.setText(R.string.GSW_SETTING);
						}
					}
				}, true);
	}

}
