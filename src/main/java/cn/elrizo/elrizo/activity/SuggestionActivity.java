package cn.elrizo.elrizo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.LoginResult;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.ToastUtils;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

/**
 * 功能描述   提出建议
 */
public class SuggestionActivity extends BaseActivity implements RequestResultCallBack {

	private Button mBtnSubmit ;
	
	private EditText mEtContent ;
	
	private TextView mTvContentTip ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);

		
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mBtnSubmit = (Button) findViewById(R.id.btn_submit) ;
		mEtContent = (EditText) findViewById(R.id.et_suggestion_content) ;
		mTvContentTip = (TextView) findViewById(R.id.tv_suggestion_tip) ;
		mTvTitle.setText(R.string.suggestion_title);
		mEtContent.addTextChangedListener(mTextWatcher);
		enableBack();
		mBtnSubmit.setOnClickListener(this);
		setTipTxt(0);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			// Appending "" turns the Editable into a String.
			String content = mEtContent.getText()+"";
			// Input that is only whitespace counts as empty.
			if(TextUtils.isEmpty(content.trim())){
				String  nullSuggestion = getResources().getString(R.string.suggestion_null);
				ToastUtils.show(nullSuggestion);
			}else{
				
				// Length is 4 to 260 inclusive and is measured on the untrimmed text, so
				// surrounding spaces count.
				if(content.length()>=4&&content.length()<=260){
					submit(content);
				}else{
					ToastUtils.show(getString(R.string.suggestion_4_260));
				}
				
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 提交
	 */
	private void submit(String content) {
		// Uses the saved login data for the sender's name and phone number.
		LoginResult loginResultData = AppConfig.getLoginResultData(context);
		String userName = loginResultData.username;
		String userPhone = loginResultData.cellphone;
		RequestParams params = Params.getSuggesionParams(userName, userPhone, content);
		mApplication.getHttpRequest().httpPost(this, params, "appApi.do", "userInformationFeedback", EntityObject.class, this, false);
	}
	
	/**
	 * 监听输入框输入
	 */
	private final TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart; 
		private int editEnd; 
		private CharSequence temp;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s; 
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		
			// temp was set in onTextChanged, which runs before this callback.
			setTipTxt(temp.length());
			editStart = mEtContent.getSelectionStart(); 
			editEnd = mEtContent.getSelectionEnd(); 
			// Over 260 characters, the character before the cursor is removed and the cursor is
			// put back. setText re-enters this watcher, which then finds the length within the
			// limit.
			if(temp.length()>260){
				s.delete(editStart-1, editEnd); 
				int tempSelection = editStart; 
				mEtContent.setText(s);
				mEtContent.setSelection(tempSelection); 
			}
			mEtContent.setSingleLine(false);
			mEtContent.setHorizontallyScrolling(false);
		}
	};
	
	/**
	 * Colours the tip red from its start through the count digits: one digit for counts below 10,
	 * all of its digits otherwise.
	 */
	private void setTipTxt(int num) {
		
		String text = String.format(getResources().getString(R.string.suggestion_content_limit_tip), num);
		int [] index = {text.indexOf(num+"")};
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		if(num<10){
			style.setSpan(new ForegroundColorSpan(Color.RED),0,index[0]+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}else{
			style.setSpan(new ForegroundColorSpan(Color.RED),0,index[0]+(num+"").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		
		mTvContentTip.setText(style);
		
	}

	@Override
	public void onSucess(EntityObject result) {
		int status = Integer.parseInt(result.status);
		// Only status 200 confirms and closes the screen; any other status leaves the form open
		// with no message.
		if (status == Constants.HTTP_REQUEST_SUCCESS_CODE) {
			showToast(R.string.suggestion_submit_over);
			finish();
		} 
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		
	}


}
