/*
 * Shows the registration service agreement from its layout under a fixed title, with a back
 * button, and does nothing beyond setting up those views.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 注册服务协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.agreement_title);
		enableBack();
	}
}
