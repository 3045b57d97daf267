/*
 * Callback contract for image loads built on xUtils bitmap types, reporting success with the
 * bitmap, its display config and where it was loaded from, failure with a drawable, and progress
 * as current against total.
 */
package cn.elrizo.elrizo.utils.view.ifc;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 图片加载完成后的回调接口
 * 
 */
public interface ImageRequestCallBack {

	/**
	 * 图片加载完成后会回调
	 */
	void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);
	
	void onLoadFailed(View view, String uri, Drawable drawable);

	void onLoadProgress(long current, long total);
}
