package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The picker wheel of the bottom pop-ups: a TosGallery whose middle row (the selected one) is
 * framed by two lines, with the rows above and below it dimmed.
 */
public class WheelView extends TosGallery {

	private static final int COLOR_LINE = 0xFF2F80D1;
	private static final int COLOR_DIM = 0x99FFFFFF;

	private final Paint mLinePaint = new Paint();
	private final Paint mDimPaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mLinePaint.setColor(COLOR_LINE);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		mDimPaint.setColor(COLOR_DIM);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		int rowHeight = getChildAt(0).getHeight();
		float top = (getHeight() - rowHeight) / 2f;
		float bottom = top + rowHeight;
		canvas.drawRect(0, 0, getWidth(), top, mDimPaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mDimPaint);
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}
}
