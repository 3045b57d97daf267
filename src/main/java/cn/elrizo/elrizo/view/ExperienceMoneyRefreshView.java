package cn.elrizo.elrizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.elrizo.elrizo.R;

/**
 * Vertical container around the experience-money content (the children given in the layout)
 * with pull-down refresh and pull-up loading. A header sits just above the content and a footer
 * just below it. At the content's top a downward drag pulls the header in, and letting go once it
 * is fully shown calls onHeaderRefresh; at the content's bottom an upward drag pulls the footer
 * in the same way and calls onFooterRefresh. Each stays shown until its complete call.
 * The header part is XRefreshView's; this class adds the footer.
 */
public class ExperienceMoneyRefreshView extends XRefreshView {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(ExperienceMoneyRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(ExperienceMoneyRefreshView view);
	}

	private static final int PULL_UP = 2;

	private OnFooterRefreshListener mOnFooterRefreshListener;

	private LinearLayout mFooterView;
	private int mFooterState = STATE_NORMAL;

	public ExperienceMoneyRefreshView(Context context) {
		super(context);
		initFooter(context);
	}

	public ExperienceMoneyRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	private void initFooter(Context context) {
		mFooterView = createBar(context);
		setFooterState(STATE_NORMAL);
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

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		super.setOnHeaderRefreshListener(listener == null ? null : new XRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(XRefreshView view) {
				listener.onHeaderRefresh(ExperienceMoneyRefreshView.this);
			}
		});
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Ends a pull-up load: the footer closes.
	 */
	public void onFooterRefreshComplete() {
		setFooterState(STATE_NORMAL);
		if (!isBusy()) {
			scrollTo(0, 0);
		}
	}

	private void footerRefreshing() {
		setFooterState(STATE_REFRESHING);
		scrollTo(0, mBarHeight);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		showBarState(mFooterView, state, R.string.view_pull_load_up,
				R.string.view_pull_load_ready, R.string.view_pull_load_loading);
	}

	@Override
	protected boolean isBusy() {
		return super.isBusy() || mFooterState == STATE_REFRESHING;
	}

	@Override
	protected boolean isContent(View child) {
		return child != mFooterView && super.isContent(child);
	}

	@Override
	protected int pullFor(float dy) {
		if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !contentCanScroll(1)) {
			return PULL_UP;
		}
		return super.pullFor(dy);
	}

	@Override
	protected void pullBy(int pull, float delta) {
		if (pull != PULL_UP) {
			super.pullBy(pull, delta);
			return;
		}
		int shown = Math.max(0, Math.min(getScrollY() - (int) (delta / 2), mBarHeight * 2));
		scrollTo(0, shown);
		setFooterState(shown >= mBarHeight ? STATE_READY : STATE_NORMAL);
	}

	@Override
	protected void release(int pull) {
		if (pull == PULL_UP && mFooterState == STATE_READY) {
			footerRefreshing();
		} else {
			super.release(pull);
			if (!isBusy()) {
				setHeaderState(STATE_NORMAL);
				setFooterState(STATE_NORMAL);
			}
		}
	}
}
