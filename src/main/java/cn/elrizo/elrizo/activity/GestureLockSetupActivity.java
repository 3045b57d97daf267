/*
 * Walks the user through drawing a gesture pattern twice, then registers its MD5 digest with the
 * server and stores it locally. onPatternDetected receives each drawn pattern from
 * LockPatternView, records the step and calls updateView, which moves the prompts and input state
 * through STEP_1 to STEP_4; STEP_2 forwards straight to STEP_3. A matching second pattern leads to
 * finishPsw, whose HTTP result arrives in onSucess or onFailure and decides the next screen.
 * Repeated mismatches instead log the user out through requestLogout and open LoginActivity.
 * choosePattern, confirm, step and errorTime are the state these calls share.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.ImageRequestCallBack;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.CircleImageView;
import cn.elrizo.elrizo.view.LockPatternView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码设置界面
 */
public class GestureLockSetupActivity extends BaseActivity implements 
												LockPatternView.OnPatternListener,
												View.OnClickListener,
												RequestResultCallBack,ImageRequestCallBack{
	
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;//第二次确认设置密码
	private static final int STEP_4 = 4;//确认结果（第二次）
	
	/**
	 * Set in onPatternDetected by comparing the second pattern with choosePattern; STEP_4 reads it
	 * to choose between saving the pattern and counting an error.
	 */
	private boolean confirm = false;// 是否再次确认密码
	private LockPatternView lockPatternView;
	/**
	 * Copy of the first accepted pattern, so later changes to the list the view passes in do not
	 * affect it; null means the next valid pattern is treated as a first entry.
	 */
	private List<LockPatternView.Cell> choosePattern;
	private TextView textTip;
	private int step;
	/**
	 * Mismatch count across confirmation attempts; it is only ever incremented within this
	 * activity.
	 */
	private int errorTime = 0;
	private SharedPreferences sp;
	private boolean isRegister;
	private boolean isForget;
	/**
	 * Digest computed in finishPsw and written to preferences only once the server reports
	 * success.
	 */
	private String md5Pattern;
	private TextView userNameView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setup);
        // Static flag on GestureLockActivity, set here and cleared only when a matching pattern is
        // confirmed in STEP_4.
        GestureLockActivity.isShow = true;
        lockPatternView =  (LockPatternView) findViewById(R.id.lock_gesture_view);
        lockPatternView.setOnPatternListener(this);
        textTip = (TextView) findViewById(R.id.text_tip);
        userNameView = (TextView) findViewById(R.id.text_user_name);
        
        CircleImageView civ = (CircleImageView)this.findViewById(R.id.user_logo);
        // The "lock" preferences supply the shown username, the avatar URL and the userId sent to
        // the server, and receive lock_key.
        sp = getSharedPreferences("lock", MODE_PRIVATE);
        String username = sp.getString("username", "");
        userNameView.setText(username);  
        step = STEP_1;
        
        Intent intent = getIntent();
        isRegister = intent.getBooleanExtra("isRegister", false);
        isForget = intent.getBooleanExtra("isPswForget", false);
        
        String headUrl = sp.getString("headUrl", null);
        // The placeholder is shown first and stays if no URL is stored; the URL is also put in the
        // view's tag.
        civ.setImageResource(R.drawable.ic_head_bg);
		if (headUrl != null) {
            ImageRequest imgReq = new ImageRequest();
            civ.setTag(headUrl);
			imgReq.getImgage(this, civ, headUrl, this);
        }
        updateView();
    }

	private void updateView() {
        switch (step) {
            case STEP_1:
                textTip.setText(R.string.tip_gesture_code);
                choosePattern = null;
                confirm = false;
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
                
            case STEP_2:
                lockPatternView.disableInput();
                //此处用户未进入输入两次密码界面,步骤在此做处理
                step = STEP_3;
                updateView();
                break;
            case STEP_3:
            	textTip.setText(R.string.confirm_gesture_psw);
            	textTip.setTextColor(getResources().getColor(R.color.text_color_blue));
            	lockPatternView.clearPattern();
            	lockPatternView.enableInput();
            	break;
            	
            case STEP_4://设置密码步骤结果界面，根据对比结果确认如何做提示
            	// Checked before incrementing: starting from 0, the first four mismatches raise
            	// errorTime to 4, and the fifth mismatch triggers logout instead of another retry.
            	if (errorTime >= 4 && !confirm) {
            		showToast(R.string.lockpattern_error_overtime);
            		// Logout runs asynchronously while LoginActivity is opened with extras marking
            		// the forgotten-password and too-many-errors cases; this activity is not
            		// finished here.
            		requestLogout();
            		Intent intent = new Intent(this, LoginActivity.class);
            		intent.putExtra("isPswForget", true);
            		intent.putExtra("isOverErrorTime", true);
            		startActivity(intent);
            		return;
				}
            	if (confirm) {
            		lockPatternView.disableInput();
            		GestureLockActivity.isShow = false;
            		finishPsw();
				} else {
					errorTime++;
					textTip.setText(R.string.diff_gesture_psw);
					textTip.setTextColor(Color.RED);
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					lockPatternView.enableInput();
            		lockPatternView.clearPattern();
					choosePattern = null;
					// updateView is not called again, so the red mismatch text stays visible;
					// because choosePattern is null, the next valid pattern starts over as a first
					// entry.
					step = STEP_1;
				}
            	break;
            
            default:
                break;
        }
    }
	
	public void onPatternStart() {
	}

	public void onPatternCleared() {
	}

	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed, so the user cannot leave setup with the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Patterns under four cells are rejected at either stage; clearing choosePattern means a
		// short attempt during confirmation also discards the first pattern.
		if (pattern.size() < 4) {
            Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short,
                    Toast.LENGTH_LONG).show();
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            choosePattern = null;
		} else {
            if (choosePattern == null) {
                choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
                step = STEP_2;
                updateView();
            } else {
                // List.equals compares the cells pairwise in order, so the same cells drawn in a
                // different order do not match.
                if (choosePattern.equals(pattern)) {
                    confirm = true;
                } else {
                    confirm = false;
                }
                step = STEP_4;
                updateView();
            }
        }
	}
	
	/**
	 * 跳转界面。
	 */
	private void finishPsw() {
		String userId = sp.getString("userId", "");
		// The pattern is hashed through its string form before sending; only the digest goes to
		// the server.
		md5Pattern = CryptUtils.md5(LockPatternView.patternToString(choosePattern));
		// isForget selects updateGesturePassword, and otherwise saveGesturePassword is sent with
		// the first entry of Tools.getPhoneInfo; both pass "0" and report to onSucess or
		// onFailure.
		if (isForget) {
			showLoadingDialog();
			RequestParams updateParams = Params.updateGesturePsw(userId, "0", md5Pattern);
			mApplication.getHttpRequest().httpPost(
					this, updateParams, "appApi.do", "updateGesturePassword", EntityObject.class, this, true);
		} else {
			RequestParams saveParams = Params.saveGesturePsw(Tools.getPhoneInfo(this)[0], userId, "0", md5Pattern);
			mApplication.getHttpRequest().httpPost(
					this, saveParams, "appApi.do", "saveGesturePassword", EntityObject.class, this, true);
		}
	}

	@Override
	public void onSucess(EntityObject result) {
		// status is a string parsed as an int; any value other than the success code goes to
		// onFailure with the server's description.
		if (Integer.parseInt(result.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
			closeLoadingDialog();
			sp.edit().putString("lock_key", md5Pattern).commit();
			showToast(R.string.gesture_login_psw_success);
			// CLEAR_TOP returns to an existing instance of the target screen if it is already on
			// the back stack.
			if (isRegister) {
				Intent intent = new Intent(this, RegisterSuccessActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		} else {
			onFailure(Integer.parseInt(result.status), result.desc);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// A failed setup still sends the user to MainActivity, and lock_key is left unchanged.
		closeLoadingDialog();
		showToast(R.string.GSW_SET_FAIL);
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		CircleImageView img = (CircleImageView) container;
        img.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		((CircleImageView) container).setImageResource(R.drawable.ic_head_bg);
	}

	@Override
	public void onLoadProgress(long current, long total) {
	}
	

	private final void requestLogout(){
		RequestParams params = Params.getAccountLogoutParams();
		mApplication.getHttpRequest().httpPost(this, params, "auth.do", "logout", EntityObject.class, new RequestResultCallBack() {
			
			@Override
			public void onSucess(EntityObject result) {
				// Only after a successful logout are the session cleared, this activity popped
				// from the activity manager and lock_key emptied; logout failures are ignored.
				if(result instanceof EntityObject){
					if(Integer.parseInt(result.status) == Constants.HTTP_REQUEST_SUCCESS_CODE){
						UserManager.getInstance().exitLogin(GestureLockSetupActivity.this);
						mApplication.getActivityManager().popActivity(GestureLockSetupActivity.this);
						sp.edit().putString("lock_key", null).commit();
					}
				}
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
			}
		}, true);
	}
}
