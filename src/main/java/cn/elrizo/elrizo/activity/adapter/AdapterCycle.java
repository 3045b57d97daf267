package cn.elrizo.elrizo.activity.adapter;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the home banner: page i is the i-th image view.
 */
public class AdapterCycle extends MyPagerAdapter {

	public AdapterCycle(ArrayList<ImageView> views) {
		super(views);
	}
}
