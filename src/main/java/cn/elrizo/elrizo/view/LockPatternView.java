package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern input. The finger adds each cell it passes (a cell jumped over in a straight
 * line between two cells is added too); lifting it reports the drawing to the OnPatternListener.
 * Cells and lines are drawn on the canvas: blue while drawing or correct, red in Wrong mode.
 */
public class LockPatternView extends View {

	/**
	 * One cell of the grid. Two cells are equal when row and column are, so two drawings compare
	 * equal as List&lt;Cell&gt; when they pass the same cells in the same order.
	 */
	public static final class Cell {
		private final int row;
		private final int column;

		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * @param row 0..2
		 * @param column 0..2
		 */
		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return CELLS[row][column];
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Cell)) {
				return false;
			}
			Cell other = (Cell) o;
			return row == other.row && column == other.column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	/**
	 * How the current drawing is shown: Correct (blue), Animate (the drawing is replayed cell by
	 * cell) or Wrong (red).
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = 0xFFB8C2CC;
	private static final int COLOR_CORRECT = 0xFF2F80D1;
	private static final int COLOR_WRONG = 0xFFE53935;
	private static final long ANIMATE_CELL_MS = 700;

	private OnPatternListener mOnPatternListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private long mAnimatingPeriodStart;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	private float mSquareWidth;
	private float mSquareHeight;
	private float mOffsetX;
	private float mOffsetY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(4 * density);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * Shows the current drawing in the given mode. Animate replays it cell by cell.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		if (displayMode == DisplayMode.Animate) {
			mAnimatingPeriodStart = SystemClock.elapsedRealtime();
		}
		invalidate();
	}

	/**
	 * Removes the drawing and goes back to Correct mode.
	 */
	public void clearPattern() {
		resetPattern();
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	/**
	 * One digit per cell, row * 3 + column, in drawing order: the top row is 0 1 2, the middle
	 * row 3 4 5 and the bottom row 6 7 8. A null pattern gives "".
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			sb.append((char) ('0' + cell.row * 3 + cell.column));
		}
		return sb.toString();
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = height;
		}
		// square, as large as both sides allow
		int size = Math.min(width, height);
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : size,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		mSquareWidth = size / 3f;
		mSquareHeight = size / 3f;
		mOffsetX = getPaddingLeft() + (width - size) / 2f;
		mOffsetY = getPaddingTop() + (height - size) / 2f;
	}

	private float getCenterXForColumn(int column) {
		return mOffsetX + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return mOffsetY + row * mSquareHeight + mSquareHeight / 2f;
	}

	/**
	 * The cell whose circle (a little under half a square wide) holds the point, or null.
	 */
	private Cell checkForNewHit(float x, float y) {
		float radius = mSquareWidth * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - getCenterXForColumn(column);
				float dy = y - getCenterYForRow(row);
				if (dx * dx + dy * dy <= radius * radius && !mPatternDrawLookup[row][column]) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/**
	 * Adds the cell under the point, with the cell half way between it and the last one when that
	 * is jumped over (for example 0 to 2 adds 1 too).
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int middleRow = last.row + dRow / 2;
				int middleColumn = last.column + dColumn / 2;
				if (!mPatternDrawLookup[middleRow][middleColumn]) {
					addCell(Cell.of(middleRow, middleColumn));
				}
			}
		}
		addCell(cell);
		return cell;
	}

	private void addCell(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetPattern();
			getParent().requestDisallowInterceptTouchEvent(true);
			Cell hit = detectAndAddHit(x, y);
			if (hit != null) {
				mPatternInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			} else if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			int historySize = event.getHistorySize();
			for (int i = 0; i < historySize + 1; i++) {
				float hx = i < historySize ? event.getHistoricalX(i) : x;
				float hy = i < historySize ? event.getHistoricalY(i) : y;
				Cell moveHit = detectAndAddHit(hx, hy);
				if (moveHit != null && !mPatternInProgress) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mPattern.size();
		if (mPatternDisplayMode == DisplayMode.Animate) {
			// replay: one more cell every ANIMATE_CELL_MS, then start again
			int period = (count + 1) * (int) ANIMATE_CELL_MS;
			long spent = (SystemClock.elapsedRealtime() - mAnimatingPeriodStart) % Math.max(period, 1);
			count = Math.min(count, (int) (spent / ANIMATE_CELL_MS) + 1);
			postInvalidateOnAnimation();
		}
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = mSquareWidth * 0.3f;

		boolean[][] drawn = new boolean[3][3];
		for (int i = 0; i < count; i++) {
			Cell cell = mPattern.get(i);
			drawn[cell.row][cell.column] = true;
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = getCenterXForColumn(column);
				float cy = getCenterYForRow(row);
				mCirclePaint.setColor(drawn[row][column] ? color : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				if (drawn[row][column]) {
					mDotPaint.setColor(color);
					canvas.drawCircle(cx, cy, radius * 0.35f, mDotPaint);
				}
			}
		}

		if (count > 0) {
			mPathPaint.setColor(color);
			mPathPaint.setAlpha(160);
			mCurrentPath.rewind();
			for (int i = 0; i < count; i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			canvas.drawPath(mCurrentPath, mPathPaint);
		}
	}
}
