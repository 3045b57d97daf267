/*
 * Binds MsgInfo messages to MsgListItemView rows that show name, time, type, a selection checkbox
 * and an unread red dot. indexMap records the checked state by position. setData resets it to
 * false for every position, and each row's checkbox listener writes into it. The checkbox
 * visibility is held in a field and applied each time a row is bound.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.MsgEntity.MsgInfo;
import cn.elrizo.elrizo.view.MsgListItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseAdapter {

	private Context mContext;
	private List<MsgInfo> mDatas = new ArrayList<MsgInfo>();
	private LayoutInflater mInflater;
	private int isVisible = View.GONE;
	/**
	 * Maps a row position to its checked state; getView expects every bound position to have an
	 * entry, and setData provides them.
	 */
	private Map<Integer, Boolean> indexMap = new HashMap<Integer, Boolean>();

	public MsgAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Every position is reset to unchecked, so selections made against the old list do not carry
	 * over.
	 */
	public void setData(List<MsgInfo> datas) {
		mDatas = datas;
		if (mDatas != null)
			for (int i = 0; i < mDatas.size(); i++) {
				indexMap.put(i, false);
			}

		notifyDataSetChanged();
	}

	/**
	 * This resets the flags without notifying the list, so rows already on screen keep their
	 * checks until they are bound again.
	 */
	public void cleanSelectedState() {
		for (int i = 0; i < mDatas.size(); i++) {
			indexMap.put(i, false);
		}
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup container) {
		ViewHolder holder;
		if (contentView == null) {
			contentView = new MsgListItemView(mContext);
			holder = new ViewHolder();
			holder.mMsgContent = (TextView) contentView.findViewById(R.id.tv_msg_name);
			holder.mMsgTime = (TextView) contentView.findViewById(R.id.tv_msg_time);
			holder.mMsgType = (TextView) contentView.findViewById(R.id.tv_msg_type);
			holder.mCheckBox = (CheckBox) contentView.findViewById(R.id.cb_item);
			holder.mRedPoint = (ImageView) contentView.findViewById(R.id.iv_msg_redpoint);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// The listener is replaced before setChecked below. Otherwise a recycled checkbox's old
		// listener would write the state into the position it used to show.
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				indexMap.put(position, isChecked);
			}
		});
		if (mDatas != null) {
			MsgInfo msgInfo = mDatas.get(position);
			if (msgInfo != null) {
				holder.mMsgContent.setText(msgInfo.name);
				holder.mMsgTime.setText(msgInfo.addtime_format);
				holder.mMsgType.setText(msgInfo.type_name);
				holder.mCheckBox.setVisibility(isVisible);
				holder.mCheckBox.setChecked(indexMap.get(position));
				// sented equal to 1 hides the red dot, and any other number shows it; the value
				// must parse as an integer.
				holder.mRedPoint.setVisibility(Integer.parseInt(msgInfo.sented) == 1 ? View.GONE : View.VISIBLE);
			}
		}
		return contentView;
	}

	/**
	 * This only stores the state, which each row picks up the next time getView binds it.
	 */
	public void setCheckBoxVisible(boolean isVisible) {
		if (isVisible) {
			this.isVisible = View.VISIBLE;
		} else {
			this.isVisible = View.GONE;
		}
	}

	public int getCheckBoxVisible() {
		return isVisible;
	}

	class ViewHolder {
		TextView mMsgTime;
		TextView mMsgContent;
		TextView mMsgType;
		CheckBox mCheckBox;
		ImageView mRedPoint;
	}

}
