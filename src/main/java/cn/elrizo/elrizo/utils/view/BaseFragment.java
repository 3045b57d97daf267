/*
 * Common base for the app's fragments, giving them a title bar, page transitions, toasts, a shared
 * loading overlay, a custom dialog and page analytics. On attach it caches the host activity and
 * the application object, which most helpers use afterwards. Once the activity is created it calls
 * setUpViews so subclasses can build their UI. setTitle must run before any dialog helper, because
 * it is the only place the CustomDialog is created. The loading overlay is inflated once into the
 * window's decor view and is afterwards only shown or hidden.
 */
package cn.elrizo.elrizo.utils.view;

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
import cn.elrizo.elrizo.activity.CertificationActivity;
import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.view.CustomDialog;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment 基类
 * 
 */
public abstract class BaseFragment extends Fragment {
	protected TextView mTvTitle;
	protected Activity mActivity;
	protected LinearLayout mLLBack;
	protected CustomDialog mCustomDialog;
	protected AllApplication mApplication;
	protected View mLoadingView;
    private AnimationDrawable mAnimationDrawable;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the helpers below; the cast on the next line needs the application object to be
		// an AllApplication, or a ClassCastException follows.
		mActivity = activity;
		mApplication = ((AllApplication) mActivity.getApplicationContext());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after the host activity's onCreate, so setUpViews can rely on both the
		// fragment's view from onCreateView and the activity's views.
		setUpViews();
	}

	/**
	 * TODO: init user interface
	 */
	protected void setUpViews() {

	}

	/**
	 * TODO: set views value
	 */
	public final void setTitle(View v, int strId){
		// Both ids are looked up inside v, so v must be a layout that contains tv_title and
		// ll_back; mLLBack is only stored for subclasses.
		mTvTitle = (TextView) v.findViewById(R.id.tv_title);
		mLLBack = (LinearLayout) v.findViewById(R.id.ll_back);
		// A new dialog is made on each call; showDialog, dismissDialog and showNotFinishedAlertMsg
		// all depend on this having run.
		mCustomDialog = new CustomDialog(mActivity);
		mTvTitle.setText(strId);
	}
	
	public void startActivity(Class<?> cls){
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
		// overridePendingTransition only affects the transition when it is called right after
		// startActivity, hence this order.
		startActivityAnim();
	}
	
	public void startActivity(Class<?> cls, Intent intent){
		intent.setClass(mActivity, cls);
		mActivity.startActivity(intent);
		startActivityAnim();
	}

	public void startActivityWithoutAnim(Class<?> cls, Intent intent){
		intent.setClass(mActivity, cls);
		mActivity.startActivity(intent);
	}

	public final void showToast(String msg){
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public final void showToast(int resId){
		Toast.makeText(mActivity, getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	public  void showLoadingDialog(){
		if(mLoadingView==null){
			// It is inflated without a parent and then attached to the decor view, so the overlay
			// covers the whole window above the fragment's own layout.
			mLoadingView = LayoutInflater.from(mActivity).inflate(R.layout.loading_view, null);
			((ViewGroup)(mActivity.getWindow().getDecorView())).addView(mLoadingView);
		}
		ImageView iv = (ImageView) mLoadingView.findViewById(R.id.iv_progress_bar);
		// The drawable is set again on every call and then loops until closeLoadingDialog stops
		// it.
		iv.setImageResource(R.anim.loadmore_animation);
		mAnimationDrawable = (AnimationDrawable) iv.getDrawable();
		mAnimationDrawable.setOneShot(false);
		if (mAnimationDrawable != null){
			mAnimationDrawable.start();
		}
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	public final void showLoadingDialogWithBg(){
		showLoadingDialog();
		LinearLayout ll = (LinearLayout)mLoadingView.findViewById(R.id.ll_progress_bg);
		// The background stays on the shared overlay after this, because showLoadingDialog never
		// resets it, so later plain calls show it too.
		ll.setBackgroundResource(R.drawable.ic_alert_dialog_bg);
	}
	
	public void closeLoadingDialogWithBg(){
		closeLoadingDialog();
	}
	
	public void closeLoadingDialog(){
		// Each check skips its step when the overlay or animation was never created, so calling
		// this before any show does nothing.
		if(mLoadingView!=null){
			mLoadingView.setVisibility(View.GONE);
		}
		
		if(mAnimationDrawable!=null){
			mAnimationDrawable.stop();
		}
	}
	
	/**
	 * Change Tab pages 
	 * @param tag Tab tag
	 */
	public void changeTabBroadCast(String tag){
		Intent i = new Intent();
		// Any receiver registered for this action gets the tag in the TAB extra.
		i.setAction(BaseFragmentActivity.TAB_CHANGE_RECEIVER);
		i.putExtra("TAB", tag);
		getActivity().sendBroadcast(i);
	}
	
	protected void startActivityAnim(){
		mActivity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
	
	/**
	 * Show Not Finished Alert Msg
	 */
	public final void showNotFinishedAlertMsg(){
		// Confirming dismisses the dialog and opens CertificationActivity with the slide
		// animation; cancelling only dismisses it.
		mCustomDialog.showDialog(-1, R.string.dialog_data_finished_msg, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
				startActivity(CertificationActivity.class);
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
			}
		});
	}
	
	/**
	 * Show an dialog
	 * @param titleId the title resource id
	 * @param msgId the content text resource id
	 * @param confirmlistener when dialog was confirmed, do this
	 * @param cancellistener when dialog was canceled, do this
	 */
	public final void showDialog(int titleId, int msgId, View.OnClickListener confirmlistener, View.OnClickListener cancellistener){
		mCustomDialog.showDialog(titleId, msgId, confirmlistener, cancellistener);
	}
	
	public final void dismissDialog(){
		mCustomDialog.dimissDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void onResult(int mToDo) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every subclass reports under the same page name, MainScreen, paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
