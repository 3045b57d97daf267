package cn.elrizo.elrizo.activity.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.AutoTenderCardListActivity;
import cn.elrizo.elrizo.activity.CashActivity;
import cn.elrizo.elrizo.activity.ExperienceMoneyActivity;
import cn.elrizo.elrizo.activity.ImageRequest;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.activity.MsgActivity;
import cn.elrizo.elrizo.activity.RechargeActivity;
import cn.elrizo.elrizo.activity.SettingActivity;
import cn.elrizo.elrizo.app.ContextConfig;
import cn.elrizo.elrizo.entity.AccountInfo;
import cn.elrizo.elrizo.entity.CertifyInfoEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.ExperienceMoneyUnusedSize;
import cn.elrizo.elrizo.entity.MsgEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.BaseFragment;
import cn.elrizo.elrizo.utils.view.ifc.ImageRequestCallBack;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.CircleImageView;
import cn.elrizo.elrizo.view.XRefreshView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

/**
 * Account tab: shows balances, rank, VIP mark and avatar, and mirrors the message and reward red
 * points onto MainActivity. Replies to every request arrive in onSucess and are told apart by
 * entity type, or by method name for the message count.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, RequestResultCallBack,ImageRequestCallBack{

	 private TextView mTvUserName, mTvIntegrate, mTvTotalMoney,
		mTvTotalEarnMoney, mTvTotalBalance, mTvFreezeMoney, mTvTodayEarnMoney,
		mTvOrder;
	 private LinearLayout mLLSetting, mAutoTender, mLLMsg,mLLMyReward;
	 private Button mBtnCash, mBtnReCharge;
	 private CircleImageView mIvHeadIcon;
	 private XRefreshView mXRefreshView;
	 //红点
	 private ImageView mRedPoint;
	 private MsgEntity mMsgEntity = new MsgEntity();
	 private String order;
	 
	 private ImageView mIvRank, mIvVip, mIvLetterStation,mMyRewardRedPoint;
	 
	 private View mRootView;
	 private SharedPreferences sp;
	 private String mUserMoney;
	 
	 private int mCurrentRequestState = REQUEST_STATE_NORMAL;
	 /**
	  * Tells apart a plain load from a pull-down refresh whose header must be closed when the
	  * reply arrives.
	  */
	 public static final int REQUEST_STATE_NORMAL = 0x01;
     public static final int REQUEST_STATE_REFRESH =  0x02;
     private int refreshCount = 0;
     
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_myaccount, null);
		// The "lock" preferences are read for "userId" and written with "username" and "headUrl".
		sp = getActivity().getSharedPreferences("lock", getActivity().MODE_PRIVATE);
		return mRootView;
	}
	
	@Override
	protected void setUpViews() {
		super.setUpViews();
		mLLSetting = (LinearLayout) mRootView.findViewById(R.id.ll_setting);
		mAutoTender = (LinearLayout) mRootView.findViewById(R.id.ll_auto_tender);
		mBtnCash = (Button) mRootView.findViewById(R.id.btn_cash);
		mBtnReCharge = (Button) mRootView.findViewById(R.id.btn_recharge);
		mIvHeadIcon = (CircleImageView) mRootView.findViewById(R.id.iv_head);
		mTvUserName = (TextView) mRootView.findViewById(R.id.tv_username);
		mTvIntegrate = (TextView) mRootView.findViewById(R.id.tv_integrate);
		mIvRank = (ImageView) mRootView.findViewById(R.id.iv_rank);
		mIvVip = (ImageView) mRootView.findViewById(R.id.iv_vip);
		mIvLetterStation = (ImageView) mRootView.findViewById(R.id.iv_redpoint);
		mTvTotalMoney = (TextView) mRootView.findViewById(R.id.tv_total_money);
		mTvTotalEarnMoney = (TextView) mRootView
				.findViewById(R.id.tv_revenue_money);
		mTvTotalBalance = (TextView) mRootView.findViewById(R.id.tv_balance);
		mTvFreezeMoney = (TextView) mRootView
				.findViewById(R.id.tv_freeze_money);
		mTvTodayEarnMoney = (TextView) mRootView
				.findViewById(R.id.tv_today_earn_money);
		mTvOrder = (TextView) mRootView.findViewById(R.id.tv_order);
		mLLMsg = (LinearLayout) mRootView.findViewById(R.id.ll_msg);
		mLLMyReward = (LinearLayout) mRootView.findViewById(R.id.ll_my_reward);
		mXRefreshView = (XRefreshView) mRootView.findViewById(R.id.refresh_view);
		mRedPoint = (ImageView) mLLMsg.findViewById(R.id.iv_redpoint);
		mMyRewardRedPoint = (ImageView) mLLMyReward.findViewById(R.id.iv_my_reward_redpoint);
		
		mXRefreshView.setOnHeaderRefreshListener(mRefreshHeaderListener);
		mLLSetting.setOnClickListener(this);
		mLLMsg.setOnClickListener(this);
		mAutoTender.setOnClickListener(this);
		mBtnCash.setOnClickListener(this);
		mBtnReCharge.setOnClickListener(this);
		mLLMyReward.setOnClickListener(this);
		setTitle(mRootView, R.string.myaccount_title);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// The message count needs a stored user id and is skipped when it is null or empty. The
		// reward count is requested every time.
		String userId = sp.getString("userId", null);
		if(!TextUtils.isEmpty(userId)){
			requestGetMessage(userId);
		}
		requestLoadTenderList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			requestLoadAccountInfo();
			// refreshCount makes the automatic header animation run only the first time this tab
			// is shown; later shows reload the account info silently.
			if(mXRefreshView != null && refreshCount == 0){
				mXRefreshView.headerRefreshing();
				refreshCount = 1;
			}
		}
	}


	/**
	 * 获取体验金可投标数量
	 */
	private final void requestLoadTenderList() {
		RequestParams params = Params.getLoadTenderList();
		mApplication.getHttpRequest().httpPost(mActivity, params,
				"virtual.do",
				"getNumOfTenderList",
				ExperienceMoneyUnusedSize.class, this, true);
	}


	/**
	 * 加载账户信息
	 */
	private final void requestLoadAccountInfo() {
		RequestParams params = Params.getLoadAccountInfoParams();
		mApplication.getHttpRequest().httpPost(mActivity, params,
				"account.do",
				"loadAccountInfo",
				AccountInfo.class, this, true);
	}

	/**
	 * The state is set before the requests go out so that the AccountInfo reply knows it has to
	 * close the header.
	 */
	private final XRefreshView.OnHeaderRefreshListener mRefreshHeaderListener = new XRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(XRefreshView view) {
      	  //设置当前状态为刷新
      	  mCurrentRequestState = REQUEST_STATE_REFRESH;
      	  requestLoadAccountInfo();
      	  requestLoadTenderList();
        } 
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//我要提现
		case R.id.btn_cash:
			Intent intent = new Intent();
			intent.putExtra("user_money", mUserMoney);
			startActivity(CashActivity.class, intent);
			break;
		//我要充值
		case R.id.btn_recharge:
			startActivity(RechargeActivity.class);
			break;
		//投标卡
		case R.id.ll_auto_tender:
			startActivity(AutoTenderCardListActivity.class);
			break;
		//消息中心	
		case R.id.ll_msg:
			startActivity(MsgActivity.class);
			break;
		//我的体验金	
		case R.id.ll_my_reward:
			startActivity(ExperienceMoneyActivity.class);
			break;	
		//设置	
		case R.id.ll_setting:
			startActivity(SettingActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 消息获取
	 * @param userId
	 */
	private final void requestGetMessage(String userId) {
		RequestParams params = Params.getMessageParams(userId);
		mApplication.getHttpRequest().httpPost(mActivity, params,
				"message.do",
				"getMsgCount",
				EntityObjectString.class, this, true);
	}

	@Override
	public void onSucess(EntityObject result) {
		if (result instanceof ExperienceMoneyUnusedSize) {
			ExperienceMoneyUnusedSize emus = (ExperienceMoneyUnusedSize)result;
			if (Integer.parseInt(emus.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				MainActivity mainActivity = (MainActivity)mActivity;
				// A null result counts as zero tenders, so both reward red points are hidden.
				if(emus.result != null && emus.result.NumOfTenderList > 0){
					mMyRewardRedPoint.setVisibility(View.VISIBLE);
					mainActivity.showRedPointByExperienceMoney();
				} else {
					mainActivity.hideRedPointByExperienceMoney();
					mMyRewardRedPoint.setVisibility(View.GONE);
				}
			}
		} else {
			if (result instanceof AccountInfo) {
				// Only a pull-down refresh needs its header closed. The close waits 1000 ms and
				// runs whatever the reply status is, including non-200 replies that only show a
				// toast.
				if (mCurrentRequestState == REQUEST_STATE_REFRESH) {
					mXRefreshView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mXRefreshView.onHeaderRefreshComplete();
						}
					}, 1000);
				}
				if (Integer.parseInt(result.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
					setValues(result);
				} else {
					showToast(result.desc);
				}
			}
			if (result instanceof CertifyInfoEntity) {
				CertifyInfoEntity cie = (CertifyInfoEntity) result;
				if (Integer.parseInt(cie.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
					// Any bank status other than "1" shows the unfinished alert instead of opening
					// recharge.
					if (!cie.result.bankStatus.equals("1")) {
						showNotFinishedAlertMsg();
						return;
					} else {
						startActivity(RechargeActivity.class);
					}
				}
			}
			
			// EntityObjectString carries no type of its own, so the message count is recognised by
			// its method name "getMsgCount". The result must parse as an integer; anything else is
			// logged and both red points keep their previous state.
			if (result != null && result.method.equals("getMsgCount")) {
				EntityObjectString eObj = (EntityObjectString) result;
				try {
					MainActivity mainActivity = (MainActivity)mActivity;
					if (Integer.parseInt(eObj.result) != 0) {
						mainActivity.showRedPointByMsg();
						mIvLetterStation.setVisibility(View.VISIBLE);
					} else {
						mainActivity.hideRedPointByMsg();
						mIvLetterStation.setVisibility(View.GONE);
					}
				} catch (NumberFormatException e) {
					Logcat.e(AccountFragment.class.getCanonicalName(), e.getMessage());
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		showToast(errorMsg);
		// Every failure closes the header after 1000 ms, whether or not a refresh was in progress.
		mXRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mXRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * 设置数据
	 * @param result
	 */
	private final void setValues(EntityObject result) {
		try {
			AccountInfo accountInfo = (AccountInfo) result;
			if (accountInfo.result != null) {
				order = accountInfo.result.order;
				if (accountInfo.result.user != null) {
					sp.edit().putString("username", accountInfo.result.user.username).commit();
				}
				
				String integral = mActivity.getResources().getString(R.string.myaccount_integral);
				// This local name hides the order field. From here on it holds the label text, and
				// the server value is read from accountInfo again below.
				String order = mActivity.getResources().getString(R.string.myaccount_order);
				
				// The default avatar is set first, so the previous user's picture is not kept
				// while the new one loads or if it fails to load.
				mIvHeadIcon.setImageResource(R.drawable.ic_head_bg);
				if (accountInfo.result.user != null) {
					String url = ContextConfig.getInstance().getHeaderUrl(accountInfo.result.user.userid);
					getHeadIcon(url);
					mTvUserName.setText(accountInfo.result.user.username);
					mTvIntegrate.setText(accountInfo.result.user.use_integral + integral);
					setRankAndVip(accountInfo.result.user.integral_grade, accountInfo.result.user.vip_status);
				}

				if (accountInfo.result.account != null) {
					// Each empty amount is shown as the formatted "0" with the "￥" prefix, so no
					// field is ever left blank.
					if(!TextUtils.isEmpty(accountInfo.result.account.total)){
						mTvTotalMoney.setText("￥" + Tools.formatString(accountInfo.result.account.total));
					} else {
						mTvTotalMoney.setText("￥" + Tools.formatString("0"));
					}
					
					if(!TextUtils.isEmpty(accountInfo.result.account.total_jin_money)){
						mTvTotalEarnMoney.setText("￥" + Tools.formatString(accountInfo.result.account.total_jin_money));
					} else {
						mTvTotalEarnMoney.setText("￥" + Tools.formatString("0"));
					}
					
					
					// mUserMoney holds the formatted available balance, or "0" when the field is
					// empty. The balance text shows it with a "￥" prefix.
					if(!TextUtils.isEmpty(accountInfo.result.account.use_money)){
	                    mUserMoney = Tools.formatString(accountInfo.result.account.use_money);  
					} else {
						mUserMoney = "0";
					}
					mTvTotalBalance.setText("￥" + mUserMoney);
					
					
					if(!TextUtils.isEmpty(accountInfo.result.account.no_use_money)){
						mTvFreezeMoney.setText("￥" + Tools.formatString(accountInfo.result.account.no_use_money));
					} else {
						mTvFreezeMoney.setText("￥" + Tools.formatString("0"));
					}
					
					if(!TextUtils.isEmpty(accountInfo.result.account.lately_collection)){
						mTvTodayEarnMoney.setText("￥" + Tools.formatString(accountInfo.result.account.lately_collection));
					} else {
						mTvTodayEarnMoney.setText("￥" + Tools.formatString("0"));
					}
				}
				// The label is followed by the server order, or by "0" when the order is empty.
				if(TextUtils.isEmpty(accountInfo.result.order)) {
					order = order + "0";
				} else {
					order = order + accountInfo.result.order;
				}
				mTvOrder.setText(order);
			}
		} catch (Exception e) {
			
		}

	}
	
	/**
	 * 设置等级和Vip
	 * @param rank
	 * @param vip
	 */
	private final void setRankAndVip(String rank, String vip) {
		// An empty rank or one outside LV1 to LV12 leaves the current rank image unchanged.
		if(!TextUtils.isEmpty(rank)){
			if(rank.equals("LV1")){
				mIvRank.setImageResource(R.drawable.ic_lv_1);
			} else if(rank.equals("LV2")){
				mIvRank.setImageResource(R.drawable.ic_lv_2);
			} else if(rank.equals("LV3")){
				mIvRank.setImageResource(R.drawable.ic_lv_3);
			} else if(rank.equals("LV4")){
				mIvRank.setImageResource(R.drawable.ic_lv_4);
			} else if(rank.equals("LV5")){
				mIvRank.setImageResource(R.drawable.ic_lv_5);
			} else if(rank.equals("LV6")){
				mIvRank.setImageResource(R.drawable.ic_lv_6);
			} else if(rank.equals("LV7")){
				mIvRank.setImageResource(R.drawable.ic_lv_7);
			} else if(rank.equals("LV8")){
				mIvRank.setImageResource(R.drawable.ic_lv_8);
			} else if(rank.equals("LV9")){
				mIvRank.setImageResource(R.drawable.ic_lv_9);
			} else if(rank.equals("LV10")){
				mIvRank.setImageResource(R.drawable.ic_lv_10);
			} else if(rank.equals("LV11")){
				mIvRank.setImageResource(R.drawable.ic_lv_11);
			} else if(rank.equals("LV12")){
				mIvRank.setImageResource(R.drawable.ic_lv_12);
			}
		}
		
		// An empty vip flag leaves the badge as it was. Any value other than "1" makes it
		// INVISIBLE, which keeps its layout space.
		if(!TextUtils.isEmpty(vip)){
			if(vip.equals("1")){
				mIvVip.setVisibility(View.VISIBLE);
			} else {
				mIvVip.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void getHeadIcon(String url){
		ImageRequest imgReq = new ImageRequest();
		// The URL is stored as the view's tag before the load starts. The same URL is saved under
		// "headUrl" in the "lock" preferences.
		mIvHeadIcon.setTag(url);
		imgReq.getImgage(mActivity, mIvHeadIcon, url, this);
		sp.edit().putString("headUrl", url).commit();
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// Only mIvHeadIcon is passed to the loader, so the container is always a CircleImageView.
		CircleImageView img = (CircleImageView)container;
		img.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		CircleImageView img = (CircleImageView)container;
		img.setImageResource(R.drawable.ic_head_bg);
	}

	@Override
	public void onLoadProgress(long current, long total) {
		
	}
}
