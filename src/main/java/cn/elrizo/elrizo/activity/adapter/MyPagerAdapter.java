/*
 * Pager adapter over ready views: each page's key object is its view, so isViewFromObject is an
 * identity check, and instantiate and destroy just add or remove that view.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages given as ready views: page i is the i-th view of the list.
 */
public class MyPagerAdapter extends PagerAdapter {

	/**
	 * The list is kept by reference, and the page count follows its current size.
	 */
	private List<? extends View> mViews;

	public MyPagerAdapter(List<? extends View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
