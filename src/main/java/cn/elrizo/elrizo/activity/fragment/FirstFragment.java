/*
 * Builds the home tab: a banner carousel at the top and a money panel. The panel shows site-wide
 * figures for a visitor, or the user's own figures when a session token exists. setUpViews,
 * onHiddenChanged and the pull-to-refresh listener all run the same sequence: request banners,
 * check the token, switch between the two panels and request the shown panel's data. Every reply
 * lands in onSucess, which tells banners, site figures and user figures apart by their entity
 * class. Panel figures are cached per day through HomeSP, and banners are rotated every five
 * seconds by a background thread that posts page indices to viewHandler.
 */
package cn.elrizo.elrizo.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.AdvertiseDetailActivity;
import cn.elrizo.elrizo.activity.ImageRequest;
import cn.elrizo.elrizo.activity.adapter.AdapterCycle;
import cn.elrizo.elrizo.app.ContextConfig;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.AdvertiseEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.HomePageEntity;
import cn.elrizo.elrizo.entity.TodayInterest;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.TimeUtils;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.sp.HomeSP;
import cn.elrizo.elrizo.utils.view.BaseFragment;
import cn.elrizo.elrizo.utils.view.ifc.ImageRequestCallBack;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.CustomIndicator;
import cn.elrizo.elrizo.view.XRefreshView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

import java.sql.Date;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 第一次进入app加载的页面，展示首页的内容
 * 
 */
public class FirstFragment extends BaseFragment implements RequestResultCallBack, ImageRequestCallBack,
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private View mRootView;
    private ViewPager pager;
    /**
     * Runs on the thread that created the handler and moves the pager to the page index sent as
     * msg.what. The carousel thread only sends indices here and never touches the pager itself.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
    /**
     * Holds only ads whose time window contains the current time. It is rebuilt on each banner
     * reply, and its size is the count that the dots and the carousel index follow.
     */
    private ArrayList<ImageView> mView = new ArrayList<ImageView>();// 图片元素组
    private ImageView dot;// 显示图片下面的对勾
    /**
     * One indicator per entry of mView, in the same order, so index i of dots marks page i of the
     * pager.
     */
    private ImageView[] dots;// 存储图片下面的对勾的集合
    private LinearLayout ll_dot_group;// 装载图片下面的对勾的容器
    private AdapterCycle adapter;
    private CustomIndicator mIndicator;

    private TextView mTvAllMoney;
    private TextView mTvEarnMoney;
    private TextView mTvProvisionsOfRisk;
    private TextView mTvUserAllMoney;
    private TextView mTvUserApr;
    private TextView mTvUserRanking;
    private LinearLayout mLLllTender;

    private View mViewTotalMoney;
    private View mViewUserTotalMoney;

    private int refreshCount = 0;

    public static final int REQUEST_STATE_NORMAL = 1;
    public static final int REQUEST_STATE_REFRESH = 2;

    private int mCurrentRequestState = REQUEST_STATE_NORMAL;

    private XRefreshView mXRefreshView;

    // 是否展示广告部分
    private boolean isAdShow;
    private static final int STARTPAGER = 0;
    /**
     * The carousel thread loops for as long as this stays true; onDestroy clears it.
     */
    private boolean flag = true;
    /**
     * Carousel index, read, advanced and wrapped only while the carousel thread holds the lock on
     * this object.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    /**
     * Created by the first banner reply with a non-empty status and started once; later replies
     * reuse it, so one rotation loop runs per fragment.
     */
    private Thread carousel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout attributes are not resolved
        // against container.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_first, null);
        return mRootView;
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();

        pager = (ViewPager)mRootView.findViewById(R.id.vp_viewpage);
        mTvAllMoney = (TextView)mRootView.findViewById(R.id.tv_all_money);
        mTvEarnMoney = (TextView)mRootView.findViewById(R.id.tv_earn_money);
        mTvProvisionsOfRisk = (TextView)mRootView.findViewById(R.id.tv_provisions_of_risk);
        mViewTotalMoney = mRootView.findViewById(R.id.layout_total_money);
        mViewUserTotalMoney = mRootView.findViewById(R.id.layout_user_money);
        mTvUserAllMoney = (TextView)mRootView.findViewById(R.id.tv_user_all_money);
        mTvUserApr = (TextView)mRootView.findViewById(R.id.tv_user_apr);
        mTvUserRanking = (TextView)mRootView.findViewById(R.id.tv_user_ranking);
        mLLllTender = (LinearLayout)mRootView.findViewById(R.id.ll_tender);
        ll_dot_group = (LinearLayout)mRootView.findViewById(R.id.ll_dot_group);
        mXRefreshView = (XRefreshView)mRootView.findViewById(R.id.refresh_view);
        mXRefreshView.setOnHeaderRefreshListener(mRefreshHeaderListener);


        mLLllTender.setOnClickListener(this);
        // Banners are requested on every setup whatever the login state; only the panel depends on
        // the token.
        requestIndexHomeImg();

        // A non-empty session token counts as logged in: the personal panel is shown and the
        // site-wide one hidden, otherwise the reverse.
        String token = UserManager.getInstance().getUserSession(mActivity);
        if (!TextUtils.isEmpty(token)) {
            mViewUserTotalMoney.setVisibility(View.VISIBLE);
            mViewTotalMoney.setVisibility(View.GONE);
            requestAccountSummary();
        } else {
            mViewTotalMoney.setVisibility(View.VISIBLE);
            mViewUserTotalMoney.setVisibility(View.GONE);
            requestHomePageData();
        }

        // The header refresh is started a single time; refreshCount stays 1 afterwards, so later
        // setups skip it.
        if (mXRefreshView != null && refreshCount == 0) {
            mXRefreshView.headerRefreshing();
            refreshCount = 1;
        }
    };

    /**
     * Repeats the login check and panel reload each time this fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            String token = UserManager.getInstance().getUserSession(mActivity);
            if (!TextUtils.isEmpty(token)) {
                mViewUserTotalMoney.setVisibility(View.VISIBLE);
                mViewTotalMoney.setVisibility(View.GONE);
                requestAccountSummary();
            } else {
                mViewTotalMoney.setVisibility(View.VISIBLE);
                mViewUserTotalMoney.setVisibility(View.GONE);
                requestHomePageData();
            }
        }
    }

    private final XRefreshView.OnHeaderRefreshListener mRefreshHeaderListener = new XRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(XRefreshView view) {
            mCurrentRequestState = REQUEST_STATE_REFRESH;
            requestIndexHomeImg();
            String token = UserManager.getInstance().getUserSession(mActivity);
            if (!TextUtils.isEmpty(token)) {
                mViewUserTotalMoney.setVisibility(View.VISIBLE);
                mViewTotalMoney.setVisibility(View.GONE);
                requestAccountSummary();
            } else {
                mViewUserTotalMoney.setVisibility(View.GONE);
                mViewTotalMoney.setVisibility(View.VISIBLE);
                requestHomePageData();
            }
            // The header is closed on the next pass of the message queue with zero delay, without
            // waiting for the replies requested above.
            mXRefreshView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mXRefreshView.onHeaderRefreshComplete();
                }
            }, 0);
        }
    };

    private final void requestIndexHomeImg() {
        // Posts to appApi.do with method appHomeImg; the reply comes back to onSucess as an
        // AdvertiseEntity, or to onFailure.
        RequestParams params = Params.getAdImg();
        mApplication.getHttpRequest().httpPost(getActivity(), params, "appApi.do", "appHomeImg", AdvertiseEntity.class, this, false);
    }

    private final void requestHomePageData() {
        long seconds = HomeSP.getHomeSP(mActivity).getHomeComDate();
        // The cache is a timestamp plus one string of the three shown texts joined by "_". When
        // the timestamp falls on today, the string is split back into the three views with no
        // request, so "A_B_C" fills them with A, B and C. An empty cached string leaves the views
        // as they are.
        if (TimeUtils.isToday(seconds)) {
            Logcat.d(getClass().getName(), "----今天已获取公司信息，从缓存取----");
            String s = HomeSP.getHomeSP(mActivity).getHomeComData();
            if (!TextUtils.isEmpty(s)) {
                String[] result = s.split("_");
                mTvAllMoney.setText(result[0]);
                mTvEarnMoney.setText(result[1]);
                mTvProvisionsOfRisk.setText(result[2]);
            }
        } else {
            // On other days a GET to the configured API base plus HOME_PAGE_URL fetches fresh
            // figures, and onSucess rewrites the cache.
            String url = ContextConfig.getInstance().getApiUrl() + Constants.HOME_PAGE_URL;
            mApplication.getHttpRequest().httpGet(getActivity(), url, HomePageEntity.class, this);
        }
    }

    /**
     * 请求个人帐户其他信息
     */
    private final void requestAccountSummary() {
        // Same daily cache as requestHomePageData, kept under separate HomeSP entries for the
        // user's income, ratio and rank.
        long seconds = HomeSP.getHomeSP(mActivity).getHomeUserDate();
        if (TimeUtils.isToday(seconds)) {
            Logcat.d(getClass().getName(), "----今天已获取用户信息，从缓存取----");
            String s = HomeSP.getHomeSP(mActivity).getHomeUserData();
            if (!TextUtils.isEmpty(s)) {
                String[] result = s.split("_");
                mTvUserAllMoney.setText(result[0]);
                mTvUserApr.setText(result[1]);
                mTvUserRanking.setText(result[2]);
            }
        } else {
            // On days without a cache, posts to account.do with method getTodayInterest; the
            // TodayInterest reply is handled in onSucess.
            RequestParams params = Params.getTodayInterest();
            mApplication.getHttpRequest().httpPost(getActivity(), params, "account.do", "getTodayInterest", TodayInterest.class, this,
                    true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Ends the carousel thread with the fragment: the interrupt cuts its sleep short and the
        // loop then sees the cleared flag.
        flag = false;
        if (carousel != null) carousel.interrupt();
        super.onDestroy();
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        // container is the ImageView handed to ImageRequest.getImgage in onSucess; FIT_XY
        // stretches the bitmap to the banner's bounds.
        ImageView img = (ImageView)container;
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
    }

    @Override
    public void onLoadProgress(long current, long total) {
    }

    private final void initDot() {
        // 初始化显示图片下面的状态码
        dots = new ImageView[mView.size()];

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(4, 3, 4, 3);// 4,3 为外间距
        // Builds one dot per banner, each tagged with its index. Dot 0 starts pressed to match the
        // pager's first page, so 3 banners give pressed, normal, normal.
        for (int i = 0; i < mView.size(); i++) {
            dot = new ImageView(mActivity);
            dot.setLayoutParams(layoutParams);
            dots[i] = dot;
            dots[i].setTag(i);
            dots[i].setOnClickListener(this);
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.ic_banner_press);
            } else {
                dots[i].setBackgroundResource(R.drawable.ic_banner_normal);
            }
            ll_dot_group.addView(dots[i]);
        }
    }

    /**
     * Advances the banner index and wraps it at the banner count: with 3 banners it goes 0, 1, 2,
     * 0. An index at or past the count (no banners, or fewer after a refresh) goes back to 0.
     */
    private void atomicOption() {
        atomicInteger.incrementAndGet();
        if (atomicInteger.get() >= mView.size()) {
            atomicInteger.getAndSet(0);
        }
        try {
            // The five-second pause sets the rotation interval and runs while the carousel thread
            // holds the lock on atomicInteger. An interrupt from onDestroy ends the pause early,
            // and the exception is ignored.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onSucess(EntityObject result) {
        if (result instanceof AdvertiseEntity) {
            final AdvertiseEntity homeImg = (AdvertiseEntity)result;
            // Old banners and their dots are removed first, so a refresh replaces the carousel
            // instead of appending to it.
            if (mView.size() > 0) {
                mView.clear();
                ll_dot_group.removeAllViews();
            }
            // Any non-empty status rebuilds the adapter and dots, even when no banner qualified and
            // the pager ends up empty; the carousel thread is started by the first such reply only.
            if (!TextUtils.isEmpty(homeImg.status)) {
                if (Integer.parseInt(homeImg.status) == Constants.HTTP_REQUEST_SUCCESS_CODE && homeImg.result.size() > 0) {
                    for (final AdvertiseEntity.AdvertiseInfoWrapper ae : homeImg.result) {
                        // Only entries of type "1" become banners; other types are skipped.
                        if("1".equals(ae.type)){
                            ImageView img = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.activity_main_item_cycle, null);
                            String url = ContextConfig.getInstance().getPiLuPicUrl(ae.imgUrl);
                            isAdShow = true;
                            Logcat.i(FirstFragment.class.getSimpleName(), "url=" + url);
                            String startTime = ae.startTime;
                            String endTime = ae.endTime;
                            // startTime and endTime are epoch milliseconds in text form. A banner
                            // is kept only when now is strictly after the start and strictly
                            // before the end: with start 1000 and end 5000, now 3000 keeps it,
                            // while now 5000 drops it.
                            Date datestart = new Date(Long.parseLong(startTime));
                            Date dateend = new Date(Long.parseLong(endTime));
                            Date phonedate = new Date(System.currentTimeMillis());
                            if (phonedate.after(datestart) && phonedate.before(dateend)) {
                            } else {
                                isAdShow = false;
                            }
                            // The image is tagged with its URL, and its download is requested even
                            // when the window check has excluded the banner.
                            img.setTag(url);
                            ImageRequest request = new ImageRequest();
                            request.getImgage(getActivity(), img, url, this);
                            // A tap opens AdvertiseDetailActivity with the link and title only
                            // when the entry has a link, and one fixed title also sets
                            // isAdFromCar. Any exception is printed and the tap ends there.
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (!TextUtils.isEmpty(ae.url)) {
                                            Intent intent = new Intent();
                                            intent.putExtra("linkUri", ae.url);
                                            intent.putExtra("title", ae.title);
                                            if (ae.title.equals("养车点点")) {
                                                intent.putExtra("isAdFromCar", true);
                                            }
                                            startActivity(AdvertiseDetailActivity.class, intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if (isAdShow) {
                                mView.add(img);
                            }
                        }
                    }
                }
                // A fresh adapter and dot row are built from mView even when no banner qualified
                // and the list is empty.
                adapter = new AdapterCycle(mView);
                pager.setAdapter(adapter);
                initDot();
                pager.setOnPageChangeListener(this);
                // Each round sends the current index to viewHandler before atomicOption advances
                // it and sleeps. The page already on screen is therefore sent first, and each
                // change follows five seconds later.
                if (carousel == null) carousel = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (flag) {
                            synchronized (atomicInteger) {
                                int index = atomicInteger.get();
                                Logcat.i(FirstFragment.class.getCanonicalName(), "index=" + index);
                                viewHandler.sendEmptyMessage(index);
                                atomicOption();
                            }

                        }
                    }
                });
                // The state check keeps a later banner reply from calling start on a thread
                // already started, which Thread does not allow.
                if (carousel.getState() == Thread.State.NEW) carousel.start();
            }

        } else if (result instanceof HomePageEntity) {
            String billion = mActivity.getResources().getString(R.string.money_unit_billion);
            String million = mActivity.getResources().getString(R.string.money_unit_million);
            HomePageEntity homePage = (HomePageEntity)result;
            // Amounts of 10000 or more are divided by 10000 and shown with the money_unit_billion
            // text; smaller ones keep their value with money_unit_million. For example, 25000
            // shows Tools.formatDouble(2.5) with the billion text, and 8000 shows
            // Tools.formatDouble(8000) with the million text.
            double account = Double.parseDouble(homePage.deal_account);
            if (account >= 10000) {
                mTvAllMoney.setText("￥" + Tools.formatDouble((account / 10000)) + billion);
            } else {
                mTvAllMoney.setText("￥" + Tools.formatDouble(account) + million);
            }

            // earn_money and deposit are shown as received, always with the million text.
            mTvEarnMoney.setText("￥" + homePage.earn_money + million);
            mTvProvisionsOfRisk.setText("￥" + homePage.deposit + million);

            // The displayed texts, units included, are stored joined with "_", in the same order
            // that requestHomePageData splits them back.
            HomeSP.getHomeSP(mActivity).setHomeComDate(System.currentTimeMillis());
            HomeSP.getHomeSP(mActivity).setHomeComData(mTvAllMoney.getText() + "_" + mTvEarnMoney.getText() + "_" + mTvProvisionsOfRisk.getText());
        } else if (result instanceof TodayInterest) {
            TodayInterest todayInterest = (TodayInterest)result;
            // Without the nested interest_and_rank block nothing is shown and the cache is left
            // untouched.
            if (todayInterest.result != null && todayInterest.result.interest_and_rank != null) {
                String all_income = Tools.formatString(todayInterest.result.interest_and_rank.interest) + "";
                String avg_apr = todayInterest.getRankRatio() + "";
                mTvUserAllMoney.setText('￥' + all_income);
                mTvUserApr.setText(avg_apr + "%" + getString(R.string.main_user));
                mTvUserRanking.setText(todayInterest.result.interest_and_rank.rank + "");

                // Same cache layout as the site figures: timestamp plus income, ratio and rank
                // texts joined with "_".
                HomeSP.getHomeSP(mActivity).setHomeUserDate(System.currentTimeMillis());
                HomeSP.getHomeSP(mActivity).setHomeUserData(mTvUserAllMoney.getText() + "_" + mTvUserApr.getText() + "_" + mTvUserRanking.getText());
            }

        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Failures of all three request types end here; the header is closed one second later,
        // unlike the immediate close in the refresh listener.
        showToast(errorMsg);
        mXRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mXRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_tender:
            // The invest card asks changeTabBroadCast for the TAB_INVEST tab. Dot taps also reach
            // this method but match no case.
            changeTabBroadCast("TAB_INVEST");
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks the selected page's dot pressed and every other dot normal: with 3 dots and page 2
        // selected, dots 0 and 1 turn normal and dot 2 pressed. The dots array comes from the
        // latest initDot call.
        for (int i = 0; i < dots.length; i++) {
            dots[position].setBackgroundResource(R.drawable.ic_banner_press);
            if (position != i) {
                dots[i].setBackgroundResource(R.drawable.ic_banner_normal);
            }
        }
    }
}
