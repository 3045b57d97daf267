/*
 * Shows the explanatory page about experience money from its layout under a fixed title with a
 * back button, and does nothing else.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 了解体验金
 */
public class ExperienceMoneyKnowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_money_know);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.experience_money_know_title);
		enableBack();
	}
}
