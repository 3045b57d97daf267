/*
 * Sets the text of the tv_title TextView from a string resource id, looking it up in an activity
 * or in a view's subtree. The layout must contain tv_title.
 */
package cn.elrizo.elrizo.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.elrizo.elrizo.R;

public class TitleUtils {
	/**
	 * 设置标题
	 *
	 * @param activity
	 * @param id
	 */
	public static void  setTitle(Activity activity,int id){
		TextView tv=(TextView)activity.findViewById(R.id.tv_title);
		tv.setText(id);
	}
	/**
	 * 设置标题
	 *
	 * @param view
	 * @param id
	 */

	public static void  setTitle(View view,int id){
		TextView tv=(TextView)view.findViewById(R.id.tv_title);
		tv.setText(id);
	}
}
