/*
 * Shows the collection entries nested in one MoneyBackDetail as list rows, each entry itself a
 * MoneyBackDetail. Rows stay blank until setData stores the object and sets the refresh flag.
 * After that, getView fills one row per entry, or shows the no-record view when the collection
 * list is null. Each row's views are cached in a ViewHolder kept as the view's tag, so recycled
 * rows skip the lookups.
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
import cn.elrizo.elrizo.entity.MoneyBackDetail;

/**
 * 回款明细 adapter
 */
public class ReturnedMoneyDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private MoneyBackDetail mMoneyBackDetail;
	/**
	 * Stays false until the first setData, so the placeholder row drawn before any data arrives
	 * keeps the inflated layout's default visibility instead of showing the no-record message.
	 */
	private boolean refresh = false;

	public ReturnedMoneyDetailAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With no data, or data without a collection list, the count is 1, not 0, so the list still
		// has one row to hold the no-record message; otherwise there is one row per collection entry.
		return mMoneyBackDetail == null || mMoneyBackDetail.collections == null ? 1 : mMoneyBackDetail.collections.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns null for the single placeholder row that getCount reports when there is nothing
		// to show.
		return mMoneyBackDetail == null || mMoneyBackDetail.collections == null ? null : mMoneyBackDetail.collections.get(position);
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
			int height = parent.getHeight();
			convertView = inflater.inflate(R.layout.item_touzi_huikuan_mingxi, null);
			holder.tvRepayDate = (TextView) convertView.findViewById(R.id.tv_yujishoukuanriqi); // 预计收款日期
			holder.tvHuiKuanCount = (TextView) convertView.findViewById(R.id.tv_huikuanbishu); // 回款笔数
			holder.tvShiShouBenXi = (TextView) convertView.findViewById(R.id.tv_shishoubenxi); // 实收本息
			holder.tvTotalBenXi = (TextView) convertView.findViewById(R.id.tv_zongbenxi); // 总本息
			holder.tvTotalBenJin = (TextView) convertView.findViewById(R.id.tv_zongbenjin); // 总本金
			holder.tvTotalLiXi = (TextView) convertView.findViewById(R.id.tv_zonglixi); // 总利息

			holder.mTvNoRecordMsg = convertView.findViewById(R.id.common_xlistview_no_record);
			holder.mContentView = convertView.findViewById(R.id.ll_touzi_huikuan_mingxi);
			// Sizes the no-record view to the list's width and height at the moment the row is
			// first inflated, so when shown it covers the list area rather than one row's height.
			holder.mTvNoRecordMsg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mMoneyBackDetail != null) {
			// A null list counts as no records. An empty, non-null list gives a count of 0, so
			// getView is never reached for it.
			if (mMoneyBackDetail.collections == null) {
				holder.mContentView.setVisibility(View.GONE);
				holder.mTvNoRecordMsg.setVisibility(View.VISIBLE);
			} else {
				MoneyBackDetail detail = mMoneyBackDetail.collections.get(position);
				holder.mContentView.setVisibility(View.VISIBLE);
				holder.mTvNoRecordMsg.setVisibility(View.GONE);
				holder.tvRepayDate.setText(detail.repay_date); // 预计收款日期
				holder.tvHuiKuanCount.setText(detail.countSum); // 回款笔数
				holder.tvShiShouBenXi.setText("￥" + detail.act_account); // 实收本息
				holder.tvTotalBenXi.setText("￥" + detail.sum_account); // 总本息
				holder.tvTotalBenJin.setText("￥" + detail.sum_capital); // 总本金
				holder.tvTotalLiXi.setText("￥" + detail.sum_interest); // 总利息
			}
		} else {
			// With refresh still false the row is left as inflated. After setData(null) the same
			// row switches to the no-record message.
			if (refresh) {
				holder.mContentView.setVisibility(View.GONE);
				holder.mTvNoRecordMsg.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Accepts null, which puts the adapter into its single no-record row. It calls
	 * notifyDataSetChanged, so it belongs on the UI thread.
	 */
	public void setData(MoneyBackDetail moneyBackDetail) {
		mMoneyBackDetail = moneyBackDetail;
		refresh = true;
		notifyDataSetChanged();
	}

	public MoneyBackDetail getData() {
		return mMoneyBackDetail;
	}

	class ViewHolder {
		TextView tvRepayDate; // 预计收款日期
		TextView tvHuiKuanCount; // 回款笔数
		TextView tvShiShouBenXi; // 实收本息
		TextView tvTotalBenXi; // 总本息
		TextView tvTotalBenJin; // 总本金
		TextView tvTotalLiXi; // 总利息
		View mTvNoRecordMsg;
		View mContentView;
	}

}
