package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.MoneyBackDetail;

/**
 * Rows of one repayment date's detail: each entry of datas.list (MoneyBackDetailList) shows
 * its loan name, date, amount, capital and interest, as HuiKuanmingxiDetailAdapter shows them.
 * datas and datas.list must be non-null.
 */
public class HuikuanmingxiListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private MoneyBackDetail datas;

	public HuikuanmingxiListAdapter(MoneyBackDetail datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.list.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_huikuan_mingxi_detail, null);
			holder = new Holder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_shoukuanriqi = (TextView) view.findViewById(R.id.tv_shoukuanriqi);
			holder.tv_qishu = (TextView) view.findViewById(R.id.tv_qishu);
			holder.tv_jiekuan_zonge = (TextView) view.findViewById(R.id.tv_jiekuan_zonge);
			holder.tv_benjin = (TextView) view.findViewById(R.id.tv_benjin);
			holder.tv_lixi = (TextView) view.findViewById(R.id.tv_lixi);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		MoneyBackDetail.MoneyBackDetailList mbel = datas.list.get(position);
		holder.tv_name.setText(mbel.name);
		holder.tv_shoukuanriqi.setText(mbel.repay_time_format);
		// the same period count as HuiKuanmingxiDetailAdapter: countSum over the number of rows
		holder.tv_qishu.setText((Integer.parseInt(datas.countSum) / datas.list.size()) + "");
		holder.tv_jiekuan_zonge.setText("￥" + mbel.repay_account);
		holder.tv_benjin.setText("￥" + mbel.capital);
		holder.tv_lixi.setText(mbel.interest);
		return view;
	}

	class Holder {
		TextView tv_name;
		TextView tv_shoukuanriqi;
		TextView tv_qishu;
		TextView tv_jiekuan_zonge;
		TextView tv_benjin;
		TextView tv_lixi;
	}
}
