/*
 * Shows one experience-money voucher, passed in as the serializable extra "ExperienceMoneySimple",
 * and lets the user invest it. setUpViews binds the views and fills the voucher's status and
 * amount through loadDate(true). It then posts a "canTender" request, and onSucess stores the
 * returned item in mExperienceMoney and calls loadDate(false) to fill in the loan details. The
 * invest button only acts once mExperienceMoney is set: it asks for confirmation and then posts
 * "invest". Both requests report back to onSucess or onFailure, which close the loading dialog
 * opened before each request.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.ExperienceMoney;
import cn.elrizo.elrizo.entity.ExperienceMoneyInfo;
import cn.elrizo.elrizo.entity.ExperienceMoneySimple;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.ToastUtils;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

public class ExperienceMoneyUseActivity extends BaseActivity implements android.view.View.OnClickListener, RequestResultCallBack {

	public static int PAGE_COUNT = 20;

	private ExperienceMoneySimple mExperienceMoneySimple;

	private ExperienceMoney mExperienceMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reward_use_experience_money);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the voucher used by later clicks and responses; the views keep their current
		// text until loadDate runs again.
		mExperienceMoneySimple = (ExperienceMoneySimple) intent.getSerializableExtra("ExperienceMoneySimple");
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.experience_money_use);
		enableBack();

		mExperienceMoneySimple = (ExperienceMoneySimple) getIntent().getSerializableExtra("ExperienceMoneySimple");
		Logcat.d(getClass().getName(),"mExperienceMoney.status--> "+mExperienceMoneySimple.status);
		titleTV = (TextView) findViewById(R.id.my_reward_msu_tv_title);
		rateTV = (TextView) findViewById(R.id.my_reward_msu_tv_rate);
		incomeTV = (TextView) findViewById(R.id.my_reward_msu_tv_income);
		timeLimitTV = (TextView) findViewById(R.id.my_reward_msu_tv_time_limit);
		amountTV = (TextView) findViewById(R.id.my_reward_msu_tv_amount);
		repaymentTimeTV = (TextView) findViewById(R.id.my_reward_msu_tv_repayment_time);
		inverstBtn = (Button) findViewById(R.id.my_reward_msu_btn_invest);
		statusTV = (TextView) findViewById(R.id.my_reward_msu_tv_status);

		inverstBtn.setOnClickListener(this);

		// loadDate(true) fills only the voucher's own status and amount, so the loan fields stay
		// empty until the canTender reply arrives.
		loadDate(true);
		showLoadingDialog();
		if (mExperienceMoneySimple != null)
			requestExperienceMoneyInfo(mExperienceMoneySimple.id);
	}

	private TextView statusTV;
	private TextView amountTV;
	private TextView timeLimitTV;
	private TextView incomeTV;

	/**
	 * With isDefault true, this shows the voucher's status and amount and chooses between the
	 * status text and the invest button. With false, it shows the loan details from
	 * mExperienceMoney and returns before touching those. For example, status 0 (unused) hides
	 * statusTV and shows the button, and any other status does the reverse. It does nothing when
	 * no voucher was passed in.
	 */
	private void loadDate(boolean isDefault) {
		if (mExperienceMoneySimple == null)
			return;
		if (!isDefault) {
			if (mExperienceMoney != null) {
				// 年化收益率
				rateTV.setText(mExperienceMoney.borrow_apr + "%");
				// 预期赚取收益
				incomeTV.setText("￥" + mExperienceMoney.interest);
				// 投资期限
				timeLimitTV.setText(mExperienceMoney.time_limit + getString(R.string.experience_money_day));
				// title
				titleTV.setText(mExperienceMoney.borrow_name + "");
				// 回款时间
				repaymentTimeTV.setText(mExperienceMoney.repay_time + "");
				// For an unused voucher (status 0) the repayment time is hidden with INVISIBLE, so
				// it still keeps its space in the layout.
				if (mExperienceMoneySimple.status == 0)
					repaymentTimeTV.setVisibility(View.INVISIBLE);
				else
					repaymentTimeTV.setVisibility(View.VISIBLE);
			}
			return;
		}
		// 状态，0 为未使用
		statusTV.setText(mExperienceMoneySimple.status_name);
		// 体验金额度
		amountTV.setText("￥" + mExperienceMoneySimple.virtual_cash);
		if (mExperienceMoneySimple.status == 0) {
			statusTV.setVisibility(View.GONE);
			inverstBtn.setVisibility(View.VISIBLE);
		} else {
			statusTV.setVisibility(View.VISIBLE);
			inverstBtn.setVisibility(View.GONE);
		}

	}

	private TextView titleTV;

	private TextView rateTV;

	private TextView repaymentTimeTV;

	/**
	 * The reply is parsed as ExperienceMoneyInfo, which is the type onSucess uses to tell it apart
	 * from the invest reply.
	 */
	private final void requestExperienceMoneyInfo(String id) {
		RequestParams params = Params.getExperienceMoneyInfoParams(id);
		mApplication.getHttpRequest().httpPost(this, params, "virtual.do", "canTender", ExperienceMoneyInfo.class, this, true);
	}

	/**
	 * The reply is parsed as a plain EntityObject, so onSucess sends it to the invest-success
	 * branch.
	 */
	private final void requestUseExperienceMoney(String id) {
		RequestParams params = Params.getUseExperienceMoneyParams(id);
		mApplication.getHttpRequest().httpPost(this, params, "virtual.do", "invest", EntityObject.class, this, true);
	}

	private Button inverstBtn;

	/**
	 * Confirming opens LoginActivity with tabName as the "TAB" extra; cancelling only closes the
	 * dialog.
	 */
	private final void showNotLoginAlertMsg(final String tabName) {
		mCustomDialog.showDialog(R.string.toast_login_title, R.string.toast_login_msg, new View.OnClickListener() {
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_reward_msu_btn_invest:
			// Ignores the click until the canTender details have arrived, because the prompt needs
			// borrow_account from them.
			if (mExperienceMoney == null)
				break;
			showDialog(null, getString(R.string.experience_repayment_use_prompt, mExperienceMoney.borrow_account), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					showLoadingDialog();
					if (mExperienceMoneySimple != null)
						requestUseExperienceMoney(mExperienceMoneySimple.id);

				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSucess(EntityObject result) {
		closeLoadingDialog();
		// The status string is parsed as an int, so a non-numeric status throws
		// NumberFormatException here. Any code other than the success code shows desc and stops.
		int status = Integer.parseInt(result.status);
		if (status != Constants.HTTP_REQUEST_SUCCESS_CODE) {
			showToast(result.desc);
			return;
		}
		if (result instanceof ExperienceMoneyInfo) {
			ExperienceMoneyInfo experienceMoneyInfo = (ExperienceMoneyInfo) result;
			mExperienceMoney = experienceMoneyInfo.result.item;
			loadDate(false);
		} else if (result instanceof EntityObject) {
			ToastUtils.show(getString(R.string.experience_money_invest_success));
			// Only an unused voucher (status 0) closes the screen after investing; for other
			// statuses the screen stays open with its current data.
			if (mExperienceMoneySimple != null && mExperienceMoneySimple.status == 0) {
				finish();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		showToast(errorMsg);

	}
}
