/*
 * Loads an image from a URL into an ImageView through xUtils BitmapUtils and passes the load
 * events on to an ImageRequestCallBack. getImgage records the context, view and URL, then
 * requestNet starts the display with a callback that logs each event and forwards completion,
 * failure and progress. getBitmapUtilConfig builds a display config from the stored context on
 * first use. The inner LoadLocalImageAsyn decodes a file path on a ThreadPool worker and reports
 * back through a Handler.
 */
package cn.elrizo.elrizo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.ifc.ImageRequestCallBack;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class ImageRequest {

	/**
	 * Set only by getImgage; getBitmapUtilConfig reads it, so getImgage must have run first.
	 */
	private Context mContext;
	private ImageView mImageView;
	private String mUrl;
	private String tag = "ImageRequest";
	private BitmapDisplayConfig bigPicDisplayConfig;

	public ImageRequest() {
	}

	/**
	 * 获取图片
	 * 
	 * @param context
	 * @param url
	 */
	public void getImgage(Context context, final ImageView imgView, String url, final ImageRequestCallBack callBack) {
		mContext = context;
		mImageView = imgView;
		mUrl = url;
		// 从网络获取
		requestNet(context, imgView, url, callBack);
	}

	/**
	 * 从网络加载图片
	 */
	private void requestNet(Context context, final ImageView imgView, String url, final ImageRequestCallBack callBack) {

		// The cache path joins the shared image directory with the file name taken from the URL,
		// so each URL gets its own cache location for this BitmapUtils instance.
		BitmapUtils utils = new BitmapUtils(context, Constants.SDCARD_CACHE_IMG_PATH + Tools.getFileNameFromUrl(url));
		Logcat.i(tag, url);
		utils.display(imgView, url, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				Logcat.i(tag, "onLoadCompleted");
				callBack.onLoadCompleted(container, uri, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				Logcat.i(tag, "onLoadFailed");
				callBack.onLoadFailed(container, uri, drawable);
			}

			@Override
			public void onPreLoad(ImageView container, String uri, BitmapDisplayConfig config) {
				Logcat.i(tag, "onPreLoad");
				super.onPreLoad(container, uri, config);
			}

			@Override
			public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
				Logcat.i(tag, current + " / " + total);
				// The base handling runs before the progress is forwarded; this callback takes
				// total before current, while onLoadProgress takes current before total.
				super.onLoading(container, uri, config, total, current);
				callBack.onLoadProgress(current, total);
			}
		});
	}

	public BitmapDisplayConfig getBitmapUtilConfig() {
		// Built once and then reused: RGB_565 uses two bytes per pixel, and the size limit is the
		// screen size read through mContext.
		if (bigPicDisplayConfig == null) {
			bigPicDisplayConfig = new BitmapDisplayConfig();
			bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
		}
		return bigPicDisplayConfig;
	}

	class LoadLocalImageAsyn {
		
		private ImageView imageView;
		private ImageRequestCallBack callBack;
		private String localPath;
		
		private Bitmap bitmap;

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				callBack.onLoadCompleted(imageView, localPath, bitmap, null, null);
			}

		};

		public LoadLocalImageAsyn(ImageView imageView, ImageRequestCallBack callBack, String url){
			this.callBack=callBack;
			this.localPath=url;
			this.imageView=imageView;
		}
		
		public void execute() {
			ThreadPool.getInstance().execThread(new DownloadImgThread());
		}

		class DownloadImgThread implements Runnable {

			@Override
			public void run() {
				
				// decodeFile returns null when the file cannot be decoded, and that null reaches
				// the callback along with null config and source; the field is written before the
				// message is sent.
				bitmap=BitmapFactory.decodeFile(localPath);
				handler.sendEmptyMessage(0);
			}
		}
	}
}
