/*
 * Shows one toast at a time: it cancels the toast it holds, then makes and shows a new one from
 * the application context.
 */
package cn.elrizo.elrizo.utils;

import android.widget.Toast;

import cn.elrizo.elrizo.app.AllApplication;

public class ToastUtils {
	private static Toast toast;
	public static void show(String content) {
		if (toast == null)
			toast = new Toast(AllApplication.app.getApplicationContext());
		toast.cancel();
		toast = Toast.makeText(AllApplication.app.getApplicationContext(), content,
				800);
		toast.show();
	}
}
