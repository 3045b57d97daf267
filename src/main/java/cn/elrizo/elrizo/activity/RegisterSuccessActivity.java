/*
 * Final registration screen with no back button set up; its button opens MainActivity and closes
 * this screen through the activity stack.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 注册成功
 * Shown after the gesture password of a new registration is set; its button leads to MainActivity.
 */
public class RegisterSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.register_success_title);
		findViewById(R.id.btn_register_success).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_register_success:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP finishes any activities above an existing MainActivity in the task and
			// brings it forward, so the registration screens stacked on it are dropped.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			mApplication.getActivityManager().popActivity(this);
			break;
		}
	}
}
