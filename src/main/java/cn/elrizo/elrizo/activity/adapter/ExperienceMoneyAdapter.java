/*
 * Shows reward items from an ExperienceMoneyList, one row per entry in result.list. The row's text
 * and background colours are picked from the entry's status: 0 uses the unused style, 1 or 2 the
 * used style, and any other value the expired style. setData replaces the list and marks every
 * position as unselected in indexMap; clearData drops the list, which makes getCount report zero
 * rows.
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
import cn.elrizo.elrizo.entity.ExperienceMoneyList;
import cn.elrizo.elrizo.entity.ExperienceMoneySimple;

import java.util.HashMap;
import java.util.Map;

/**
 * “我的奖励模块－体验金”的适配器
 *
 */
public class ExperienceMoneyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list object, but clearData sets it to null, which is why getCount checks
	 * each level for null.
	 */
	private ExperienceMoneyList mDatas = new ExperienceMoneyList();
	/**
	 * Maps row position to selection state; setData and cleanSelectedState write false for each
	 * current index, and keys past a shorter new list keep their old values.
	 */
	private Map<Integer, Boolean> indexMap = new HashMap<Integer, Boolean>();// 存储选择状态
	private Context mContext;

	public ExperienceMoneyAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (mDatas != null && mDatas.result != null
				&& mDatas.result.list != null) {
			return mDatas.result.list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes data is loaded; list views call this only for positions below getCount, which is
		// zero when any level is null.
		return mDatas.result.list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public void setData(ExperienceMoneyList datas) {
		// A null argument is ignored and the previous data stays on screen; a non-null one must
		// carry a non-null result and list, or the loop below throws.
		if (datas != null) {
			this.mDatas = datas;
			for (int i = 0; i < mDatas.result.list.size(); i++) {
				indexMap.put(i, false);
			}
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		this.mDatas = null;
		this.notifyDataSetChanged();
	}

	public void cleanSelectedState() {
		// Must only be called while mDatas, its result and its list are non-null, so not after
		// clearData without a new setData.
		for (int i = 0; i < mDatas.result.list.size(); i++) {
			indexMap.put(i, false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {

			view = mInflater.inflate(R.layout.item_my_reward_experience_money,
					parent, false);
			viewHolder = new ViewHolder();

			viewHolder.experienceMoneyTV = (TextView) view
					.findViewById(R.id.item_my_reward_em_em);
			viewHolder.amountTV = (TextView) view
					.findViewById(R.id.item_my_reward_em_money);
			viewHolder.titleTV = (TextView) view
					.findViewById(R.id.item_my_reward_em_title);
			viewHolder.validityTV = (TextView) view
					.findViewById(R.id.item_my_reward_em_time);
			viewHolder.itemLL = (LinearLayout) view
					.findViewById(R.id.item_my_reward_em_ll);

			view.setTag(viewHolder);
		}
		// The list itself is not checked here; getCount returned zero if it were null, so getView
		// is not reached.
		if (mDatas != null && mDatas.result != null) {
			ExperienceMoneySimple data = mDatas.result.list.get(position);
			if (data != null) {
				viewHolder.amountTV.setText("￥" + data.virtual_cash);
				viewHolder.titleTV.setText(data.name + "");
				viewHolder.validityTV.setText(data.getValidity() + "");

				// 待使用
				if (data.status == 0) {
					viewHolder.amountTV.setTextColor(mContext.getResources()
							.getColor(R.color.unused_blue));
					viewHolder.titleTV.setTextColor(mContext.getResources()
							.getColor(R.color.unused_blue));
					viewHolder.experienceMoneyTV.setTextColor(mContext
							.getResources().getColor(R.color.unused_blue));
					viewHolder.itemLL
							.setBackgroundResource(R.drawable.my_reward_unused_bg);
					// 已使用
				} else if (data.status == 1 || data.status == 2) {
					viewHolder.amountTV.setTextColor(mContext.getResources()
							.getColor(R.color.used_blue));
					viewHolder.titleTV.setTextColor(mContext.getResources()
							.getColor(R.color.used_blue));
					viewHolder.experienceMoneyTV.setTextColor(mContext
							.getResources().getColor(R.color.used_blue));
					viewHolder.itemLL
							.setBackgroundResource(R.drawable.my_reward_used_bg);
				} else {
					viewHolder.amountTV.setTextColor(mContext.getResources()
							.getColor(R.color.expired));
					viewHolder.titleTV.setTextColor(mContext.getResources()
							.getColor(R.color.expired));
					viewHolder.experienceMoneyTV.setTextColor(mContext
							.getResources().getColor(R.color.expired));
					viewHolder.itemLL
							.setBackgroundResource(R.drawable.my_reward_expired_bg);
				}
			}
		}
		return view;

	}

	class ViewHolder {
		TextView experienceMoneyTV;
		TextView amountTV;
		TextView titleTV;
		TextView validityTV;
		LinearLayout itemLL;
	}
}
