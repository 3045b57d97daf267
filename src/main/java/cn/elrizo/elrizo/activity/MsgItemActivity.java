package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 消息详情
 * Shows one message from MsgActivity (extras title, time and content, all strings).
 */
public class MsgItemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_item);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.msg_item_title);
		enableBack();
		// MsgActivity opens this page without extras when no list is loaded; the texts stay empty.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_msg_item_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_msg_item_time)).setText(intent.getStringExtra("time"));
		((TextView) findViewById(R.id.tv_msg_item_content)).setText(intent.getStringExtra("content"));
	}
}
