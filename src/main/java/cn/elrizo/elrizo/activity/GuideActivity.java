/*
 * First-launch guide that builds one page per title and text pair into a ViewPager. The button on
 * the last page records that the guide was seen, opens MainActivity and closes this screen.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.MyPagerAdapter;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.utils.view.BaseActivity;

import java.util.ArrayList;

/**
 * 功能描述 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

	private ViewPager mVpGuide;

	/**
	 * mTitles and mTexts are read by the same index, so they must have the same length; the page
	 * count follows mTitles.
	 */
	private final int[] mTitles = { R.string.guide_title_1, R.string.guide_title_2, R.string.guide_title_3 };

	private final int[] mTexts = { R.string.guide_text_1, R.string.guide_text_2, R.string.guide_text_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mVpGuide = (ViewPager) findViewById(R.id.vp_guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < mTitles.length; i++) {
			// The page is inflated with a null parent because MyPagerAdapter adds each page to the
			// pager itself later.
			View page = inflater.inflate(R.layout.guide_page, null);
			((TextView) page.findViewById(R.id.tv_guide_title)).setText(mTitles[i]);
			((TextView) page.findViewById(R.id.tv_guide_text)).setText(mTexts[i]);
			// Only the last page carries the start button.
			if (i == mTitles.length - 1) {
				Button start = (Button) page.findViewById(R.id.btn_guide_start);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(this);
			}
			views.add(page);
		}
		// The views list is handed over as it is, and the adapter shows page i as views[i].
		mVpGuide.setAdapter(new MyPagerAdapter(views));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_guide_start:
			// The guide is shown once: later launches go from the splash straight to MainActivity.
			AppConfig.setIsFirstTime(this, false);
			startActivity(MainActivity.class);
			// Popping after startActivity closes the guide, so pressing back in MainActivity does
			// not return to it.
			mApplication.getActivityManager().popActivity(this);
			break;
		}
	}
}
