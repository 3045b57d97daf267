package cn.elrizo.elrizo.activity;

import android.app.Activity;

import cn.elrizo.elrizo.activity.adapter.WheelPopUpFromBottomAdapter;

import java.util.ArrayList;

/**
 * Rows of a picker wheel of bank names: one centred text per entry. The ids given with the names
 * stay with WheelBankListWindow, which reads the chosen one by position.
 */
public class WheelBankListAdapter extends WheelPopUpFromBottomAdapter {

	public WheelBankListAdapter(Activity context) {
		super(context);
	}

	public void setData(ArrayList<String> data, ArrayList<String> ids) {
		setData(data);
	}
}
