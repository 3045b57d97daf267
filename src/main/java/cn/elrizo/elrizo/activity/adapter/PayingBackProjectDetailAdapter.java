/*
 * Gives a repayment-detail list one item_payingback_project_detail row per entry of the list
 * passed to the constructor. Each row is bound with an empty string in all five fields: period,
 * principal, interest, time and status. The entries themselves are never read, so only the list's
 * size affects what shows. There is no setData method, so the list is fixed from construction.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrizo.elrizo.R;

import java.util.ArrayList;
import java.util.List;

public class PayingBackProjectDetailAdapter extends BaseAdapter {

	private List<String> datas = new ArrayList<String>();

	private Context context;

	private LayoutInflater inflater;

	/**
	 * The parameter is a raw List assigned to a List<String>, so any element type is accepted;
	 * getCount needs it to be non-null.
	 */
	public PayingBackProjectDetailAdapter(List datas, Context context) {
		this.datas = datas;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_payingback_project_detail, null);
			holder = new Holder();
			holder.tv_huikuanqishu = (TextView) view.findViewById(R.id.tv_huikuanqishu);
			holder.tv_huikuanbenjin = (TextView) view.findViewById(R.id.tv_huikuanbishu);
			holder.tv_huikuan_lixi = (TextView) view.findViewById(R.id.tv_huikuan_lixi);
			holder.tv_huikuan_shijian = (TextView) view.findViewById(R.id.tv_huikuan_shijian);
			holder.tv_zhuangtai = (TextView) view.findViewById(R.id.tv_zhuangtai);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// 还款期数
		holder.tv_huikuanqishu.setText("");
		// 还款本金
		holder.tv_huikuanbenjin.setText("");

		// 还款利息
		holder.tv_huikuan_lixi.setText("");
		// 还款时间
		holder.tv_huikuan_shijian.setText("");
		holder.tv_zhuangtai.setText("");

		return view;
	}

	class Holder {
		TextView tv_huikuan_lixi;
		TextView tv_huikuan_shijian;
		TextView tv_huikuanbenjin;
		TextView tv_huikuanqishu;
		TextView tv_zhuangtai;
	}
}
