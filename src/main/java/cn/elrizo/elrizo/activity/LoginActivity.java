/*
 * Runs the login screen: it checks the phone and password, looks up the accounts tied to the
 * phone, logs in with a chosen username, and then syncs the gesture lock password with the server.
 * A login click first posts a phone query; a null success result then reads the stored multi-user
 * JSON and logs in directly for one user or opens a picker for several. Once the server reports
 * five or more failures, an SMS code is required: the code request returns a random token that
 * requestLogin sends back with the code. After a successful login, the gesture password from the
 * server decides which screen opens next, and then this screen is popped.
 */
package cn.elrizo.elrizo.activity;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.GesturePswInfo;
import cn.elrizo.elrizo.entity.LoginResult;
import cn.elrizo.elrizo.entity.LoginResultEntity;
import cn.elrizo.elrizo.entity.PhoneVerifyCodeEntity;
import cn.elrizo.elrizo.entity.UserList;
import cn.elrizo.elrizo.entity.UserListEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.RSAEncryptUtils;
import cn.elrizo.elrizo.utils.ToastUtils;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.sp.HomeSP;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements RequestResultCallBack, View.OnClickListener {

    private EditText mEtPhone, mEtPassword, mEtVerificationCode;
    private Button mBtnLogin, mBtnRegister, mBtnGetCode;
    private String mPhone, mPassword;
    /**
     * mSmsRandom comes from a successful SMS code response, and requestLogin refuses to send an
     * SMS-verified login until it is set; mVerificationCode is what the user typed.
     */
    private String mSmsRandom, mVerificationCode;
    private ImageView mDeletePwd, mDeletePhone;
    private PhoneVerifyCodeEntity mVerifyCodeEntity;
    private Dialog mDialog;
    /**
     * Launch flags read from the intent in setUpViews; they decide whether the phone can be
     * edited, which username is used, and where to navigate after login or back.
     */
    private boolean isPswForget, isFromSplash, isDiffAccount;
    private boolean isOverErrorTime;
    /**
     * Failure count reported by the server on a failed login; at 5 or more, both validation and
     * the request switch to the SMS-code path.
     */
    private int failCount;
    private LinearLayout mLlVerificationCode;
    /**
     * Username used for the last login attempt; it is reused directly once failCount reaches 5,
     * skipping the phone query.
     */
    private String mChoseUserName;
    private String service_gesture_psw;
    /**
     * Gesture password as stored locally when the screen was set up, compared later with the
     * server's copy.
     */
    private String local_gesture_psw;
    private MultipleUserDialog mMultipleUser;
    /**
     * The "lock" preferences file, shared with the gesture lock flow, holding lock_key, userId,
     * username and headUrl.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();
        //关闭手势锁屏页
        setVerify(false);

        mEtPhone = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        mLlVerificationCode = (LinearLayout) findViewById(R.id.login_ll_verification_code);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mBtnGetCode = (Button) findViewById(R.id.btn_verification_code);
        mDeletePwd = (ImageView) findViewById(R.id.iv_delete_password);
        mDeletePhone = (ImageView) findViewById(R.id.iv_delete_phone);

        mMultipleUser = new MultipleUserDialog(this);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mDeletePwd.setOnClickListener(this);
        mDeletePhone.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mEtPassword.addTextChangedListener(new ElrizoTextWatcher(mDeletePwd));
        mTvTitle.setText(R.string.login_title);
        enableBack();

        //是否是手势密码忘记页跳转
        Intent intent = getIntent();
        isPswForget = intent.getBooleanExtra("isPswForget", false);
        isFromSplash = intent.getBooleanExtra("isFromSplash", false);
        isDiffAccount = intent.getBooleanExtra("isDiffAccount", false);
        isOverErrorTime = intent.getBooleanExtra("isOverErrorTime", false);
        // local_gesture_psw is read once here, so later changes to lock_key during this screen's
        // life are not reflected in it.
        sp = getSharedPreferences("lock", Context.MODE_PRIVATE);
        local_gesture_psw = sp.getString("lock_key", null);
        disablePhoneInputIfNeed();
    }


    /**
     * When arriving from a forgotten gesture password, the phone field is locked and gets no
     * watcher for its clear icon; in both cases it is prefilled with the saved phone.
     */
    private final void disablePhoneInputIfNeed() {
        if (isPswForget) {
            mEtPhone.setEnabled(false);
        } else {
            mEtPhone.addTextChangedListener(new ElrizoTextWatcher(mDeletePhone));
        }
        mEtPhone.setText(AppConfig.getUserPhone(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_verification_code:   //验证码
                if (verifyPhone()) {
                    showLoadingDialogWithBg();
                    requestVerificationCode();
                }
                break;
            case R.id.iv_delete_phone:
                mEtPhone.setText("");
                break;
            case R.id.iv_delete_password:
                mEtPassword.setText("");
                break;
            case R.id.btn_login://登录
                if (verifyPhoneIfNeed()) {
                    showLoadingDialogWithBg();
                    //是否是来源于手势密码的忘记密码跳转的
                    if (!isPswForget) {
                        // With fewer than 5 failures the login first queries which accounts share
                        // this phone; the actual login is started from onSucess.
                        if (failCount < 5) {
                            requestAppPhoneQuery();
                            return;
                        }
                        // From 5 failures on, the phone cannot be edited, so the username from the
                        // previous attempt is reused.
                        requestLogin(mChoseUserName);
                    } else {
                        // The forgotten-password path logs in with the username of the saved login
                        // result, with no account lookup.
                        requestLogin(AppConfig.getLoginResultData(this).username);//获取username登录
                    }
                }
                break;
            case R.id.btn_register:
                startActivity(RegisterActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The user can still leave via the back key; if this screen opened after too many gesture
        // errors, the main screen is restarted on top of a cleared stack.
        if (isOverErrorTime) {
            //跳转主界面
            startActivityWithClearTop(MainActivity.class);
        }
    }

    /**
     * 验证-登录使用
     *
     * @return
     */
    public final boolean verifyPhoneIfNeed() {
        // Also snapshots the trimmed phone, password and code into fields that the later request
        // methods read.
        boolean verify = true;
        mPhone = mEtPhone.getText().toString().trim();
        mPassword = mEtPassword.getText().toString().trim();
        mVerificationCode = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            verify = false;
            showToast(R.string.toast_verify_phone_null);
        } else if (mPhone.length() != 11) {
            verify = false;
            showToast(R.string.toast_verify_phone_length);
        } else if (TextUtils.isEmpty(mPassword)) {
            verify = false;
            showToast(R.string.toast_verify_password_null);
        } else if (failCount > 4 && TextUtils.isEmpty(mVerificationCode)) {
            verify = false;
            showToast(R.string.toast_verify_sms_code_null);
        }
        return verify;
    }

    /**
     * 验证-获取验证码使用
     *
     * @return
     */
    private boolean verifyPhone() {
        boolean verify = true;
        mPhone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            verify = false;
            showToast(R.string.toast_cellphone_not_null);
        } else if (!Tools.isPhoneNumber(mPhone)) {
            verify = false;
            showToast(R.string.toast_cellphone_error);
        }
        return verify;
    }

    /**
     * 多用户查询
     */
    private final void requestAppPhoneQuery() {
        // The response type is UserListEntity, but onSucess acts on the multi-user list only when
        // the result arrives as null.
        RequestParams params = Params.getAppPhoneQueryParams(mPhone);
        mApplication.getHttpRequest().httpPost(LoginActivity.this, params, "auth.do", "appPhoneQuery", UserListEntity.class, this, false);
    }

    /**
     * 请求网络-获取验证码
     */
    private final void requestVerificationCode() {
        // The JSON is RSA-encrypted, its string bytes are Base64-encoded, and the result is
        // URL-encoded as UTF-8 before it is sent as the request argument.
        String rsa = RSAEncryptUtils.encrypt(builderJson(mPhone, "loggingTimeExceedFive"));
        String base64 = null;
        try {
            base64 = new BASE64Encoder().encode(rsa.getBytes());
            String urlEncode = URLEncoder.encode(base64, "UTF-8");
            RequestParams params = Params.getVerifyLoginPhoneParams(urlEncode);
            mApplication.getHttpRequest().httpPost(LoginActivity.this, params, "smsApi.do", "args", PhoneVerifyCodeEntity.class, this, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param type
     * @return
     */
    private String builderJson(String phone, String type) {
        // Builds a JSON object with the SMS type, the phone number and a fixed join type; a
        // JSONException only prints a trace, and whatever was added is still returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("smsType", type);
            obj.put("smsPhone", phone);
            obj.put("joinType", "555");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 请求登录网络-有username
     *
     * @param userName 不定UserName
     */
    public final void requestLogin(String userName) {
        // An empty username stops here, before any request is sent.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        mChoseUserName = userName;
        // The password field is replaced by its MD5 hash, and this hashed value is what onSucess
        // stores with the user data.
        mPassword = CryptUtils.md5(mPassword);
        RequestParams params;
        // Past 4 failures the SMS random token from requestVerificationCode must exist; otherwise
        // the user is asked to get a code and the loading dialog is closed.
        if (failCount > 4) {
            if (TextUtils.isEmpty(mSmsRandom)) {
                ToastUtils.show(getString(R.string.sms_get_verification));
                closeLoadingDialogWithBg();
                return;
            }
            params = Params.getAccountLoginParams(userName, mPassword, mVerificationCode, mSmsRandom);
        } else {
            params = Params.getAccountLoginParams(userName, mPassword);
        }
        mApplication.getHttpRequest().httpPost(LoginActivity.this, params, "auth.do", "login", LoginResultEntity.class, this, false);
    }

    @Override
    public void onSucess(EntityObject result) {
        // A null result is the phone-query case, handled in the else branch; a non-null result of
        // any other type is ignored.
        if (result != null) {
            if (result instanceof LoginResultEntity) {
                LoginResultEntity entity = (LoginResultEntity) result;
                // status is parsed as an int, so a non-numeric status throws NumberFormatException
                // here.
                if (Integer.parseInt(entity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
                    closeLoadingDialogWithBg();
                    if (entity != null && entity.result != null) {
                        // The server's failure count replaces the local one, so the SMS
                        // requirement follows the server.
                        failCount = entity.result.failCount;
                    }
                    // The verification row is revealed only once; isShown is true after that, so
                    // later failures just show the server message.
                    if (failCount >= 5 && !mEtVerificationCode.isShown()) {
                        mEtPhone.setEnabled(false);
                        mDeletePhone.setVisibility(View.GONE);
                        mLlVerificationCode.setVisibility(View.VISIBLE);
                        ToastUtils.show(getString(R.string.login_fail_sms_verification));
                    } else {
                        showToast(entity.desc);
                    }
                } else {//登录成功
                    // Any status other than the error code saves the user data with the hashed
                    // password and trimmed phone, but only the success code goes on to the gesture
                    // password step.
                    LoginResult loginResult = entity.result;
                    loginResult.password = mPassword;
                    loginResult.cellphone = mPhone;
                    mUserManager.setUserData(context, loginResult);
                    // The loading dialog stays open on this path and is closed in the gesture
                    // password callback.
                    if (Integer.parseInt(entity.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
                        HomeSP.getHomeSP(context).clearHomeSP();
                        String tabName = getIntent().getStringExtra("TAB");
                        if (!TextUtils.isEmpty(tabName)) {
                            changeTabBroadCast(tabName);
                        }
                        requestLoadGSPassword();
                    }
                }
            } else if (result instanceof PhoneVerifyCodeEntity) {
                mVerifyCodeEntity = (PhoneVerifyCodeEntity) result;
                if (Integer.parseInt(mVerifyCodeEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
                    closeLoadingDialogWithBg();
                    showToast(mVerifyCodeEntity.desc);
                } else {
                    // The token is kept for the login request; the button is then disabled for
                    // 120000 ms, with a tick every 1000 ms.
                    mSmsRandom = mVerifyCodeEntity.smsRandom;
                    closeLoadingDialogWithBg();
                    mBtnGetCode.setEnabled(false);
                    mBtnGetCode.setClickable(false);
                    new MyCount(120000, 1000).start();
                }
            }
        } else {
            // Reads the account list saved under the multi-user key, then rebuilds the user
            // manager's account map before choosing an account.
            String json = AppConfig.getMultipleUser(context);
            parseJsonToObject(json);
            choiceUserLoginIfNeed();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        closeLoadingDialogWithBg();
        showToast(errorMsg);
    }

    /**
     * Json 解析
     *
     * @param json
     */
    private final void parseJsonToObject(String json) {
        // Expects an object with method, status and subtime, and a result holding count and a list
        // object of key to string entries.
        try {
            UserList userList = new UserList();
            JSONObject jsonObject = new JSONObject(json);
            userList.method = jsonObject.getString("method");
            userList.status = jsonObject.getString("status");
            userList.subtime = jsonObject.getString("subtime");
            JSONObject resObj = jsonObject.getJSONObject("result");
            userList.count = resObj.getString("count");
            JSONObject lObj = resObj.getJSONObject("list");
            // Every key of the list object is copied with its string value into the map handed to
            // the user manager.
            Iterator<String> keys = lObj.keys();
            while (keys.hasNext()) {
                final String next = keys.next();
                userList.maps.put(next, lObj.getString(next));
            }
            mUserManager.setMultipleUsers(userList.maps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择用户登录
     */
    private final void choiceUserLoginIfNeed() {
        // Zero accounts means the phone is not registered, one logs in at once, and more than one
        // opens the picker dialog.
        int count = mUserManager.getMultipleUsers().size();
        if (count == 0) {
            closeLoadingDialogWithBg();
            showToast(R.string.toast_phone_no_register);
        } else if (count == 1) {
            // Re-validates the inputs so that mPhone and mPassword are fresh before requestLogin
            // hashes the password.
            if (verifyPhoneIfNeed()) {
                String userId = mUserManager.getUserIds().get(0);
                String userName = mUserManager.getNames().get(0);
                // Saves the chosen account in the lock preferences; requestLoadGSPassword later
                // reads userId from here.
                sp.edit().putString("userId", userId).commit();
                sp.edit().putString("username", userName).commit();
                requestLogin(userName);
            }
        } else if (count > 1) {
            closeLoadingDialogWithBg();
            mMultipleUser.setData(mUserManager.getMultipleUsers());
            mMultipleUser.showDialog();
        }
    }

    /**
     * Countdown for the SMS code button: it shows the remaining seconds and then restores the
     * button's state and text.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnGetCode.setEnabled(true);
            mBtnGetCode.setClickable(true);
            mBtnGetCode.setBackgroundResource(R.drawable.ic_verification_code_normal);
            mBtnGetCode.setText(R.string.register_verification_code_send);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 119500 ms left shows "119" followed by the seconds
            // suffix.
            mBtnGetCode.setText((millisUntilFinished / 1000) + getString(R.string.register_second));
            mBtnGetCode.setTextColor(getResources().getColor(R.color.black));
            // 按钮的左右内边距
            int leftPadding = (int) getResources().getDimension(R.dimen.padding_8dp);
            // 设置按钮的左 上 右 下
            mBtnGetCode.setPadding(leftPadding, 0, leftPadding, 0);
        }
    }

    /**
     * 加载手势密码
     */
    private void requestLoadGSPassword() {
        // userId is the value saved by choiceUserLoginIfNeed, or null if that method never stored
        // one.
        String userId = sp.getString("userId", null);
        RequestParams updateParams = Params.getGesturePsw(userId);
        mApplication.getHttpRequest().httpPost(this, updateParams, "appApi.do", "getGesturePassword", GesturePswInfo.class, new RequestResultCallBack() {

            @Override
            public void onSucess(EntityObject result) {
                // The dialog opened by the login click is closed here, whatever the result.
                closeLoadingDialogWithBg();
                showToast(R.string.toast_login_success);
                if (result instanceof GesturePswInfo) {
                    GesturePswInfo gestureEntity = (GesturePswInfo) result;
                    // service_gesture_psw is a field and is set only when the result has data;
                    // otherwise it keeps any earlier value.
                    if (gestureEntity.result != null) {
                        service_gesture_psw = gestureEntity.result.password;
                    }
                    //如果用户没有设置手势密码（云端没有数据）
                    if (service_gesture_psw == null) {
                        // With no server password, the local lock key and head image URL are
                        // cleared and gesture setup starts.
                        sp.edit().putString("lock_key", null).commit();
                        sp.edit().putString("headUrl", null).commit();
                        startActivity(GestureLockSetupActivity.class);
                    }
                    //如果用户本地端没有手势锁（本地端密码为空，服务端有）
                    else if (local_gesture_psw == null && service_gesture_psw != null) {
                        sp.edit().putString("lock_key", service_gesture_psw).commit();
                        if (isFromSplash) {
                            //跳转主界面
                            startActivityWithClearTop(MainActivity.class);
                        }
                        if (isDiffAccount) {
                            //当切换账号时需要重新初始化此值
                            sp.edit().putString("headUrl", null).commit();
                            // Clearing isShow before the main screen opens applies to the new
                            // account; its meaning is defined in GestureLockActivity.
                            GestureLockActivity.isShow = false;
                            startActivityWithClearTop(MainActivity.class);
                        }
                    }
                    //如果用户本地端有手势锁且密码跟上次不同（服务端）
                    else if (local_gesture_psw != null && service_gesture_psw != null && !local_gesture_psw.equals(service_gesture_psw)) {
                        // A local key that differs from the server's is overwritten with the
                        // server value; if the two are equal, nothing in the preferences changes.
                        sp.edit().putString("lock_key", service_gesture_psw).commit();
                        if (isFromSplash) {
                            //跳转主界面
                            startActivityWithClearTop(MainActivity.class);
                        }
                        if (isDiffAccount) {
                            //当切换账号时需要重新初始化此值
                            sp.edit().putString("headUrl", null).commit();
                            GestureLockActivity.isShow = false;
                            startActivityWithClearTop(MainActivity.class);
                        }
                    }

                    // On the forgotten-password path, gesture setup is always opened afterwards
                    // with the flag set, in addition to any navigation above.
                    if (isPswForget) {
                        Intent intent = new Intent(LoginActivity.this, GestureLockSetupActivity.class);
                        intent.putExtra("isPswForget", true);
                        startActivity(intent);
                    }
                    //关闭登录页
                    mApplication.getActivityManager().popActivity(LoginActivity.this);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                closeLoadingDialogWithBg();
                showToast(errorMsg);
            }
        }, false);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of the target in
     * the task, instead of stacking a new copy on top.
     */
    private void startActivityWithClearTop(Class clazz) {
        Intent intent = new Intent(LoginActivity.this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
