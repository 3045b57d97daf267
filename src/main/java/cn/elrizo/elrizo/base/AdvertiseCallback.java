/*
 * Handles the server's ad list by taking the first entry of type "2". When that entry's startTime
 * differs from the one stored in the "lock" preferences, its link, image, title and do-not-disturb
 * value are copied into the activity, and its image is downloaded into the cache directory.
 * advertiseLoaded turns true and SplashActivity.bp holds the decoded picture once the download
 * succeeds.
 */
package cn.elrizo.elrizo.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import cn.elrizo.elrizo.activity.SplashActivity;
import cn.elrizo.elrizo.app.ContextConfig;
import cn.elrizo.elrizo.entity.AdvertiseEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Reply of the ad request made when the app goes to the background: for a new launch ad (type
 * "2") it downloads the image and marks the ad ready, so that the next onResume shows it.
 */
public class AdvertiseCallback implements RequestResultCallBack {

	private static final String AD_PAGE = "2";

	private final BaseActivity activity;

	public AdvertiseCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucess(EntityObject result) {
		if (!(result instanceof AdvertiseEntity) || ((AdvertiseEntity) result).result == null) {
			return;
		}
		for (AdvertiseEntity.AdvertiseInfoWrapper wrapper : ((AdvertiseEntity) result).result) {
			if (!AD_PAGE.equals(wrapper.type)) {
				continue;
			}
			SharedPreferences sp = activity.getSharedPreferences("lock", Context.MODE_PRIVATE);
			// 同一期广告只处理一次
			if (!wrapper.startTime.equals(sp.getString("startTime", ""))) {
				// The startTime is stored before the download starts, so the same ad is not
				// handled again, whatever the download's outcome.
				sp.edit().putString("startTime", wrapper.startTime).commit();
				activity.adLinkUri = wrapper.url;
				activity.localAdUri = wrapper.imgUrl;
				activity.advertiseTitle = wrapper.title;
				activity.doNotDisturbValue = wrapper.doNotDisturb;
				long now = System.currentTimeMillis();
				// Both times are epoch milliseconds as text, and the window is strict: start 1000,
				// end 5000 and now 3000 give true, while now 1000 gives false.
				activity.advertiseReady = now > Long.parseLong(wrapper.startTime)
						&& now < Long.parseLong(wrapper.endTime);
				// The name keeps its leading slash: an imgUrl ending in "/img/ad.png" gives
				// "/ad.png", which is appended straight to the cache path.
				String pngName = wrapper.imgUrl.substring(wrapper.imgUrl.lastIndexOf("/"));
				activity.pendingUri = activity.getCacheDir().getAbsolutePath() + pngName;
				new HttpUtils().download(ContextConfig.getInstance().getPiLuPicUrl(wrapper.imgUrl),
						activity.pendingUri, false, true, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> info) {
								activity.advertiseLoaded = true;
								SplashActivity.bp = BitmapFactory.decodeFile(activity.pendingUri);
							}

							@Override
							public void onFailure(HttpException e, String msg) {
							}
						});
			}
			// Only the first type "2" entry is looked at, whether or not it was new.
			return;
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
	}
}
