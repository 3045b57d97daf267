/*
 * Binds a JSONArray of repayment summaries to item_touzi_huikuan_mingxi rows. Each element is read
 * by key: the repay date and count are shown as raw strings, and four amount keys are formatted by
 * StringUtil.formatMoney. The array is set in the constructor or by setData, and a null array
 * gives zero rows.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnedDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private JSONArray datas;

	public ReturnedDetailAdapter(JSONArray datas, Context context) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null for a position that is out of range or not an object, instead
		// of throwing.
		return datas.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_touzi_huikuan_mingxi, null);
			holder = new ViewHolder();
			holder.tvRepayDate = (TextView) convertView.findViewById(R.id.tv_yujishoukuanriqi);
			holder.tvHuiKuanCount = (TextView) convertView.findViewById(R.id.tv_huikuanbishu);
			holder.tvShiShouBenXi = (TextView) convertView.findViewById(R.id.tv_shishoubenxi);
			holder.tvTotalBenXi = (TextView) convertView.findViewById(R.id.tv_zongbenxi);
			holder.tvTotalBenJin = (TextView) convertView.findViewById(R.id.tv_zongbenjin);
			holder.tvTotalLiXi = (TextView) convertView.findViewById(R.id.tv_zonglixi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject obj;
		try {
			// getJSONObject throws when the element is not an object. The catch then leaves the
			// recycled row with whatever text it had before.
			obj = datas.getJSONObject(position);
			// optString gives an empty string for a missing key, so absent fields show blank, not
			// "null".
			holder.tvRepayDate.setText(obj.optString("repay_date"));
			holder.tvHuiKuanCount.setText(obj.optString("countSum"));
			holder.tvShiShouBenXi.setText(StringUtil.formatMoney(obj.optString("act_account")));
			holder.tvTotalBenXi.setText(StringUtil.formatMoney(obj.optString("sum_account")));
			holder.tvTotalBenJin.setText(StringUtil.formatMoney(obj.optString("sum_capital")));
			holder.tvTotalLiXi.setText(StringUtil.formatMoney(obj.optString("sum_interest")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvRepayDate;
		TextView tvHuiKuanCount;
		TextView tvShiShouBenXi;
		TextView tvTotalBenXi;
		TextView tvTotalBenJin;
		TextView tvTotalLiXi;
	}

	/**
	 * Replaces the array by reference; null is allowed, because getCount treats it as zero rows.
	 */
	public void setData(JSONArray datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
}
