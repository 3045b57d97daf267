/*
 * Supplies the rows of a wheel list, one centred black 18sp TextView 40dp high per string. setData
 * swaps the list and refreshes the view, and getView passes each row to the static row builder,
 * which reuses a row the list hands back.
 */
package cn.elrizo.elrizo.activity.adapter;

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
 * Rows of WheelPopUpFromBottom's wheel: one centred text per string.
 */
public class WheelPopUpFromBottomAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<String> mData = new ArrayList<String>();

	public WheelPopUpFromBottomAdapter(Activity context) {
		this.mContext = context;
	}

	public void setData(ArrayList<String> data) {
		// The caller's list is kept, not copied, so later changes to it show only after another
		// notifyDataSetChanged; null becomes an empty list so getCount never fails.
		mData = data == null ? new ArrayList<String>() : data;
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
		return row(mContext, convertView, mData.get(position));
	}

	/** A wheel row: one centred text, reusing the old row when there is one. */
	public static TextView row(Activity context, View convertView, String text) {
		// The cast holds because the list only hands back rows made by this method.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// 40dp in pixels, truncated: density 1.5 gives 60, density 2.0 gives 80.
			int height = (int) (40 * context.getResources().getDisplayMetrics().density);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(Color.BLACK);
		}
		tv.setText(text);
		return tv;
	}
}
