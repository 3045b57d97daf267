/*
 * Hosts a three-tab reward screen: a row of radio buttons over a ViewPager, with a sliding
 * indicator under the checked tab. The pager holds five views, an empty one at each end and the
 * three tab pages at items 1 to 3, so tab n maps to pager item n. Tab checks and page swipes drive
 * each other: a swipe clicks the matching radio button, and a check animates the indicator, moves
 * the pager and recolours the labels. A helper builds each tab page, and the lifecycle pauses or
 * resumes only the helper of the page in currentPage.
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

public class MyRewardActivity extends BaseActivity implements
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
	 * Checked tab, 1 to 3; it also picks which helper onPause and onResume call.
	 */
	private int currentPage = 1;

	/**
	 * Left x, in pixels, where the indicator last stopped; each new slide starts from it.
	 */
	private float indicatorOffset;

	private HorizontalScrollView tabScrollView;

	MyRewardPage1Helper page1Helper;

	MyRewardPage2Helper page2Helper;

	ExperienceMoneyActivity page3Helper;

	/**
	 * Lets the first onResume after onCreate skip page1Helper.resumePage, since findCommonViews
	 * has already run initPage on that helper.
	 */
	private boolean firstResume; // Set by onCreate()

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
		// The indicator is one third of the screen wide, e.g. 1080 px
		// gives 360 px per tab.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		indicator.setLayoutParams(layoutParams);

		tabScrollView = (HorizontalScrollView) findViewById(R.id.tabscrollview);
		pager = (ViewPager) findViewById(R.id.pager);

		tabGroup.setOnCheckedChangeListener(this);
		pager.setOnPageChangeListener(new MyRewardPageChangeListener());

		findViewById(R.id.rewardRuleLayout).setOnClickListener(new RewardRuleClickListener(this));

		this.enableBack();

		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);

		// The empty views at index 0 and 4 pad the pager so the three real pages sit at items 1, 2
		// and 3, matching the tab numbers used in onCheckedChanged and onPageSelected.
		pageViews.add(inflater.inflate(R.layout.myreward_empty, null));

		View page1 = inflater.inflate(R.layout.myreward_page1, null);
		// Each helper is created at most once per activity instance and then reused; initPage
		// binds it to the view just inflated.
		if (page1Helper == null)
			page1Helper = new MyRewardPage1Helper();
		page1Helper.initPage(this, page1);

		pageViews.add(page1);
		View page2 = inflater.inflate(R.layout.myreward_page2, null);
		if (page2Helper == null)
			page2Helper = new MyRewardPage2Helper();
		page2Helper.initPage(this, page2);

		pageViews.add(page2);

		View page3 = inflater.inflate(R.layout.myreward_page3, null);
		if (page3Helper == null)
			page3Helper = new ExperienceMoneyActivity();
		page3Helper.initPage(this, page3);
		pageViews.add(page3);

		pageViews.add(inflater.inflate(R.layout.myreward_empty, null));

		pagerAdapter = new MyPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		// The check listener is already registered, so when this changes the selection it runs
		// onCheckedChanged, which colours the labels and leaves the indicator at offset 0.
		tabButton1.setChecked(true);
		pager.setCurrentItem(1);

		this.setTitle(R.string.reward_title);
	}

	// 设置顶部标签的点击事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		Log.i("tab", "checkedid=" + checkedId);

		if (checkedId == R.id.tabbutton1) {
			currentPage = 1;
			// A view animation does not move the indicator's layout position; setFillAfter(true)
			// keeps it drawn at the end of the slide, and the next slide starts from
			// indicatorOffset, that same end.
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
		// Integer division happens before the multiply: on a 1080 px screen with tab 3 checked,
		// 1080 / 3 = 360, times 2 gives 720, the x where the tab 3 slide ended.
		indicatorOffset = screenWidth / 3 * (currentPage - 1);
		Log.i("tab",
				"getDimension="
						+ getResources().getDimension(R.dimen.tab_width));
		// Scrolls the tab strip to the same offset as the indicator, so the checked tab's left
		// edge comes into view.
		tabScrollView.smoothScrollTo((int) indicatorOffset, 0);

	}

	// 改变页面时标签的改变事件
	private class MyRewardPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			// Items 0 and 4 are the empty padding views and reach default, so landing on them
			// changes no tab. performClick checks the matching radio button, which runs
			// onCheckedChanged; its setCurrentItem then targets the item already shown.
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
		firstResume = true;
	}

	
	int pendingReset = 0;
	
	@Override 
	protected void onPause() {
		super.onPause();
		// Only the helper of the current tab is paused; the other tabs' pages get no call.
		switch (currentPage) {
		case 1:{
			if (page1Helper != null)
				page1Helper.pausePage();
		}
			break;
		case 2:{
			if (page2Helper != null)
				page2Helper.pausePage();
		}
			break;
		case 3:{
			if (page3Helper != null)
				page3Helper.pausePage();
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		switch (currentPage) {
		case 1:{
			// The first resume after onCreate only clears the flag and does not resume page 1;
			// later resumes on tab 1 call resumePage.
			if (firstResume) {
				firstResume = false;
			} else {
				if (page1Helper != null && !firstResume)
					page1Helper.resumePage();
			}
		}
			break;
		case 2:{
			if (page2Helper != null)
				page2Helper.resumePage();
		}
			break;
		case 3:{
			if (page3Helper != null)
				page3Helper.resumePage();
		}
		default:
			break;
		}
	}
}
