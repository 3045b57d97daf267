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
 */
public class XRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(XRefreshView view);
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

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
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		int progressSize = (int) (26 * density);
		LayoutParams progressLp = new LayoutParams(progressSize, progressSize);
		progressLp.rightMargin = (int) (10 * density);
		mHeaderView.addView(mHeaderProgress, progressLp);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(getResources().getColor(R.color.view_hint_text));
		mHeaderText.setText(R.string.view_pull_refresh_normal);
		mHeaderView.addView(mHeaderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// laid out just above the top edge; scrolling this view down brings it in
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	/**
	 * Shows the header as refreshing and calls onHeaderRefresh, as a pull would.
	 */
	public void headerRefreshing() {
		setHeaderState(STATE_REFRESHING);
		scrollTo(0, -mHeaderHeight);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * Ends the refresh: the header closes.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderState(STATE_NORMAL);
		scrollTo(0, 0);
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

	/**
	 * True when some content child can still scroll towards its top.
	 */
	private boolean contentCanScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderState == STATE_REFRESHING) {
				return false;
			}
			float dy = ev.getRawY() - mDownY;
			float dx = ev.getRawX() - mDownX;
			if (dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && !contentCanScrollUp()) {
				mLastY = ev.getRawY();
				mDragging = true;
				return true;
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
			if (mHeaderState == STATE_REFRESHING) {
				return true;
			}
			if (!mDragging) {
				float dy = ev.getRawY() - mDownY;
				if (dy > mTouchSlop && !contentCanScrollUp()) {
					mDragging = true;
					mLastY = ev.getRawY();
				}
				return true;
			}
			float delta = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// the header moves half as far as the finger
			int pull = Math.max(0, Math.min(-getScrollY() + (int) (delta / 2), mHeaderHeight * 2));
			scrollTo(0, -pull);
			setHeaderState(pull >= mHeaderHeight ? STATE_READY : STATE_NORMAL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging && mHeaderState == STATE_READY) {
				headerRefreshing();
			} else if (mHeaderState != STATE_REFRESHING) {
				scrollTo(0, 0);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
