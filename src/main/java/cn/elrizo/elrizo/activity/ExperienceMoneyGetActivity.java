/*
 * Redeems an experience-money card. The user types a card number and password, and the use button
 * checks that both are filled, then posts the number with the MD5 hash of the password to
 * virtual.do, method list. Each field has a clear icon that empties it. The activity is the
 * request's callback: a success status toasts the success text and closes the screen, while any
 * other status, or a failure, shows the server's message and keeps the form open.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.utils.ToastUtils;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

public class ExperienceMoneyGetActivity extends BaseActivity implements
	View.OnClickListener, RequestResultCallBack {

    /**
     * Filled by verifyCardText just before each request; the request reads these, not the fields.
     */
    private String cardCode;
    private String cardPwd;

    private ImageView deleteCardCodeIV;
    private ImageView deleteCardPwdIV;
    private EditText cardCodeET;
    private EditText cardPwdET;

    private static final int DATA_SUCESS = 1;
    private final Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case DATA_SUCESS:

		break;
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_reward_get_experience_money);
    }

    @Override
    protected void setUpViews() {
	super.setUpViews();
	mTvTitle.setText(R.string.experience_money_get);
	enableBack();

	cardCodeET = (EditText) findViewById(R.id.my_reward_emg_et_cardCode);
	cardPwdET = (EditText) findViewById(R.id.my_reward_emg_et_cardPwd);
	deleteCardCodeIV = (ImageView) findViewById(R.id.my_reward_emg_iv_deleteCardCode);
	deleteCardPwdIV = (ImageView) findViewById(R.id.my_reward_emg_iv_deleteCardPwd);
	deleteCardCodeIV.setOnClickListener(this);
	deleteCardPwdIV.setOnClickListener(this);
	findViewById(R.id.my_reward_emg_btn_use).setOnClickListener(this);

	// Each field's watcher is given that field's own clear icon.
	cardCodeET.addTextChangedListener(new ElrizoTextWatcher(deleteCardCodeIV));
	cardPwdET.addTextChangedListener(new ElrizoTextWatcher(deleteCardPwdIV));
    }

    /**
     * Returns true only when both fields have text. A missing number is reported before a missing
     * password, so at most one toast is shown per tap.
     */
    private boolean verifyCardText() {
	boolean result = false;
	cardCode = cardCodeET.getText().toString();
	cardPwd = cardPwdET.getText().toString();
	if (TextUtils.isEmpty(cardCode)) {
	    ToastUtils
		    .show(getString(R.string.experience_money_card_number_null));
	} else if (TextUtils.isEmpty(cardPwd)) {
	    ToastUtils.show(getString(R.string.experience_money_card_pwd_null));
	} else {
	    result = true;
	}
	return result;
    }

    /**
     * The typed password itself is not sent, only its MD5 hash; the reply is parsed as a plain
     * EntityObject.
     */
    private final void requestGetExperienceMoney() {
	RequestParams params = Params.getGetExperienceMoneyParams(cardCode,
		CryptUtils.md5(cardPwd));
	mApplication.getHttpRequest().httpPost(this, params, "virtual.do",
		"list", EntityObject.class, this, true);
    }

    /**
     * Offers login: confirm closes the dialog and opens LoginActivity with tabName under "TAB";
     * cancel only closes it.
     */
    private final void showNotLoginAlertMsg(final String tabName) {
	mCustomDialog.showDialog(R.string.toast_login_title,
		R.string.toast_login_msg, new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			mCustomDialog.dimissDialog();

			Intent intent = new Intent();
			intent.putExtra("TAB", tabName);
			startActivity(LoginActivity.class, intent);
		    }
		}, new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			mCustomDialog.dimissDialog();
		    }
		});
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.my_reward_emg_iv_deleteCardCode:
	    cardCodeET.setText("");
	    break;
	case R.id.my_reward_emg_iv_deleteCardPwd:
	    cardPwdET.setText("");
	    break;
	case R.id.my_reward_emg_btn_use:
	    // The loading dialog and request happen only once both fields pass the check.
	    if (verifyCardText()) {
		showLoadingDialog();
		requestGetExperienceMoney();
	    }
	    break;
	}
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }

    // ###############################RequestResultCallBack#########################
    @Override
    public void onSucess(EntityObject result) {
	closeLoadingDialog();
	// status is parsed as an int, so a non-numeric status throws NumberFormatException. Any
	// non-success status leaves the form filled in for another try.
	if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
	    showToast(result.desc);
	} else if (result instanceof EntityObject) {
	    mHandler.sendEmptyMessage(DATA_SUCESS);
	    ToastUtils
		    .show(getString(R.string.experience_money_card_use_success));
	    finish();
	}
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
	closeLoadingDialog();
	showToast(errorMsg);
    }

}
