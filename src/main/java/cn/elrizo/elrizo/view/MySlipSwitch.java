package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off slide switch drawn from three images: the "on" background, the "off" background and
 * the button, which sits at the right end when on and at the left end when off. A tap flips the
 * state and calls onSwitched with the new state; setSwitchState changes it without a call.
 */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Drawable mSwitchOnBkg;
	private Drawable mSwitchOffBkg;
	private Drawable mSlipBtn;
	private boolean mSwitchOn = false;
	private OnSwitchListener mOnSwitchListener;

	public MySlipSwitch(Context context) {
		super(context);
		setClickable(true);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * @param switchOnBkg background shown when on
	 * @param switchOffBkg background shown when off
	 * @param slipBtn the button image
	 */
	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		mSwitchOnBkg = getResources().getDrawable(switchOnBkg);
		mSwitchOffBkg = getResources().getDrawable(switchOffBkg);
		mSlipBtn = getResources().getDrawable(slipBtn);
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean switchState) {
		mSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mOnSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (52 * density);
		int height = (int) (30 * density);
		if (mSwitchOnBkg != null && mSwitchOnBkg.getIntrinsicWidth() > 0 && mSwitchOnBkg.getIntrinsicHeight() > 0) {
			width = mSwitchOnBkg.getIntrinsicWidth();
			height = mSwitchOnBkg.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Drawable bkg = mSwitchOn ? mSwitchOnBkg : mSwitchOffBkg;
		if (bkg != null) {
			bkg.setBounds(0, 0, width, height);
			bkg.draw(canvas);
		}
		if (mSlipBtn != null) {
			int btnWidth = mSlipBtn.getIntrinsicWidth();
			int btnHeight = mSlipBtn.getIntrinsicHeight();
			if (btnWidth <= 0 || btnHeight <= 0 || btnHeight > height) {
				btnWidth = height;
				btnHeight = height;
			}
			int left = mSwitchOn ? width - btnWidth : 0;
			int top = (height - btnHeight) / 2;
			mSlipBtn.setBounds(left, top, left + btnWidth, top + btnHeight);
			mSlipBtn.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		mSwitchOn = !mSwitchOn;
		invalidate();
		boolean handled = super.performClick();
		if (mOnSwitchListener != null) {
			mOnSwitchListener.onSwitched(mSwitchOn);
		}
		return handled;
	}
}
