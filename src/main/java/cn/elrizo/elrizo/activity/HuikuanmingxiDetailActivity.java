package cn.elrizo.elrizo.activity;

import android.os.Bundle;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.HuiKuanmingxiDetailAdapter;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.base.BaseActivity;
import cn.elrizo.elrizo.view.XListView;

/**
 * Read-only list of the repayment row held in UserManager (set by the by-date list). Nothing is
 * fetched on this screen.
 */
public class HuikuanmingxiDetailActivity extends BaseActivity {

	private XListView listView;

	private HuiKuanmingxiDetailAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huikuanmingxidetail);
	}

	@Override
	protected final void findCommonViews() {
		super.findCommonViews();
		listView = (XListView) findViewById(R.id.huikuanmingxidetail_listview);
		// Pull-to-load and pull-to-refresh are both off, so the list shows only what UserManager
		// holds when the screen opens.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		listAdapter = new HuiKuanmingxiDetailAdapter(UserManager.getInstance().getMoneyBackDetail(), this);
		listView.setAdapter(listAdapter);
		this.setTitle(R.string.huikuanmingxi_title);
		enableBack();
	}

}
