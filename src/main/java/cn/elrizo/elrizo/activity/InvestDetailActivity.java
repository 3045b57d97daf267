/*
 * Shows the details of one loan listing and lets a logged-in user go on to tender on it.
 * setUpViews binds the views and sends the borrow.do detail request with the id from the launching
 * Intent; onSucess stores the BorrowDetail and posts to mHandler, whose message runs setValues to
 * fill the fields. The tender button's listener is attached only in setValues, and onClick then
 * checks the session to either open VoteActivity through realToVoteActivity or show a login
 * prompt. equals is called on the borrowType, user_group and channel extras, so the launching
 * Intent must supply them.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.BorrowDetail;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

public class InvestDetailActivity extends BaseActivity implements RequestResultCallBack, View.OnClickListener {

	/** 标种类型 */
	public static final int TENDER_TYPE_1 = 1;
	public static final int TENDER_TYPE_2 = 2;
	public static final int TENDER_TYPE_3 = 3;
	public static final int TENDER_TYPE_4 = 4;
	public static final int TENDER_TYPE_5 = 5;

	/**
	 * Message codes for mHandler; only HTTP_REQUEST_SUCCESS is handled there.
	 */
	public static final int HTTP_REQUEST_SUCCESS = 1;
	public static final int HTTP_REQUEST_ERROR = 2;

	private TextView mTvName;

	private TextView mTvUse;

	private TextView mTvRate;

	private TextView mTvLifeLoan;

	private TextView mTvOverplusMoney;

	private TextView mTvRepayment;

	private TextView mTvTenderProgress;

	private TextView mTvCreditRating;

	private TextView mTvTenderType;

	private TextView mTvOverplusTips;

	private TextView mTvPublishTime;

	private LinearLayout mLLOverplusTips;

	private Button mBtnTender;
	
	/**
	 * Set in onSucess; setValues and realToVoteActivity both read it, and neither runs before the
	 * detail response arrives.
	 */
	private BorrowDetail mBorrowDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_detail);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvUse = (TextView) findViewById(R.id.tv_use);
		mTvRate = (TextView) findViewById(R.id.tv_rate);
		mTvLifeLoan = (TextView) findViewById(R.id.tv_life_loan);
		mTvOverplusMoney = (TextView) findViewById(R.id.tv_overplus_money);
		mTvRepayment = (TextView) findViewById(R.id.tv_repayment);
		mTvTenderProgress = (TextView) findViewById(R.id.tv_tender_progress);
		mTvCreditRating = (TextView) findViewById(R.id.tv_credit_rating);
		mTvTenderType = (TextView) findViewById(R.id.tv_tender_type);
		mTvOverplusTips = (TextView) findViewById(R.id.tv_overplus_tips);
		mTvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
		mLLOverplusTips = (LinearLayout) findViewById(R.id.ll_overplus_tips);
		mBtnTender = (Button) findViewById(R.id.btn_tender);
		mTvTitle.setText(R.string.invest_detail_title);
		enableBack();
		// The request is sent only after the views are bound, because it may disable mBtnTender
		// right away.
		requestBorrowListDetail();
	}
	
	/**
	 * Posting through this handler runs setValues on the thread that constructed the activity, the
	 * main thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HTTP_REQUEST_SUCCESS:
				setValues();
				break;
			}
		}
	};

	private final void requestBorrowListDetail(){
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// borrowType "101" disables the tender button and shows the repayment-in-progress label
		// before the detail loads; setValues still attaches the listener, but a disabled button
		// delivers no clicks.
		if (intent.getStringExtra("borrowType").equals("101")) {
			 mBtnTender.setEnabled(false);
			 mBtnTender.setBackgroundResource(R.drawable.ic_button_disable);
			 mBtnTender.setText(R.string.invest_detail_money_back_doing);
		}
		RequestParams params = Params.getBorrowListDetailParams(id);
		mApplication.getHttpRequest().httpPost(this, params, "borrow.do", "detail",BorrowDetail.class, this, false);
	}
	
	private final void setValues(){
		Intent intent = getIntent();
		String user_group = intent.getStringExtra("user_group");
		String channel = intent.getStringExtra("channel");
		if (user_group.equals("1")) {
			mTvUse.setVisibility(View.VISIBLE);
			mTvUse.setText(R.string.invest_news_use);
		}
		// Checked after user_group, so when both are "1" the cellphone label replaces the newcomer
		// label.
		if (channel.equals("1")) {
			mTvUse.setVisibility(View.VISIBLE);
			mTvUse.setText(R.string.invest_cellphone_use);
		}
		
		mTvName.setText(mBorrowDetail.result.borrow.name);
		mTvRate.setText(mBorrowDetail.result.borrow.apr+"%");
		mTvLifeLoan.setText(mBorrowDetail.result.borrow.time_limit_name);
		mTvOverplusMoney.setText("￥"+mBorrowDetail.result.borrow.left_account);
		mTvRepayment.setText(mBorrowDetail.result.borrow.repay_type_name);
		mTvTenderProgress.setText(mBorrowDetail.result.borrow.score+"%");
		mTvCreditRating.setText(mBorrowDetail.result.borrow.credit_name);
		// borrow_catid arrives as a string and is parsed here; setTenderType may also show the
		// tips row.
		mTvTenderType.setText(setTenderType(Integer.parseInt(mBorrowDetail.result.borrow.borrow_catid)));
		mTvPublishTime.setText(mBorrowDetail.result.borrow.pubtime);
		mBtnTender.setOnClickListener(this);
	}

	private final void showNotLoginAlertMsg(){
		mCustomDialog.showDialog(R.string.toast_login_title, R.string.toast_login_msg, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.dimissDialog();
						startActivity(LoginActivity.class);
					}
				},  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.dimissDialog();
					}
				});
	}
	
	/**
	 * 
	 * 根据标种获取标种信息
	 * 
	 * @param borrowCatId 标种类型
	 * 
	 * @return 标种信息
	 * 
	 */
	private final String setTenderType(int borrowCatId) {
		// Unknown ids keep the default name; for example borrow_catid "4" gives tender_type_4 and
		// also makes the overplus tips row visible, the only case that changes other views.
		String tenderType = getResources().getString(R.string.tender_type_default);
		switch (borrowCatId) {
		case TENDER_TYPE_1:
			tenderType = getResources().getString(R.string.tender_type_1);
			break;
		case TENDER_TYPE_2:
			tenderType = getResources().getString(R.string.tender_type_2);
			break;
		case TENDER_TYPE_3:
			tenderType = getResources().getString(R.string.tender_type_3);
			break;
		case TENDER_TYPE_4:
			mLLOverplusTips.setVisibility(View.VISIBLE);
			tenderType = getResources().getString(R.string.tender_type_4);
			mTvOverplusTips.setText(R.string.invest_detail_overplus_tips);
			break;
		case TENDER_TYPE_5:
			tenderType = getResources().getString(R.string.tender_type_5);
			break;
		}
		return tenderType;
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only btn_tender is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_tender:
			String session = UserManager.getInstance().getUserSession(this);
			// An empty or null session counts as logged out; the dialog's confirm button opens
			// LoginActivity, and both buttons dismiss the dialog.
			if (TextUtils.isEmpty(session)) {
				showNotLoginAlertMsg();
			} else {
				realToVoteActivity();
			}
			break;
		}
	}

	/**
	 * 
	 * 跳转投标界面
	 */
	private final void realToVoteActivity() {
		Intent intent = new Intent();
		// The borrow id is passed under the key borrow_catid, together with the remaining amount
		// and tp_status, for VoteActivity to read.
		intent.putExtra("borrow_catid", mBorrowDetail.result.borrow.id);
		intent.putExtra("money", mBorrowDetail.result.borrow.left_account);
		intent.putExtra("tp_status",mBorrowDetail.result.borrow.tp_status);
		startActivity(VoteActivity.class, intent);
	}

	@Override
	public void onSucess(EntityObject result) {
		// Only BorrowDetail results are kept; the field is set before the message is sent, so
		// setValues sees it.
		if(result instanceof BorrowDetail){
			mBorrowDetail = (BorrowDetail)result;
			mHandler.sendEmptyMessage(HTTP_REQUEST_SUCCESS);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// On failure the background loading dialog is closed and the server's message shown; the
		// fields stay empty and the tender button gets no listener.
		closeLoadingDialogWithBg();
		showToast(errorMsg);
	}
}
