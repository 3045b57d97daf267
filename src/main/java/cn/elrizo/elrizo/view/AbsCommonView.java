/*
 * Base for views that refresh on demand: a broadcast receiver raises isNeedRefresh when the update
 * action arrives, and subclasses implement needUpdate to act on it.
 */
package cn.elrizo.elrizo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

abstract public class AbsCommonView {
	protected boolean isNeedRefresh=false;
	
	public static final String ACTION_UPDATR="cn.elrizo.elrizo.action.update";
	/**
	 * 广播接受者
	 */
	protected BroadcastReceiver reciver =new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1.getAction().equals(ACTION_UPDATR)){
				isNeedRefresh=true;
			}
		}
	};
	
	public abstract void needUpdate();
	
	/**
	 * 注册广播接受者
	 */
	public void registerReciver(Context context){
		IntentFilter filter=new IntentFilter();
		filter.addAction(ACTION_UPDATR);
		// The receiver stays registered on this context until it is unregistered from the same
		// context.
		context.registerReceiver(reciver, filter);
	}
	
}
