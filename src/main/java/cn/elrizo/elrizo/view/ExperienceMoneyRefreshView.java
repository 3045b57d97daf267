package cn.elrizo.elrizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elrizo.elrizo.R;

/**
 * Vertical container around the experience-money content (the children given in the layout)
 * with pull-down refresh and pull-up loading. A header sits just above the content and a footer
 * just below it. At the content's top a downward drag pulls the header in, and letting go once it
 * is fully shown calls onHeaderRefresh; at the content's bottom an upward drag pulls the footer
 * in the same way and calls onFooterRefresh. Each stays shown until its complete call.
 */
public class ExperienceMoneyRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(ExperienceMoneyRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(ExperienceMoneyRefreshView view);
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderState = STATE_NORMAL;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	private int mFooterState = STATE_NORMAL;

	private int mBarHeight;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private int mPull = PULL_NONE;

	public ExperienceMoneyRefreshView(Context context) {
		super(context);
		init(context);
	}

	public ExperienceMoneyRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderView = createBar(context);
		mHeaderProgress = (ProgressBar) mHeaderView.getChildAt(0);
		mHeaderText = (TextView) mHeaderView.getChildAt(1);
		mHeaderText.setText(R.string.view_pull_refresh_normal);
		// laid out just above the top edge; scrolling this view down brings it in
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		lp.topMargin = -mBarHeight;
		addView(mHeaderView, 0, lp);

		mFooterView = createBar(context);
		mFooterProgress = (ProgressBar) mFooterView.getChildAt(0);
		mFooterText = (TextView) mFooterView.getChildAt(1);
		mFooterText.setText(R.string.view_pull_load_up);
	}

	private LinearLayout createBar(Context context) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		int progressSize = (int) (26 * density);
		LayoutParams progressLp = new LayoutParams(progressSize, progressSize);
		progressLp.rightMargin = (int) (10 * density);
		bar.addView(progress, progressLp);
		TextView text = new TextView(context);
		text.setTextColor(getResources().getColor(R.color.view_hint_text));
		bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	/**
	 * The footer goes after the content, once the content is in.
	 */
	private void ensureFooter() {
		if (mFooterView.getParent() == null) {
			addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ensureFooter();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ensureFooter();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Ends a pull-down refresh: the header closes.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderState(STATE_NORMAL);
		if (mFooterState != STATE_REFRESHING) {
			scrollTo(0, 0);
		}
	}

	/**
	 * Ends a pull-up load: the footer closes.
	 */
	public void onFooterRefreshComplete() {
		setFooterState(STATE_NORMAL);
		if (mHeaderState != STATE_REFRESHING) {
			scrollTo(0, 0);
		}
	}

	private void headerRefreshing() {
		setHeaderState(STATE_REFRESHING);
		scrollTo(0, -mBarHeight);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		setFooterState(STATE_REFRESHING);
		scrollTo(0, mBarHeight);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		switch (state) {
		case STATE_READY:
			mHeaderText.setText(R.string.view_pull_refresh_ready);
			mHeaderProgress.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			mHeaderText.setText(R.string.view_pull_refresh_loading);
			mHeaderProgress.setVisibility(View.VISIBLE);
			break;
		default:
			mHeaderText.setText(R.string.view_pull_refresh_normal);
			mHeaderProgress.setVisibility(View.GONE);
			break;
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		switch (state) {
		case STATE_READY:
			mFooterText.setText(R.string.view_pull_load_ready);
			mFooterProgress.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			mFooterText.setText(R.string.view_pull_load_loading);
			mFooterProgress.setVisibility(View.VISIBLE);
			break;
		default:
			mFooterText.setText(R.string.view_pull_load_up);
			mFooterProgress.setVisibility(View.GONE);
			break;
		}
	}

	private boolean isBusy() {
		return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
	}

	/**
	 * True when some content child can still scroll in the direction (-1 up, 1 down).
	 */
	private boolean contentCanScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView && child.canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Which pull a vertical move of dy starts, if any.
	 */
	private int pullFor(float dy) {
		if (dy > mTouchSlop && !contentCanScroll(-1)) {
			return PULL_DOWN;
		}
		if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !contentCanScroll(1)) {
			return PULL_UP;
		}
		return PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isBusy()) {
				return false;
			}
			float dy = ev.getRawY() - mDownY;
			float dx = ev.getRawX() - mDownX;
			if (Math.abs(dy) > Math.abs(dx)) {
				mPull = pullFor(dy);
				if (mPull != PULL_NONE) {
					mLastY = ev.getRawY();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mLastY = mDownY;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isBusy()) {
				return true;
			}
			if (mPull == PULL_NONE) {
				mPull = pullFor(ev.getRawY() - mDownY);
				mLastY = ev.getRawY();
				return true;
			}
			float delta = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// the header or footer moves half as far as the finger
			if (mPull == PULL_DOWN) {
				int pull = Math.max(0, Math.min(-getScrollY() + (int) (delta / 2), mBarHeight * 2));
				scrollTo(0, -pull);
				setHeaderState(pull >= mBarHeight ? STATE_READY : STATE_NORMAL);
			} else {
				int pull = Math.max(0, Math.min(getScrollY() - (int) (delta / 2), mBarHeight * 2));
				scrollTo(0, pull);
				setFooterState(pull >= mBarHeight ? STATE_READY : STATE_NORMAL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull == PULL_DOWN && mHeaderState == STATE_READY) {
				headerRefreshing();
			} else if (mPull == PULL_UP && mFooterState == STATE_READY) {
				footerRefreshing();
			} else if (!isBusy()) {
				setHeaderState(STATE_NORMAL);
				setFooterState(STATE_NORMAL);
				scrollTo(0, 0);
			}
			mPull = PULL_NONE;
			return true;
		default:
			return true;
		}
	}
}
