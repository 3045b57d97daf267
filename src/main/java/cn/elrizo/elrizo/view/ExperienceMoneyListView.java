package cn.elrizo.elrizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.elrizo.elrizo.R;

/**
 * The experience-money list: a ListView measured to the full height of its rows (it sits in a
 * ScrollView) with one unselectable header row holding the two interest texts,
 * my_reward_em_tv_to_collect_interest and my_reward_em_tv_interest_received, which the screen
 * finds through this view. Views written inside this element in a layout replace that default
 * header content, so a layout may also give the two texts itself.
 */
public class ExperienceMoneyListView extends ListView {

	private LinearLayout mHeader;
	private boolean mDefaultHeader = true;

	public ExperienceMoneyListView(Context context) {
		super(context);
		init(context);
	}

	public ExperienceMoneyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_experience_money_list_header, mHeader, true);
		addHeaderView(mHeader, null, false);
	}

	/**
	 * Children given in a layout go into the header row (an AdapterView takes no children).
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (mDefaultHeader) {
			mHeader.removeAllViews();
			mDefaultHeader = false;
		}
		mHeader.addView(child, new LinearLayout.LayoutParams(params));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// expand to full content height so the list can sit inside a scroll view
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
