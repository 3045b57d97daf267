package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing surface of GestureContentView: nine points in a 3x3 grid, each in one of the
 * view/Constants POINT_STATE_* states, and the line the finger draws through them. When the
 * finger lifts, the code (one digit per point, row * 3 + column, in drawing order) goes to the
 * GestureCallBack: in verify mode it is compared with the password and checkedSuccess or
 * checkedFail is called, otherwise onGestureCodeInput gets it. Drawing then stays locked until
 * clearDrawlineState runs.
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		/**
		 * Set mode: the code just drawn.
		 */
		void onGestureCodeInput(String inputCode);

		/**
		 * Verify mode: the code drawn equals the password.
		 */
		void checkedSuccess();

		/**
		 * Verify mode: the code drawn differs from the password.
		 */
		void checkedFail();
	}

	private static final int COLOR_NORMAL = 0xFFB8C2CC;
	private static final int COLOR_SELECTED = 0xFF2F80D1;
	private static final int COLOR_WRONG = 0xFFE53935;

	private boolean mIsVerify;
	private String mPassWord;
	private GestureCallBack mCallBack;

	/**
	 * State of each point, indexed row * 3 + column.
	 */
	private final int[] mPointStates = new int[9];
	private final List<Integer> mSelected = new ArrayList<Integer>(9);
	private boolean mDrawEnable = true;
	private boolean mDrawing = false;
	private float mMoveX;
	private float mMoveY;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			clearState();
		}
	};

	public GestureDrawline(Context context) {
		this(context, (AttributeSet) null);
	}

	public GestureDrawline(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(4 * density);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		clearState();
	}

	GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		this(context, (AttributeSet) null);
		mIsVerify = isVerify;
		mPassWord = passWord;
		mCallBack = callBack;
	}

	/**
	 * Clears the points and the line after delayTime ms and allows drawing again. During the
	 * delay the drawing is shown as wrong (red); 0 clears at once.
	 */
	void clearDrawlineState(long delayTime) {
		removeCallbacks(mClearRunnable);
		if (delayTime > 0) {
			mDrawEnable = false;
			for (Integer index : mSelected) {
				mPointStates[index] = Constants.POINT_STATE_WRONG;
			}
			invalidate();
			postDelayed(mClearRunnable, delayTime);
		} else {
			clearState();
		}
	}

	private void clearState() {
		mSelected.clear();
		for (int i = 0; i < mPointStates.length; i++) {
			mPointStates[i] = Constants.POINT_STATE_NORMAL;
		}
		mDrawing = false;
		mDrawEnable = true;
		invalidate();
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		return (getWidth() - cell() * 3) / 2f + (index % 3) * cell() + cell() / 2f;
	}

	private float centerY(int index) {
		return (getHeight() - cell() * 3) / 2f + (index / 3) * cell() + cell() / 2f;
	}

	private int pointAt(float x, float y) {
		float radius = cell() * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	private void select(int index) {
		if (index < 0 || mPointStates[index] != Constants.POINT_STATE_NORMAL) {
			return;
		}
		if (!mSelected.isEmpty()) {
			// a point jumped over on a straight line joins too
			int last = mSelected.get(mSelected.size() - 1);
			int dRow = index / 3 - last / 3;
			int dColumn = index % 3 - last % 3;
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int middle = (last / 3 + dRow / 2) * 3 + last % 3 + dColumn / 2;
				if (mPointStates[middle] == Constants.POINT_STATE_NORMAL) {
					mPointStates[middle] = Constants.POINT_STATE_SELECTED;
					mSelected.add(middle);
				}
			}
		}
		mPointStates[index] = Constants.POINT_STATE_SELECTED;
		mSelected.add(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mDrawEnable) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (!mSelected.isEmpty()) {
				clearState();
			}
			mDrawing = true;
			select(pointAt(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			select(pointAt(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			mDrawing = false;
			if (!mSelected.isEmpty()) {
				String code = getCode();
				if (mCallBack != null) {
					mDrawEnable = false;
					if (mIsVerify) {
						if (code.equals(mPassWord)) {
							mCallBack.checkedSuccess();
						} else {
							mCallBack.checkedFail();
						}
					} else {
						mCallBack.onGestureCodeInput(code);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearState();
			return true;
		default:
			break;
		}
		mMoveX = event.getX();
		mMoveY = event.getY();
		invalidate();
		return true;
	}

	private String getCode() {
		StringBuilder sb = new StringBuilder();
		for (Integer index : mSelected) {
			sb.append(index.intValue());
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean wrong = false;
		for (int state : mPointStates) {
			if (state == Constants.POINT_STATE_WRONG) {
				wrong = true;
			}
		}
		if (!mSelected.isEmpty()) {
			mLinePaint.setColor(wrong ? COLOR_WRONG : COLOR_SELECTED);
			mLinePaint.setAlpha(160);
			for (int i = 1; i < mSelected.size(); i++) {
				int from = mSelected.get(i - 1);
				int to = mSelected.get(i);
				canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mLinePaint);
			}
			if (mDrawing) {
				int last = mSelected.get(mSelected.size() - 1);
				canvas.drawLine(centerX(last), centerY(last), mMoveX, mMoveY, mLinePaint);
			}
		}
		float radius = cell() * 0.3f;
		for (int i = 0; i < 9; i++) {
			int color;
			switch (mPointStates[i]) {
			case Constants.POINT_STATE_SELECTED:
				color = COLOR_SELECTED;
				break;
			case Constants.POINT_STATE_WRONG:
				color = COLOR_WRONG;
				break;
			default:
				color = COLOR_NORMAL;
				break;
			}
			mCirclePaint.setColor(color);
			canvas.drawCircle(centerX(i), centerY(i), radius, mCirclePaint);
			if (mPointStates[i] != Constants.POINT_STATE_NORMAL) {
				mDotPaint.setColor(color);
				canvas.drawCircle(centerX(i), centerY(i), radius * 0.35f, mDotPaint);
			}
		}
	}
}
