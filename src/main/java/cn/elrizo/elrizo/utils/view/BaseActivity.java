/*
 * Base for the app's activities. In onCreate it sets up the shared dialogs and the user manager
 * and registers the activity with the application's stack, and it wires the title and back views
 * whenever content is set. Setting content also opens a fragment transaction: addFragment fills it
 * and commit finishes it, while setCurrentFramentByTag later shows one tagged fragment and hides
 * the rest. When onStop finds the app no longer in front, it marks the gesture lock as needed and
 * requests advertisement data. The next onResume then opens the lock screen if a lock key is
 * stored, and the advertisement screen if an image downloaded inside its active window.
 */
package cn.elrizo.elrizo.utils.view;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.AdvertiseActivity;
import cn.elrizo.elrizo.activity.CertificationActivity;
import cn.elrizo.elrizo.activity.GestureLockActivity;
import cn.elrizo.elrizo.activity.SplashActivity;
import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.AdvertiseEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.CustomDialog;
import cn.elrizo.elrizo.view.CustomLoadingDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected AllApplication mApplication;
    protected TextView mTvTitle;
    protected LinearLayout mLLBack;
    protected Dialog mDialog;

    protected CustomDialog mCustomDialog;

    /**
     * 用户相关管理
     */
    protected UserManager mUserManager;
    /**
     * Static, so it is shared by every activity; it is set true on each resume and recomputed on
     * each stop.
     */
    public static boolean isForeGround = true;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set, which holds as long as subclasses call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        mApplication = (AllApplication) getApplicationContext();
        mCustomDialog = new CustomDialog(this);
        mCustomerLoadingDialog = new CustomLoadingDialog(this);
        mUserManager = UserManager.getInstance();
        // Registers this activity on the application's stack; onBackPressed and the cancel button
        // of the not-finished dialog pop it again.
        mApplication.getActivityManager().pushActivity(this);
        // onResume and onStop both read this "lock" file, so it has to be opened here before
        // either of them runs.
        lockSp=getSharedPreferences("lock",Context.MODE_PRIVATE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change opens a fresh transaction, so fragments added before a later
        // setContentView are never committed unless commit ran first.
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
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initFragment();
        setUpViews();
    }

    protected void setUpViews() {
        // Either field stays null when the layout lacks that id, and enableBack then throws.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    public final void setTitle(int resid) {
        // Looks the title view up again instead of relying on setUpViews, but still needs a layout
        // containing tv_title.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(resid);
    }

    public void changeTabBroadCast(String tabName) {
        Intent intent = new Intent();
        // Receivers match on BaseFragmentActivity's action and read the tab name from the "TAB"
        // extra.
        intent.setAction(BaseFragmentActivity.TAB_CHANGE_RECEIVER);
        intent.putExtra("TAB", tabName);
        sendBroadcast(intent);
    }

    public final void enableBack() {

        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);
    }

    /**
     * Hook that every onResume calls after analytics and before the advertisement and lock checks.
     */
    protected void doSelfBusiness() {

    }

    public final void showDialog(int title, int msg, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        mCustomDialog.showDialog(title, msg, confirmListener, cancelListener);
    }

    public final void showDialog(String title, String msg, View.OnClickListener confirmListener,
                                 View.OnClickListener cancelListener) {
        mCustomDialog.showDialog(title, msg, confirmListener, cancelListener);
    }

    public final void dismissDialog() {
        mCustomDialog.dimissDialog();
    }

    /**
     * 控件初始化
     */
    protected void init() {
        // Only forwards to initHandler; initView and loadingView are not called from here.
        initHandler();
    }

    protected void initView() {

    }

    protected void loadingView() {

    }

    protected void initHandler() {
    }

    @Override
    public void finish() {
        super.finish();
        // finishAnim runs after super.finish so subclasses can apply a transition animation.
        finishAnim();
    }

    public void startActivity(Class<?> cls) {
        Intent mIntent = new Intent(this, cls);
        startActivity(mIntent);
        startActivityAnim();
    }

    public void startActivity(Class<?> cls, Intent intent) {
        // Changes the component of the caller's intent in place before starting it.
        intent.setClass(this, cls);
        startActivity(intent);
        startActivityAnim();
    }

    public final void showToast(String msg) {
        Tools.showToast(this, msg);
    }

    public final void showToast(int resId) {
        Tools.showToast(this, resId);
    }

    protected void finishAnim() {

    }

    protected void startActivityAnim() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns; the rest of the resume steps still run without a network.
        if (!Tools.checkNetworkEnable(this)) {
            showToast( R.string.toast_network_exception);
        }

        MobclickAgent.onResume(this);
        this.doSelfBusiness();
        // The advertisement opens only when the image download succeeded and the current time fell
        // inside the ad window. Clearing the success flag afterwards keeps it from reopening on
        // every resume.
        if(isLoadingImgSuccess&&isOnline){
            Intent intentt=new Intent(this,AdvertiseActivity.class);
            if(!TextUtils.isEmpty(linkUri)){
                intentt.putExtra("linkUri",linkUri);
            }
            intentt.putExtra("localUri",localUri);
            intentt.putExtra("doNotDisturb",doNotDisturb);
            intentt.putExtra("title",title);
            startActivity(intentt);
            isLoadingImgSuccess=false;
        }

        if(isNeedGPW){
            // The stored flag defaults to true. A null lock_key means no gesture has been set, so
            // no lock screen is shown.
            isNeedGSWNow=lockSp.getBoolean("isNeedGPW",true);
            LocalGsw=lockSp.getString("lock_key",null);

            // Also skipped while GestureLockActivity.isShow is true.
            if(LocalGsw!=null &&isNeedGSWNow&&!GestureLockActivity.isShow){
                Intent intent=new Intent(this,GestureLockActivity.class);
                //关于Intent.FLAG_ACTIVITY_CLEAR_TOP点击之后以前的相同的activity 都会销毁重新加载
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Cleared only when the lock screen is launched; otherwise the flag stays set and
                // the check repeats on the next resume.
                isNeedGPW=false;
            }
        }
        isForeGround=true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recomputed from process importance, so a stop while the app's process still reports
        // foreground importance skips the lock and advertisement steps.
        isForeGround=isAppOnForeground();
        if(!isForeGround){
            isNeedGPW=true;
           SharedPreferences.Editor editor= lockSp.edit();
            editor.putBoolean("isNeedGPW",true);
            editor.commit();
            // The gesture switch defaults to on. When it is off, isNeedGPW is stored as false now
            // and set back to true by a timer 120000 ms (two minutes) later.
            boolean isSwitchOn=lockSp.getBoolean("switch_gesture_psw",true);
            if(!isSwitchOn){
                editor.putBoolean("isNeedGPW",false);
                editor.commit();
                //如果开关被关闭,则计时2分钟后再开启手势密码
                final Timer timer=new Timer();
                // The task runs once on the Timer's own thread, reusing the same editor, and then
                // cancels the timer so that thread ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        editor.putBoolean("isNeedGPW",true);
                        editor.commit();
                        timer.cancel();
                    }
                },120000);
            }

            // Fetched on every move to the background; the result is only used on a later
            // onResume.
            loadAdImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Instance flags reset so a destroyed activity leaves no pending advertisement or lock
        // request.
        isLoadingImgSuccess=false;
        isNeedGPW=false;
    }

    private FragmentManager mFragmentMgr;

    private FragmentTransaction mFragmentTrans;

    private void initFragment() {
        mFragmentMgr = this.getSupportFragmentManager();
        mFragmentTrans = mFragmentMgr.beginTransaction();
    }

    private final Map<String, Fragment> mTabMap = new HashMap<String, Fragment>();

    /**
     * Only queues the add on the transaction opened by setContentView; nothing appears until
     * commit. A repeated tag replaces the map entry, but both adds stay queued.
     */
    public final void addFragment(int containerId, Fragment fragment, String tag) {
        mFragmentTrans.add(containerId, fragment, tag);
        mTabMap.put(tag, fragment);
    }

    /**
     * A transaction may be committed only once; after setCurrentFramentByTag this field holds a
     * transaction that has already been committed.
     */
    public final void commit() {
        mFragmentTrans.commit();
    }

    /**
     * An empty tag does nothing. With tags "a", "b" and "c" and tag "b", fragments a and c are
     * hidden and b is shown in one transaction. The tag must have been registered through
     * addFragment, and commitAllowingStateLoss lets the switch run even after state is saved.
     */
    public final void setCurrentFramentByTag(String tag) {
        if (!Tools.isEmpty(tag)) {
            mFragmentTrans = mFragmentMgr.beginTransaction();
            Iterator<String> iterator = mTabMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals(tag)) {
                    mFragmentTrans.hide(mTabMap.get(key));
                }
            }
            mFragmentTrans.show(mTabMap.get(tag)).commitAllowingStateLoss();

        }
    }

    String ISFOREGROUND_KEY = "ISFOREGROUND_KEY";
    private String SPNAME = "SPNAME";
    private boolean isVerify = true;
    private SharedPreferences lockSp;

    public Boolean getBooleanInfof(Context context, String key) {
        // Reads from the file named "SPNAME", not the "lock" file; a missing key gives false.
        SharedPreferences sp = context.getSharedPreferences(SPNAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public void saveBoolean(Context context, String key, Boolean value) {
        // Mode 0 is MODE_PRIVATE, so this writes to the same file getBooleanInfof reads.
        SharedPreferences sp = context.getSharedPreferences(SPNAME, 0);
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The pop runs after super.onBackPressed has already started finishing the activity.
        mApplication.getActivityManager().popActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled, so subclasses that override onClick must call super to
        // keep back navigation.
        if (v.getId() == R.id.ll_back) {
            onBackPressed();
        }

    }

    /**
     * 加载进度条
     */
    protected View mLoadingView;
    private AnimationDrawable mAnimationDrawable;
    protected CustomLoadingDialog mCustomerLoadingDialog;
    /**
     * Inflates the overlay once and attaches it to the window's decor view so it covers the whole
     * screen; later calls reuse it. The animation drawable is fetched and restarted in a loop on
     * each call.
     */
    public void showLoadingDialog() {
        if (mLoadingView == null) {
            mLoadingView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
            ((ViewGroup) getWindow().getDecorView()).addView(mLoadingView);
        }

        ImageView iv = (ImageView) mLoadingView.findViewById(R.id.iv_progress_bar);
        iv.setImageResource(R.anim.loadmore_animation);
        mAnimationDrawable = (AnimationDrawable) iv.getDrawable();
        mAnimationDrawable.setOneShot(false);

        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void closeLoadingDialog() {
        // Both fields are null-checked, so this can be called before any show without effect.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }


    public final void showLoadingDialogWithBg() {
        mCustomerLoadingDialog.showDialog();
    }

    /**
     * 关闭加载动画
     */
    public void closeLoadingDialogWithBg() {
        // Skips the dismissal once the activity is finishing.
        if (this != null && !BaseActivity.this.isFinishing()) {
            mCustomerLoadingDialog.dimissDialog();
        }
    }

    public final void showNotFinishedAlertMsg() {

        // A title of -1 is passed with the message. Confirm closes both dialogs and opens
        // certification; cancel closes the dialog and pops this activity from the application
        // stack.
        mCustomDialog.showDialog(-1, R.string.dialog_data_finished_msg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.this.dismissDialog();
                BaseActivity.this.closeLoadingDialogWithBg();
                BaseActivity.this.startActivity(CertificationActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.dismissDialog();
                BaseActivity.this.mApplication.getActivityManager().popActivity(BaseActivity.this);
            }
        });
    }




    /**
     * Only result entries whose type equals this value are used for the advertisement.
     */
    private String AD_PAGE="2";
    private boolean isNeedGPW;
    private boolean isNeedGSWNow;
    private String LocalGsw;
    private String linkUri;
    private String pngName;
    private String localUri;
    private String status="5";
    private String title;
    private boolean isLoadingImgSuccess=false;
    private String doNotDisturb;
    //当前时间是在线活动时间
    private boolean isOnline=false;
    /**
     * Posts the ad request and uses the first entry whose type equals AD_PAGE. If that entry's
     * startTime differs from the one saved in the "lock" file, the new start is saved, the window
     * is checked and the image is downloaded into the cache directory. On success
     * isLoadingImgSuccess is set and the decoded bitmap goes to SplashActivity.bp; failed requests
     * and downloads are ignored.
     */
    private void loadAdImage() {

        RequestParams params = Params.getAdImg();
        mApplication.getHttpRequest().httpPost(this, params, "appApi.do","appHomeImg", AdvertiseEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(EntityObject result) {
                if (result instanceof AdvertiseEntity) {
                    AdvertiseEntity entity = (AdvertiseEntity) result;
                    if (entity.result != null && entity.result.size() > 0) {
                        for (int i = 0; i < entity.result.size(); i++) {
                            AdvertiseEntity.AdvertiseInfoWrapper wrapper = entity.result.get(i);

                            if (AD_PAGE.equals(wrapper.type)) {
                                linkUri=wrapper.url;
                                localUri=wrapper.imgUrl;
                                //只显示一次
                                String startTime=wrapper.startTime;
                                SharedPreferences sp=getSharedPreferences("lock",Context.MODE_PRIVATE);
                                String saveTime=sp.getString("startTime","");
                                // The start time is saved before downloading, so a failed download
                                // is not retried for the same start time.
                                if(!startTime.equals(saveTime)) {
                                    sp.edit().putString("startTime",startTime).commit();
                                    status=wrapper.status;
                                    title=wrapper.title;
                                    String endTime=wrapper.endTime;
                                    // Both times are parsed as epoch milliseconds, and a
                                    // non-numeric value throws NumberFormatException. With start
                                    // 1000, end 5000 and a clock of 3000, isOnline becomes true;
                                    // both bounds are exclusive.
                                    java.sql.Date startDate = new java.sql.Date(Long.parseLong(startTime));
                                    java.sql.Date endDate=new java.sql.Date(Long.parseLong(endTime));
                                    java.sql.Date phoneTime = new java.sql.Date(System.currentTimeMillis());
                                    if(phoneTime.after(startDate)&&phoneTime.before(endDate)){
                                        isOnline=true;
                                    }
                                    //勿扰时段
                                    doNotDisturb=wrapper.doNotDisturb;
                                    HttpUtils httpUtils = new HttpUtils();
                                    // The xUtils HTTP cache for this instance is set to expire
                                    // after 4000 ms.
                                    httpUtils.configCurrentHttpCacheExpiry(1000 * 4);
                                    String getUrl="http://img.p2p-app.example/"+localUri;
                                    // The name keeps its leading slash: "ad/x.png" gives "/x.png",
                                    // which places the file directly in the cache directory.
                                    // localUri must contain "/", since an index of -1 makes
                                    // substring throw.
                                    pngName=localUri.substring(localUri.lastIndexOf("/"));
                                    String path=getCacheDir().getAbsolutePath();
                                   final File file=new File(path+pngName);
                                    httpUtils.download(getUrl, path + pngName, false, true, new RequestCallBack<File>() {

                                        @Override
                                        public void onSuccess(ResponseInfo<File> o) {
                                            isLoadingImgSuccess=true;
                                            // Decodes from the same path that was handed to
                                            // download as the target.
                                            SplashActivity.bp = BitmapFactory.decodeFile(file.getAbsolutePath());

                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                        }
                                    });

                                }

                                // Stops at the first matching entry, even when its start time was
                                // already seen.
                                break;
                            }

                        }

                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        }, false);

    }


    /**
     * Returns true only when a running process whose name equals the package reports
     * IMPORTANCE_FOREGROUND; a null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        boolean isOnFt=false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
            .getRunningAppProcesses();
        if (appProcesses == null)
            return isOnFt;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return isOnFt;
    }
}
