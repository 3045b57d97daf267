/*
 * Shows a read-only list of repayment details: the list widget gets an adapter built from the
 * money-back detail data held by the UserManager singleton, with pull-to-refresh and pull-to-load
 * both turned off, and the screen gets its title and a back button.
 */
package cn.elrizo.elrizo.activity.myinvest;

import android.os.Bundle;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.HuiKuanmingxiDetailAdapter;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.view.XListView;

public class HuikuanmingxiDetailActivity extends BaseActivity {
	private HuiKuanmingxiDetailAdapter adapter;
	private XListView xlv_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huikuan_mingxi_detail);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		init();
	}

	@Override
	public void init() {
		// Runs from setUpViews and looks up views in the layout set in onCreate, so it needs
		// setContentView to have run first.
		xlv_details = (XListView) findViewById(R.id.xlv_details);
		xlv_details.setPullLoadEnable(false);
		xlv_details.setPullRefreshEnable(false);
		adapter = new HuiKuanmingxiDetailAdapter(UserManager.getInstance().getMoneyBackDetail(), this);
		xlv_details.setAdapter(adapter);
		setTitle(R.string.huikuang_title);
		enableBack();
	}
}
