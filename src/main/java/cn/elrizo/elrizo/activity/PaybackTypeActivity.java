/*
 * Lets the user pick repayment types, with the choice held in four static flags on
 * AutoTenderDetailActivity. Four check marks (the TextViews) mirror those flags: setVisible copies
 * flags to views during setup, and setState copies views back to flags after every tap. No-limit
 * and limit-time are exclusive, while same-money and first-pay can be on together; when every
 * choice is cleared, a fallback mark is shown. When isMultiplyMortgageSelected is set, the
 * no-limit and same-money rows get no click listener and first-pay becomes the fallback.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

public class PaybackTypeActivity extends BaseActivity {

	private RelativeLayout mRlNoLimit;
	private RelativeLayout mRlSameMoney;
	private RelativeLayout mRlFirstPay ;
	private RelativeLayout mRlLimitTime ;

	private TextView mTvNoLimit ;
	private TextView mTvSameMoney ;
	private TextView mTvFirstPay ;
	private TextView mTvLimitTime ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payback_type_deatail);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText("还款方式");

		mRlNoLimit = (RelativeLayout) findViewById(R.id.rl_payback_type_nolimit);
		mRlSameMoney = (RelativeLayout) findViewById(R.id.rl_payback_type_samemoney);
		mRlFirstPay = (RelativeLayout) findViewById(R.id.rl_payback_type_firstpay);
		mRlLimitTime = (RelativeLayout) findViewById(R.id.rl_payback_type_limittime);

		mTvNoLimit = (TextView) findViewById(R.id.tv_payback_type_nolimit);
		mTvSameMoney = (TextView) findViewById(R.id.tv_payback_type_samemoney);
		mTvFirstPay = (TextView) findViewById(R.id.tv_payback_type_firstpay);
		mTvLimitTime = (TextView) findViewById(R.id.tv_payback_type_limittime);

		// Without the mortgage flag, all four rows respond to taps.
		if(!AutoTenderDetailActivity.isMultiplyMortgageSelected){
			mRlNoLimit.setOnClickListener(this);
			mRlSameMoney.setOnClickListener(this);
		}else{
			// With it, no-limit and same-money are cleared, and first-pay is chosen when neither
			// of the allowed types is, so at least one mark shows.
			AutoTenderDetailActivity.isNoLimitTypeSelected = false;
			AutoTenderDetailActivity.isSameMoneySelected = false;
			if(!AutoTenderDetailActivity.isFirstPaySelected && !AutoTenderDetailActivity.isLimitTimeTypeSelected){
				AutoTenderDetailActivity.isFirstPaySelected = true;
			}
		}
		mRlFirstPay.setOnClickListener(this);
		mRlLimitTime.setOnClickListener(this);

		// Runs after the flags are adjusted above, so the marks show the adjusted state.
		setVisible();
		enableBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_payback_type_nolimit:
			// No-limit clears every other mark; tapping it again keeps it selected.
			mTvNoLimit.setVisibility(View.VISIBLE);
			mTvSameMoney.setVisibility(View.GONE);
			mTvFirstPay.setVisibility(View.GONE);
			mTvLimitTime.setVisibility(View.GONE);
			setState();
			break;

		case R.id.rl_payback_type_samemoney:
			// Same-money toggles and drops no-limit and limit-time but leaves first-pay, so the
			// two can be combined.
			mTvSameMoney.setVisibility(mTvSameMoney.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			mTvNoLimit.setVisibility(View.GONE);
			mTvLimitTime.setVisibility(View.GONE);
			// If that leaves nothing marked, no-limit is restored; this row only has a listener
			// when the mortgage flag is off.
			if(mTvSameMoney.getVisibility() == View.GONE
					&& mTvFirstPay.getVisibility() == View.GONE
					&& mTvLimitTime.getVisibility() == View.GONE){
				mTvNoLimit.setVisibility(View.VISIBLE);
			}
			setState();
			break;
		case R.id.rl_payback_type_firstpay:
			mTvFirstPay.setVisibility(mTvFirstPay.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			mTvNoLimit.setVisibility(View.GONE);
			mTvLimitTime.setVisibility(View.GONE);
			// An empty selection falls back to first-pay under the mortgage flag. So when the flag
			// is set, tapping a lone first-pay mark hides it and shows it again, leaving it
			// selected.
			if(mTvSameMoney.getVisibility() == View.GONE
					&& mTvFirstPay.getVisibility() == View.GONE
					&& mTvLimitTime.getVisibility() == View.GONE){
				if(AutoTenderDetailActivity.isMultiplyMortgageSelected){
					mTvFirstPay.setVisibility(View.VISIBLE);
				}else{
					mTvNoLimit.setVisibility(View.VISIBLE);
				}
			}
			setState();
			break;
		case R.id.rl_payback_type_limittime:
			// Limit-time is exclusive: toggling it hides all three other marks.
			mTvLimitTime.setVisibility(mTvLimitTime.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			mTvNoLimit.setVisibility(View.GONE);
			mTvSameMoney.setVisibility(View.GONE);
			mTvFirstPay.setVisibility(View.GONE);
			// The selection can only be empty here when limit-time was just turned off; the
			// fallback then matches the first-pay case.
			if(mTvSameMoney.getVisibility() == View.GONE
					&& mTvFirstPay.getVisibility() == View.GONE
					&& mTvLimitTime.getVisibility() == View.GONE){
				if(AutoTenderDetailActivity.isMultiplyMortgageSelected){
					mTvFirstPay.setVisibility(View.VISIBLE);
				}else{
					mTvNoLimit.setVisibility(View.VISIBLE);
				}
			}
			setState();
			break;
		default:
			break;
		}
	}
	
	private void setState(){
		// Each flag is set from its mark's visibility, so the flags are only as current as the
		// last call here.
		if(mTvNoLimit.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isNoLimitTypeSelected = true;
		}else{
			AutoTenderDetailActivity.isNoLimitTypeSelected = false;
		}
		if(mTvSameMoney.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isSameMoneySelected = true;
		}else{
			AutoTenderDetailActivity.isSameMoneySelected = false;
		}
		if(mTvFirstPay.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isFirstPaySelected = true;
		}else{
			AutoTenderDetailActivity.isFirstPaySelected = false;
		}
		if(mTvLimitTime.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isLimitTimeTypeSelected = true;
		}else{
			AutoTenderDetailActivity.isLimitTimeTypeSelected = false;
		}
	}

	private void setVisible(){
		// The reverse of setState: each mark shows exactly when its flag is true.
		if(AutoTenderDetailActivity.isNoLimitTypeSelected){
			mTvNoLimit.setVisibility(View.VISIBLE);
		}else{
			mTvNoLimit.setVisibility(View.GONE);
		}
		if(AutoTenderDetailActivity.isSameMoneySelected){
			mTvSameMoney.setVisibility(View.VISIBLE);
		}else{
			mTvSameMoney.setVisibility(View.GONE);
		}
		if(AutoTenderDetailActivity.isFirstPaySelected){
			mTvFirstPay.setVisibility(View.VISIBLE);
		}else{
			mTvFirstPay.setVisibility(View.GONE);
		}
		if(AutoTenderDetailActivity.isLimitTimeTypeSelected){
			mTvLimitTime.setVisibility(View.VISIBLE);
		}else{
			mTvLimitTime.setVisibility(View.GONE);
		}
	}
}
