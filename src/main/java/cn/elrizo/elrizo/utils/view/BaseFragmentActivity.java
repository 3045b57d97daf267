/*
 * Base activity that hosts tabs as fragments, keeping each one in a tag-keyed map and switching
 * between them by hiding all but the chosen one. Every setContentView overload opens a fresh
 * fragment transaction before calling the subclass's setUpViews. Subclasses therefore add their
 * fragments there with addFragment and then call commit once. Each later tab change runs and
 * commits its own transaction. The class also wires analytics into resume and pause and offers
 * toast helpers.
 */
package cn.elrizo.elrizo.utils.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FragmentActivity基类
 * 
 */
@SuppressLint({ "NewApi", "CommitTransaction" })
public abstract class BaseFragmentActivity extends FragmentActivity {
	public static final String TAG_FINANCIAL = "TAG_FINANCIAL";
	public static final String TAG_MY_INVEST = "TAG_MY_INVEST";
	public static final String TAG_MY_FINANCIAL = "TAG_MY_FINANCIAL";
	public static final String TAG_INDEX = "TAG_INDEX";
	public static final String TAB_CHANGE_RECEIVER = "cn.elrizo.elrizo.broadcast.TAB_CHANGE";
	public static final String TAG_EXTRA = "TAB_NAME";
	private FragmentTransaction fragmentTrans;
	private FragmentManager fragmentMgr;
	// Maps each added fragment by its tag; a repeated tag replaces the map entry, but the earlier
	// fragment stays added to the transaction.
	private Map<String, Fragment> tabMap = new HashMap<String, Fragment>();
	private View loadingView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		System.out.println("执行onCreate方法");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		System.out.println("执行onResume方法");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("执行onStop方法");
	}

	public void doToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void doToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// This must come before setUpViews, which calls addFragment on the transaction created
		// here.
		initFragment();
		setUpViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initFragment();
		setUpViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initFragment();
		setUpViews();
	}

	/**
	 * TODO: set listener or event for view and get view from layout file
	 */
	public abstract void setUpViews();

	public void addFragment(int resId, Fragment frament, String tag) {
		fragmentTrans.add(resId, frament, tag);
		tabMap.put(tag, frament);
	}

	public void commit() {
		// Commits the transaction opened in setContentView; a transaction can be committed only
		// once, so call this once after the adds.
		fragmentTrans.commit();
	}

	public void setCurrentFramentByTag(String tag) {
		// A null or empty tag does nothing.
		if (!TextUtils.isEmpty(tag)) {
			// A new transaction is needed because the earlier one has already been committed.
			fragmentTrans = fragmentMgr.beginTransaction();
			Iterator<String> iterator = tabMap.keySet().iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!key.equals(tag)) {
					fragmentTrans.hide(tabMap.get(key));
				}
			}
			// The tag must be one given to addFragment. commitAllowingStateLoss lets the switch go
			// through even after the activity's state was saved, but then the switch can be lost
			// on restore.
			fragmentTrans.show(tabMap.get(tag)).commitAllowingStateLoss();
		}
	}

	private void initFragment() {
		fragmentMgr = getSupportFragmentManager();
		fragmentTrans = fragmentMgr.beginTransaction();

	}
	
	public void closeLoadingDialog(){
		if(loadingView!=null){
			loadingView.setVisibility(View.GONE);
		}
	}

}
