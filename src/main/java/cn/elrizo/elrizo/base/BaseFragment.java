/*
 * Gives the app's fragments shared helpers. onAttach caches the host activity and the application,
 * and onActivityCreated then calls the initData hook, so subclasses can use both from there.
 * setTitle finds the header views and creates the dialog helper, so it must run before showDialog,
 * dismissDialog or showNotFinishedAlertMsg. The loading overlay goes into the host activity's
 * decor view, and the startActivity helpers apply a slide-in transition after launching.
 */
package cn.elrizo.elrizo.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.view.CustomDialog;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
	public Activity activity;
	protected AllApplication application;
	protected TextView titleView;
	protected CustomDialog dialogHelper;
	protected LinearLayout backLayout;
	protected View loadingView;
	private AnimationDrawable loadingAnimation;

	private void applyTransitionAnim() {
		// overridePendingTransition takes effect only when called right after startActivity, so
		// both callers invoke this immediately after launching.
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	protected void initData() {
	}

	public void changeTabBroadCast(String tabStr) {
		// 发送广播，通知切换Tab
		Intent intentSuccess = new Intent();
		intentSuccess.setAction("cn.elrizo.elrizo.broadcast.TAB_CHANGE");
		intentSuccess.putExtra("TAB", tabStr);
		// 发送
		getActivity().sendBroadcast(intentSuccess);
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
		// This behaves like closeLoadingDialog; the background set by showLoadingDialogWithBg is
		// not removed.
		closeLoadingDialog();
	}

	public final void dismissDialog() {
		dialogHelper.dimissDialog();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		application = (AllApplication) this.activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base Fragment returns null here, so a subclass must override this to show a layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every fragment reports the same page name, MainScreen, to the analytics page start and
		// end calls.
		MobclickAgent.onPageEnd("MainScreen");
	}

	public void onResult(int result) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	public final void setTitle(View layoutView, int title) {
		titleView = (TextView) layoutView.findViewById(R.id.header_title);
		backLayout = (LinearLayout) layoutView
				.findViewById(R.id.common_back_layout);
		dialogHelper = new CustomDialog(activity);
		titleView.setText(title);
	}

	public final void showDialog(int title, int message,
			View.OnClickListener failedListener, View.OnClickListener listener) {
		dialogHelper.showDialog(title, message, failedListener, listener);
	}

	public void showLoadingDialog() {
		// The overlay is inflated into the activity's decor view once and then reused; each call
		// restarts the frame animation.
		if (loadingView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			loadingView = inflater.inflate(R.layout.loading, null);
			ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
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
		showLoadingDialog();
		// The background stays on the reused overlay, so later plain showLoadingDialog calls show
		// it too.
		LinearLayout bgll = (LinearLayout) loadingView.findViewById(R.id.layout);
		  bgll.setBackgroundResource(R.drawable.background);
	}

	public final void showNotFinishedAlertMsg() {
		dialogHelper.showDialog(-1,
				R.string.process_not_success_find_automatic_hit_retry,
				new FragmentConfirmListener(this),
				new FragmentCancelListener(this));
	}

	public final void showToast(int message) {
		Toast.makeText(activity, getString(message), Toast.LENGTH_SHORT).show();
	}

	public final void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
		applyTransitionAnim();
	}

	public void startActivity(Class<?> cls, Intent intent) {
		intent.setClass(activity, cls);
		activity.startActivity(intent);
		applyTransitionAnim();
	}

	/**
	 * Works like the two-argument startActivity, but without the transition.
	 */
	public void startActivityWithoutAnim(Class<?> cls, Intent intent) {
		intent.setClass(activity, cls);
		activity.startActivity(intent);
	}

}
