/*
 * Hosts fragments registered under string tags. Each setContentView override begins a fragment
 * transaction and then calls the abstract setUpViews. There a subclass adds its fragments with
 * addFragment and finishes with commit. setCurrentFramentByTag later shows one tagged fragment and
 * hides the rest in a new transaction. Lifecycle methods report to the analytics agent and print
 * trace lines to standard output.
 */
package cn.elrizo.elrizo.base;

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
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public static final String TAG_INDEX = "TAG_INDEX";
	public static final String TAG_FINANCIAL = "TAG_FINANCIAL";
	public static final String TAG_MY_INVEST = "TAG_MY_INVEST";
	public static final String TAG_MY_FINANCIAL = "TAG_MY_FINANCIAL";
	/**
	 * This is the same action string that changeTabBroadCast sends in BaseActivity and
	 * BaseFragment.
	 */
	public static final String TAB_CHANGE_RECEIVER = "cn.elrizo.elrizo.broadcast.TAB_CHANGE";
	public static final String TAG_EXTRA = "TAB_NAME";
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    
    private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    private View loadingView;
    
    private void initFragmentTransaction() {
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
    }

    /**
     * Valid only after setContentView has begun the transaction; fragments are attached when
     * commit runs.
     */
    public void addFragment(int containerViewId, Fragment fragment, String tag) {
        this.fragmentTransaction.add(containerViewId, fragment, tag);
        this.fragmentMap.put(tag, fragment);
    }

    public void closeLoadingDialog() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility( View.GONE );
        }
    }

    public void commit() {
        this.fragmentTransaction.commit();
    }

    public void doToast(int nID) {
        Toast.makeText(this, getString(nID), Toast.LENGTH_SHORT).show();
    }

    public void doToast(String szMsg) {
        Toast.makeText(this, szMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        System.out.println("执行onCreate方法");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume( this );
        System.out.println("执行onResume方法");
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        System.out.println("执行onStop方法");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initFragmentTransaction();
        setUpViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initFragmentTransaction();
        setUpViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initFragmentTransaction();
        setUpViews();
    }

    public void setCurrentFramentByTag(String szTag) {
        if (TextUtils.isEmpty( szTag )) {
            return;
        }
        // A new transaction is needed because commit has already used up the first one. Empty tags
        // are ignored, and tag must have been registered through addFragment.
        // commitAllowingStateLoss avoids an exception if the state was already saved.
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        for(String key : this.fragmentMap.keySet()) {
            if (!key.equals( szTag )) {
                this.fragmentTransaction.hide( this.fragmentMap.get( key ) );
            }
        }
        this.fragmentTransaction.show( this.fragmentMap.get( szTag ) ).commitAllowingStateLoss();
    }

    /**
     * Every setContentView override calls this right after the transaction is begun, so subclasses
     * add their fragments and commit here.
     */
    public abstract void setUpViews();
}
