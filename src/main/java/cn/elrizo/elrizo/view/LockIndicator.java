package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture code: the points named in the path (digits row * 3 + column,
 * as GestureDrawline writes them) are filled, the others only outlined.
 */
public class LockIndicator extends View {

	private static final int COLOR_NORMAL = 0xFFB8C2CC;
	private static final int COLOR_SELECTED = 0xFF2F80D1;

	private String mPath = "";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public LockIndicator(Context context) {
		this(context, null);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(1 * mDensity);
	}

	/**
	 * Marks the points of the given code, for example "0124".
	 */
	public void setPath(String path) {
		mPath = path == null ? "" : path;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (36 * mDensity);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float radius = cell * 0.3f;
		float left = (getWidth() - cell * 3) / 2f;
		float top = (getHeight() - cell * 3) / 2f;
		for (int i = 0; i < 9; i++) {
			boolean selected = mPath.indexOf((char) ('0' + i)) >= 0;
			mPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + (i % 3) * cell + cell / 2f, top + (i / 3) * cell + cell / 2f, radius, mPaint);
		}
	}
}
