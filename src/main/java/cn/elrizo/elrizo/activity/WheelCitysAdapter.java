package cn.elrizo.elrizo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a picker wheel of cities (Bean name): one centred text per entry.
 */
public class WheelCitysAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Bean> mData = new ArrayList<Bean>();

	public WheelCitysAdapter(Activity context) {
		this.mContext = context;
	}

	public void setData(ArrayList<Bean> citys) {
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
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			int height = (int) (40 * mContext.getResources().getDisplayMetrics().density);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(Color.BLACK);
		}
		tv.setText(mData.get(position).name);
		return tv;
	}
}
