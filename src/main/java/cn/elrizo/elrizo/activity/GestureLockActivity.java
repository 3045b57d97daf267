/*
 * Gesture-unlock screen that compares the MD5 of the drawn pattern's string form with the hash
 * saved under "lock_key" in the "lock" preferences. With no saved hash it goes straight to
 * LoginActivity. A match sets SplashActivity.isGswFinish and closes the screen. A miss adds to
 * errorTime, and a miss after four are already counted posts a logout and opens LoginActivity in
 * forgot-password mode. A successful logout reply then clears the session and the saved hash. The
 * avatar is loaded from the saved headUrl through the image callbacks.
 */
package cn.elrizo.elrizo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.HttpRequest;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.utils.view.ifc.ImageRequestCallBack;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.CircleImageView;
import cn.elrizo.elrizo.view.LockPatternView;
import cn.elrizo.elrizo.view.LockPatternView.Cell;
import cn.elrizo.elrizo.view.LockPatternView.DisplayMode;
import cn.elrizo.elrizo.view.LockPatternView.OnPatternListener;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class GestureLockActivity extends Activity implements OnPatternListener, OnClickListener, RequestResultCallBack, ImageRequestCallBack {
	private static final String TAG = "LockActivity";
	private TextView leftView;
	private TextView rightView;
	private TextView userNameView;
	private LockPatternView lockPatternView;
	private TextView mTextViewTip;
	private CircleImageView mImageView;
	private SharedPreferences sp;
	private String patternString;
	private String headUrl;
	/**
	 * Counts wrong attempts for this activity instance only; it starts again at 0 when the
	 * activity is recreated.
	 */
	private int errorTime = 0;
	/**
	 * Static so other classes can read it. It is cleared when no pattern is stored, on unlock and
	 * on too many errors; the two text links leave it set.
	 */
	public static boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShow = true;
		sp = getSharedPreferences("lock", Context.MODE_PRIVATE);
		patternString = sp.getString("lock_key", null);
		headUrl = sp.getString("headUrl", null);

		if (patternString == null) {
			isShow = false;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_gesture_verify);
			lockPatternView = (LockPatternView) findViewById(R.id.lock_gesture_view);
			leftView = (TextView) findViewById(R.id.gesture_left_text);
			rightView = (TextView) findViewById(R.id.gesture_right_text);
			userNameView = (TextView) findViewById(R.id.text_user_name);
			mImageView = (CircleImageView) findViewById(R.id.user_logo);
			mTextViewTip = (TextView) findViewById(R.id.text_tip);
			mImageView.setImageResource(R.drawable.ic_head_bg);
			if (headUrl != null) {
				ImageRequest imgReq = new ImageRequest();
				mImageView.setTag(headUrl);
				imgReq.getImgage(this, mImageView, headUrl, this);
			}
			leftView.setOnClickListener(this);
			rightView.setOnClickListener(this);
			lockPatternView.setOnPatternListener(this);
			String username = sp.getString("username", "");
			userNameView.setText(username);
			mTextViewTip.setText(R.string.tip2_gesture_code);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back, so the screen can only be left with a pattern or one of the two login
		// links.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// The limit is checked before the match test. For example, errorTime 4 with a wrong hash
		// takes this branch, while a right hash still unlocks in the else branch. This branch
		// doesn't finish the activity itself; exitLogin does that once the logout reply succeeds.
		if (errorTime >= 4 && !CryptUtils.md5(LockPatternView.patternToString(pattern)).equals(patternString)) {
			Toast.makeText(this, R.string.lockpattern_error_overtime, Toast.LENGTH_LONG).show();
			requestLogout();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isPswForget", true);
			intent.putExtra("isOverErrorTime", true);
			isShow = false;
			startActivity(intent);
		} else {
			if (CryptUtils.md5(LockPatternView.patternToString(pattern)).equals(patternString)) {
				SplashActivity.isGswFinish = true;
				isShow = false;
				finish();
			} else {
				errorTime += 1;
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				lockPatternView.clearPattern();
				// The message counts down from five attempts: after the first miss it reports 1
				// error and 4 retries left.
				mTextViewTip.setText("错误" + errorTime + "次，你还可以重试" + (5 - errorTime) + "次");
				mTextViewTip.setTextColor(Color.RED);
				Toast.makeText(this, R.string.lockpattern_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesture_left_text:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isPswForget", true);
			startActivity(intent);
			break;
		case R.id.gesture_right_text:
			Intent diffAccountIntent = new Intent(this, LoginActivity.class);
			diffAccountIntent.putExtra("isDiffAccount", true);
			startActivity(diffAccountIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucess(EntityObject result) {
		// Only the logout request reports here, so a success code means the server logout went
		// through. A non-numeric status would throw from parseInt.
		if (result instanceof EntityObject) {
			int status = Integer.parseInt(result.status);
			if (status == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				exitLogin();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {

	}

	private final void requestLogout() {
		RequestParams params = Params.getAccountLogoutParams();
		HttpRequest request = new HttpRequest();
		request.httpPost(this, params, "auth.do", "logout", EntityObject.class, this, true);
	}

	private final void exitLogin() {
		UserManager.getInstance().exitLogin(this);
		finish();
		// finish() only schedules the close, so this write still runs. Putting null removes
		// lock_key, so the next onCreate goes straight to login.
		sp.edit().putString("lock_key", null).commit();
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The cast relies on the loader calling back with the CircleImageView passed in onCreate.
		CircleImageView img = (CircleImageView) container;
		img.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		CircleImageView img = (CircleImageView) container;
		// Falls back to the same default head image that onCreate set before starting the load.
		img.setImageResource(R.drawable.ic_head_bg);
	}

	@Override
	public void onLoadProgress(long current, long total) {

	}

}
