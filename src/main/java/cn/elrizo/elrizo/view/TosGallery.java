package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Vertical gallery of adapter rows with one selected row, the one in the middle of the view.
 * Top and bottom padding of half the free height let the first and the last row reach the
 * middle. When a scroll or fling stops, the nearest row is snapped to the middle, becomes the
 * selected item and OnEndFlingListener.onEndFling is called. With sound effects enabled, each
 * row passing the middle clicks.
 */
public class TosGallery extends ListView {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private static final int SNAP_DURATION = 200;

	private OnEndFlingListener mOnEndFlingListener;
	private int mSelectedItem = 0;
	private int mCenterItem = -1;
	/**
	 * The selected row still has to be moved to the middle once rows are laid out.
	 */
	private boolean mPendingSelection = false;

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			removeCallbacks(mEndFling);
			if (scrollState == SCROLL_STATE_IDLE) {
				snapToCenter();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int center = findCenterItem();
			if (center != mCenterItem) {
				if (mCenterItem != -1 && center != -1) {
					playSoundEffect(SoundEffectConstants.CLICK);
				}
				mCenterItem = center;
			}
		}
	};

	/**
	 * Ends a snap whose scroll reported no idle state (for example one the list could not make).
	 */
	private final Runnable mEndFling = new Runnable() {
		@Override
		public void run() {
			endFling();
		}
	};

	public TosGallery(Context context) {
		super(context);
		init();
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setVerticalScrollBarEnabled(false);
		setDivider(null);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setCacheColorHint(Color.TRANSPARENT);
		setClipToPadding(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		super.setOnScrollListener(mScrollListener);
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	/**
	 * Moves the given row to the middle and makes it the selected item.
	 */
	@Override
	public void setSelection(int position) {
		mSelectedItem = position;
		if (getChildCount() > 0 && !isLayoutRequested()) {
			centerSelection();
		} else {
			mPendingSelection = true;
			requestLayout();
		}
	}

	/**
	 * The row in the middle when the last scroll stopped (0 at first).
	 */
	@Override
	public int getSelectedItemPosition() {
		return mSelectedItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int rowHeight = measureRowHeight(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		boolean padChanged = false;
		if (rowHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int pad = Math.max((height - rowHeight) / 2, 0);
			if (pad != getPaddingTop() || pad != getPaddingBottom()) {
				setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
				padChanged = true;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (padChanged) {
			// the new padding moves the rows: put the selected one back in the middle
			mPendingSelection = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingSelection && getChildCount() > 0) {
			mPendingSelection = false;
			centerSelection();
		}
	}

	/**
	 * Scrolls the rows so that the selected one sits in the middle (rows are all one height).
	 */
	private void centerSelection() {
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int target = Math.max(0, Math.min(mSelectedItem, adapter.getCount() - 1));
		int lastDelta = Integer.MIN_VALUE;
		// one scroll moves less than the view's height, so far rows take a few steps
		for (int i = 0; i < 100 && getChildCount() > 0; i++) {
			View first = getChildAt(0);
			int rowHeight = first.getHeight();
			if (rowHeight == 0) {
				return;
			}
			int rowTop = first.getTop() + (target - getFirstVisiblePosition()) * rowHeight;
			int delta = rowTop - getPaddingTop();
			if (delta == 0 || delta == lastDelta) {
				return;
			}
			lastDelta = delta;
			int step = Math.max(-(getHeight() - 1), Math.min(getHeight() - 1, delta));
			scrollListBy(step);
		}
	}

	/**
	 * Height of a row (the first one; the rows are all alike), or 0 without rows.
	 */
	private int measureRowHeight(int widthMeasureSpec) {
		if (getChildCount() > 0) {
			return getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight() : getChildAt(0).getMeasuredHeight();
		}
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		View row = adapter.getView(0, null, this);
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
				lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
		int childHeightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		row.measure(childWidthSpec, childHeightSpec);
		return row.getMeasuredHeight();
	}

	/**
	 * Adapter position of the row nearest the middle, or -1 without rows.
	 */
	private int findCenterItem() {
		int center = getHeight() / 2;
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = getFirstVisiblePosition() + i;
			}
		}
		return best;
	}

	private void snapToCenter() {
		int position = findCenterItem();
		if (position == -1) {
			return;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		int offset = (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
		if (Math.abs(offset) > 1) {
			smoothScrollBy(offset, SNAP_DURATION);
			postDelayed(mEndFling, SNAP_DURATION + 100);
		} else {
			endFling();
		}
	}

	private void endFling() {
		removeCallbacks(mEndFling);
		int position = findCenterItem();
		if (position == -1) {
			return;
		}
		mSelectedItem = position;
		if (mOnEndFlingListener != null) {
			mOnEndFlingListener.onEndFling(this);
		}
	}
}
