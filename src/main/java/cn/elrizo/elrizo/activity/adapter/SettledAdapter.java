/*
 * Shows settled investments as list rows, one per MoneyOver in a list handed over by setData.
 * Before any data arrives, getCount reports one placeholder row, which becomes a no-record message
 * only once setData has run with a null list. Non-null entries fill name, settlement time,
 * principal, repaid principal plus interest, interest and rate. Each row's views are cached in a
 * ViewHolder stored as the view's tag.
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
import cn.elrizo.elrizo.entity.MoneyOver;

import java.util.List;

/**
 * 投资/结清 adapter
 */
public class SettledAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Null until setData is called; setData(null) keeps it null but flips refresh, which switches
	 * the placeholder row to the no-record message.
	 */
	private List<MoneyOver> mDatas = null;
	private boolean refresh = false;

	public SettledAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One placeholder row when there is no list. For example, a list of three entries gives
		// exactly three rows.
		return mDatas == null ? 1 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id, so ids are not stable across changes to the list.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			int width = parent.getWidth();
			int height = parent.getMeasuredHeight();
			convertView = mInflater.inflate(R.layout.item_touzi_jieqing, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_principal = (TextView) convertView.findViewById(R.id.tv_principal);
			holder.tv_principal_interst = (TextView) convertView.findViewById(R.id.tv_principal_interst);
			holder.tv_interest = (TextView) convertView.findViewById(R.id.tv_interest);
			holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
			holder.mTvNoRecordMsg = convertView.findViewById(R.id.common_xlistview_no_record);
			holder.mContentView = convertView.findViewById(R.id.ll_item_touzi_jieqing);
			// Stretches the no-record view to the list's measured size, read when the row is first
			// inflated.
			holder.mTvNoRecordMsg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mDatas != null) {
			MoneyOver mo = mDatas.get(position);
			// A null entry skips all updates, leaving a recycled row with its previous contents
			// and visibility.
			if (mo != null) {
				holder.mContentView.setVisibility(View.VISIBLE);
				holder.mTvNoRecordMsg.setVisibility(View.GONE);
				holder.tv_name.setText(mo.name);
				// Appends the settled label after the formatted close time, separated by two
				// spaces.
				holder.tv_time.setText(mo.close_time_format + "  结清");
				holder.tv_principal.setText("￥" + mo.tenderMoney);
				holder.tv_principal_interst.setText("￥" + mo.repaymentYesAccount);
				holder.tv_interest.setText("￥" + mo.interest);
				holder.tv_rate.setText(mo.apr + "%");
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
	 * Declared final so subclasses cannot bypass setting refresh and notifying the list.
	 */
	public final void setData(List<MoneyOver> datas) {
		this.mDatas = datas;
		refresh = true;
		notifyDataSetChanged();
	}

	public final List<MoneyOver> getData() {
		return mDatas;
	}

	class ViewHolder {
		View mContentView;
		TextView tv_name;
		TextView tv_time;
		TextView tv_principal;
		TextView tv_principal_interst;
		TextView tv_interest;
		TextView tv_rate;
		View mTvNoRecordMsg;
	}

}
