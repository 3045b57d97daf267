/*
 * Shows the investments still being repaid as list rows, one per MoneyBack in a list handed over
 * by setData. Until data arrives, getCount reports one placeholder row. Once setData has run, a
 * null list turns that row into a no-record message sized to the list. Non-null entries fill name,
 * repayment time, invested amount, pending principal plus interest, annual rate and term. Each
 * row's views are held in a ViewHolder stored as the view's tag.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.MoneyBack;

import java.util.List;

/**
 * 回款中 adapter
 */
public class ReturnedingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<MoneyBack> mDatas = null;
	/**
	 * Marks that setData has been called at least once; only then does a null list show the
	 * no-record message.
	 */
	private boolean refresh = false;

	public ReturnedingAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list still yields one row to carry the no-record message, while an empty list
		// yields no rows at all.
		return mDatas == null ? 1 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
 
		if (convertView == null) {
			holder = new ViewHolder();
			int width = parent.getWidth();
			// Reads the measured height, taken once per inflated row and reused when that row is
			// recycled.
			int height = parent.getMeasuredHeight();
			convertView = mInflater.inflate(R.layout.item_huikuan_zhong, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvTouZiJinE = (TextView) convertView.findViewById(R.id.tv_touzijine);
			holder.tvDaiShouBenXi = (TextView) convertView.findViewById(R.id.tv_daishoubenxi);
			holder.tvNianLiLv = (TextView) convertView.findViewById(R.id.tv_nianlilv);
			holder.tvJieKuanQiXian = (TextView) convertView.findViewById(R.id.tv_jiekuanqixian);
			holder.mTvNoRecordMsg = convertView.findViewById(R.id.common_xlistview_no_record);
			holder.mContentView = convertView.findViewById(R.id.ll_item_huikuan_zhong);
			// Gives the no-record view the list's full width and height, so a single row can fill
			// the whole list area.
			holder.mTvNoRecordMsg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mDatas != null) {
			MoneyBack mb = mDatas.get(position);
			// A null entry leaves the row untouched, so a recycled row keeps whatever it showed
			// before.
			if (mb != null) {
				holder.mContentView.setVisibility(View.VISIBLE);
				holder.mTvNoRecordMsg.setVisibility(View.GONE);
				holder.tvName.setText(mb.name);
				holder.tvTime.setText(mb.tender_time_format + "  还款");
				holder.tvTouZiJinE.setText("￥" + mb.investMoney);
				holder.tvDaiShouBenXi.setText("￥" + mb.waitRepayAccount);
				holder.tvNianLiLv.setText(mb.apr + "%");
				holder.tvJieKuanQiXian.setText(mb.time_limit_name);

			}
		} else {
			if (refresh) {
				holder.mContentView.setVisibility(View.GONE);
				holder.mTvNoRecordMsg.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Replaces the list reference itself rather than copying it, so later changes to the caller's
	 * list show up on the next redraw.
	 */
	public void setData(List<MoneyBack> datas) {
		this.mDatas = datas;
		refresh = true;
		notifyDataSetChanged();
	}

	public List<MoneyBack> getData() {
		return mDatas;
	}

	class ViewHolder {
		View mContentView;
		TextView tvName;
		TextView tvTime;
		TextView tvTouZiJinE;
		TextView tvDaiShouBenXi;
		TextView tvNianLiLv;
		TextView tvJieKuanQiXian;
		View mTvNoRecordMsg;
	}
}
