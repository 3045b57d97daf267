/*
 * Bottom popup with one wheel of cities held as Bean entries, used to pick a city and read its id.
 * setData hands the list to the adapter and keeps the stored index in range, and setTextView names
 * the label to update. The fling listener keeps pos and the label in step with the wheel.
 * getCityId reads the id at pos, and setLastSelected scrolls the wheel back there when the popup
 * is shown again.
 */
package cn.elrizo.elrizo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.view.TosGallery;
import cn.elrizo.elrizo.view.WheelView;

import java.util.ArrayList;

public class WheelCityListWindow extends PopupWindow {

    private Activity mContext;
    private View mMenuView;
    private WheelView mWheelCity;
    private TextView mTextView;

    private ArrayList<Bean> mCitys;
    /**
     * This index is shared by the listener, getCityId and setLastSelected, and it starts at 0.
     */
    private int pos = 0;

    private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

        @Override
        public void onEndFling(TosGallery v) {
            // setTextView and setData must have run first, because both mTextView and mCitys are
            // used here.
            pos = v.getSelectedItemPosition();
            mTextView.setText(mCitys.get(pos).name);
        }
    };

	public WheelCityListWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.wheel_province_city_popupwindow, null);
        mWheelCity = (WheelView) mMenuView.findViewById(R.id.wheel_provice_city);
        mWheelCity.setOnEndFlingListener(mListener);
        mWheelCity.setSoundEffectsEnabled(true);
        mWheelCity.setAdapter(new WheelCitysAdapter(mContext));

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

		    public boolean onTouch(View v, MotionEvent event) {

		        // An ACTION_UP above the top of pop_layout dismisses the popup. Returning true
		        // consumes all touches on the root view, including those inside the wheel area's
		        // parent.
		        int height = mMenuView.findViewById(R.id.pop_layout).getTop();
		        int y = (int) event.getY();
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            if (y < height) {
		            	dismiss();
		            }
		        }
		        return true;
		    }
		});
	}
	
	/**
	 * 设置显示选中城市的TextView
	 */
	public final void setTextView (final TextView textView) {
	    mTextView = textView;
	}
	
	public final void setData (ArrayList<Bean> citys) {
	    mCitys = citys;
	    ((WheelCitysAdapter)mWheelCity.getAdapter()).setData(citys);
	    // a shorter list keeps the position on its last row, as the wheel does
	    int count = mWheelCity.getAdapter().getCount();
	    // For example, pos 7 with a new list of 5 becomes 4; with an empty list it becomes 0.
	    if (pos >= count) {
	        pos = Math.max(count - 1, 0);
	    }
    }
	
    public final void setLastSelected () {
        mWheelCity.setSelection(pos);
    }
    
    public final String getCityId () {
        return mCitys.get(pos).id;
    }
    
    public final int getCurrentPosition () {
        return pos;
    }
}
