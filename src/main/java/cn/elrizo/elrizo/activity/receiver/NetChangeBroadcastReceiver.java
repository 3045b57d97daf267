/*
 * Receives broadcasts and compares the action with the connectivity-change action, but does
 * nothing in either case.
 */
package cn.elrizo.elrizo.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络连接变化广播接收器
 * 
 * 
 */
public class NetChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 网络连接变化时暂不做处理
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {

			}

	}
}
