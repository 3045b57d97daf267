package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.view.View;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 自动投标入口
 * Explains auto-tender and leads to a new setting (AutoTenderDetailActivity) or to the user's
 * settings (AutoTenderCardListActivity). The card list comes back here when it is empty, and a
 * saved setting returns here.
 */
public class AutoTenderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_tender);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.auto_tender_title);
		enableBack();
		findViewById(R.id.btn_add_auto_tender).setOnClickListener(this);
		findViewById(R.id.btn_my_auto_tender).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_auto_tender:
			startActivity(AutoTenderDetailActivity.class);
			break;
		case R.id.btn_my_auto_tender:
			// The list takes this page's place, as the list itself does when it swaps back to this
			// page on an empty list, so the two never stack on each other.
			startActivity(AutoTenderCardListActivity.class);
			mApplication.getActivityManager().popActivity(this);
			break;
		}
	}
}
