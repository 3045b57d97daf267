/*
 * Stand-in for xUtils 2 BitmapLoadCallBack: the callback of the BitmapUtils replacement, called on
 * the main thread. By default a loaded bitmap (or the failure drawable, if any) is set into an
 * ImageView container; onPreLoad and onLoading do nothing unless overridden.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** Called before the load starts. */
    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    /** Called while the image is fetched over HTTP: current of total bytes (total -1 if unknown). */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        }
    }

    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (container instanceof ImageView && drawable != null) {
            ((ImageView) container).setImageDrawable(drawable);
        }
    }
}
