/*
 * Shows the summary of one investment project that is being repaid. It reads the serializable "mb"
 * extra and turns it into a JSONObject by round-tripping it through Gson. It then fills an
 * inflated header view with the project name, tender time, invested amount, principal and interest
 * still to collect, and the annual rate. The header sits above a list backed by
 * PayingBackProjectDetailAdapter over the datas list, and the title-bar back image closes the
 * activity through onClick.
 */
package cn.elrizo.elrizo.activity.myinvest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.PayingBackProjectDetailAdapter;
import cn.elrizo.elrizo.utils.StringUtil;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.view.MyListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayingBackProjectDetailActivity extends BaseActivity implements View.OnClickListener {
	private PayingBackProjectDetailAdapter adapter;
	private MyListView xlv_details;
	private List<String> datas = new ArrayList<String>();
	private TextView tv_title;
	private ImageView iv_title_left;
	private View headView;
	/**
	 * Holds the header's text views, looked up once in init so that setTopData can write to them
	 * directly.
	 */
	private ViewHolder viewHolder;

	private JSONObject topData;
	private ImageView iv_sanjiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payingback_project_detail);
		init();
	}

	@Override
	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("回款中");
		xlv_details = (MyListView) findViewById(R.id.xlv_details);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setOnClickListener(this);
		// Inflated with no parent, so the root layout parameters declared in the header layout are
		// not applied from a parent here.
		headView = getLayoutInflater().inflate(R.layout.item_huikuan_zhong_detail, null);
		viewHolder = new ViewHolder();
		viewHolder.tvName = (TextView) headView.findViewById(R.id.tv_name);
		viewHolder.tvTime = (TextView) headView.findViewById(R.id.tv_time);
		viewHolder.tvTouZiJinE = (TextView) headView.findViewById(R.id.tv_touzijine);
		viewHolder.tvDaiShouBenXi = (TextView) headView.findViewById(R.id.tv_daishoubenxi);
		viewHolder.tvNianLiLv = (TextView) headView.findViewById(R.id.tv_nianlilv);
		viewHolder.tvJieKuanQiXian = (TextView) headView.findViewById(R.id.tv_jiekuanqixian);
		// The header is added to the list before its adapter is set.
		xlv_details.addHeaderView(headView);
		adapter = new PayingBackProjectDetailAdapter(datas, this);
		xlv_details.setAdapter(adapter);
		// A missing extra makes Gson write "null", which JSONObject rejects with JSONException, so
		// topData stays null and setTopData leaves the header unfilled.
		try {
			topData = new JSONObject(new Gson().toJson(getIntent().getSerializableExtra("mb")));
		} catch (JSONException e) {
		}
		setTopData();
	}
	private void setTopData() {
		// optString returns an empty string for an absent key, so a missing field shows blank
		// instead of failing; a missing apr still shows formatMoney("") followed by "%".
		if (topData != null) {
			viewHolder.tvName.setText(topData.optString("name"));
			String time = topData.optString("tender_time_format");
			
			viewHolder.tvTime.setText(time);//投资时间
			viewHolder.tvTouZiJinE.setText(StringUtil.formatMoney(topData.optString("investMoney")));
			viewHolder.tvDaiShouBenXi.setText(StringUtil.formatMoney(topData.optString("waitRepayAccount")));//待收本息
			viewHolder.tvNianLiLv.setText(StringUtil.formatMoney(topData.optString("apr")) + "%");//年利率
			if (topData.optInt("style") == 4) {
			}
			
			viewHolder.tvJieKuanQiXian.setText("");
		}
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	
	/**
	 * Cache of the header's text views, filled once in init and read by setTopData.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvTouZiJinE;
		TextView tvDaiShouBenXi;
		TextView tvNianLiLv;
		TextView tvJieKuanQiXian;
	}
}
