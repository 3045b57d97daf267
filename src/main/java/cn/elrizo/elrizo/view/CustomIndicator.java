/*
 * Draws a centred row of filled circles sized by screen density; setCount changes how many there
 * are and triggers a new measure, while setCurrentPosition only repaints with another dot
 * highlighted.
 */
package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots, one per page; the dot of the current page is dark, the others light.
 */
public class CustomIndicator extends View {

	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_CURRENT = 0xFF2F80D1;

	private int mCount = 0;
	private int mCurrentPosition = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;

	public CustomIndicator(Context context) {
		this(context, null);
	}

	public CustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3.5f * density;
		mSpacing = 8 * density;
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setCount(int count) {
		mCount = count;
		// A position past the new count falls back to the first dot; a negative or otherwise
		// out-of-range position leaves no dot highlighted.
		if (mCurrentPosition >= count) {
			mCurrentPosition = 0;
		}
		// The measured width depends on the count, so a repaint alone would keep the old size.
		requestLayout();
		invalidate();
	}

	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2, three dots need 3*14 + 2*16 = 74 px plus padding; max keeps zero dots from
		// subtracting spacing.
		int width = (int) (mCount * mRadius * 2 + Math.max(mCount - 1, 0) * mSpacing + getPaddingLeft() + getPaddingRight());
		int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCount <= 0) {
			return;
		}
		float rowWidth = mCount * mRadius * 2 + (mCount - 1) * mSpacing;
		// Half the spare width goes before the first centre, so the row stays centred in whatever
		// width the view gets.
		float x = (getWidth() - rowWidth) / 2f + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mCurrentPosition ? COLOR_CURRENT : COLOR_NORMAL);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += mRadius * 2 + mSpacing;
		}
	}
}
