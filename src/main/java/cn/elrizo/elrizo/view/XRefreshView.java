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
 * Vertical container with pull-down refresh around its content (the children given in the
 * layout). A refresh header sits just above the content. When the content is at its top, a
 * downward drag pulls the header into view; letting go once it is fully shown starts a refresh
 * (onHeaderRefresh), and the header stays until onHeaderRefreshComplete.
 * Subclasses may add other pulls through the protected methods below.
 */
public class XRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(XRefreshView view);
	}

	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_READY = 1;
	protected static final int STATE_REFRESHING = 2;

	/** What the current drag pulls: nothing yet, or the header down. */
	protected static final int PULL_NONE = 0;
	protected static final int PULL_DOWN = 1;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private LinearLayout mHeaderView;
	private int mHeaderState = STATE_NORMAL;
	/** Height of the header, and of any other bar a subclass adds. */
	protected int mBarHeight;

	protected int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private int mPull = PULL_NONE;

	public XRefreshView(Context context) {
		super(context);
		init(context);
	}

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderView = createBar(context);
		setHeaderState(STATE_NORMAL);
		// laid out just above the top edge; scrolling this view down brings it in
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		lp.topMargin = -mBarHeight;
		addView(mHeaderView, 0, lp);
	}

	/**
	 * A bar as the header is one: a hidden progress wheel (child 0) beside a text (child 1).
	 */
	protected LinearLayout createBar(Context context) {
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
	 * Shows a bar from createBar in a state: its text for the state, the wheel while refreshing.
	 */
	protected void showBarState(LinearLayout bar, int state, int normalText, int readyText,
			int refreshingText) {
		ProgressBar progress = (ProgressBar) bar.getChildAt(0);
		TextView text = (TextView) bar.getChildAt(1);
		switch (state) {
		case STATE_READY:
			text.setText(readyText);
			progress.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			text.setText(refreshingText);
			progress.setVisibility(View.VISIBLE);
			break;
		default:
			text.setText(normalText);
			progress.setVisibility(View.GONE);
			break;
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	/**
	 * Shows the header as refreshing and calls onHeaderRefresh, as a pull would.
	 */
	public void headerRefreshing() {
		setHeaderState(STATE_REFRESHING);
		scrollTo(0, -mBarHeight);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * Ends the refresh: the header closes (the view stays scrolled while a subclass's
	 * other refresh still runs).
	 */
	public void onHeaderRefreshComplete() {
		setHeaderState(STATE_NORMAL);
		if (!isBusy()) {
			scrollTo(0, 0);
		}
	}

	protected void setHeaderState(int state) {
		mHeaderState = state;
		showBarState(mHeaderView, state, R.string.view_pull_refresh_normal,
				R.string.view_pull_refresh_ready, R.string.view_pull_refresh_loading);
	}

	/**
	 * True while a refresh runs; no new pull starts then.
	 */
	protected boolean isBusy() {
		return mHeaderState == STATE_REFRESHING;
	}

	/**
	 * False for the bars this view adds itself.
	 */
	protected boolean isContent(View child) {
		return child != mHeaderView;
	}

	/**
	 * True when some content child can still scroll in the direction (-1 up, 1 down).
	 */
	protected boolean contentCanScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isContent(child) && child.canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Which pull a vertical move of dy (since the touch went down) starts, if any.
	 */
	protected int pullFor(float dy) {
		if (dy > mTouchSlop && !contentCanScroll(-1)) {
			return PULL_DOWN;
		}
		return PULL_NONE;
	}

	/**
	 * Moves the pulled bar by a finger move of delta; the bar moves half as far as the finger.
	 */
	protected void pullBy(int pull, float delta) {
		int shown = Math.max(0, Math.min(-getScrollY() + (int) (delta / 2), mBarHeight * 2));
		scrollTo(0, -shown);
		setHeaderState(shown >= mBarHeight ? STATE_READY : STATE_NORMAL);
	}

	/**
	 * The finger is lifted: a ready pull starts its refresh, else the view scrolls back.
	 */
	protected void release(int pull) {
		if (pull == PULL_DOWN && mHeaderState == STATE_READY) {
			headerRefreshing();
		} else if (!isBusy()) {
			scrollTo(0, 0);
		}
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
			pullBy(mPull, delta);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release(mPull);
			mPull = PULL_NONE;
			return true;
		default:
			return true;
		}
	}
}
