/*
 * Shows a paged borrow list in an XListView. Pull to refresh and each showing of the fragment
 * request page 0 of the default type, while load more requests the next page. Replies reach
 * onSucess, which stores a BorrowListEntity and posts DATA_SUCCESS to mHandler. The handler
 * replaces the rows on refresh or joins them on load more. When a refresh of the default type
 * returns no rows, the handler switches to the finished type with a smaller page and disables load
 * more; page, mBorrowType and mRefreshType tell each reply which case it belongs to.
 */
package cn.elrizo.elrizo.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.InvestDetailActivity;
import cn.elrizo.elrizo.activity.adapter.InvestAdapter;
import cn.elrizo.elrizo.entity.BorrowList;
import cn.elrizo.elrizo.entity.BorrowListEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseFragment;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.XListView;

import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class InvestFragment extends BaseFragment implements RequestResultCallBack {
    private View mRootView;
    /**
     * Set in onAttach and used for inflating the layout and building the adapter.
     */
    protected Activity activity;
    /** 数据加载完成 **/
    private static final int DATA_SUCCESS = 1;
    /** 已满标每页显示数据 **/
    private static final int PAGE_COUNT_FINISHED = 10;
    /** 正常(非已满标)每页显示数据 **/
    private static final int PAGE_COUNT_DEFAULT = 20;

    /**
     * Type code sent as the status parameter of a list request.
     */
    public static final String BORROW_TYPE_DEFAULT = "0";
    // 已满标TYPE
    public static final String BORROW_TYPE_FINISHED = "101";

    private XListView xlv;
    /**
     * Zero-based page sent with every request. It goes back to 0 on refresh, failure or missing
     * data, and rises by one per load more.
     */
    private int page = 0;
    private InvestAdapter mInvestAdapter = null;
    private BorrowListEntity mBorrowListEntity = new BorrowListEntity();

    /**
     * Type of the rows on screen, passed to InvestDetailActivity with each tapped row.
     */
    private String mBorrowType = BORROW_TYPE_DEFAULT;

    /*
     * 本次刷新是否取到了列表数据
     */
    private boolean mFirstLoad = false;

    public static final String ON_REFRESH = "ON_REFRESH";
    public static final String LOAD_MORE = "LOAD_MORE";
    /**
     * Tells the handler whether a reply replaces the list (ON_REFRESH) or extends it (LOAD_MORE).
     */
    private String mRefreshType = ON_REFRESH;
    public int refreshCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(activity).inflate(R.layout.activity_invest, null);
        return mRootView;
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();

        xlv = (XListView)mRootView.findViewById(R.id.xlv_listview);
        loadView();
        setTitle(mRootView, R.string.Invest_title);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Every show reloads the default list from its first page, with the default type.
        if (!hidden) {
            page = 0;
            mBorrowType = BORROW_TYPE_DEFAULT;
            mRefreshType = ON_REFRESH;
            showLoadingDialog();
            requestBorrowList(BORROW_TYPE_DEFAULT, String.valueOf(PAGE_COUNT_DEFAULT));
            // The automatic pull refresh runs only on the first showing; refreshCount stays 1
            // after that.
            if (xlv != null && refreshCount == 0) {
                xlv.autoRefresh();
                refreshCount = 1;
            }
        } else {
            // Hiding closes any loading dialog still open from a pending request.
            closeLoadingDialog();
        }
    }

    /**
     * 初始化页面
     */
    private void loadView() {
        mInvestAdapter = new InvestAdapter(activity);
        xlv.setAdapter(mInvestAdapter);
        xlv.setRefreshTime();
        xlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh(int id) {
                // Pull refresh turns load more back on, since a switch to the finished type may
                // have turned it off.
                xlv.setPullLoadEnable(true);// 设置可以上拉加载
                page = 0;
                mBorrowType = BORROW_TYPE_DEFAULT;
                mRefreshType = ON_REFRESH;
                requestBorrowList(BORROW_TYPE_DEFAULT, String.valueOf(PAGE_COUNT_DEFAULT));
            }

            @Override
            public void onLoadMore(int id) {
                // Load more always asks for the default type with 20 rows. It is reachable only
                // while load more is enabled, and the finished type turns it off.
                mRefreshType = LOAD_MORE;
                page++;
                requestBorrowList(BORROW_TYPE_DEFAULT, String.valueOf(PAGE_COUNT_DEFAULT));
            }
        }, 0);
        xlv.setPullLoadEnable(true);// 设置可以上拉加载
        xlv.setPullRefreshEnable(true);// 设置可以下拉刷新
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<BorrowList> datas = mInvestAdapter.getData();
                if (datas != null && datas.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("borrowType", mBorrowType);
                    // position - 1 maps the clicked row to its data index, so row 1 opens
                    // datas.get(0).
                    intent.putExtra("id", datas.get(position - 1).id);
                    intent.putExtra("user_group", datas.get(position - 1).user_group);
                    intent.putExtra("channel", datas.get(position - 1).channel);
                    startActivity(InvestDetailActivity.class, intent);
                }
            }
        });
    }

    /**
     * 网络请求借款列表
     */
    private final void requestBorrowList(String status, String size) {
        // The current page field is read here, so callers set page before calling.
        RequestParams params = Params.getBorrowListParams(status, page + "", size);
        mApplication.getHttpRequest().httpPost(mActivity, params, "borrow.do", "list", BorrowListEntity.class, this, false);
    }

    @Override
    public void onSucess(EntityObject result) {
        // Both list indicators stop on every reply, whatever the mode.
        xlv.stopLoadMore();
        xlv.stopRefresh();

        // A non-success status shows the server's desc and goes no further; only success reaches
        // the handler.
        if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
            showToast(result.desc);
            closeLoadingDialog();
        } else {
            if (result instanceof BorrowListEntity) {
                mBorrowListEntity = (BorrowListEntity)result;
            }
            // The list is updated in mHandler; a reply of another class leaves the previous
            // mBorrowListEntity in use.
            mHandler.sendEmptyMessage(DATA_SUCCESS);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // A failure empties the list and resets the page, so a later load more asks for page 1.
        page = 0;
        closeLoadingDialog();
        showToast(errorMsg);
        mInvestAdapter.setData(null);

        xlv.stopLoadMore();
        xlv.stopRefresh();
    }

    /**
     * 处理消息的回调
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DATA_SUCCESS) {
                closeLoadingDialog();
                // A null list or an empty mode skips every update below.
                if (mBorrowListEntity.result.list != null && !TextUtils.isEmpty(mRefreshType)) {
                    if (TextUtils.equals(mRefreshType, ON_REFRESH)) {

                        if (mBorrowListEntity.result.list.size() > 0) {
                            mFirstLoad = true;
                            mInvestAdapter.setData(mBorrowListEntity.result.list);
                        } else {
                            mFirstLoad = false;
                        }

                        // >>如果在网络请求的正常条件下，列表为空则显示已满标数据
                        if (!mFirstLoad && mBorrowType == BORROW_TYPE_DEFAULT) {
                            mBorrowType = BORROW_TYPE_FINISHED;
                            // 禁止加载
                            xlv.setPullLoadEnable(false); // 只能下拉，不能上拉
                            requestBorrowList(BORROW_TYPE_FINISHED, String.valueOf(PAGE_COUNT_FINISHED));
                        }
                    } else if (TextUtils.equals(mRefreshType, LOAD_MORE)) {
                        // A page from load more is added after the shown rows; an empty page
                        // leaves the displayed list unchanged.
                        if (mBorrowListEntity.result.list.size() > 0) {
                            if (mInvestAdapter.getData() != null) {
                                // The current rows are inserted at the front of the new page's
                                // list, which then becomes the adapter data: 20 shown plus 20 new
                                // gives 40 in order.
                                mBorrowListEntity.result.list.addAll(0, mInvestAdapter.getData());
                            }
                            mInvestAdapter.setData(mBorrowListEntity.result.list);
                        }
                    }

                    // With no data on screen, page goes back to 0 so the next request starts from
                    // the first page.
                    if (mInvestAdapter.getData() == null) {
                        page = 0;
                        mInvestAdapter.setData(null);
                    }
                }
            }
        }
    };

}
