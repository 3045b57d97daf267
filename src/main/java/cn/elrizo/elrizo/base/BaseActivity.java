/*
 * Supplies the shared behaviour of the app's activities. onCreate sets up the application, the
 * dialog helpers and the preferences, and pushes the activity onto the application's activity
 * manager. Each setContentView override then begins a fragment transaction and calls
 * findCommonViews, so subclasses call setContentView after super.onCreate and look up their views
 * there. onStop checks whether the app has left the foreground; if it has, it flags a gesture-lock
 * check and requests an advertising image, and the next onResume opens AdvertiseActivity and
 * GestureLockActivity from those flags.
 */
package cn.elrizo.elrizo.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.AdvertiseActivity;
import cn.elrizo.elrizo.activity.GestureLockActivity;
import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.AdvertiseEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.view.CustomDialog;
import cn.elrizo.elrizo.view.CustomLoadingDialog;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	public AllApplication mApplication;
	protected UserManager appSingleton;
	protected Dialog progressDialog;
	public Context context;
	public CustomDialog dialogHelper;
	protected View loadingView;
	protected CustomLoadingDialog loadingHelper;
	/**
	 * The field is static, so every activity shares one flag. onResume sets it, and onStop
	 * recomputes it from the process list.
	 */
	public static boolean isForeGround = true;
	protected LinearLayout backLayout;
	protected TextView titleView;

	// 手机锁屏SharedPreferences
	private SharedPreferences lockPrefs;
	// 手势密码
	private String lockKey;
	// 是否需要验证手势密码
	private boolean gestureEnabled;
	/**
	 * onStop sets this when the app goes to the background, and it is cleared only once
	 * GestureLockActivity is launched. While no lock key is stored it stays set, and every resume
	 * checks again.
	 */
	private boolean pendingGestureCheck;
	/**
	 * onResume opens AdvertiseActivity only when both flags are true, then clears advertiseReady
	 * so the ad shows once.
	 */
	boolean advertiseReady = false;
	boolean advertiseLoaded = false;

	String foregroundKey = "ISFOREGROUND_KEY";
	private InputMethodManager inputMethodManager;

	private String prefsName = "SPNAME";

	String defaultType = "2";
	String defaultCount = "5";

	protected void initData() {
	}

	private void beginFragmentTransaction() {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	}

	/**
	 * This adds to the transaction begun by setContentView, so it fails before setContentView has
	 * run. The fragment is not attached until commit is called, and the tag is kept for
	 * setCurrentFramentByTag.
	 */
	public final void addFragment(int resourceId, Fragment fragment, String tag) {
		fragmentTransaction.add(resourceId, fragment, tag);
		fragmentMap.put(tag, fragment);
	}

	protected void findCommonViews() {
		titleView = (TextView) findViewById(R.id.header_title);
		backLayout = (LinearLayout) findViewById(R.id.common_back_layout);
	}

	public void changeTabBroadCast(String tabStr) {
		// 发送广播，通知切换Tab
		Intent intentSuccess = new Intent();
		intentSuccess.setAction("cn.elrizo.elrizo.broadcast.TAB_CHANGE");
		intentSuccess.putExtra("TAB", tabStr);
		// 发送
		sendBroadcast(intentSuccess);
	}

	public void closeLoadingDialog() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
	}

	public void closeLoadingDialogWithBg() {
		if (null == this) {
			return;
		}
		// The dismissal is skipped once the activity is finishing.
		if (isFinishing())
			return;
		loadingHelper.dimissDialog();
	}

	public final void commit() {
		fragmentTransaction.commit();
	}

	public final void dismissDialog() {
		dialogHelper.dimissDialog();
	}

	public final void enableBack() {
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Reads from the SPNAME preferences file with false as the default. saveBoolean writes to the
	 * same file.
	 */
	public Boolean getBooleanInfof(Context context, final String key) {
		SharedPreferences setPrefferences = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		return setPrefferences.getBoolean(key, false);
	}

	/**
	 * Looks for this package's process among the running processes and returns true only if its
	 * importance is IMPORTANCE_FOREGROUND. A null process list counts as background.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public boolean isVerify() {
		return verify;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The pop follows the default back handling, so the activity manager's stack matches the
		// push in onCreate. Clicks on the back layout come through here too.
		mApplication.getActivityManager().popActivity(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back_layout:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView, so it comes right after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		mApplication = (AllApplication) getApplicationContext();
		dialogHelper = new CustomDialog(this);
		loadingHelper = new CustomLoadingDialog(this);
		appSingleton = UserManager.getInstance();
		mApplication.getActivityManager().pushActivity(this);
		lockPrefs = getSharedPreferences("lock", MODE_PRIVATE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		advertiseReady = false;
		pendingGestureCheck = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A toast warns on each resume while no network is available.
		if (!Tools.checkNetworkEnable(this)) {
			showToast(R.string.net_work_disconnected);
		}
		MobclickAgent.onResume(this);

		/***************** 广告图处理(开启) ******************/

		if (advertiseReady && advertiseLoaded) {
			// 进入广告页面
			Intent intent = new Intent(this, AdvertiseActivity.class);
			if (!TextUtils.isEmpty(adLinkUri)) {
				intent.putExtra("linkUri", adLinkUri);
			}
			intent.putExtra("localUri", localAdUri);
			intent.putExtra("doNotDisturb", doNotDisturbValue);
			intent.putExtra("title", advertiseTitle);
			startActivity(intent);
			advertiseReady = false;
		}

		/***************** 广告图处理(结束) ******************/

		// 手势密码检查
		if (pendingGestureCheck) {
			// isNeedGPW defaults to true, so the lock screen is shown unless onStop or the timer
			// task wrote false. A stored lock_key is also required, and nothing is launched while
			// GestureLockActivity.isShow is true.
			gestureEnabled = lockPrefs.getBoolean("isNeedGPW", true);
			lockKey = lockPrefs.getString("lock_key", null);
			if (lockKey != null && gestureEnabled) {
				if (!GestureLockActivity.isShow) {
					Intent intent = new Intent(BaseActivity.this,
							GestureLockActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					pendingGestureCheck = false;
				}
			}
		}

		isForeGround = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// This runs for every stopped activity, but the work below happens only when this
		// package's process is not in the foreground, as when the user leaves the app.
		isForeGround = isAppOnForeground();
		// 应用退到后台
		if (!isForeGround) {
			pendingGestureCheck = true;
			SharedPreferences.Editor editor = lockPrefs.edit();
			editor.putBoolean("isNeedGPW", true);
			editor.commit();
			// When the switch_gesture_psw preference is off, isNeedGPW is overwritten with false
			// and GestureLockTimerTask is scheduled 2 * 60 * 1000 = 120000 ms later with the same
			// editor.
			if (!lockPrefs.getBoolean("switch_gesture_psw", true)) {
				editor.putBoolean("isNeedGPW", false);
				editor.commit();
				// 两分钟后执行
				new Timer().schedule(new GestureLockTimerTask(this, editor),
						2 * 60 * 1000);
			}

			/***************** 广告图处理(开始) ******************/
			RequestParams params = Params.getAdImg();
			// The advertising reply goes to an AdvertiseCallback bound to this activity, not to
			// the activity itself.
			mApplication.getHttpRequest().httpPost(this, params, Constants.SERVICE_NAME_APP_API,
					Constants.GET_ADVERTISE_IMG, AdvertiseEntity.class,
					new AdvertiseCallback(this), false);
			/***************** 广告图处理(结束) ******************/
		}
	}

	private boolean verify = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is called for touches that no view consumed. On ACTION_DOWN it hides the soft
		// keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	public void saveBoolean(Context context, final String key,
			Boolean newValue) {
		SharedPreferences setPrefferences = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored when this returns.
		setPrefferences.edit().putBoolean(key, newValue).commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each overload begins a fresh transaction and then calls findCommonViews, so a subclass's
		// findCommonViews override runs its setup here.
		beginFragmentTransaction();
		findCommonViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		beginFragmentTransaction();
		findCommonViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		beginFragmentTransaction();
		findCommonViews();
	}

	private final Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();

	public final void setCurrentFramentByTag(String tag) {
		if (Tools.isEmpty(tag)) {
			return;
		}
		// One transaction hides every other registered fragment and shows the one for tag, which
		// must have been passed to addFragment. commitAllowingStateLoss lets the switch go ahead
		// even after the activity's state has been saved.
		fragmentTransaction = fragmentManager.beginTransaction();
		Iterator<String> iterable = fragmentMap.keySet().iterator();
		while (iterable.hasNext()) {
			String key = iterable.next();
			if (!key.equals(tag)) {
				fragmentTransaction.hide(fragmentMap.get(key));
			}
		}

		fragmentTransaction.show(fragmentMap.get(tag)).commitAllowingStateLoss();
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	@Override
	public final void setTitle(int title) {
		// The title view is looked up again, so this does not depend on findCommonViews having
		// run.
		titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(title);
	}

	public final void showDialog(int title, int message,
			View.OnClickListener failedListener, View.OnClickListener listener) {
		dialogHelper.showDialog(title, message, failedListener, listener);
	}

	public final void showDialog(String title, String message,
			View.OnClickListener failedListener, View.OnClickListener listener) {
		dialogHelper.showDialog(title, message, failedListener, listener);
	}

	private AnimationDrawable loadingAnimation;

	public void showLoadingDialog() {
		// The overlay is inflated and added to the decor view once, then reused. Each call
		// restarts its frame animation, and closeLoadingDialog hides it again.
		if (loadingView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			loadingView = inflater.inflate(R.layout.loading, null);
			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			vg.addView(loadingView);
		}

		ImageView imageView = (ImageView) loadingView
				.findViewById(R.id.loading_my);
		imageView.setImageResource(R.anim.loading_frame_aplpha);
		loadingAnimation = (AnimationDrawable) imageView.getDrawable();
		loadingAnimation.setOneShot(false);
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	public final void showLoadingDialogWithBg() {
         loadingHelper.showDialog();
	}

	public final void showNotFinishedAlertMsg() {
		dialogHelper.showDialog(-1,
				R.string.process_not_success_find_automatic_hit_retry,
				new ConfirmListener(BaseActivity.this), new CancelListener(
						BaseActivity.this));
	}

	public final void showToast(int message) {
		Toast.makeText(this, this.getString(message), Toast.LENGTH_SHORT)
				.show();
	}

	public final void showToast(String message) {
		// Empty messages are ignored, unlike in the resource-id overload.
		if (TextUtils.isEmpty(message))
			return;
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * The caller's intent is reused, so its extras travel with it.
	 */
	public void startActivity(Class<?> cls, Intent intent) {
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * onResume sends these values to AdvertiseActivity as extras, and adds linkUri only when
	 * adLinkUri is non-empty.
	 */
	String localAdUri;
	String doNotDisturbValue;
	String advertiseTitle;
	String adLinkUri;
	String pendingUri;

}
