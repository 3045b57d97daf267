package cn.elrizo.elrizo.base;

import android.content.SharedPreferences;

import java.util.TimerTask;

/**
 * Turns the gesture check back on ("lock"/isNeedGPW) once the delay after leaving the app is over.
 */
public class GestureLockTimerTask extends TimerTask {

	private final BaseActivity activity;
	private final SharedPreferences.Editor editor;

	public GestureLockTimerTask(BaseActivity activity, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.editor = editor;
	}

	@Override
	public void run() {
		editor.putBoolean("isNeedGPW", true);
		editor.commit();
	}
}
