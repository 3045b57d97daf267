/*
 * One activity sets or verifies a gesture pattern, chosen by the integer "mode" extra. In set mode
 * the user draws twice; a matching second draw is committed to the "gesture_psw" preferences file
 * and returned with result code 200. In verify mode the stored pattern is handed to
 * GestureContentView, which reports back through checkedSuccess or checkedFail. Failures are
 * counted in time, and after more than five a dialog lets the user erase the stored pattern.
 * obtainExtraData must run before setUpViews, because the mode and the stored pattern decide which
 * gesture view is built.
 */
package cn.elrizo.elrizo.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.view.GestureContentView;
import cn.elrizo.elrizo.view.GestureDrawline;
import cn.elrizo.elrizo.view.LockIndicator;

public class GesturePwdActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 用于展示用户手势密码
     */
    private LockIndicator mLockIndicator;

    /**
     * 上次设置的密码
     */
    private String gesture_psw;
    /**
     * 手势密码绘制容器
     */
    private FrameLayout mGestureContainer;
    /**
     * 手势密码
     */
    private GestureContentView mGestureContentView;
    /**
     * 取消
     */
    private TextView mTextCancel;

    /**
     * 第一次输入的密码
     */
    private String mFirstPassword = null;
    /**
     * 是否第一次输入
     */
    private boolean mIsFirstInput = true;

    /**
     * 手机号码
     */
    private String mParamPhoneNumber;
    /**
     * 手机号码
     */
    private TextView mTextPhoneNumber;
    /**
     * 头像
     */
    private ImageView mImgUserLogo;
    /**
     * 更换用户
     */
    private TextView mTextOther;
    /**
     * 忘记手势密码
     */
    private TextView mTextForget;

    private long mExitTime = 0;
    private int mParamIntentCode;
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";//跳转label
    private RelativeLayout mTopLayout;
    private TextView mTextTitle;
    private TextView mTextTip;
    /**
     * Static, so it is shared by every instance: it is set true in setUpViews and false in
     * onDestroy, and reads true while such a screen is alive.
     */
    public static boolean IS_SHOW = false;
    private SharedPreferences sp;
    private boolean changeGesturePwd;
    private boolean isFirstSet;
    private boolean notSetGesturePwd;
    /**
     * Holds the intent extra, or -1 when the extra is absent; any value other than
     * GESTURE_MODE_SET or GESTURE_MODE_VERIFY builds no gesture view.
     */
    int MODE;
    public static final String INTENT_MODE = "mode";
    public static final int GESTURE_MODE_SET = 1;
    public static final int GESTURE_MODE_VERIFY = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        obtainExtraData();//判断是设置还是验证手势密码
        setUpViews();
        setUpListeners();
    }

    private void obtainExtraData() {

        MODE = getIntent().getIntExtra(INTENT_MODE, -1);//判断是修改手势密码还是验证手势密码,两个都是一个activity，只是改变了调用时候的mode值
        sp = getSharedPreferences("gesture_psw", MODE_PRIVATE);
        // The empty-string default makes "no key" and "empty value" the same case, so
        // notSetGesturePwd is true for both.
        gesture_psw = sp.getString("gesture_psw", "");//上一次的手势密码
        if (TextUtils.isEmpty(gesture_psw)) {
            notSetGesturePwd = true;
        } else {
            notSetGesturePwd = false;
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public void setUpViews() {
        IS_SHOW = true;
        setVerify(false);
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mTextCancel = (TextView) findViewById(R.id.text_cancel);
        // 初始化手势密码视图
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        if (MODE == GESTURE_MODE_SET) {//设置手势密码
            // In set mode this activity compares the two drawings itself inside
            // onGestureCodeInput, so checkedSuccess and checkedFail are left empty.
            mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

                @Override
                public void onGestureCodeInput(String inputCode) {
                    // The code needs at least 4 characters, so "123" is rejected and "1234"
                    // passes; the early return leaves mIsFirstInput unchanged, so a too-short
                    // first draw still counts as a first draw.
                    if (!isInputPassValidate(inputCode)) {
                        mTextTip.setText("最少链接4个点, 请重新输入");
                        mGestureContentView.clearDrawlineState(0L);
                        return;
                    }
                    if (mIsFirstInput) {
                        mFirstPassword = inputCode;
                        mGestureContentView.clearDrawlineState(0L);
                        mTextTip.setText("请确认手势密码");
                    } else {
                        // The value is committed synchronously before setResult and finish, so
                        // storage already holds the new pattern when the caller receives the
                        // result.
                        if (inputCode.equals(mFirstPassword)) {
                            Toast.makeText(GesturePwdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                            mGestureContentView.clearDrawlineState(0L);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("gesture_psw", mFirstPassword);
                            editor.commit();
                            setResult(200, new Intent().putExtra("gesture_psw", mFirstPassword));//设置手势密码成功返回
                            finish();
                        } else {
                            mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上次绘制不一样，请新绘制</font>"));
                            // 左右移动动画
                            Animation shakeAnimation = AnimationUtils.loadAnimation(GesturePwdActivity.this,
                                    R.anim.shake);
                            mTextTip.startAnimation(shakeAnimation);
                            // 保持绘制的线，1.3秒后清除
                            mGestureContentView.clearDrawlineState(1300L);
                        }
                    }
                    // This runs after the first valid draw and after every mismatch, so from then
                    // on each valid draw is treated as the confirmation.
                    mIsFirstInput = false;
                }

                @Override
                public void checkedSuccess() {

                }

                @Override
                public void checkedFail() {

                }
            });
            // 设置手势解锁视图的布局参数
            mGestureContentView.setParentView(mGestureContainer);
        } else if (MODE == GESTURE_MODE_VERIFY) {//验证手势密码
            // In verify mode the stored pattern is passed in and the view decides success or
            // failure, so onGestureCodeInput does nothing.
            mGestureContentView = new GestureContentView(this, true, gesture_psw,
                    new GestureDrawline.GestureCallBack() {

                        @Override
                        public void onGestureCodeInput(String inputCode) {
                        }

                        @Override
                        public void checkedSuccess() {
                            mGestureContentView.clearDrawlineState(0L);
                            Toast.makeText(GesturePwdActivity.this, "密码正确",
                                    1000).show();
                            finish();

                        }

                        @Override
                        public void checkedFail() {
                            mGestureContentView.clearDrawlineState(1300L);
                            mTextTip.setVisibility(View.VISIBLE);
                            // 左右移动动画
                            Animation shakeAnimation = AnimationUtils.loadAnimation(
                                    GesturePwdActivity.this, R.anim.shake);
                            mTextTip.startAnimation(shakeAnimation);
                            // The counter lives only as long as this activity instance and is
                            // never reset by a later success.
                            time++;
                            errorwarn(time);
                        }
                    });
            // 设置手势解锁视图的布局参数
            mGestureContentView.setParentView(mGestureContainer);
        }
    }

    private int time;

    /**
     * Up to five failures only update the tip, e.g. time 2 shows 2 errors and 3 retries left, and
     * time 5 shows 0 left; from the sixth failure on, each call builds and shows a new dialog.
     */
    private void errorwarn(int time) {
        if (time <= 5) {
            mTextTip.setText("错误" + time + "次，您还可以重试" + (5 - time) + "次");
        } else {
            View dialog_psw = LayoutInflater.from(this).inflate(R.layout.dialog_psw_error, null);
            TextView ok = (TextView) dialog_psw.findViewById(R.id.tv_ok);
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(dialog_psw);
            dialog.show();
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Writing an empty string marks the pattern as unset, the same state
                    // obtainExtraData checks for.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("gesture_psw", "");
                    editor.commit();
                    finish();
                }
            });
        }

    }

    /**
     * 设置监听器
     */
    private void setUpListeners() {
        // mTextForget and mTextOther get a listener only when they are non-null, so the screen
        // works without those views.
        mTextCancel.setOnClickListener(this);
        if (mTextForget != null) {
            mTextForget.setOnClickListener(this);
        }
        if (mTextOther != null) {
            mTextOther.setOnClickListener(this);
        }
    }

    /**
     * Keeps the first 3 and the 8th to 11th characters, e.g. "13812345678" gives "138****5678";
     * characters past the 11th are dropped, and a null, empty or shorter input returns "".
     */
    private String getProtectedMobile(String phoneNumber) {
        String result = "";
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
            StringBuilder sb = new StringBuilder();
            sb.append(phoneNumber.subSequence(0, 3));
            sb.append("****");
            sb.append(phoneNumber.subSequence(7, 11));
            result = sb.toString();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 输入的密码是否符合要求
     * @return
     */
    private boolean isInputPassValidate(String inputPassword) {
        // Rejects null, empty and codes shorter than 4 characters; the length is that of the code
        // string GestureContentView reports.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }

        return true;
    }

    /**
     * 更新指示器
     * @param password
     */
    private void updateCodeList(String password) {
        // 更新选中的图案
        mLockIndicator.setPath(password);
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the superclass teardown so it is already false by the time
        // the activity is gone.
        IS_SHOW = false;
        super.onDestroy();
    }
}
