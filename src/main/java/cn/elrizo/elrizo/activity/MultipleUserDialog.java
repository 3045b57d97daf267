/*
 * Presents a dialog with one swipeable page per entry of a map of users, so the user can pick an
 * account before login. setData must be called before the confirm button is pressed, because it
 * creates the adapter whose user name and id lists are read by page index. Confirming dismisses
 * the dialog and shows LoginActivity's loading dialog. Only if verifyPhoneIfNeed returns true does
 * it store the chosen name and id in the "lock" shared preferences and ask LoginActivity to log
 * in.
 */
package cn.elrizo.elrizo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.UserPagerAdapter;
import cn.elrizo.elrizo.view.CustomIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultipleUserDialog implements View.OnClickListener {
	private LoginActivity mContext;
	private Dialog mDialog;
	private LayoutInflater mInflater;
	private View mView;
	private int mWidth;
	private float mDensity;
	private Button mBtnConfirm;
	private ViewPager mViewPager;
	private CustomIndicator mIndicator;
	private List<View> mViews = new ArrayList<View>();
	private UserPagerAdapter mAdapter;
	private Map<String, String> mDatas = null;
	private int mCurrentItem;

	public MultipleUserDialog(LoginActivity context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mView = mInflater.inflate(R.layout.layout_multiple_dialog, null);
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mDensity = context.getResources().getDisplayMetrics().density;
		mBtnConfirm = (Button) mView.findViewById(R.id.btn_confirm);
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_viewpage);
		mIndicator = (CustomIndicator) mView.findViewById(R.id.indicator);
		this.initDialog();
		mBtnConfirm.setOnClickListener(this);
	}

	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.dialog_style);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(
				R.drawable.translate);
		mDialog.setContentView(mView);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// Width is the screen width minus 48dp; a 1080 px screen at density 3 gives 1080 - 144 =
		// 936 px.
		lp.width = (int) (mWidth - 48 * mDensity);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public final void showDialog() {
		mDialog.show();
	}

	public final void dimissDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	public final void setData(Map<String, String> datas){
		// Clears earlier pages so repeated calls replace them rather than append. One page view is
		// inflated per map entry, and the indicator count matches.
		mViews.clear();
		int count = datas.size();
		mDatas = datas;
		mIndicator.setCount(count);
		mViewPager.setOnPageChangeListener(listener);
		for(int i = 0 ; i < mDatas.size() ;i++){
			View view = mInflater.inflate(R.layout.layout_users, null);
			mViews.add(view);		
		}
		mAdapter = new UserPagerAdapter(mContext, mViews, datas);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The page index selects the matching entry from the adapter's name and id lists.
			mCurrentItem = mViewPager.getCurrentItem();
			mDialog.dismiss();
			mContext.showLoadingDialogWithBg();
			if(mContext.verifyPhoneIfNeed()){
				String username = mAdapter.getUserNames().get(mCurrentItem);
				String userId = mAdapter.getUserIds().get(mCurrentItem);
				// Name and id are committed before requestLogin is called with the same name.
				SharedPreferences sp = mContext.getSharedPreferences("lock", Context.MODE_PRIVATE);
				sp.edit().putString("username",username).commit();
				sp.edit().putString("userId",userId).commit();
				mContext.requestLogin(mAdapter.getUserNames().get(mCurrentItem));
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Keeps the indicator in step with the page swiped to.
	 */
	private final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			mIndicator.setCurrentPosition(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

}
