/*
 * Shows reward rules as three static tabbed pages, reusing the reward screen's layout and tab
 * mechanics but with no per-page helper. Three radio buttons sit over a ViewPager of five views,
 * empty at both ends with the rule pages at items 1 to 3, so tab n maps to pager item n. Checking
 * a tab slides the one-third-width indicator, moves the pager and recolours the labels, and
 * swiping the pager clicks the matching tab. The pause and resume hooks add nothing beyond the
 * base class.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.MyPagerAdapter;
import cn.elrizo.elrizo.base.BaseActivity;

import java.util.ArrayList;

public class MyRewardRuleActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup tabGroup;

	RadioButton tabButton1;

	RadioButton tabButton2;

	RadioButton tabButton3;

	ViewPager pager;

	private ArrayList<View> pageViews;

	private MyPagerAdapter pagerAdapter;

	private int screenWidth;

	private ImageView indicator;

	/**
	 * Checked tab, 1 to 3, set by onCheckedChanged.
	 */
	private int currentPage = 1;

	/**
	 * Left x of the indicator after the last slide, used as the start of the next slide.
	 */
	private float indicatorOffset;

	private HorizontalScrollView tabScrollView;

	@Override
	protected final void findCommonViews() {
		super.findCommonViews();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		tabGroup = (RadioGroup) findViewById(R.id.tabgroup);
		tabButton1 = (RadioButton) findViewById(R.id.tabbutton1);
		tabButton2 = (RadioButton) findViewById(R.id.tabbutton2);
		tabButton3 = (RadioButton) findViewById(R.id.tabbutton3);
		indicator = (ImageView) findViewById(R.id.inidactor);

		// 分配indicator的宽度
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth / 3,
				(int) getResources().getDimension(R.dimen.tab_height));
		// The indicator is one third of the screen wide, e.g. 720 px
		// gives 240 px per tab.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		indicator.setLayoutParams(layoutParams);

		tabScrollView = (HorizontalScrollView) findViewById(R.id.tabscrollview);
		pager = (ViewPager) findViewById(R.id.pager);

		tabGroup.setOnCheckedChangeListener(this);
		pager.setOnPageChangeListener(new MyRewardRulePageChangeListener());

		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);

		// The empty views at index 0 and 4 keep the three rule pages at items 1, 2 and 3.
		pageViews.add(inflater.inflate(R.layout.myreward_empty, null));

		View page1 = inflater.inflate(R.layout.rewardrule_page1, null);

		pageViews.add(page1);
		View page2 = inflater.inflate(R.layout.rewardrule_page2, null);

		pageViews.add(page2);

		View page3 = inflater.inflate(R.layout.rewardrule_page3, null);
		pageViews.add(page3);

		pageViews.add(inflater.inflate(R.layout.myreward_empty, null));

		pagerAdapter = new MyPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		// The listener is registered just above, so when this changes the selection it runs
		// onCheckedChanged, which colours tab 1 and slides the indicator from 0 to 0.
		tabButton1.setChecked(true);
		pager.setCurrentItem(1);

		this.setTitle(R.string.myrewardrule_title);
		enableBack();
	}

	// 设置顶部标签的点击事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		Log.i("tab", "checkedid=" + checkedId);

		if (checkedId == R.id.tabbutton1) {
			currentPage = 1;
			// The slide runs from the last stop to this tab's left edge; setFillAfter keeps the
			// indicator drawn there, since a view animation leaves the layout position unchanged.
			translateAnimation = new TranslateAnimation(indicatorOffset,
					screenWidth * 0 / 3, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(120);
			indicator.startAnimation(animationSet);

			pager.setCurrentItem(1);
			// 更新标签的字体颜色
			tabButton1.setTextColor(0xff7ab6ff); // 浅蓝色
			tabButton2.setTextColor(0xff000000); // 黑色颜色
			tabButton3.setTextColor(0xff000000); // 黑色颜色
		}

		else if (checkedId == R.id.tabbutton2) {
			currentPage = 2;

			translateAnimation = new TranslateAnimation(indicatorOffset,
					screenWidth * 1 / 3, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(120);
			indicator.startAnimation(animationSet);

			pager.setCurrentItem(2);

			// 更新标签的字体颜色
			tabButton1.setTextColor(0xff000000); // 黑色颜色
			tabButton2.setTextColor(0xff7ab6ff); // 浅蓝色
			tabButton3.setTextColor(0xff000000); // 黑色颜色
		}

		else if (checkedId == R.id.tabbutton3) {
			currentPage = 3;
			translateAnimation = new TranslateAnimation(indicatorOffset,
					screenWidth * 2 / 3, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(120);
			indicator.startAnimation(animationSet);
			pager.setCurrentItem(3);
			// 更新标签的字体颜色
			tabButton1.setTextColor(0xff000000); // 黑色颜色
			tabButton2.setTextColor(0xff000000); // 黑色颜色
			tabButton3.setTextColor(0xff7ab6ff); // 浅蓝色
		}
		// Integer division comes first: on a 720 px screen with tab 2 checked, 720 / 3 = 240,
		// times 1 gives 240, where the tab 2 slide ended.
		indicatorOffset = screenWidth / 3 * (currentPage - 1);
		Log.i("tab",
				"getDimension="
						+ getResources().getDimension(R.dimen.tab_width));
		// Keeps the tab strip scrolled to the same x as the indicator.
		tabScrollView.smoothScrollTo((int) indicatorOffset, 0);

	}

	// 改变页面时标签的改变事件
	private class MyRewardRulePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			// Padding items 0 and 4 reach default and leave the tabs as they are; the other items
			// click the matching radio button, whose check handler sets the pager to the item
			// already shown.
			switch (arg0) {
			case 1:
				tabButton1.performClick();
				break;
			case 2:
				tabButton2.performClick();
				break;
			case 3:
				tabButton3.performClick();
				break;

			default:
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Handle the activity creation
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreward);
		// The layout is the one MyRewardActivity uses, so its reward-rule entry is hidden on this
		// screen.
		this.findViewById(R.id.rewardRuleLayout).setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every case only breaks, so pausing does nothing beyond the base class.
		switch (currentPage) {
		case 1:
			break;
		case 2:
			break;
		case 3:
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
