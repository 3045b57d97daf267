/*
 * Adapter for a picker wheel that lists Bean entries by name; setData swaps in a new list and
 * refreshes, and each row is built by WheelPopUpFromBottomAdapter's shared row helper.
 */
package cn.elrizo.elrizo.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elrizo.elrizo.activity.adapter.WheelPopUpFromBottomAdapter;

import java.util.ArrayList;

/**
 * Rows of a picker wheel of cities or provinces (Bean name): one centred text per entry.
 */
public class WheelCitysAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Bean> mData = new ArrayList<Bean>();

	public WheelCitysAdapter(Activity context) {
		this.mContext = context;
	}

	public void setData(ArrayList<Bean> citys) {
		// A null list becomes empty so getCount returns 0; a given list is kept as it is, not
		// copied.
		mData = citys == null ? new ArrayList<Bean>() : citys;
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
		return WheelPopUpFromBottomAdapter.row(mContext, convertView, mData.get(position).name);
	}
}
