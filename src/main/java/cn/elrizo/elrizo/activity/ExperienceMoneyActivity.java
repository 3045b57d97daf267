/*
 * Shows the user's experience-money entries in a pull-to-refresh list with two profit totals,
 * either as its own screen or, through initPage, as page 3 of MyRewardActivity. Both paths post
 * two requests to virtual.do: myVirtualCash for the list and getProfit for the totals. Replies
 * come back through a RequestResultCallBack, which is the activity itself on its own screen and a
 * local Page object inside initPage. Every list fetch starts at page 0, and only its row count
 * grows, in steps of 5, as the user pulls up or taps the "more" text; each list reply is handed
 * whole to the adapter. PAGE_COUNT and mCurrentRequestState are shared by both paths and are reset
 * on pause.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.ExperienceMoneyAdapter;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.ExperienceMoneyList;
import cn.elrizo.elrizo.entity.ExperienceMoneySimple;
import cn.elrizo.elrizo.entity.ProfitEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.ToastUtils;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.ExperienceMoneyListView;
import cn.elrizo.elrizo.view.ExperienceMoneyRefreshView;

import com.lidroid.xutils.http.RequestParams;

public class ExperienceMoneyActivity extends BaseActivity implements
	View.OnClickListener, RequestResultCallBack {

    private TextView mInterestReceivedTV, mToCollectInterestTV, mMoreTV;
    private ExperienceMoneyListView xlv;
    private ExperienceMoneyRefreshView mExperienceMoneyRefreshView;
    private ScrollView mScrollView;
    private ExperienceMoneyAdapter mExperienceMoneyAdapter;
    private ExperienceMoneyList mExperienceMoneyList;
    private ProfitEntity mProfitEntity;
    /**
     * Row count asked for by a pull-up, and by the "more" text plus 5. It starts at 5, is set to
     * 10 on pause and after a header refresh on this screen, and grows by 5 when a reply fills it.
     */
    private int PAGE_COUNT = 5;
    /**
     * Page index sent with every list request; nothing here changes it from 0, so each fetch asks
     * for the list from its start.
     */
    private int page = 0;

    /**
     * Records which gesture started the latest list request. Reply handling reads it to end the
     * matching refresh animation and to decide on the "no more" toast; only pause sets it back to
     * normal.
     */
    private static final int REQUEST_STATE_NORMAL = 1;
    /** 下拉刷新 **/
    private static final int REQUEST_STATE_REFRESH_HEADER = 2;
    /** 上拉刷新 **/
    private static final int REQUEST_STATE_REFRESH_FOOTER = 3;
    private int mCurrentRequestState = REQUEST_STATE_NORMAL;

    /**
     * The list starts as an empty object rather than null, so onFailure can read its result field
     * before any reply has arrived.
     */
    public ExperienceMoneyActivity() {
	mExperienceMoneyList = new ExperienceMoneyList();
    }

    /**
     * showDialogStatus counts pending replies for the loading dialog: onResume sets TWO for its
     * two requests, and closeDialog only closes the dialog when it finds ONE.
     */
    private static final int SHOW_DIALOG_ONE_REQUEST = 1;
    private static final int SHOW_DIALOG_TWO_REQUEST = 2;
    private int showDialogStatus;

    private static final int DATA_SUCESS = 1;
    /**
     * Created during construction on the main thread, so DATA_SUCESS posted by onSucess is handled
     * there and applies the list just stored in mExperienceMoneyList.
     */
    private final Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case DATA_SUCESS:
		if (mExperienceMoneyList != null) {
		    // An empty result shows the "none" panel and empties the adapter.
		    if (mExperienceMoneyList.result.list.size() > 0) {
			if (mExperienceMoneyAdapter != null) {
			    // More rows than the adapter holds means the fetch brought something new. If the
			    // reply reached the page size (the "more" text asks for 5 rows beyond it), the next
			    // page size is raised by 5, e.g. 10 becomes 15.
			    if (mExperienceMoneyAdapter.getCount() < mExperienceMoneyList.result.list
				    .size()) {
				if (mExperienceMoneyList.result.list.size() >= PAGE_COUNT) {
				    PAGE_COUNT += 5;
				}
			    } else {
				// A row count that did not grow means the server had nothing beyond what is shown;
				// only a pull-up reports that to the user.
				if (mCurrentRequestState == REQUEST_STATE_REFRESH_FOOTER) {
				    ToastUtils
					    .show(getString(R.string.experience_money_nomore));
				}
			    }
			}
			findViewById(R.id.my_reward_em_ll_no).setVisibility(
				View.GONE);
			mExperienceMoneyAdapter.setData(mExperienceMoneyList);
		    } else {
			findViewById(R.id.my_reward_em_ll_no).setVisibility(
				View.VISIBLE);
			mExperienceMoneyAdapter.setData(mExperienceMoneyList);
		    }
		} else {
		    ToastUtils.show(getString(R.string.version_network_fail));
		}
		break;
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_reward_experience_money);
    }

    @Override
    protected void setUpViews() {
	super.setUpViews();
	mTvTitle.setText(R.string.my_reward_experience_money_title);
	enableBack();
	xlv = (ExperienceMoneyListView) findViewById(R.id.xlv_listview);
	mScrollView = (ScrollView) findViewById(R.id.my_reward_em_sv);
	findViewById(R.id.my_reward_em_ll_card).setOnClickListener(this);
	findViewById(R.id.my_reward_em_ll_know).setOnClickListener(this);
	findViewById(R.id.my_reward_em_btn_investment_money).setOnClickListener(
		this);
	mMoreTV = (TextView) findViewById(R.id.my_reward_em_tv_nomore);
	mMoreTV.setOnClickListener(this);
	mExperienceMoneyRefreshView = (ExperienceMoneyRefreshView) findViewById(R.id.my_reward_em_xrv);
	mExperienceMoneyRefreshView
		.setOnFooterRefreshListener(mFooterRefreshListener);
	mExperienceMoneyRefreshView
		.setOnHeaderRefreshListener(mRefreshHeaderListener);

	mToCollectInterestTV = (TextView) xlv
		.findViewById(R.id.my_reward_em_tv_to_collect_interest);
	mInterestReceivedTV = (TextView) xlv
		.findViewById(R.id.my_reward_em_tv_interest_received);

	loadView();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Each resume scrolls to the top and reloads the first 5 entries and the totals, so the list
	// is fetched again after returning from any screen started here.
	mScrollView.scrollTo(0, 0);
	showDialogStatus = SHOW_DIALOG_TWO_REQUEST;
	showLoadingDialog();
	requestExperienceMoneyList(page, 5);
	requestProfit();
    }

    /**
     * The first reply after onResume only moves the count from TWO to ONE, and the second reply
     * closes the dialog. E.g. the list reply finds TWO, keeps the dialog and sets ONE; the profit
     * reply then finds ONE and closes it. Later single requests, such as "more", find ONE and
     * close it at once.
     */
    private void closeDialog() {
	if (showDialogStatus == SHOW_DIALOG_ONE_REQUEST) {
	    closeLoadingDialog();
	}
	showDialogStatus = SHOW_DIALOG_ONE_REQUEST;
    }

    @Override
    protected void onPause() {
	super.onPause();
	// Reset so the next visit's first pull-up asks for 10 rows rather than the grown count.
	PAGE_COUNT = 10;
	mCurrentRequestState = REQUEST_STATE_NORMAL;
    }

    private final void requestProfit() {
	RequestParams params = Params.getProfitParams();
	mApplication.getHttpRequest().httpPost(this, params, "virtual.do",
		"getProfit", ProfitEntity.class, this, true);
    }

    /**
     * Both values are sent as strings: listPage is the page index and pageCount the number of
     * rows.
     */
    private final void requestExperienceMoneyList(int listPage, int pageCount) {
	RequestParams params = Params.getExperienceMoneyParams(listPage + "",
		pageCount + "");
	mApplication.getHttpRequest().httpPost(this, params, "virtual.do",
		"myVirtualCash", ExperienceMoneyList.class, this, true);
    }

    private void loadView() {
	mExperienceMoneyAdapter = new ExperienceMoneyAdapter(this);
	xlv.setAdapter(mExperienceMoneyAdapter);
	xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// Entries with status 3 open nothing. Any other entry opens ExperienceMoneyUseActivity
		// with the entry passed under the key "ExperienceMoneySimple".
		ExperienceMoneySimple ems = (ExperienceMoneySimple) parent
			.getItemAtPosition(position);
		if (ems.status != 3) {
		    Intent intent = new Intent();
		    intent.putExtra("ExperienceMoneySimple", ems);
		    startActivity(ExperienceMoneyUseActivity.class, intent);
		    mExperienceMoneyAdapter.notifyDataSetInvalidated();
		}
	    }
	});
    }

    /**
     * Offers login: confirm closes the dialog and opens LoginActivity with tabName under "TAB";
     * cancel only closes it.
     */
    private final void showNotLoginAlertMsg(final String tabName) {
	mCustomDialog.showDialog(R.string.toast_login_title,
		R.string.toast_login_msg, new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			mCustomDialog.dimissDialog();

			Intent intent = new Intent();
			intent.putExtra("TAB", tabName);
			startActivity(LoginActivity.class, intent);
		    }
		}, new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			mCustomDialog.dimissDialog();
		    }
		});
    }
    private final ExperienceMoneyRefreshView.OnHeaderRefreshListener mRefreshHeaderListener = new ExperienceMoneyRefreshView.OnHeaderRefreshListener() {

	@Override
	public void onHeaderRefresh(ExperienceMoneyRefreshView view) {
	    // The totals are fetched again only while the to-collect text is still empty.
	    if (TextUtils.isEmpty(mToCollectInterestTV.getText()))
		requestProfit();
	    mScrollView.scrollTo(0, 0);
	    mScrollView.smoothScrollTo(0, 0);

	    mCurrentRequestState = REQUEST_STATE_REFRESH_HEADER;
	    // A header pull reloads just the first 5 entries; once the reply arrives, onSucess resets
	    // PAGE_COUNT to 10.
	    requestExperienceMoneyList(0, 5);
	}
    };

    private final ExperienceMoneyRefreshView.OnFooterRefreshListener mFooterRefreshListener = new ExperienceMoneyRefreshView.OnFooterRefreshListener() {
	@Override
	public void onFooterRefresh(ExperienceMoneyRefreshView view) {
	    mCurrentRequestState = REQUEST_STATE_REFRESH_FOOTER;
	    // A pull-up refetches from page 0 with the current PAGE_COUNT, e.g. 10 rows. The handler
	    // raises that to 15 if the reply is longer than the list shown and reaches the count.
	    requestExperienceMoneyList(0, PAGE_COUNT);
	}
    };

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.my_reward_em_ll_card:
	    startActivity(ExperienceMoneyGetActivity.class);
	    break;
	case R.id.my_reward_em_btn_investment_money:
	    // The current screen is closed and MainActivity is opened with IsFormExperienceMoneyAct
	    // set to true.
	    finish();
	    Intent intent = new Intent();
	    intent.putExtra("IsFormExperienceMoneyAct", true);
	    startActivity(MainActivity.class, intent);
	    break;
	case R.id.my_reward_em_tv_nomore:
	    // Asks for 5 rows beyond PAGE_COUNT (15 when it is 10). The loading dialog shown here is
	    // closed by closeDialog on the reply, because onResume's two replies have left
	    // showDialogStatus at ONE.
	    mMoreTV.setText(R.string.experience_money_more);
	    showLoadingDialog();
	    requestExperienceMoneyList(page, PAGE_COUNT + 5);
	    break;
	case R.id.my_reward_em_ll_know:
	    startActivity(ExperienceMoneyKnowActivity.class);
	    break;
	}
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }

    // ###############################RequestResultCallBack#########################
    @Override
    public void onSucess(EntityObject result) {
	// Every reply, list or profit, counts towards closing the loading dialog and ends the refresh
	// animation that the current gesture state names.
	closeDialog();
	if (mCurrentRequestState == REQUEST_STATE_REFRESH_HEADER) {
	    // The header animation ends a second later, and only then is PAGE_COUNT reset to 10 and
	    // the view scrolled to the top. Because the state stays set until onPause, later replies
	    // run this too.
	    mExperienceMoneyRefreshView.postDelayed(new Runnable() {
		@Override
		public void run() {
		    mExperienceMoneyRefreshView.onHeaderRefreshComplete();
		    mScrollView.scrollTo(0, 0);
		    mScrollView.smoothScrollTo(0, 0);
		    PAGE_COUNT = 10;
		}
	    }, 1000);
	}
	if (mCurrentRequestState == REQUEST_STATE_REFRESH_FOOTER) {
	    mExperienceMoneyRefreshView.postDelayed(new Runnable() {
		@Override
		public void run() {
		    mExperienceMoneyRefreshView.onFooterRefreshComplete();
		}
	    }, 0);
	}
	// status is parsed as an int, so a non-numeric status throws NumberFormatException here. A
	// non-success status shows desc only when it has text.
	if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
	    if (!TextUtils.isEmpty(result.desc))
		showToast(result.desc);
	} else if (result instanceof ExperienceMoneyList) {
	    mExperienceMoneyList = (ExperienceMoneyList) result;
	    // The list is applied on the handler, not inline, and mHandler reads the field just
	    // stored.
	    mHandler.sendEmptyMessage(DATA_SUCESS);
	} else if (result instanceof ProfitEntity) {
	    mProfitEntity = (ProfitEntity) result;
	    if (mProfitEntity.result != null) {
		// Each total is shown as ￥ followed by the raw value: the waiting interest and the
		// interest already received.
		mToCollectInterestTV.setText("￥" + mProfitEntity.result.waitInterest);
		mInterestReceivedTV.setText("￥" + mProfitEntity.result.interest);
	    }
	}
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
	closeDialog();
	showToast(errorMsg);
	if (mExperienceMoneyList.result != null) {
	    mExperienceMoneyList.result.list.size();
	}
	// After any failure, both refresh animations end a second later, whichever gesture was active.
	mExperienceMoneyRefreshView.postDelayed(new Runnable() {
	    @Override
	    public void run() {
		mExperienceMoneyRefreshView.onHeaderRefreshComplete();
		mExperienceMoneyRefreshView.onFooterRefreshComplete();
	    }
	}, 1000);
    }

    // ############################### page 3 of MyRewardActivity #########################
    /**
     * Runs this list as page 3 of MyRewardActivity, where this object is a helper and not a
     * started screen: the host is the context of the requests, toasts and started screens, and
     * pageView (myreward_page3, whose root is the refresh view) holds the views. Then, as onResume
     * does, it loads the first 5 entries and the profit. Pulls, "more", the rows and the buttons
     * work as on this screen.
     */
    public void initPage(final MyRewardActivity activity, final View pageView) {
	// The host's context and application are copied in, so requests, toasts and started screens go
	// through the host.
	context = activity;
	mApplication = activity.mApplication;
	xlv = (ExperienceMoneyListView) pageView.findViewById(R.id.xlv_listview);
	mScrollView = (ScrollView) pageView.findViewById(R.id.my_reward_em_sv);
	mMoreTV = (TextView) pageView.findViewById(R.id.my_reward_em_tv_nomore);
	mExperienceMoneyRefreshView = (ExperienceMoneyRefreshView) pageView
		.findViewById(R.id.my_reward_em_xrv);
	mToCollectInterestTV = (TextView) xlv
		.findViewById(R.id.my_reward_em_tv_to_collect_interest);
	mInterestReceivedTV = (TextView) xlv
		.findViewById(R.id.my_reward_em_tv_interest_received);
	// Each call builds a new adapter and sets it on the list, replacing any adapter set up before.
	mExperienceMoneyAdapter = new ExperienceMoneyAdapter(activity);
	xlv.setAdapter(mExperienceMoneyAdapter);

	// Page is the callback for every request and listener set up here, so this page's replies
	// never reach the activity's own onSucess, mHandler or loading dialog.
	class Page implements RequestResultCallBack, View.OnClickListener,
		AdapterView.OnItemClickListener,
		ExperienceMoneyRefreshView.OnHeaderRefreshListener,
		ExperienceMoneyRefreshView.OnFooterRefreshListener {

	    /**
	     * Sends page (0) and pageCount the same way as requestExperienceMoneyList, with the host
	     * as the request context.
	     */
	    void requestList(int pageCount) {
		mApplication.getHttpRequest().httpPost(activity,
			Params.getExperienceMoneyParams(page + "", pageCount + ""),
			"virtual.do", "myVirtualCash", ExperienceMoneyList.class,
			this, true);
	    }

	    void requestProfit() {
		mApplication.getHttpRequest().httpPost(activity,
			Params.getProfitParams(), "virtual.do", "getProfit",
			ProfitEntity.class, this, true);
	    }

	    @Override
	    public void onSucess(EntityObject result) {
		// Both refresh animations end at once, without the one-second delay or the PAGE_COUNT
		// reset that the screen applies after a header pull.
		mExperienceMoneyRefreshView.onHeaderRefreshComplete();
		mExperienceMoneyRefreshView.onFooterRefreshComplete();
		// Replies are applied as onSucess and mHandler do, on the page's views.
		if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
		    // desc is toasted even when it is empty.
		    activity.showToast(result.desc);
		} else if (result instanceof ExperienceMoneyList) {
		    mExperienceMoneyList = (ExperienceMoneyList) result;
		    int size = mExperienceMoneyList.result.list.size();
		    if (size > 0) {
			if (mExperienceMoneyAdapter.getCount() < size) {
			    // Here the row count grows only when the reply holds exactly PAGE_COUNT rows: 10
			    // rows at a count of 10 makes it 15, while 11 rows leaves it at 10.
			    if (size == PAGE_COUNT) {
				PAGE_COUNT += 5;
			    }
			} else if (mCurrentRequestState == REQUEST_STATE_REFRESH_FOOTER) {
			    activity.showToast(R.string.experience_money_nomore);
			}
			pageView.findViewById(R.id.my_reward_em_ll_no).setVisibility(
				View.GONE);
			mExperienceMoneyAdapter.setData(mExperienceMoneyList);
		    } else {
			// An empty reply only shows the "none" panel; the adapter is not given the empty list
			// and keeps the rows it had.
			pageView.findViewById(R.id.my_reward_em_ll_no).setVisibility(
				View.VISIBLE);
		    }
		} else if (result instanceof ProfitEntity) {
		    mProfitEntity = (ProfitEntity) result;
		    if (mProfitEntity.result != null) {
			mToCollectInterestTV.setText("￥" + mProfitEntity.result.waitInterest);
			mInterestReceivedTV.setText("￥" + mProfitEntity.result.interest);
		    }
		}
	    }

	    @Override
	    public void onFailure(int errorCode, String errorMsg) {
		mExperienceMoneyRefreshView.onHeaderRefreshComplete();
		mExperienceMoneyRefreshView.onFooterRefreshComplete();
		activity.showToast(errorMsg);
	    }

	    @Override
	    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_reward_em_ll_card:
		    activity.startActivity(ExperienceMoneyGetActivity.class);
		    break;
		case R.id.my_reward_em_btn_investment_money:
		    activity.finish();
		    Intent intent = new Intent();
		    intent.putExtra("IsFormExperienceMoneyAct", true);
		    activity.startActivity(MainActivity.class, intent);
		    break;
		case R.id.my_reward_em_tv_nomore:
		    mMoreTV.setText(R.string.experience_money_more);
		    requestList(PAGE_COUNT + 5);
		    break;
		case R.id.my_reward_em_ll_know:
		    activity.startActivity(ExperienceMoneyKnowActivity.class);
		    break;
		}
	    }

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		ExperienceMoneySimple ems = (ExperienceMoneySimple) parent
			.getItemAtPosition(position);
		// Same status-3 rule as loadView, but the adapter is not invalidated afterwards.
		if (ems.status != 3) {
		    Intent intent = new Intent();
		    intent.putExtra("ExperienceMoneySimple", ems);
		    activity.startActivity(ExperienceMoneyUseActivity.class, intent);
		}
	    }

	    @Override
	    public void onHeaderRefresh(ExperienceMoneyRefreshView view) {
		if (TextUtils.isEmpty(mToCollectInterestTV.getText()))
		    requestProfit();
		mScrollView.scrollTo(0, 0);
		mCurrentRequestState = REQUEST_STATE_REFRESH_HEADER;
		// PAGE_COUNT is not reset on this page's header pull, so later pull-ups keep the grown
		// count until pausePage.
		requestList(5);
	    }

	    @Override
	    public void onFooterRefresh(ExperienceMoneyRefreshView view) {
		mCurrentRequestState = REQUEST_STATE_REFRESH_FOOTER;
		requestList(PAGE_COUNT);
	    }
	}

	// One Page instance backs all clicks, both pulls and both requests.
	Page pageHelper = new Page();
	xlv.setOnItemClickListener(pageHelper);
	pageView.findViewById(R.id.my_reward_em_ll_card).setOnClickListener(pageHelper);
	pageView.findViewById(R.id.my_reward_em_ll_know).setOnClickListener(pageHelper);
	pageView.findViewById(R.id.my_reward_em_btn_investment_money)
		.setOnClickListener(pageHelper);
	mMoreTV.setOnClickListener(pageHelper);
	mExperienceMoneyRefreshView.setOnHeaderRefreshListener(pageHelper);
	mExperienceMoneyRefreshView.setOnFooterRefreshListener(pageHelper);

	// The first load mirrors onResume but shows no loading dialog.
	mScrollView.scrollTo(0, 0);
	pageHelper.requestList(5);
	pageHelper.requestProfit();
    }

    /**
     * Page 3 shown again: sets the page up and loads it anew, as onResume does for this screen.
     */
    public void resumePage() {
	// The refresh view saved by initPage is the page root, so it is passed back as pageView.
	// initPage must have run first; otherwise context and that view are null.
	initPage((MyRewardActivity) context, mExperienceMoneyRefreshView);
    }

    /**
     * Page 3 hidden: as onPause.
     */
    public void pausePage() {
	PAGE_COUNT = 10;
	mCurrentRequestState = REQUEST_STATE_NORMAL;
    }
}
