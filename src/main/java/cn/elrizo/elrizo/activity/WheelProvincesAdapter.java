package cn.elrizo.elrizo.activity;

import android.app.Activity;

/**
 * Rows of a picker wheel of provinces (Bean name): one centred text per entry.
 */
public class WheelProvincesAdapter extends WheelCitysAdapter {

	public WheelProvincesAdapter(Activity context) {
		super(context);
	}
}
