/*
 * Binds Summary investment totals to item_touzi_huizong rows. Each row shows a weighted average
 * rate with a percent sign and three profit figures with a yuan sign. Only the realized profit
 * passes through Tools.formatString; the other values are shown as the getters return them.
 * setData replaces the list by reference and redraws.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.Summary;
import cn.elrizo.elrizo.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OverviewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so the list shows no rows before setData; setData must not be given null,
	 * because getCount calls size() directly.
	 */
	private List<Summary> datas = new ArrayList<Summary>();

	public OverviewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_touzi_huizong, null);
			holder = new ViewHolder();
			holder.tv_average_rate = (TextView) convertView.findViewById(R.id.tv_average_rate);
			holder.tv_all_earnings = (TextView) convertView.findViewById(R.id.tv_all_earnings);
			holder.tv_realized_earnings = (TextView) convertView.findViewById(R.id.tv_realized_earnings);
			holder.tv_unrealized_earnings = (TextView) convertView.findViewById(R.id.tv_unrealized_earnings);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Summary summary = datas.get(position);
		// A null entry leaves the recycled row showing its earlier values.
		if (summary != null) {
			System.out.println("返回的数据：" + datas);
			// 平均年化收益率
			holder.tv_average_rate.setText(summary.getWeightedAverage() + "%");
			// 收益总计
			holder.tv_all_earnings.setText("￥" + summary.getTotalProfit());
			// 已实现收益
			holder.tv_realized_earnings.setText("￥" + Tools.formatString(summary.getHadProfit()));
			// 未实现收益
			holder.tv_unrealized_earnings.setText("￥" + summary.getNotProfit());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_average_rate;
		TextView tv_all_earnings;
		TextView tv_realized_earnings;
		TextView tv_unrealized_earnings;
	}

	/**
	 * The caller's list is kept by reference, so later changes to it appear on the next redraw.
	 */
	public final void setData(List<Summary> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
}
