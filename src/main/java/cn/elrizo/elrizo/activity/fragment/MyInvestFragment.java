/*
 * Shows a user's investments in five tabs (repayment details, tendering, repaying, settled and a
 * summary), each a pull-to-refresh XListView inside a ViewPager whose first and last pages are
 * blank. Tapping a radio button and swiping the pager both pass through onCheckedChanged and
 * onPageSelected, which keep mPageIndex, the checked button, a sliding indicator image and the
 * pager position in step. Pages 2 to 5 request their first page when selected, and pull refresh or
 * load-more goes through request(), which picks the server call from mPageIndex. Replies arrive in
 * onSucess, are stored in one entity field per tab and are posted to mHandler, which merges them
 * into that tab's adapter. All tabs share one page counter, which is reset to 0 whenever a tab
 * page is entered.
 */
package cn.elrizo.elrizo.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.LoginActivity;
import cn.elrizo.elrizo.activity.PayingBackProjectDetailActivity;
import cn.elrizo.elrizo.activity.adapter.BidingAdapter;
import cn.elrizo.elrizo.activity.adapter.MyPagerAdapter;
import cn.elrizo.elrizo.activity.adapter.OverviewAdapter;
import cn.elrizo.elrizo.activity.adapter.ReturnedMoneyDetailAdapter;
import cn.elrizo.elrizo.activity.adapter.ReturnedingAdapter;
import cn.elrizo.elrizo.activity.adapter.SettledAdapter;
import cn.elrizo.elrizo.activity.myinvest.HuikuanmingxiDetailActivity;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.MoneyBack;
import cn.elrizo.elrizo.entity.MoneyBackDetail;
import cn.elrizo.elrizo.entity.MoneyBackDetailEntity;
import cn.elrizo.elrizo.entity.MoneyBackEntity;
import cn.elrizo.elrizo.entity.MoneyOverEntity;
import cn.elrizo.elrizo.entity.Summary;
import cn.elrizo.elrizo.entity.SummaryEntity;
import cn.elrizo.elrizo.entity.TenderEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseFragment;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.XListView;

import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的投资
 */
@SuppressLint("InflateParams")
public class MyInvestFragment extends BaseFragment implements
        RequestResultCallBack , XListView.IXListViewListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Rows asked for per request; every call sends it as the page size.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Message codes for mHandler, one per tab; onSucess posts the code and the handler reads the
     * matching entity field.
     */
    private static final int PAGE_TAG_BACK_MONEY = 0x01;
    /** 回款明细 */
    private ReturnedMoneyDetailAdapter mAdapter;
    private static final int PAGE_TAG_TENDER = 0x02;
    /** 还款中标投资 */
    private static final int PAGE_TAG_MONEY_BACK = 0x03;
    private BidingAdapter bidingAdapter;
    private ReturnedingAdapter returnedingAdapter;
    private static final int PAGE_TAG_MONEY_OVER = 0x04;// 已经回款
    private static final int PAGE_TAG_SUMMARY = 0x05; // 我的概要
    private SettledAdapter settledAdapter;
    private OverviewAdapter overviewAdapter;
    // 当前选中的标签页
    private int mPageIndex = 0x01;
    /** layout顶级容器 */
    private View mRootView, view_returnedDetail, view_biding,
            view_returneding, view_settled, view_overview;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1, mRadioButton2, mRadioButton3,
            mRadioButton4, mRadioButton5;
    private ImageView mImageView;
    private HorizontalScrollView mHorizontalScrollView;
    private ViewPager mViewPager;
    /**
     * Seven pager pages: a blank page, the five tab views in tab order, then another blank page,
     * so a tab's mPageIndex (1 to 5) is also its index in this list.
     */
    private ArrayList<View> mViews;
    private MyPagerAdapter myAdpter;

    /**
     * xlv_all is reassigned by each of the four later tab setups and ends up as the summary tab's
     * list; stopLoading looks lists up through mViews instead. xlv_all_firstpage stays bound to
     * the first tab.
     */
    private XListView xlv_all, xlv_all_firstpage;

    /**
     * Zero-based page number sent with every list request; one counter serves all tabs. Refresh,
     * entering a tab and a failure set it to 0, and load-more raises it by one.
     */
    private int page = 0;
    // 判断是否刷新
    private boolean isRefresh = false;
    // showloading
    private boolean isShowloading = true;
    // adapter test data
    private List<String> datas = new ArrayList<String>();
    // 计算imge移动的距离
    private float mCurrentCheckedRadioLeft;

    /** 回款明细实体 */
    private MoneyBackDetailEntity mMoneyBackDetailEntity = new MoneyBackDetailEntity();
    /** 招标中标投资回款 */
    private TenderEntity mMyInvestEntity = new TenderEntity();
    /** 还款中标投资回款 */
    private MoneyBackEntity mMoneyBackEntity = new MoneyBackEntity();
    /** 已经回款 */
    private MoneyOverEntity mMoneyOverEntity = new MoneyOverEntity();
    /** 我的概要 */
    private SummaryEntity mSummaryEntity = new SummaryEntity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied; the view
        // is kept so setUpViews can find its widgets.
        mRootView = LayoutInflater.from(mActivity).inflate(
                R.layout.activity_myinvest1, null);
        return mRootView;
    }

    /**
     * Order matters: widgets must be found before listeners attach to them, and the pager adapter
     * must exist before the first button is checked, because checking it runs onCheckedChanged,
     * which moves the pager.
     */
    @Override
    protected void setUpViews() {
        super.setUpViews();

        // init views
        iniController(mRootView);
        // init listener
        iniListener();
        // init pages
        iniVariable();

        // Checking the first button fires onCheckedChanged, which sets mPageIndex to 1 and starts
        // the indicator animation; setCurrentItem(1) keeps the pager off the leading blank page.
        mRadioButton1.setChecked(true);
        mViewPager.setCurrentItem(1);
        // Records the indicator's offset so the next tab change animates from here.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        setTitle(mRootView, R.string.myinvest_title);
    }

    private void iniVariable() {
        datas.add("1");
        datas.add("2");
        datas.add("3");
        datas.add("4");
        datas.add("5");
        datas.add("6");
        // Pages are added in tab order; any other order would break the link between mPageIndex,
        // pager positions and stopLoading.
        mViews = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(mActivity);

        // 设置各标签所对应的内容，首尾为空白页
        mViews.add(mInflater.inflate(R.layout.layout_0, null));

        // All five tab views inflate the same layout, so each has its own list with id xlv_all.
        // Each setup method reads its view through the field, so the field must be assigned before
        // the call.
        view_returnedDetail = mInflater.inflate(
                R.layout.activity_returned_money_detail, null);
        // 这里不光是写了xListview所能做的，其他所有的逻辑控制都在这里
        returnedMoneyDetail(view_returnedDetail);
        mViews.add(view_returnedDetail);

        view_biding = mInflater.inflate(R.layout.activity_returned_money_detail,
                null);
        biding(view_biding);
        mViews.add(view_biding);

        view_returneding = mInflater.inflate(R.layout.activity_returned_money_detail,
                null);
        returnedMoneying(view_returneding);
        mViews.add(view_returneding);

        view_settled = mInflater.inflate(R.layout.activity_returned_money_detail,
                null);
        settled(view_settled);
        mViews.add(view_settled);

        view_overview = mInflater.inflate(R.layout.activity_returned_money_detail,
                null);
        overview(view_overview);
        mViews.add(view_overview);

        // Trailing blank page; onPageSelected moves position 6 back to 5.
        mViews.add(mInflater.inflate(R.layout.layout_0, null));

        myAdpter = new MyPagerAdapter(mViews);
        mViewPager.setAdapter(myAdpter);
    }

    /**
     * 回款明细(第一页）
     * 
     * @param v
     */
    private void returnedMoneyDetail(View v) {
        // Every list in this fragment registers its listener with id 0, so onRefresh and
        // onLoadMore cannot tell lists apart and route by mPageIndex instead.
        xlv_all_firstpage = (XListView) view_returnedDetail.findViewById(R.id.xlv_all);
        xlv_all_firstpage.setPullLoadEnable(true);
        xlv_all_firstpage.setPullRefreshEnable(true);
        xlv_all_firstpage.setXListViewListener(this, 0);
        mAdapter = new ReturnedMoneyDetailAdapter(mActivity);
        xlv_all_firstpage.setAdapter(mAdapter);
        xlv_all_firstpage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Clicks do nothing until data has loaded with at least one row.
                MoneyBackDetail mbd = mAdapter.getData();
                if (mbd != null && mbd.collections.size() > 0) {
                    // The position is lowered by one before indexing, so list position 1 opens the
                    // first collection entry. The chosen row is handed over through UserManager,
                    // not through the Intent.
                    UserManager.getInstance().setMoneyBackDetail(
                            mbd.collections.get(position - 1));
                    Intent intent = new Intent(mActivity , HuikuanmingxiDetailActivity.class);
                    startActivity(HuikuanmingxiDetailActivity.class , intent);
                }
            }
        });
    }

    private boolean isHidden = false;
    private int refreshCount = 0;
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            isHidden = false;
            // Only the first tab reloads on every show, from its first page; the other tabs load
            // when their page is selected.
            if (mPageIndex == 1) {
                page = 0;
                showLoadingDialog();
                requestMoneyBackDetail(page , PAGE_COUNT);
            }
            // refreshCount goes from 0 to 1 only here, so the first list's autoRefresh runs once
            // per fragment instance; later shows rely on the direct request above.
            if (xlv_all_firstpage != null && refreshCount == 0) {
                xlv_all_firstpage.autoRefresh();
                refreshCount = 1;
            }
        } else {
            isHidden = true;
            closeLoadingDialog();
        }
    }

    /**
     * 招标中标投资
     * 
     * @param v
     */
    private void biding(View v) {
        // After this call xlv_all points at the tendering list until the next setup method
        // reassigns it.
        xlv_all = (XListView) view_biding.findViewById(R.id.xlv_all);
        xlv_all.setPullLoadEnable(true);
        xlv_all.setPullRefreshEnable(true);
        bidingAdapter = new BidingAdapter(mActivity);
        xlv_all.setAdapter(bidingAdapter);
        xlv_all.setXListViewListener(this, 0);
        xlv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

            }
        });
    }

    /**
     * 还款中标投资
     * 
     * @param v
     */
    private void returnedMoneying(View v) {
        xlv_all = (XListView) view_returneding.findViewById(R.id.xlv_all);
        xlv_all.setPullLoadEnable(true);
        xlv_all.setPullRefreshEnable(true);
        // The tapped MoneyBack goes to the detail screen as the "mb" extra, indexed at position
        // minus one as on the first tab.
        returnedingAdapter = new ReturnedingAdapter(mActivity);
        xlv_all.setAdapter(returnedingAdapter);
        xlv_all.setXListViewListener(this, 0);
        xlv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                List<MoneyBack> mbs = returnedingAdapter.getData();
                if (mbs != null && mbs.size() > 0) {
                    Intent intent = new Intent(mActivity,
                            PayingBackProjectDetailActivity.class);
                    intent.putExtra("mb", mbs.get(position - 1));
                    startActivity(PayingBackProjectDetailActivity.class , intent);
                }
            }
        });
    }

    /**
     * 已经回款
     * 
     * @param v
     */
    private void settled(View v) {
        xlv_all = (XListView) view_settled.findViewById(R.id.xlv_all);
        xlv_all.setPullLoadEnable(true);
        xlv_all.setPullRefreshEnable(true);
        settledAdapter = new SettledAdapter(mActivity);
        xlv_all.setAdapter(settledAdapter);
        xlv_all.setXListViewListener(this, 0);
        xlv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

            }
        });
    }

    /**
     * 我的概要
     * 
     * @param v
     */
    private void overview(View v) {
        xlv_all = (XListView) view_overview.findViewById(R.id.xlv_all);
        xlv_all.setPullLoadEnable(true);
        xlv_all.setPullRefreshEnable(true);
        overviewAdapter = new OverviewAdapter(mActivity);
        xlv_all.setAdapter(overviewAdapter);
        xlv_all.setXListViewListener(this, 0);
        xlv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

            }
        });
    }

    /* RadioButton被选中 */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The translate runs from the last recorded offset to the chosen tab's dimension.
        // fillAfter only keeps the image drawn at the end point while its layout never moves, so
        // the start offset must be tracked in mCurrentCheckedRadioLeft.
        AnimationSet animationSet = new AnimationSet(true);
        Log.i("MyInvest", "checkedid=" + checkedId);
        // Each branch takes the same steps for its tab: record mPageIndex, animate the indicator
        // for 100 ms, move the pager to the same-numbered position, and give only its own button
        // the highlight colour, the rest opaque black.
        if (checkedId == R.id.btn1) {
            mPageIndex = 1;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, getResources().getDimension(
                            R.dimen.rdo1), 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            // When the page changes, setCurrentItem leads to onPageSelected, so a tap issues its
            // data request there; the performClick that comes back changes nothing because the
            // button is already checked.
            mViewPager.setCurrentItem(1);
            mRadioButton1.setTextColor(0xFF7AB6FF);// 改变被点击时文本的颜色
            mRadioButton2.setTextColor(0xFF000000);
            mRadioButton3.setTextColor(0xFF000000);
            mRadioButton4.setTextColor(0xFF000000);
            mRadioButton5.setTextColor(0xFF000000);
        } else if (checkedId == R.id.btn2) {
            mPageIndex = 2;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, getResources().getDimension(
                            R.dimen.rdo2), 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            mViewPager.setCurrentItem(2);
            mRadioButton1.setTextColor(0xFF000000);
            mRadioButton2.setTextColor(0xFF7AB6FF);// 改变被点击时文本的颜色
            mRadioButton3.setTextColor(0xFF000000);
            mRadioButton4.setTextColor(0xFF000000);
            mRadioButton5.setTextColor(0xFF000000);
        } else if (checkedId == R.id.btn3) {
            mPageIndex = 3;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, getResources().getDimension(
                            R.dimen.rdo3), 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            mViewPager.setCurrentItem(3);
            mRadioButton1.setTextColor(0xFF000000);
            mRadioButton2.setTextColor(0xFF000000);
            mRadioButton3.setTextColor(0xFF7AB6FF);// 改变被点击时文本的颜色
            mRadioButton4.setTextColor(0xFF000000);
            mRadioButton5.setTextColor(0xFF000000);
        } else if (checkedId == R.id.btn4) {
            mPageIndex = 4;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, getResources().getDimension(
                            R.dimen.rdo4), 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            mViewPager.setCurrentItem(4);
            mRadioButton1.setTextColor(0xFF000000);
            mRadioButton2.setTextColor(0xFF000000);
            mRadioButton3.setTextColor(0xFF000000);
            mRadioButton4.setTextColor(0xFF7AB6FF);// 改变被点击时文本的颜色
            mRadioButton5.setTextColor(0xFF000000);
        } else if (checkedId == R.id.btn5) {
            mPageIndex = 5;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, getResources().getDimension(
                            R.dimen.rdo5), 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            mViewPager.setCurrentItem(5);
            mRadioButton1.setTextColor(0xFF000000);
            mRadioButton2.setTextColor(0xFF000000);
            mRadioButton3.setTextColor(0xFF000000);
            mRadioButton4.setTextColor(0xFF000000);
            mRadioButton5.setTextColor(0xFF7AB6FF);// 改变被点击时文本的颜色
        }

        // The check has already changed, so this reads the new tab's offset.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        Log.i("MyInvest", "getCurrentCheckedRadioLeft="
                + getCurrentCheckedRadioLeft());
        Log.i("MyInvest", "getDimension="
                + getResources().getDimension(R.dimen.rdo2));
        // Scrolls the tab strip to the checked tab's offset minus rdo2; for example tab 2 scrolls
        // to 0 and tab 3 to rdo3 minus rdo2.
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
                - (int) getResources().getDimension(R.dimen.rdo2), 0);

    }

    /**
     * 获取已选中的RadioButton的Left位置
     * 
     * @return
     */
    private float getCurrentCheckedRadioLeft() {
        // Tests buttons 1 to 5 in order and returns the first checked one's dimension in pixels,
        // or 0 when none is checked.
        return mRadioButton1.isChecked() ? getResources().getDimension(
                R.dimen.rdo1) : mRadioButton2.isChecked() ? getResources()
                .getDimension(R.dimen.rdo2) : mRadioButton3.isChecked() ? getResources()
                .getDimension(R.dimen.rdo3) : mRadioButton4.isChecked() ? getResources()
                .getDimension(R.dimen.rdo4) : mRadioButton5.isChecked() ? getResources()
                .getDimension(R.dimen.rdo5) : 0f;
    }

    /**
     * Must run after iniController, which assigns the group and the pager.
     */
    private void iniListener() {
        // radioGroup添加Listener
        mRadioGroup.setOnCheckedChangeListener(this);
        // viewPager添加Listener
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    /* ViewPager的Listener */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.i("MyInvest", "position=" + position);
            // Positions 0 and 6 are the blank pages: landing on one jumps to the nearest tab page,
            // which calls this method again for that page.
            if (position == 0) {
                mViewPager.setCurrentItem(1);
            } else if (position == 1) {
                // The first tab resets the counter but sends no request here; it loads through
                // onHiddenChanged and pull refresh.
                page = 0;
                mRadioButton1.performClick();// 让RadioButton模拟点击
            } else if (position == 2) {
                page = 0;
                mRadioButton2.performClick();
                // Tabs 2 to 5 always ask for page 0 here under a loading dialog; the type string
                // picks the query and the entity class picks the onSucess branch.
                showLoadingDialog();
                requestItemDetail("tender" , 0 , PAGE_COUNT , TenderEntity.class);
            } else if (position == 3) {
                page = 0;
                mRadioButton3.performClick();
                showLoadingDialog();
                requestItemDetail("now" , 0 , PAGE_COUNT , MoneyBackEntity.class);
            }else if (position == 4) {
                page = 0;
                mRadioButton4.performClick();
                showLoadingDialog();
                requestItemDetail("over" , 0 , PAGE_COUNT , MoneyOverEntity.class);
            }else if (position == 5) {
                page = 0;
                mRadioButton5.performClick();
                showLoadingDialog();
                requestSummaryDetail(0 , PAGE_COUNT);
            } else if (position == 6) {
                mViewPager.setCurrentItem(5);
            }
        }
    }

    /* 用来初始化组件的方法 */
    private void iniController(View v) {
        // Only the root's widgets are found here; the tab lists live in views inflated later by
        // iniVariable.
        mRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        mRadioButton1 = (RadioButton) v.findViewById(R.id.btn1);
        mRadioButton2 = (RadioButton) v.findViewById(R.id.btn2);
        mRadioButton3 = (RadioButton) v.findViewById(R.id.btn3);
        mRadioButton4 = (RadioButton) v.findViewById(R.id.btn4);
        mRadioButton5 = (RadioButton) v.findViewById(R.id.btn5);
        mImageView = (ImageView) v.findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) v
                .findViewById(R.id.horizontalScrollView);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
    }

    /**
     * Pull-down on any list restarts the shown tab at page 0 without the loading dialog.
     */
    @Override
    public void onRefresh(int id) {
        page = 0;
        isRefresh = true;
        isShowloading = false;
        request();
    }

    private void request() {
        // Dispatches on mPageIndex with the current page counter; a value outside 1 to 5 sends
        // nothing.
        switch (mPageIndex) {
            case 1:// 回款明细
                requestMoneyBackDetail(page , PAGE_COUNT);
                break;
            case 2:// 招标中标投资
                requestItemDetail("tender" , page , PAGE_COUNT , TenderEntity.class);
                break;
            case 3:// 还款中标投资
                requestItemDetail("now" , page , PAGE_COUNT , MoneyBackEntity.class);
                break;
            case 4:// 已经回款
                requestItemDetail("over" , page , PAGE_COUNT , MoneyOverEntity.class);
                break;
            case 5:
                requestSummaryDetail(page , PAGE_COUNT);
                break;
        }
    }

    /**
     * 查询回款明细
     * 
     * @param pageIndex
     * @param pageSize
     */
    private final void requestMoneyBackDetail(int pageIndex, int pageSize) {
        // The page number sent is the page field; every caller passes that same value as
        // pageIndex, so the two agree.
        RequestParams params = Params.getMoneyBackDetailParams(
                String.valueOf(page) , String.valueOf(pageSize));
        // Parsing the reply as MoneyBackDetailEntity is what routes it to the first branch of
        // onSucess.
        mApplication.getHttpRequest().httpPost(mActivity ,
                params ,
                "account.do" ,
                "listCollectionByDate" ,
                MoneyBackDetailEntity.class ,
                this ,
                true);
    }

    /**
     * 查询投资列表
     * 
     * @param type
     *            :tender（招标中的投资）; now（还款中的投资）;over(已经回款)
     * @param pageIndex
     * @param pageSize
     */
    private final void requestItemDetail(String type, int pageIndex,
            int pageSize, Type clazz) {
        // clazz is the type the reply is parsed into, so it must match the type string
        // (TenderEntity for tender, MoneyBackEntity for now, MoneyOverEntity for over) for
        // onSucess to update the right tab.
        RequestParams params = Params.getInvestItemParams(type ,
                String.valueOf(page) ,
                String.valueOf(pageSize));
        mApplication.getHttpRequest().httpPost(mActivity ,
                params ,
                "account.do" ,
                "listCollection" ,
                clazz ,
                this ,
                true);
    }
    
    /**
     * 查询我的概要
     * @param pageIndex
     * @param pageSize
     */
    private final void requestSummaryDetail(int pageIndex, int pageSize) {
        // Same action as the list query but parsed as SummaryEntity, which sends the reply to the
        // summary branch.
        RequestParams params = Params.getSummaryParams(
                String.valueOf(page), String.valueOf(pageSize));
        mApplication.getHttpRequest().httpPost(mActivity ,
                params ,
                "account.do" ,
                "listCollection" ,
                SummaryEntity.class ,
                this ,
                true);
    }

    @Override
    public void onLoadMore(int id) {
        // The counter is raised before request(), so the next page is asked for; after the first
        // page, page becomes 1.
        page++;
        isRefresh = false;
        isShowloading = false;
        request();
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created the fragment. Each case reads the entity field onSucess stored, not the
     * message, so that field must still hold the reply when the message is handled.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAGE_TAG_BACK_MONEY:
                    closeLoadingDialog();
                    // Previous rows are kept when a response is empty or its collection is null.
                    // A non-empty first page replaces the adapter data; a later page is added
                    // after the shown rows.
                    if (mMoneyBackDetailEntity.result.collections != null
                            && mMoneyBackDetailEntity.result.collections.size() > 0) {
                        // Load-more merge: the rows already shown are put in front of the new
                        // page, then the whole list replaces the adapter data; 20 shown rows plus
                        // a 20-row page 1 become 40, old rows first.
                        if (page > 0 && mAdapter.getData() != null) {
                            mMoneyBackDetailEntity.result.collections.addAll(0, mAdapter.getData().collections);
                        }
                        mAdapter.setData(mMoneyBackDetailEntity.result);
                    }
                    // When nothing has loaded yet, page returns to 0 and the adapter is given null
                    // explicitly.
                    if (mAdapter.getData() == null) {
                        page = 0;
                        mAdapter.setData(null);
                    }
                    break;
                case PAGE_TAG_TENDER:
                    closeLoadingDialog();
                    // Tabs 2 to 4 merge like the first tab but use the reply's collection list
                    // directly; an empty reply leaves the shown rows as they were.
                    if (mMyInvestEntity.result.collection.size() > 0) {
                        if (page > 0 && bidingAdapter.getData() != null) {
                            mMyInvestEntity.result.collection.addAll(0, bidingAdapter.getData());
                        }
                        bidingAdapter.setData(mMyInvestEntity.result.collection);
                    }
                    if (bidingAdapter.getData() == null) {
                        page = 0;
                        bidingAdapter.setData(null);
                    }
                    break;
                case PAGE_TAG_MONEY_BACK:
                    closeLoadingDialog();
                    if (mMoneyBackEntity.result.collection.size() > 0) {
                        if (page > 0 && returnedingAdapter.getData() != null) {
                            mMoneyBackEntity.result.collection.addAll(0, returnedingAdapter.getData());
                        }
                        returnedingAdapter.setData(mMoneyBackEntity.result.collection);
                    }
                    if (returnedingAdapter.getData() == null) {
                        page = 0;
                        returnedingAdapter.setData(null);
                    }
                    break;
                case PAGE_TAG_MONEY_OVER:
                    closeLoadingDialog();
                    if (mMoneyOverEntity.result.collection.size() > 0) {
                        if (page > 0 && settledAdapter.getData() != null) {
                            mMoneyOverEntity.result.collection.addAll(0, settledAdapter.getData());
                        }
                        settledAdapter.setData(mMoneyOverEntity.result.collection);
                    }
                    if (settledAdapter.getData() == null) {
                        page = 0;
                        settledAdapter.setData(null);
                    }
                    break;
                case PAGE_TAG_SUMMARY:
                    closeLoadingDialog();
                    // The summary is one object wrapped in a one-element list; each reply replaces
                    // what is shown, so the page counter has no effect here.
                    if(mSummaryEntity.result != null){
                        List<Summary> lists=new ArrayList<Summary>();
                        lists.add(mSummaryEntity.result);
                        overviewAdapter.setData(lists);
                    }
                    break;
            }
        }
    };

    /**
     * Ends the shown tab's refresh and load-more indicators once its reply is in.
     */
    private void stopLoading() {
        // Because of the leading blank page, mPageIndex is also the mViews index; the list stopped
        // is the one for the tab shown when the reply arrives.
        XListView list = (XListView) mViews.get(mPageIndex).findViewById(R.id.xlv_all);
        list.stopRefresh();
        list.stopLoadMore();
    }

    @Override
    public void onSucess(EntityObject result) {
        // Indicators stop before the status is checked, so they also end on login and error
        // replies.
        stopLoading();
        // The reply's runtime class, fixed by the entity class given to httpPost, picks the tab;
        // each branch stores the reply in that tab's field before checking its status.
        if (result instanceof MoneyBackDetailEntity) {
            mMoneyBackDetailEntity = (MoneyBackDetailEntity) result;
            // status must be a numeric string; a null or non-numeric value makes parseInt throw
            // NumberFormatException. 302 opens the login screen and 500 shows its message instead of
            // updating the list.
            if (Integer.parseInt(mMoneyBackDetailEntity.status) == Constants.HTTP_REQUEST_NOT_LOGIN) {
                startActivity(LoginActivity.class);
            } else if (Integer.parseInt(mMoneyBackDetailEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
                closeLoadingDialog();
                showToast(mMoneyBackDetailEntity.desc);
            } else {
                mHandler.sendEmptyMessage(PAGE_TAG_BACK_MONEY);
            }
        } else if (result instanceof TenderEntity) {
            // 招标中
            mMyInvestEntity = (TenderEntity) result;
            if (Integer.parseInt(mMyInvestEntity.status) == Constants.HTTP_REQUEST_NOT_LOGIN) {
                closeLoadingDialog();
                startActivity(LoginActivity.class);
            } else if (Integer.parseInt(mMyInvestEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
                closeLoadingDialog();
                showToast(mMyInvestEntity.desc);
            } else {
                mHandler.sendEmptyMessage(PAGE_TAG_TENDER);
            }
        } else if (result instanceof MoneyBackEntity) {
            // 还款中
            mMoneyBackEntity = (MoneyBackEntity) result;
            if (Integer.parseInt(mMoneyBackEntity.status) == Constants.HTTP_REQUEST_NOT_LOGIN) {
                closeLoadingDialog();
                startActivity(LoginActivity.class);
            } else if (Integer.parseInt(mMoneyBackEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
                closeLoadingDialog();
                showToast(mMoneyBackEntity.desc);
            } else {
                mHandler.sendEmptyMessage(PAGE_TAG_MONEY_BACK);
            }
        } else if (result instanceof MoneyOverEntity) {
            // 已回款
            mMoneyOverEntity = (MoneyOverEntity)result;
            if (Integer.parseInt(mMoneyOverEntity.status) == Constants.HTTP_REQUEST_NOT_LOGIN) {
                closeLoadingDialog();
                startActivity(LoginActivity.class);
            } else if (Integer.parseInt(mMoneyOverEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
                closeLoadingDialog();
                showToast(mMoneyOverEntity.desc);
            } else {
                mHandler.sendEmptyMessage(PAGE_TAG_MONEY_OVER);
            }
        } else if (result instanceof SummaryEntity) {
            mSummaryEntity = (SummaryEntity)result;
            if (Integer.parseInt(mSummaryEntity.status) == Constants.HTTP_REQUEST_NOT_LOGIN) {
                closeLoadingDialog();
                startActivity(LoginActivity.class);
            } else if (Integer.parseInt(mSummaryEntity.status) == Constants.HTTP_REQUEST_ERROR_CODE) {
                closeLoadingDialog();
                showToast(mSummaryEntity.desc);
            } else {
                mHandler.sendEmptyMessage(PAGE_TAG_SUMMARY);
            }
        } else if (result instanceof EntityObjectString) {
            // A 302 reply (result "/user-login.html") fails to parse as the tab's entity, so
            // HttpRequest hands it over as a string entity.
            closeLoadingDialog();
            startActivity(LoginActivity.class);
        }
    }

    /**
     * A failure resets the counter and clears the shown tab's adapter; the summary tab has no
     * case, so its last data stays.
     */
    @Override
    public void onFailure(int errorCode, String errorMsg) {
        page = 0;
        stopLoading();
        closeLoadingDialog();
        showToast(errorMsg);
        switch (mPageIndex) {
            case 1:// 回款明细
                mAdapter.setData(null);
                break;
            case 2:// 招标中标投资
                bidingAdapter.setData(null);
                break;
            case 3:// 还款中标投资
               returnedingAdapter.setData(null);
               break;
            case 4:// 已经回款
               settledAdapter.setData(null);
               break;
        }
    }

}
