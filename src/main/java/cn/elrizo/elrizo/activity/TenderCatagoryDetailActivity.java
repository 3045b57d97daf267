package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 投标种类
 */
public class TenderCatagoryDetailActivity extends BaseActivity {

	private RelativeLayout mRlNoLimit ;
	
	private RelativeLayout mRlCar ;
	
	private RelativeLayout mRlHouse ;
	
	private RelativeLayout mRlSalary ;
	
	private RelativeLayout mRlMultiply ;
	
	private TextView mTvNolimit ;
	
	private TextView mTvCar ;
	
	private TextView mTvHouse ;
	
	private TextView mTvSalary ;
	
	private TextView mTvMultiply ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tender_catagory_detail);
	}
	
	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText("投标种类");
		mRlNoLimit = (RelativeLayout) findViewById(R.id.rl_tender_catagory_nolimit) ;
		mRlCar = (RelativeLayout) findViewById(R.id.rl_tender_catagory_car) ;
		mRlHouse = (RelativeLayout) findViewById(R.id.rl_tender_catagory_house) ;
		mRlSalary = (RelativeLayout) findViewById(R.id.rl_tender_catagory_salary) ;
		mRlMultiply = (RelativeLayout) findViewById(R.id.rl_tender_catagory_multiply) ;
		mTvNolimit = (TextView) findViewById(R.id.tv_tender_catagory_nolimit) ;
		mTvCar = (TextView) findViewById(R.id.tv_tender_catagory_car) ;
		mTvHouse = (TextView) findViewById(R.id.tv_tender_catagory_house) ;
		mTvSalary = (TextView) findViewById(R.id.tv_tender_catagory_salary) ;
		mTvMultiply = (TextView) findViewById(R.id.tv_tender_catagory_multiply) ;
		
		mRlNoLimit.setOnClickListener(this);
		mRlCar.setOnClickListener(this);
		mRlHouse.setOnClickListener(this);
		mRlSalary.setOnClickListener(this);
		mRlMultiply.setOnClickListener(this);
		
		// Restores the check marks from the static flags before any click can change them.
		setVisible() ;
		enableBack() ;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// No-limit is always selected on click, not toggled, and clears every other choice.
		case R.id.rl_tender_catagory_nolimit:
			mTvNolimit.setVisibility(View.VISIBLE);
			mTvMultiply.setVisibility(View.GONE);
			mTvCar.setVisibility(View.GONE);
			mTvHouse.setVisibility(View.GONE);
			mTvSalary.setVisibility(View.GONE);
			setState();
			break;
		// Car, house and salary toggle and may be combined. Each one clears no-limit and multiply.
		case R.id.rl_tender_catagory_car:
			mTvCar.setVisibility(mTvCar.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			mTvNolimit.setVisibility(View.GONE);
			mTvMultiply.setVisibility(View.GONE);

			// If the last of car, house and salary was just cleared, no-limit is selected again so
			// the selection is never empty. Multiply is not checked because it was hidden above.
			if(mTvCar.getVisibility() == View.GONE && mTvHouse.getVisibility() == View.GONE && mTvSalary.getVisibility() == View.GONE){
				mTvNolimit.setVisibility(View.VISIBLE);
			}
			setState();
			break;
		case R.id.rl_tender_catagory_house:
			mTvHouse.setVisibility(mTvHouse.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			mTvNolimit.setVisibility(View.GONE);
			mTvMultiply.setVisibility(View.GONE);
			if(mTvCar.getVisibility() == View.GONE && mTvHouse.getVisibility() == View.GONE && mTvSalary.getVisibility() == View.GONE){
				mTvNolimit.setVisibility(View.VISIBLE);
			}
			setState();
			break;
		case R.id.rl_tender_catagory_salary:
			mTvSalary.setVisibility(mTvSalary.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			mTvNolimit.setVisibility(View.GONE);
			mTvMultiply.setVisibility(View.GONE);
			if(mTvCar.getVisibility() == View.GONE && mTvHouse.getVisibility() == View.GONE && mTvSalary.getVisibility() == View.GONE){
				mTvNolimit.setVisibility(View.VISIBLE);
			}
			setState();
			break;
		// Multiply excludes all other choices. Clearing it falls back to no-limit.
		case R.id.rl_tender_catagory_multiply:
			mTvMultiply.setVisibility(mTvMultiply.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			mTvCar.setVisibility(View.GONE);
			mTvHouse.setVisibility(View.GONE);
			mTvSalary.setVisibility(View.GONE);
			mTvNolimit.setVisibility(View.GONE);
			if(mTvMultiply.getVisibility() == View.GONE){
				mTvNolimit.setVisibility(View.VISIBLE);
			}
			setState();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes every flag after each click so the static state always matches the check marks.
	 */
	private void setState() {
		if(mTvNolimit.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isNoLimitMortgageSelected = true;
		}else{
			AutoTenderDetailActivity.isNoLimitMortgageSelected = false;
		}
		if(mTvCar.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isCarMortgageSelected = true;
		}else{
			AutoTenderDetailActivity.isCarMortgageSelected = false;
		}
		if(mTvHouse.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isHouseMortgageSelected = true;
		}else{
			AutoTenderDetailActivity.isHouseMortgageSelected = false;
		}
		if(mTvSalary.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isSalaryMortgageSelected = true;
		}else{
			AutoTenderDetailActivity.isSalaryMortgageSelected = false;
		}
		if(mTvMultiply.getVisibility() == View.VISIBLE){
			AutoTenderDetailActivity.isMultiplyMortgageSelected = true;
		}else{
			AutoTenderDetailActivity.isMultiplyMortgageSelected = false;
		}
	
	}

	private void setVisible(){
		if(AutoTenderDetailActivity.isNoLimitMortgageSelected){
			mTvNolimit.setVisibility(View.VISIBLE);
		}else{
			mTvNolimit.setVisibility(View.GONE);
		}
		if(AutoTenderDetailActivity.isCarMortgageSelected){
			mTvCar.setVisibility(View.VISIBLE);
		}else{
			mTvCar.setVisibility(View.GONE);
		}
		if(AutoTenderDetailActivity.isHouseMortgageSelected){
			mTvHouse.setVisibility(View.VISIBLE);
		}else{
			mTvHouse.setVisibility(View.GONE);
		}
		if(AutoTenderDetailActivity.isSalaryMortgageSelected){
			mTvSalary.setVisibility(View.VISIBLE);
		}else{
			mTvSalary.setVisibility(View.GONE);
		}
		if(AutoTenderDetailActivity.isMultiplyMortgageSelected){
			mTvMultiply.setVisibility(View.VISIBLE);
		}else{
			mTvMultiply.setVisibility(View.GONE);
		}
	
	}
}
