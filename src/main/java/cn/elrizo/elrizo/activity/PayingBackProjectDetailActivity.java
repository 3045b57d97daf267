/*
 * Shows the detail of one repayment item and its itemised list, from the serializable extra "mb"
 * in the launching intent. setUpViews binds the views and then calls setValues. setValues fills
 * the header text views, attaches an empty adapter and posts a listColDetails request with the
 * item's id. A successful response is stored in mLcde and posted to mHandler as
 * HANDLER_REQUEST_SUCCESS. The handler then hands a non-empty result list to the adapter.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.PayingBackProjectDetailAdapterMore;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.ListColDetailsEntity;
import cn.elrizo.elrizo.entity.MoneyBack;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.MyListView;

import com.lidroid.xutils.http.RequestParams;

/**
 * 待收详情 界面
 */
public class PayingBackProjectDetailActivity extends BaseActivity implements View.OnClickListener,RequestResultCallBack{

	private TextView mTitle;
	private TextView mTvName;
	private TextView mTvTime;
	private TextView mTvTenderPrincipal;
	private TextView mTvCollectInterest;
	private TextView mTvApr;
	private TextView mTvLoanMoneyTime;
	private MyListView xlv_details;
	private ImageView mback;
	
	public static final int HANDLER_REQUEST_SUCCESS=1;
	/**
	 * Written in onSucess just before the message is sent, so the handler reads it only after it
	 * is set.
	 */
	private ListColDetailsEntity mLcde;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payingback_project_detailmore);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTitle = (TextView) findViewById(R.id.tv_title);
		mback = (ImageView) findViewById(R.id.iv_title_left);
		xlv_details = (MyListView) findViewById(R.id.xlv_details);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvTenderPrincipal = (TextView) findViewById(R.id.tv_tender_principal);
		mTvCollectInterest = (TextView) findViewById(R.id.tv_collect_interest);
		mTvApr = (TextView) findViewById(R.id.tv_apr);
		mTvLoanMoneyTime = (TextView) findViewById(R.id.tv_loan_money_time);
		mTitle.setText(R.string.money_back_title);
		mback.setOnClickListener(this);
		setValues();
	}

	private final void setValues(){
		// The caller must put the item under the key "mb". Its fields are read without a null
		// check.
		MoneyBack mb = (MoneyBack) getIntent().getSerializableExtra("mb");
		mTvName.setText(mb.name);
		// Shows the formatted tender time, two spaces, then a fixed label.
		mTvTime.setText(mb.tender_time_format + "  " + "还款");
		mTvTenderPrincipal.setText("￥" + mb.investMoney);
		mTvCollectInterest.setText("￥" + mb.waitRepayAccount);
		mTvApr.setText(mb.apr + "%");
		mTvLoanMoneyTime.setText(mb.time_limit_name);
		// The adapter is attached before the request is sent, so the handler's setData always has
		// a target.
		adapter = new PayingBackProjectDetailAdapterMore(this);
		xlv_details.setAdapter(adapter);
		request(mb.id);
	}
	
	public final void showProgressDialog(){
		mDialog.show();
	}
	/**
	 * Checks isShowing first, so calling it when the dialog is already closed does nothing.
	 */
	public final void dismissProgressDialog(){
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	/**
	 * Built on the thread that creates the activity, so setData runs on that thread's looper
	 * rather than in the network callback.
	 */
	private final Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REQUEST_SUCCESS:
				// An empty result list leaves the adapter as it was.
				if(mLcde.result.size()>0){
					adapter.setData(mLcde.result);
				}
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		// The back image is the only view registered with this listener, so any click closes the
		// screen.
		finish();
	}
	private PayingBackProjectDetailAdapterMore adapter;
	
	private void request(String id) {
		RequestParams params = Params.getListColDetailsParams(id);
		// Posts to "account.do", method "listColDetails". The response is parsed as
		// ListColDetailsEntity and delivered to onSucess or onFailure.
		mApplication.getHttpRequest().httpPost(this, params, "account.do","listColDetails", ListColDetailsEntity.class,this,true);
	}
	
	@Override
	public void onSucess(EntityObject result) {
		// status is a numeric string. Any value other than the success code shows the server's
		// desc as a toast.
		if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
			showToast(result.desc);
		} else {
			if (result instanceof ListColDetailsEntity) {
				mLcde=(ListColDetailsEntity) result;
				mHandler.sendEmptyMessage(HANDLER_REQUEST_SUCCESS);
			}
		}
	}
	
	/**
	 * A failed request leaves the list as it was, with no message.
	 */
	@Override
	public void onFailure(int errorCode, String errorMsg) {
	}
}
