/*
 * Popup that slides up from the bottom with a wheel picker, used to choose one string from a list
 * and write it into a target TextView. After each fling the wheel reports the row it settles on
 * into the public pos field. getCurrentPosition returns that field and setLastPosition pushes it
 * back to the wheel. Callers set the list with setData and the target with setTextView before
 * confirm is tapped. Confirm then writes the chosen string and closes the popup, while cancel only
 * closes it.
 */
package cn.elrizo.elrizo.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.WheelPopUpFromBottomAdapter;

import java.util.ArrayList;

public class WheelPopUpFromBottom extends PopupWindow implements View.OnClickListener {
	private Activity mContext;
	private View mView;
	private WheelView mWheelView;
	private TextView mTvCansel, mTvConfirm;
	private TextView mTextView, mTextView2, mTextView3;
	public int pos = 0;
	private ArrayList<String> mLoanLifeData;

	public WheelPopUpFromBottom(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.mContext = context;
		mView = View.inflate(mContext, R.layout.wheel_popup_bottom, null);
		mWheelView = (WheelView) mView.findViewById(R.id.wheel_popup_bottom);
		mTvCansel = (TextView) mView.findViewById(R.id.wheel_popup_cansel);
		mTvConfirm = (TextView) mView.findViewById(R.id.wheel_popup_confirm);
		mTvCansel.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mWheelView.setSoundEffectsEnabled(true);
		mWheelView.setAdapter(new WheelPopUpFromBottomAdapter(mContext));
		mWheelView.setOnEndFlingListener(mListener);
		
		this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // dismiss when touched above the popup content
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top of popup_bottom is the boundary: a touch released above it, outside the
                // picker content, closes the popup.
                int height = mView.findViewById(R.id.popup_bottom).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including touches below
                // the boundary.
                return true;
            }
        });
	}

	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			// Only the end of a fling updates pos, so it holds the wheel's last resting row.
			pos = v.getSelectedItemPosition();
		}
	};

	/**
	 * Confirm needs both setTextView and setData first.
	 */
	public final void setTextView(TextView tv) {
		mTextView = tv;
	}
	
	public final void setData(ArrayList<String> data) {
		mLoanLifeData = data;
		((WheelPopUpFromBottomAdapter)mWheelView.getAdapter()).setData(data);
		// A shorter list keeps the position on its last row, as the wheel does.
		int count = mWheelView.getAdapter().getCount();
		// For example, pos 5 with three rows becomes 2, and an empty list sets it to 0.
		if (pos >= count) {
			pos = Math.max(count - 1, 0);
		}
	}

	public final void setLastPosition() {
		mWheelView.setSelection(pos);
	}

	public final int getCurrentPosition() {
		return pos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wheel_popup_cansel:
			dismiss();
			break;
		case R.id.wheel_popup_confirm:
			// Reads the field pos, last set by a fling or by the clamp in setData; this local only
			// shadows it.
			int pos = getCurrentPosition();
			mTextView.setText(mLoanLifeData.get(pos));
			dismiss();
			break;
		}
	}

}
