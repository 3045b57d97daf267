/*
 * Shows an update dialog for an AppVersion, downloads the APK on a background thread and installs
 * it once complete. Button clicks call downloadAPK, which URL-encodes the file name and starts a
 * DownloadTask. The task's FileDownloader callbacks are posted as messages to UIHandler, which
 * updates the progress bar and a progress notification on the handler's thread. When progress
 * reaches the file size, the archive's package name and signatures are checked against the
 * installed app before the installer is launched. The optional caller Handler receives 0 after a
 * download failure and 1 after the dialog is closed or a network failure.
 */
package cn.elrizo.elrizo.fullUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.utils.ToastUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkDialog implements View.OnClickListener{
	/**
	 * Fixed id so every progress update replaces the same notification and dismissLoadingbar can
	 * cancel it.
	 */
	public static final int NOTIFICATION_ID = 18;

	/**
	 * DOWNLOAD_DOING and DOWNLOAD_FAILURE double as Message.what codes for UIHandler; NET_FAILURE
	 * is used only as a message code.
	 */
	public static final int DOWNLOAD_DEFAULT = 0;
	public static final int DOWNLOAD_DOING = 1;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int DOWNLOAD_FAILURE = -1;
	private static final int NET_FAILURE = -2;

	private int mWidth;
	private float mDensity;
	private LayoutInflater mInflater;
	public Dialog mDialog;
	private View mView;
	private TextView mTitleTv;
	private Handler mHandler;
	private Activity mContext;
	private DownloadTask task;
	/**
	 * Public so callers can read whether the download is idle, in progress, finished or failed.
	 */
	public int mDownloadStatus = DOWNLOAD_DEFAULT;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the constructing thread's
	 * looper and delivers the download thread's messages there.
	 */
	private Handler handler = new UIHandler();

	private Button forceUpdateButton;
	private Button updateButton;
	private Button cancelUpdateButton;
	private TextView updateVersionTextView;
	private TextView currentVersionTextView;

	private LinearLayout progressLinearLayout;
	private LinearLayout chooseView;
	private LinearLayout forceLinearLayout;
	private TextView updateTipsTextView;

	private SharedPreferences sp;
	private TextView resultView;
	/**
	 * Static, so one builder is shared by every instance and reconfigured on each
	 * getDownLoadingNotification call.
	 */
	private static NotificationCompat.Builder notifyloading;
	private ProgressBar mMyProgress;
	private NotificationManager manager;

	/**
	 * Assigned by the download thread before downloading starts and read by updateProgressBar for
	 * each progress message.
	 */
	NotificationCompat.Builder notifyBuilder;

	/**
	 * Any exception while building the layout or dialog is printed and swallowed; if it happens
	 * before initDialog, mDialog stays null.
	 */
	public DownloadApkDialog(Activity context, Handler handler, AppVersion appVersion, boolean isForce){
		try {
			mHandler = handler;
			initLayout(context, appVersion,isForce);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Both update buttons carry the AppVersion as their view tag. The download title is the
		// version, an underscore, then the channel name: "2.1.0_store" when the channelname
		// metadata is "store", or "2.1.0_" when it is missing.
		switch (v.getId()) {
			case R.id.updateButton:
				AppVersion version = (AppVersion) v.getTag();
				StringBuilder sb = new StringBuilder();
				sb.append(version.appVersion);
				sb.append("_");
				sb.append(getChannelId());
				downloadAPK(sb.toString(), version.appDownload);
				chooseView.setVisibility(View.GONE);
				progressLinearLayout.setVisibility(View.VISIBLE);
				break;
			// Opens the app's own store listing through a market URI; a device with no app to
			// handle it lands in the catch and shows a toast.
			case R.id.cancelUpdateButton:
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ mContext.getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(mContext, "没有找到应用市场！");
				}
				break;

			// Starts the same download as the optional update button, using this button's own
			// AppVersion tag.
			case R.id.forceUpdateButton:
				AppVersion forceVersion = (AppVersion) v.getTag();
				StringBuilder sb1 = new StringBuilder();
				sb1.append(forceVersion.appVersion);
				sb1.append("_");
				sb1.append(getChannelId());
				downloadAPK(sb1.toString(), forceVersion.appDownload);
				forceLinearLayout.setVisibility(View.GONE);
				progressLinearLayout.setVisibility(View.VISIBLE);
				break;
			// Reachable only in optional mode, since initLayout hides this view and gives it no
			// listener when the update is forced.
			case R.id.ll_alert_close:
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}
				mDialog.dismiss();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Runs on the UIHandler thread for each progress message. The percent is progress over max,
	 * truncated: 500,000 of 2,000,000 gives 0.25 and 25%. Installation starts only when progress
	 * equals max exactly.
	 */
	private void updateProgressBar(Message msg) throws Exception {
		mDownloadStatus = DOWNLOAD_DOING;
		mMyProgress.setProgress(msg.getData().getInt("size"));
		float num = (float) mMyProgress.getProgress() / (float) mMyProgress.getMax();
		int result = (int) (num * 100);
		resultView.setText("进度" + result + "%");
		notifyBuilder.setContentText(mContext.getResources().getString(R.string.update_notifacation_finish) + "  " + result + "%");
		notifyBuilder.setProgress(100, result, false);
		manager.notify(NOTIFICATION_ID, notifyBuilder.build());
		if (mMyProgress.getProgress() == mMyProgress.getMax()) {
			// A mismatched package name or signature set is reported as a download failure, so the
			// file is never handed to the installer.
			if (!hasMatchingSignature(task.getSaveFile())) {
				handler.sendEmptyMessage(DOWNLOAD_FAILURE);
				return;
			}
			mDownloadStatus = DOWNLOAD_FINISH;
			dimissDialog();
			Tools.showToast(mContext, R.string.download_success);
			notifyBuilder.setContentText(mContext.getResources().getString(R.string.update_notifacation_finish)).setProgress(0, 0, false);
			manager.notify(NOTIFICATION_ID, notifyBuilder.build());
			dismissLoadingbar();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// From Android 7.0, file URIs cannot be shared with other apps. The APK is therefore
			// exposed through the app's FileProvider authority with read permission granted. Older
			// versions use a plain file URI in a new task.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否是7.0
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri outputUri = FileProvider.getUriForFile( mContext, "cn.elrizo.elrizo.fileProvider", task.getSaveFile());
				intent.setDataAndType(outputUri, "application/vnd.android.package-archive");
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(task.getSaveFile()), "application/vnd.android.package-archive");
			}
			mContext.startActivity(intent);
		}
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and its
	 * signature set equals the installed app's set. Order is ignored because both arrays become
	 * HashSets. Missing info, empty archive signatures or any exception yields false.
	 */
	private boolean hasMatchingSignature(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null || archive.signatures == null || installed.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<>(Arrays.asList(archive.signatures))
					.equals(new HashSet<>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Wires the inflated layout; in forced mode the close control is hidden and gets no listener.
	 * Version labels show "V" plus the installed versionName and the new appVersion, and the
	 * remark becomes the update tips.
	 */
	private void initLayout(Activity context, AppVersion appVersion, boolean isForce) throws Exception {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mView = mInflater.inflate(R.layout.layout_download_dialog, null);
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mDensity = context.getResources().getDisplayMetrics().density;
		mMyProgress = (ProgressBar) mView.findViewById(R.id.progressbar);
		resultView = (TextView) mView.findViewById(R.id.tv_resultView);
		mTitleTv = (TextView) mView.findViewById(R.id.tv_alert_title);
		sp = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
		if (isForce) {
			mView.findViewById(R.id.ll_alert_close).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.ll_alert_close).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.ll_alert_close).setOnClickListener(this);
		}
		chooseView = (LinearLayout) mView.findViewById(R.id.chooseLinearLayout);
		cancelUpdateButton = (Button) mView.findViewById(R.id.cancelUpdateButton);
		updateButton = (Button) mView.findViewById(R.id.updateButton);
		updateButton.setText("更新 " + appVersion.appVersion);
		cancelUpdateButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		updateButton.setTag(appVersion);

		progressLinearLayout = (LinearLayout) mView.findViewById(R.id.progressLinearLayout);

		currentVersionTextView = (TextView) mView.findViewById(R.id.currentVersionTextView);
		currentVersionTextView.setText("V" + getSysteVersion(mContext));

		updateVersionTextView = (TextView) mView
				.findViewById(R.id.updateVersionTextView);
		updateVersionTextView.setText(appVersion.appVersion);

		updateTipsTextView = (TextView) mView.findViewById(R.id.updateTipsTextView);
		updateTipsTextView.setText(appVersion.remark);

		initDialog();
	}

	/**
	 * The dialog ignores outside touches and the back key. Its width is the screen width less 48
	 * dp: 1080 px at density 3 gives 1080 - 144 = 936 px.
	 */
	private void initDialog() throws Exception {
		mDialog = new Dialog(mContext, R.style.dialog_style);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.translate);
		mDialog.setContentView(mView);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = (int) (mWidth - 48 * mDensity);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * @description 描述 dialog是否显示
	 */
	public boolean isShowing() {
		if (mDialog != null) {
			return mDialog.isShowing();
		}
		return false;
	}


	/**
	 * 下载开始
	 */
	public final void downloadAPK(String version, String downloadUrl) {
		// Titles the dialog with the version string, shows it, then starts the download; any
		// exception is printed and swallowed.
		try {
			mTitleTv.setText(mContext.getString(R.string.download_title, version));
			mDialog.show();
			download(downloadUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载完成取消下载框
	 */
	public final void dimissDialog() {
		// Does nothing when the dialog is null or already hidden, so the failure and completion
		// paths can both call it.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the progress notification; manager is set only once the download thread has started,
	 * so before that this does nothing.
	 */
	public final void dismissLoadingbar() {
		if (manager != null) {
			manager.cancel(NOTIFICATION_ID);
		}
	}


	/**
	 * Only the last path segment is URL-encoded, so the host and directories are kept as given:
	 * ".../files/my app.apk" becomes ".../files/my+app.apk". With no slash, the whole string is
	 * encoded and the prefix is empty. An empty path returns without starting anything.
	 */
	private void download(String path) throws Exception {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		String endpath = path.substring(path.lastIndexOf('/') + 1);
		try {
			endpath = URLEncoder.encode(endpath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String heripath = path.substring(0, path.lastIndexOf("/") + 1);
		path = heripath + endpath;
		// Files go into elrizo/Download under external storage; when it is not mounted, only a
		// toast is shown and no task starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/elrizo/Download/");
			task = new DownloadTask(path, file);
			new Thread(task).start();
		} else {
			Tools.showToast(mContext, R.string.download_sdcarderror);
		}

	}

	/**
	 * Reuses and resets the shared builder to an ongoing 0% progress notification; the second
	 * setContentText replaces the description text. On Android 8.0 and later it also creates a
	 * silent, low-importance channel whose id is the package name, which notifications need on
	 * those versions.
	 */
	public static NotificationCompat.Builder getDownLoadingNotification(Context context) {
		if (notifyloading == null) {
			notifyloading = new NotificationCompat.Builder(context, context.getPackageName());
		}
		notifyloading.setContentTitle(context.getResources().getString(R.string.update_notifacation_title)).setContentText(context.getResources()
				.getString(R.string.update_notifacation_des)).setOngoing(true).setSmallIcon(R.drawable.ic_logo_min);
		notifyloading.setContentText(context.getResources().getString(R.string.update_notifacation_finish) + "  0%");
		notifyloading.setProgress(100, 0, false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel mChannel = new NotificationChannel(context.getPackageName(), "下载更新通知", NotificationManager.IMPORTANCE_LOW);
			mChannel.setSound(null, null);
			mNotificationManager.createNotificationChannel(mChannel);
		}
		notifyloading.setChannelId(context.getPackageName());
		return notifyloading;
	}

	/**
	 * Returns the installed versionName, the literal text "null" when it is absent, or an empty
	 * string when the package lookup fails.
	 */
	public String getSysteVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							PackageManager.GET_ACTIVITIES);
			if (packageInfo!=null) {
				return packageInfo.versionName == null ? "null" : packageInfo.versionName;
			}else{
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Reads the "channelname" application metadata as text; a missing key, absent metadata or any
	 * exception gives an empty string.
	 */
	public String getChannelId() {
		String id = "";
		ApplicationInfo info;
		try {
			info = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			Object obj = info.metaData.get("channelname");
			if (obj != null) {
				id = obj.toString();
			}
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Works like getChannelId for "appid", except that a five-character value is left-padded with
	 * one zero: "12345" becomes "012345". Other lengths are returned unchanged.
	 */
	public String getAppId() {
		String id = "";
		ApplicationInfo info;
		try {
			info = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			Object obj = info.metaData.get("appid");
			if (obj != null) {
				id = obj.toString();
				if (id.length() == 5) {
					id = "0" + id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Runs on its own thread: it creates the FileDownloader, sizes the progress bar to the file
	 * size and prepares the notification. It then blocks in download while the listener posts
	 * progress and failure messages to UIHandler.
	 */
	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		/**
		 * 退出下载
		 */
		public void exit() {
			// Does nothing when called before run has created the loader.
			if (loader != null) {
				loader.exit();
			}
		}

		FileDownloader.ProgressListener downloadProgressListener = new FileDownloader.ProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				// Each progress value travels in the message data under "size", which
				// updateProgressBar reads as the new progress.
				Message msg = new Message();
				msg.what = DOWNLOAD_DOING;
				msg.getData().putInt("size", size);
				handler.sendMessage(msg);
			}

			@Override
			public void onDownloadFail() {
				Message msg = new Message();
				msg.what = DOWNLOAD_FAILURE;
				handler.sendMessage(msg);
			}
		};

		@Override
		public void run() {
			try {
				loader = new FileDownloader(mContext, path, saveDir, 1);
				mMyProgress.setMax(loader.getFileSize());
				manager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notifyBuilder = getDownLoadingNotification(mContext);
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions whose text contains "don't connection" are reported as network
				// failures. All others go down the DOWNLOAD_FAILURE path.
				if (e.toString().contains("don't connection")){
					dimissDialog();
					Message msg = new Message();
					msg.what = NET_FAILURE;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(DOWNLOAD_FAILURE);
				}
			}
		}

		/**
		 * Valid only after run has created the loader; updateProgressBar calls it once progress
		 * reaches the maximum.
		 */
		public final File getSaveFile() {
			return loader.getSaveFile();
		}
	}

	/**
	 * Handles messages on the looper it was created with. Failures close the dialog and
	 * notification, mark the status failed and send the caller 0. Network failures pick a toast
	 * based on connectivity and send the caller 1.
	 */
	private final class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD_FAILURE:
					dimissDialog();
					dismissLoadingbar();
					mDownloadStatus = DOWNLOAD_FAILURE;
					Tools.showToast(mContext, R.string.download_error);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(0);
					}
					break;
				case DOWNLOAD_DOING:
					try {
						updateProgressBar(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NET_FAILURE:
					dimissDialog();
					// Uses the network-exception toast when the device has no network, and the
					// server-error toast otherwise.
					if (!Tools.checkNetworkEnable(mContext)) {
						Tools.showToast(mContext, R.string.toast_network_exception);
					} else {
						Tools.showToast(mContext, R.string.toast_network_unconnectorservererror);
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
					break;
				default:
					break;
			}
		}
	}

}
