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
 * Rows of a picker wheel of bank names: one centred text per entry. The ids given with the names
 * stay with WheelBankListWindow, which reads the chosen one by position.
 */
public class WheelBankListAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<String> mNames = new ArrayList<String>();

	public WheelBankListAdapter(Activity context) {
		this.mContext = context;
	}

	public void setData(ArrayList<String> data, ArrayList<String> ids) {
		mNames = data == null ? new ArrayList<String>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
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
		tv.setText(mNames.get(position));
		return tv;
	}
}
