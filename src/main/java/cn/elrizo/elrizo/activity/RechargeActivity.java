/*
 * Tops up the account, gated behind a chain of requests that all answer through one onSucess,
 * which branches on the response type. onResume starts a certification check. If bankStatus is
 * "1", the account info is loaded and then the bank account number; only then are the content and
 * button shown. On a click, the entered amount is checked and the card info requested. Its
 * decrypted id number and name go into a new PayOrder, and the app-side recharge order is
 * requested. The order response completes and signs the PayOrder, which is handed to
 * MobileSecurePayer. The payment result returns to mHandler, which checks the return code and
 * signature and shows a success or failure dialog.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.entity.AccountInfo;
import cn.elrizo.elrizo.entity.CertifyInfoEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.ElrizoOrder;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.RSAEncryptUtils;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.Md5Algorithm;
import com.zenbevio.pay.utils.MobileSecurePayer;
import com.zenbevio.pay.utils.PayOrder;
import com.zenbevio.pay.utils.ResultChecker;
import com.zenbevio.pay.utils.RiskItem;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值 界面
 */
public class RechargeActivity extends BaseActivity implements RequestResultCallBack {
	private Button mBtnReCharge;
	private EditText mEtReChargeMoney;
	private ImageView mIvDeleteReCharge;
	private LinearLayout mLLContent;

	/**
	 * The last accepted amount text. The watcher updates it, verifyIfNeed overwrites it, and
	 * requestAppRecharge sends it.
	 */
	private String mReChargeMoney;

	/**
	 * Set by the loadAccountInfo response. requestGetUserCardInfo and builderRiskItemJSON read its
	 * user id.
	 */
	private AccountInfo mAccountInfo;
	/**
	 * Created when the getUserCardInfo response arrives, and completed and signed in
	 * builderGesturePayOrder.
	 */
	private PayOrder mPayOrder;
	/**
	 * Filled from the getUserBankById response and copied into the PayOrder as the card number.
	 */
	private String mBankNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mEtReChargeMoney = (EditText) findViewById(R.id.et_recharge_money);
		mIvDeleteReCharge = (ImageView) findViewById(R.id.iv_recharge_money);
		mBtnReCharge = (Button) findViewById(R.id.btn_recharge);
		mLLContent = (LinearLayout) findViewById(R.id.ll_content);
		mTvTitle.setText(R.string.recharge_title);
		enableBack();
		mIvDeleteReCharge.setOnClickListener(this);
		mBtnReCharge.setOnClickListener(this);
		mEtReChargeMoney.addTextChangedListener(mRechargeMoneyWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading dialog stays up while the certification check and the requests that follow
		// it run.
		showLoadingDialogWithBg();
		// Passes this as the callback; the CertifyInfoEntity branch of onSucess handles the
		// check's result.
		mUserManager.checkUserCertifyInfoIfNeed(mApplication, this, this);
	}

	/**
	 * 获取 用户银行卡信息
	 */
	private final void requestGetUserCardInfo(){
		// Nothing is sent until the loadAccountInfo response has set mAccountInfo.
		if(mAccountInfo != null) {
			RequestParams params = Params.getUserCardInfoParams(mAccountInfo.result.user.userid);
			mApplication.getHttpRequest().httpPost(this, params, "account.do", "getUserCardInfo", EntityObjectString.class, this, true);
		}
	}

	/**
	 * 获取 用户银行卡账号
	 */
	private final void requestGetUserBankById(String userId){
		RequestParams params = Params.getUserBankByIdParams(userId);
		mApplication.getHttpRequest().httpPost(this, params, "appApi.do", "getUserBankById", EntityObjectString.class, this, true);
	}

	/**
	 * 充值
	 */
	private final void requestAppRecharge() {
		RequestParams params = Params.getAppRechargeParams(mReChargeMoney);
		mApplication.getHttpRequest().httpPost(this, params, "money.do", "appRecharge", ElrizoOrder.class, this, true);
	}

	/**
	 * 获取账户信息
	 */
	private final void requestLoadAccountInfo() {
		showLoadingDialogWithBg();
		RequestParams rp = Params.getLoadAccountInfoParams();
		mApplication.getHttpRequest().httpPost(this, rp, "account.do", "loadAccountInfo", AccountInfo.class, this, true);
	}

	private final TextWatcher mRechargeMoneyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() > 0){
				mIvDeleteReCharge.setVisibility(View.VISIBLE);
			}else{
				mIvDeleteReCharge.setVisibility(View.INVISIBLE);
			}
			String str = mEtReChargeMoney.getText().toString().trim();
			if(!TextUtils.isEmpty(str)){
				// A parse failure, such as a lone ".", is caught and ignored, so the formatting
				// rules below still run.
				try{
					BigDecimal chonzhi = new BigDecimal(str);
					// compareTo returns 1 only when the amount is above the cap. "10000000" is
					// restored to the previous text; "9999999.99" compares as 0 and is accepted.
					// The return skips the formatting rules, since setText fires this watcher
					// again.
					if(chonzhi.compareTo(new BigDecimal("9999999.99")) == 1 ){
						// 超出上限时恢复为输入前的值
						new BigDecimal(mReChargeMoney);
						mEtReChargeMoney.setText(mReChargeMoney);
						mEtReChargeMoney.setSelection(mReChargeMoney.length());//将光标移至文字末尾
						return;
					}else{
						mReChargeMoney = str;
					}
				}catch(Exception e){

				}

			}
			if (s.toString().contains(".")) {
				// Keeps at most two decimals. For "12.345", the length is 6 and the dot is at
				// index 2, so 6-1-2=3>2 and the text is cut to index 5, giving "12.34".
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString()
							.subSequence(0,
									s.toString().indexOf(".") + 2 + 1);
					mEtReChargeMoney.setText(s);
					mEtReChargeMoney.setSelection(s.length());
				}
			}
			// A lone "." becomes "0." with the cursor after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				mEtReChargeMoney.setText(s);
				mEtReChargeMoney.setSelection(2);
			}

			// A leading zero may only be followed by a dot. "05" is cut back to "0", while "0.5"
			// is kept.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					mEtReChargeMoney.setText(s.subSequence(0, 1));
					mEtReChargeMoney.setSelection(1);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	//金额 格式 验证
	private final TextWatcher mMoneyFormatWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString()
							.subSequence(0,
									s.toString().indexOf(".") + 2 + 1);
					mEtReChargeMoney.setText(s);
					mEtReChargeMoney.setSelection(s.length());
				}
			}
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				mEtReChargeMoney.setText(s);
				mEtReChargeMoney.setSelection(2);
			}

			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					mEtReChargeMoney.setText(s.subSequence(0, 1));
					mEtReChargeMoney.setSelection(1);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 验证页面输入的内容，是否有未遵照应用填写和格式规范的
	 */
	private final boolean verifyIfNeed() {

		boolean verify = true;

		// Re-read here because the watcher does not update mReChargeMoney when the field is
		// emptied, so the stored value could be stale.
		mReChargeMoney = mEtReChargeMoney.getText().toString().trim();

		if (TextUtils.isEmpty(mReChargeMoney)) {
			verify = false;
			showToast(R.string.toast_money_null);
		}
		return verify;
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
		switch (v.getId()){
			case R.id.btn_recharge:
				if(verifyIfNeed()){
					showLoadingDialogWithBg();
					// Disabled to block repeat submits. Failure branches, onFailure and mHandler
					// enable it again.
					mBtnReCharge.setEnabled(false);
					requestGetUserCardInfo();
				}
				break;
			case R.id.iv_recharge_money:
				mEtReChargeMoney.setText("");
				break;
			default:
				break;
		};
    }

	@Override
	public void onSucess(EntityObject result) {
		if (result instanceof AccountInfo){
			mAccountInfo = (AccountInfo) result;
			if(mAccountInfo.result != null){
				// Passes the user id to the bank-number request, the next step of the chain.
				requestGetUserBankById(mAccountInfo.result.user.userid);
			}else{
				closeLoadingDialogWithBg();
			}
		}else if(result instanceof EntityObjectString){
			EntityObjectString eObjStr = (EntityObjectString)result;
			if(Integer.parseInt(eObjStr.status) == Constants.HTTP_REQUEST_SUCCESS_CODE){
				// 成功  需要解密
				String resStr = RSAEncryptUtils.decrypt(eObjStr.result);
				if(!TextUtils.isEmpty(resStr)){
					// Both card-info and bank-number responses use EntityObjectString, so method
					// tells them apart.
					if(eObjStr.method.equals("getUserCardInfo")){
						mPayOrder = new PayOrder();
						// 卡号
						mPayOrder.setCard_no(mBankNo);
						try {
							JSONObject object = new JSONObject(resStr);
							// 身份证号
							mPayOrder.setId_no(object.getString("cardid"));
							// 真实姓名
							mPayOrder.setAcct_name(object.getString("realname"));
							// Requested only after the id number and name are set, because
							// builderRiskItemJSON reads both back from mPayOrder.
							requestAppRecharge();
						} catch (JSONException e) {
						}
					}else if(eObjStr.method.equals("getUserBankById")){
						// The form becomes usable only once the bank-number response arrives.
						closeLoadingDialogWithBg();
						mBtnReCharge.setVisibility(View.VISIBLE);
						mLLContent.setVisibility(View.VISIBLE);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(resStr);
							mBankNo = jsonObject.getString("account");
						} catch (JSONException e) {
						}
					}
				} else {
					closeLoadingDialogWithBg();
					mBtnReCharge.setEnabled(true);
					showToast(R.string.toast_network_exception);
				}
			} else {
				closeLoadingDialogWithBg();
				mBtnReCharge.setEnabled(true);
				showToast(eObjStr.desc);
			}
		}else if (result instanceof ElrizoOrder) {
			closeLoadingDialogWithBg();
			ElrizoOrder to = (ElrizoOrder) result;
			if (Integer.parseInt(to.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				// Set before signing so the goods name is part of the signed content.
				to.result.name_goods = getString(R.string.recharge_money_company_name);
				// 构造支付订单参数信息
				builderGesturePayOrder(to);
				// 需要把参数转换为字符串
				String content4Pay = BaseHelper.toJSONString(mPayOrder);
				MobileSecurePayer msp = new MobileSecurePayer();
				// 开始支付，结果通过 mHandler 返回
				msp.pay(content4Pay, mHandler, 1, this, false);
			} else {
				mBtnReCharge.setEnabled(true);
				showToast(result.desc);
			}
		} else if (result instanceof CertifyInfoEntity) {
			CertifyInfoEntity cie=(CertifyInfoEntity)result;
			if (Integer.parseInt(cie.status) == Constants.HTTP_REQUEST_SUCCESS_CODE) {
				// bankStatus 为 "1" 时才可继续充值
				if (!cie.result.bankStatus.equals("1")) {
					showNotFinishedAlertMsg();
				} else {
					requestLoadAccountInfo();
				}
			} else {
				closeLoadingDialogWithBg();
				showToast(cie.desc);
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialogWithBg();
		showToast(errorMsg);
		// Enabling the button again lets the user retry after any request error.
		mBtnReCharge.setEnabled(true);
	}

	/**
	 * 构造支付订单
	 */
	private void builderGesturePayOrder(ElrizoOrder to) {
		// 订单流水号
		mPayOrder.setNo_order(to.result.no_order);
		// 订单日期
		mPayOrder.setDt_order(to.result.dt_order);
		// 订单标志
		mPayOrder.setFlag_modify(to.result.flag_modify);
		// 订单有效时间
		mPayOrder.setValid_order(to.result.valid_order);
		mPayOrder.setBusi_partner(to.result.busi_partner);
		mPayOrder.setName_goods(to.result.name_goods);
		// 通知地址
		mPayOrder.setNotify_url(to.result.notify_url);
		// 签名类型
		mPayOrder.setSign_type(to.result.sign_type);
		// 用户ID
		mPayOrder.setUser_id(to.result.user_id);
		// 订单总金额
		mPayOrder.setMoney_order(to.result.money_order);
		mPayOrder.setOid_partner(to.result.oid_partner);

		// 风险控制参数
		mPayOrder.setRisk_item(builderRiskItemJSON(to));

		// 对参数排序拼接
		String content = BaseHelper.sortParam(mPayOrder);
		// 再用MD5的key签名参数
		String sign = Md5Algorithm.getInstance().sign(content, to.result.key);
		mPayOrder.setSign(sign);
	}

	/**
	 * Must run after the getUserCardInfo response, since it reads the user id from mAccountInfo
	 * and the name and id number from mPayOrder.
	 */
	private final String builderRiskItemJSON(ElrizoOrder to) {
		RiskItem rt = new RiskItem();
		//商品一级类别码
		rt.frms_ware_category = "2009";
		rt.user_info_mercht_userno = mAccountInfo.result.user.userid;// userid
		// 用户手机号
		rt.user_info_bind_phone = AppConfig.getLoginResultData(this).cellphone;
		//用户在商户系统中的注册日期
		rt.user_info_dt_register = to.result.user_info_dt_register;
		rt.user_info_full_name = mPayOrder.getAcct_name();
		rt.user_info_id_type = "0";
		rt.user_info_id_no = mPayOrder.getId_no();
		rt.user_info_identify_state = "1";
		// 用户在商户系统中的认证类型
		rt.user_info_identify_type = "3";

		Gson gson = new Gson();
		return gson.toJson(rt);
	}

	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			// The button is enabled again for every payment message, whatever the outcome.
			mBtnReCharge.setEnabled(true);
			switch (msg.what) {
				case 1: {
					// 获取本次支付的结果json串
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// 0000 交易成功；2008 交易处理中，均按成功处理
					if ("0000".equals(retCode) || "2008".equals(retCode)) {
						// 验签处理
						ResultChecker resultChecker = new ResultChecker(strRet);
						// 验签不通过则可能为非法修改
						if (resultChecker.checkSign() != ResultChecker.RESULT_CHECK_SIGN_SUCCEED) {
							BaseHelper.showDialog(RechargeActivity.this, "提示",
									"您的订单信息已被非法篡改。",
									android.R.drawable.ic_dialog_alert);
						} else {// 验签通过
							String resulPay = objContent.optString("result_pay");
							// SUCCESS 成功，PROCESSING 处理中
							if ("SUCCESS".equalsIgnoreCase(resulPay) || "PROCESSING".equalsIgnoreCase(resulPay)) {
								showRechargeSuccessAlertMsg();
							} else {
								// Appends the status-code label and retCode to the message shown
								// in the failure dialog.
								retMsg += getString(R.string.dialog_recharge_failure_statu_code) + retCode;
								showRechargeFailureAlertMsg(retMsg);
							}
						}
					} else {
						// Any code other than "0000" or "2008" shows the returned message with its
						// code.
						BaseHelper.showDialog(RechargeActivity.this, "提示", retMsg
								+ "，交易状态码:" + retCode,
								android.R.drawable.ic_dialog_alert);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * The first listener closes the dialog and pops this activity; the second only closes the
	 * dialog.
	 */
	private final void showRechargeSuccessAlertMsg() {
		mCustomDialog.showDialog(
				R.string.dialog_recharge_success_title,
				R.string.dialog_recharge_msg,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
						mApplication.getActivityManager().popActivity(RechargeActivity.this);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
	}

	/**
	 * Works like the success dialog, but with a string title and the failure message built in
	 * mHandler.
	 */
	private final void showRechargeFailureAlertMsg(String retMsg){
		mCustomDialog.showDialog(
				getString(R.string.dialog_recharge_failure_title),
				retMsg,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.dimissDialog();
						mApplication.getActivityManager().popActivity(RechargeActivity.this);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.dimissDialog();
					}
				});
	}
}
