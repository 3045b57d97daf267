/*
 * Binds ListColDetails repayment installments to item_payingback_project_detail3 rows. Each row
 * shows the period as a one-based count over the total, principal, interest, repayment time and a
 * status label. setData replaces the list and redraws. The list starts empty, so before any data
 * there are no rows.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.ListColDetailsEntity.ListColDetails;

import java.util.ArrayList;

public class PayingBackProjectDetailAdapterMore extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ListColDetails> mData = new ArrayList<ListColDetails>();
	
	public PayingBackProjectDetailAdapterMore(Context context){
		mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Passing null would make getCount fail, because it calls size() without a null check.
	 */
	public final void setData(ArrayList<ListColDetails> data){
		this.mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			// The holder's field names do not follow the view ids. For example, tv_huikuanqishu
			// holds tv_detail_time, which shows the period text.
			convertView = inflater.inflate(R.layout.item_payingback_project_detail3, null);
			holder = new Holder();
			holder.tv_huikuanqishu = (TextView) convertView.findViewById(R.id.tv_detail_time);
			holder.tv_huikuanbenjin = (TextView) convertView.findViewById(R.id.tv_detail_allMoney);
			holder.tv_huikuan_lixi = (TextView) convertView.findViewById(R.id.tv_detail_rate);
			holder.tv_zhuangtai = (TextView) convertView.findViewById(R.id.tv_detail_state);
			holder.tv_huikuan_shijian = (TextView) convertView.findViewById(R.id.tv_detail_date);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ListColDetails lcd = mData.get(position);
		if(lcd != null){
			// order is zero-based, so an order of 0 with total_order 12 shows "1/12".
			holder.tv_huikuanqishu.setText((lcd.order+1)+"/"+lcd.total_order);
			holder.tv_huikuanbenjin.setText(lcd.capital);
			holder.tv_huikuan_lixi.setText(lcd.interest);
			holder.tv_huikuan_shijian.setText(lcd.repay_time);
			String strStatus = "";
			// status "1" is tested first, so a paid installment shows as paid even if is_late is
			// also "1". Otherwise is_late "1" selects the overdue label, and anything else selects
			// the in-progress label.
			if (lcd.status.equals("1")) {
				strStatus = mContext.getString(R.string.money_back_state_back);
			} else if (lcd.is_late.equals("1")) {
				strStatus = mContext.getString(R.string.money_back_state_limit);
			} else {
				strStatus = mContext.getString(R.string.money_back_state_doing);
			}
			holder.tv_zhuangtai.setText(strStatus);
		}
		return convertView;
	}

	class Holder {
		TextView tv_huikuan_lixi;
		TextView tv_huikuan_shijian;
		TextView tv_huikuanbenjin;
		TextView tv_huikuanqishu;
		TextView tv_zhuangtai;
	}

}
