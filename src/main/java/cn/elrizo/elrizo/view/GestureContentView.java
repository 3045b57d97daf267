package cn.elrizo.elrizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Square 3x3 gesture password pad. It holds one GestureDrawline, which draws the points and the
 * line and hands each finished drawing to the GestureCallBack: compared with pwd in verify mode,
 * passed on as the input code otherwise.
 */
public class GestureContentView extends ViewGroup {

	private GestureDrawline mGestureDrawline;

	public GestureContentView(Context context) {
		this(context, false, "", null);
	}

	public GestureContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDrawline = new GestureDrawline(context, false, "", null);
		addView(mGestureDrawline);
	}

	/**
	 * @param isVerify true to check drawings against passWord, false to report each drawing
	 * @param passWord the code to compare with in verify mode
	 * @param callBack receives the result of each drawing
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		mGestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(mGestureDrawline);
	}

	/**
	 * Puts this pad into the given container, as wide as the container and square.
	 */
	public void setParentView(FrameLayout parent) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		parent.addView(this, lp);
	}

	/**
	 * Clears the drawing after delayTime ms (shown as wrong in the meantime) and allows the next
	 * one; 0 clears at once.
	 */
	public void clearDrawlineState(long delayTime) {
		mGestureDrawline.clearDrawlineState(delayTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = height;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = width;
		} else {
			size = Math.min(width, height);
		}
		int childSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		mGestureDrawline.measure(childSpec, childSpec);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = mGestureDrawline.getMeasuredWidth();
		int left = (r - l - size) / 2;
		int top = (b - t - size) / 2;
		mGestureDrawline.layout(left, top, left + size, top + size);
	}
}
