package cn.elrizo.elrizo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.app.ChannelConfig;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.AdvertiseEntity;
import cn.elrizo.elrizo.entity.AppVersionEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.GesturePswInfo;
import cn.elrizo.elrizo.entity.LoginResult;
import cn.elrizo.elrizo.entity.LoginResultEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 功能描述 应用启动页面Activity
 */
public class SplashActivity extends BaseActivity implements RequestResultCallBack {

	//广告页控制
	private String ONLINE = "1";

	private String NO_LIMIT = "0";

	private String NO_DISTURB = "0";

	private String AD_PAGE = "2";

	private String startTime ;

	private boolean isLoadingImgSuccess = false;

	private String status = "5";

	private boolean isOnline = false;//当前时间在广告页设定时间范围内

	private String doNotDisturb;
	private String service_gesture_psw;

	private String linkUri;

	private String localUri;

	private String pngName;

	private File file;

	public static boolean isShowAdPage = false;

	private String title;

	private LoginResult lre;//登录返回结果

	private SharedPreferences sp;

	private static final int RECOMMEND_UPDATE = 0;
	
	private static final int MUST_UPDATE = 1;
		
	private static final int SYSTEM_FORBIDDEN = 2;
		
	private String downUrl;
	
	//获得的手势密码key	
	private String lockKey ;
	private boolean isNeedGPW ;
	
	public static Bitmap bp;
	
	public static boolean isGswFinish = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// The "lock" preferences hold the gesture key and the isNeedGPW switch; a null lock_key
		// means no gesture password is stored, and isNeedGPW defaults to true when never saved.
		sp = getSharedPreferences("lock",Context.MODE_PRIVATE);
		lockKey = sp.getString("lock_key", null);
		isNeedGPW = sp.getBoolean("isNeedGPW", true);
		// Static fields outlive the activity, so this is reset on every launch.
		isGswFinish = false;
		// Starts the startup chain: every outcome of the ad request ends in requestUpdate(), and
		// the version check then decides whether autoLoginIfNeed() runs, so the ad lookup always
		// comes before the version check.
		loadAdImage();//只加载图片，广告页在版本检测完成后触发，但并非一定会显示广告界面
		analyzeUmeng();
	}

	/**
	 * 功能描述 友盟统计渠道设置
	 */
	private void analyzeUmeng(){
		//渠道号，动态获取
		MobclickAgent.updateOnlineConfig(mApplication);
		try (InputStream ins = getAssets().open("my.properties")) {

			Properties p = new Properties();  

			p.load(ins);
			AnalyticsConfig.setChannel(p.getProperty("channel_id"));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void doSelfBusiness() {
	}

	@SuppressWarnings("static-access")
	private void showAdPage() {
		//检查广告图片加载是否成功，状态是否为上线，当前时间是否在设定范围内


		//已显示次数少于2次，或为免打扰设置时显示
		if(isLoadingImgSuccess && ((ONLINE.equals(status) || NO_LIMIT.equals(status)))){
			if(isOnline){
				// The shown-count key is startTime + pngName, so each campaign and image pair
				// keeps its own counter. This method only reads it.
				int hasShownTimes = sp.getInt(startTime + pngName, 0);
				// Below two showings the ad appears; doNotDisturb "0" removes that limit.
				if (hasShownTimes < 2 || NO_DISTURB.equals(doNotDisturb)) {

					//跳转到广告页
					Intent intent = new Intent(SplashActivity.this, AdvertiseActivity.class);
					// linkUri is passed only when non-empty, so the ad screen sees no extra rather
					// than an empty one.
					if(!TextUtils.isEmpty(linkUri)){
						intent.putExtra("linkUri", linkUri);
					}
					intent.putExtra("localUri", localUri);
					intent.putExtra("doNotDisturb",doNotDisturb);
					intent.putExtra( "title", title);
					startActivity(intent);
				}
			}
		}

	}


	/**
	 * 功能描述 请求登录
	 */
	@SuppressWarnings("static-access")
	private final void requestLogin(String account, String psw) {
		RequestParams params = Params.getAccountLoginParams(account, psw);
		mApplication.getHttpRequest().httpPost(this, params, "auth.do", "login", LoginResultEntity.class, this, false);
	}
	
	private  void requestServicePsw() {
		String userId =  sp.getString("userId", null);
		RequestParams updateParams = Params.getGesturePsw(userId);
		mApplication.getHttpRequest().httpPost(this, updateParams, "appApi.do", "getGesturePassword", GesturePswInfo.class, this, true);
	}
	/**
	 * 功能描述 检查新版本
	 */
	private final void requestUpdate() {
		int phoneSystemId = 2;
		String appId = ChannelConfig.readValue("app_id");
		String channelId = ChannelConfig.readValue("channel_id");
		RequestParams params = Params.getAppCheckVersionParams(phoneSystemId, appId, channelId);
		mApplication.getHttpRequest().httpPost(context, params, "appApi.do", "appCheckVersion", AppVersionEntity.class, new RequestResultCallBack() {
			@Override
			public void onSucess(EntityObject result) {
				if (result instanceof AppVersionEntity) {
					AppVersionEntity entity = (AppVersionEntity) result;
					int status = Integer.parseInt(entity.status);
					// Any status other than 200 goes straight on to login, so a failed version
					// check does not block startup.
					if (status != Constants.HTTP_REQUEST_SUCCESS_CODE) {
						autoLoginIfNeed();
					}else{
						boolean isNew = false;
						// isNew == 1 means no update is needed; otherwise appUpdate 0, 1 or 2
						// picks the dialog type.
						if (entity.result.isNew == 1) {
							isNew = true;
						}
						downUrl = entity.result.appDownload;
						int updateType = entity.result.appUpdate;
						if (!isNew) {
							switch (updateType) {
							case 0:
								showAlertDialog(RECOMMEND_UPDATE,entity.result.remark);
								break;
							case 1:
								showAlertDialog(MUST_UPDATE,entity.result.remark);
								break;
							case 2:
								showAlertDialog(SYSTEM_FORBIDDEN,entity.result.remark);
								break;
							}
						} else {
							autoLoginIfNeed();
						}
					}
				}
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				autoLoginIfNeed();
			}
		},false);
	}


	@SuppressWarnings("static-access")
	@Override
	public void onSucess(EntityObject result) {
		if(result instanceof AdvertiseEntity){
			AdvertiseEntity entity = (AdvertiseEntity)result;
			if(entity.result == null){
				requestUpdate();
				return;
			}
			// Only the first entry of type "2" is used; the return below stops the loop after it.
			if(entity.result.size() > 0){
				for (int i = 0; i < entity.result.size(); i++) {
					AdvertiseEntity.AdvertiseInfoWrapper wrapper = entity.result.get(i);
					//如果是开屏广告就打开
					if(AD_PAGE.equals(wrapper.type)){
						//外链地址
						linkUri = wrapper.url;
						//本地操作地址
						localUri = wrapper.imgUrl;
						//图片状态
						status = wrapper.status;

						title = wrapper.title;
						startTime = wrapper.startTime;
						sp.edit().putString("startTime", startTime).commit();
						String endTime = wrapper.endTime;
						// startTime and endTime are epoch milliseconds as strings. Both bounds are
						// exclusive: with start 1000 and end 2000, a clock reading of 1500 is in
						// range, and 1000 or 2000 is not.
						Date startDate = new Date(Long.parseLong(startTime));
						Date endDate = new Date(Long.parseLong(endTime));
						Date phoneTime = new Date(System.currentTimeMillis());
						if(phoneTime.after(startDate) && phoneTime.before(endDate)){
							isOnline = true;
						}

						//广告页免打扰设置
						doNotDisturb  = wrapper.doNotDisturb;
						//获取图片http路径
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.configCurrentHttpCacheExpiry(1000 * 4);
						String getUrl = "http://img.lendingsite.example/"  + localUri;
						// pngName keeps the leading slash, so "ad/a.png" gives "/a.png" and path +
						// pngName is a file path inside the cache directory.
						pngName = localUri.substring(localUri.lastIndexOf("/"));
						String path = getCacheDir().getAbsolutePath();
						file = new File(path + pngName);
						//加载过一次 不再加载
						if(file.exists()){
							isLoadingImgSuccess = true;
							bp = BitmapFactory.decodeFile(file.getAbsolutePath());
							requestUpdate();
							return;
						}
						// Success and failure both continue to requestUpdate(); a failed download
						// only suppresses the ad.
						httpUtils.download(getUrl, path + pngName, false, true, new RequestCallBack<File>(){


							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								isLoadingImgSuccess = true;
								bp = BitmapFactory.decodeFile(file.getAbsolutePath());
								requestUpdate();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								requestUpdate();
							}
						});
						
						// Returning here keeps the requestUpdate() below from running a second
						// time.
						return;
					}
				}
			}
			requestUpdate();
		}
		
		
		
		
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// A failed ad request still goes on to the version check.
		requestUpdate();

	}

	/**
	 * 功能描述 更新提示
	 * @param type 0:推荐更新，1：强制更新，2：系统维护及更新地址不可用
	 */
	private final void showAlertDialog(final int type, String msg) {
		String title = getString(R.string.update_dialog_title);
		// The first listener opens downUrl and closes the splash screen. The second closes it for
		// a forced update or maintenance (type 1 or 2) and continues to login only for a
		// recommended update (type 0).
		mCustomDialog.showDialog(title, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
				Intent intent = new Intent();        
			    intent.setAction("android.intent.action.VIEW");    
			    Uri content_url = Uri.parse(downUrl);  
			    intent.setData(content_url);   
			    startActivity(intent); 
			    mApplication.getActivityManager().popActivity(SplashActivity.this);

			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
				if (type == MUST_UPDATE || type == SYSTEM_FORBIDDEN) {
					mApplication.getActivityManager().popActivity(SplashActivity.this);
				} else if (type == RECOMMEND_UPDATE) {
					autoLoginIfNeed();
				}
			}
		});
	}
	
	/**
	 * 获得广告图片
	 */
	private void loadAdImage() {
		RequestParams params = Params.getAdImg();
		mApplication.getHttpRequest().httpPost(this, params, "appApi.do", "appHomeImg", AdvertiseEntity.class, this, false);
	}

	/**
	 * 功能描述 获取设备信息， 返回mac 和 deviceId 的 json 字串
	 * 
	 * @param context
	 */
	public static String getDeviceInfo(Context context) {
		String deviceInfo = null;
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			deviceInfo = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}

	public final void autoLoginIfNeed() {
		// The 3000 ms delay keeps the splash screen visible before routing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AppConfig.isFirstTime(SplashActivity.this)) {
					startActivity(GuideActivity.class);
				} else {
					if (isNeedGPW) {
						String sessionId = AppConfig.getUserSession(mApplication);
						if (!TextUtils.isEmpty(sessionId)) {
							if (lockKey != null) {
								// Activities started in sequence stack up, so the gesture lock is
								// on top, the ad page (if shown) is beneath it, and MainActivity
								// is at the bottom.
								startActivity(MainActivity.class);
								showAdPage();
								startActivity(GestureLockActivity.class);
							} else {
								// A session without a stored gesture key is logged out, and the
								// user is sent to the login screen on top of MainActivity.
								requestLogout();
								startActivity(MainActivity.class);
								Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
								intent.putExtra("isFromSplash", true);
								startActivity(intent);
							}
						} else {
							startActivity(MainActivity.class);
							showAdPage();
						}
					} else {
						startActivity(MainActivity.class);
						showAdPage();
					}
				}
				// The splash screen finishes on every path, so Back never returns to it.
				finish();
			}
		}, 3000);

	}
	
	/**
	 * 功能描述 注销登录
	 */
	private final void requestLogout() {
		RequestParams params = Params.getAccountLogoutParams();
		mApplication.getHttpRequest().httpPost(this, params, "auth.do", "logout", EntityObject.class, new RequestResultCallBack() {
			@Override
			public void onSucess(EntityObject result) {
				UserManager.getInstance().exitLogin(SplashActivity.this);
				sp.edit().putString("lock_key", null).commit();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				
			}
		},true);
	}
}
