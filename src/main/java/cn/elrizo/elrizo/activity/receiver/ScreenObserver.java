/*
 * Reports the screen turning on or off to one listener, through a receiver registered on the given
 * context. requestScreenStateUpdate registers at most once and on later calls only swaps the
 * listener; stopScreenStateUpdate unregisters and clears the receiver, so a later request
 * registers again.
 */
package cn.elrizo.elrizo.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开关
 */
public class ScreenObserver {

	private final Context mContext;

	private ScreenBroadcastReceiver mScreenReceiver;

	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	/**
	 * 开始监听屏幕开/关
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		// A second registration would call the listener twice per event, and only one receiver
		// would ever be unregistered.
		if (mScreenReceiver == null) {
			mScreenReceiver = new ScreenBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// The platform delivers these two broadcasts only to receivers registered at runtime,
			// which is why registerReceiver is used here.
			mContext.registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * 停止监听
	 */
	public void stopScreenStateUpdate() {
		if (mScreenReceiver != null) {
			mContext.unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mScreenStateListener == null) {
				return;
			}
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenStateChange(true);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenStateChange(false);
			}
		}
	}

	/**
	 * 屏幕状态回调
	 */
	public interface ScreenStateListener {
		void onScreenStateChange(boolean isScreenOn);
	}
}
