/*
 * Installs one shared handler for uncaught exceptions. It logs the thread name and stack trace,
 * then passes the exception on to whichever handler was the default before init.
 */
package cn.elrizo.elrizo.app.utils;

import android.content.Context;
import android.util.Log;

import cn.elrizo.elrizo.utils.Logcat;

/**
 * 全局未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Context mContext;

	/** 原来的默认处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 设为默认的未捕获异常处理器
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// On a repeated init the current default is already this object; storing it would make
		// uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logcat.e(TAG, "uncaught exception in thread " + thread.getName() + ": " + Log.getStackTraceString(ex));
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
