/*
 * Screen for placing a bid: it checks the user's certification, loads the account balance, takes
 * an amount and passwords, validates them and submits the bid. onResume shows the loading dialog
 * and asks mUserManager to check certification, passing this activity as the callback. A
 * CertifyInfoEntity whose bankStatus is "1" triggers the account-info request, and its VoteEntity
 * reply fills in the balance and reads the remaining amount, bid id and tender-password flag from
 * the launching Intent. The purchase button runs verifyTenderIfNeed and, only if it passes,
 * requestPurchaseTender, whose reply lands in the plain EntityObject branch of onSucess.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.CertifyInfoEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.VoteEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

/**
 * 投标界面
 */
public class VoteActivity extends BaseActivity implements RequestResultCallBack,
        View.OnClickListener {

    private TextView mTvAccountMoney;
    private TextView mTvPurchase;
    private EditText mEtTenderMoney;
    private Button mBtnMostMoney;
    private EditText mEtPassword;
    private Button mBtnPurchase;
    private Button mBtnRecharge;
    /**
     * Balance and remaining amount are kept as strings and parsed with Float.parseFloat on each
     * use. The "0" defaults let those parses work before the account reply arrives, so until then
     * the most-money button fills in "0".
     */
    private String mAccountMoney = "0";
    private String mOverplusMoney = "0";
    private String mTenderMoney;//投标金额
    private String mPassword;
    /**
     * Set from the borrow_catid Intent extra only when the account-info reply succeeds, then sent
     * as the bid target.
     */
    private String mBorrowid;
    private EditText mEtPasswordVote;
    private RelativeLayout mLLTenderPwd;
    /**
     * Read only while the tender-password row is visible; otherwise it stays null and
     * requestPurchaseTender sends an empty string in its place.
     */
    private String mPasswordVote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();
        mTvAccountMoney = (TextView) findViewById(R.id.tv_account_money);
        mTvPurchase = (TextView) findViewById(R.id.tv_purchase);
        mEtTenderMoney = (EditText) findViewById(R.id.et_tender_money);
        mBtnMostMoney = (Button) findViewById(R.id.btn_most_money);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPasswordVote = (EditText) findViewById(R.id.et_password_vote);
        mBtnPurchase = (Button) findViewById(R.id.btn_purchase);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mLLTenderPwd = (RelativeLayout) findViewById(R.id.rl_tender_password);


        setTitle(R.string.vote_title);
        enableBack();
        mBtnMostMoney.setOnClickListener(this);
        mBtnPurchase.setOnClickListener(this);
        mBtnRecharge.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialogWithBg();
        // The outcome comes back to onSucess or onFailure here, and those branches close the
        // loading dialog shown just before.
        mUserManager.checkUserCertifyInfoIfNeed(mApplication, this, this);
    }

    private final void requestAppAccountInfo() {
        RequestParams params = Params.getAppAccountInfoParams();
        // The reply is parsed as VoteEntity, which is how onSucess tells it apart from the bid
        // reply.
        mApplication.getHttpRequest().httpPost(this, params, "account.do",
                "appAccountInfo", VoteEntity.class, this, true);
    }


    /**
     * 投标
     */
    private final void requestPurchaseTender() {
        showLoadingDialogWithBg();
        // Both passwords are sent as MD5 hashes. An empty tender password is sent as an empty
        // string rather than as the hash of an empty string.
        RequestParams params = Params.getPurchaseParams(mBorrowid,
                mTenderMoney, CryptUtils.md5(mPassword),TextUtils.isEmpty(mPasswordVote)? "" : CryptUtils.md5(mPasswordVote));
        // The reply is parsed as a plain EntityObject and is handled by the last branch of
        // onSucess.
        mApplication.getHttpRequest().httpPost(this, params, "invest.do",
                "invest", EntityObject.class, this, true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_recharge:
                startActivity(RechargeActivity.class);
                break;
            // Fills the field with the smaller of balance and remaining amount, and with the
            // balance on a tie. For example, balance 80 and remaining 200 give 80, while balance
            // 300 and remaining 120 give 120.
            case R.id.btn_most_money:
                /**
                 * 如果账号余额不大于剩余金额则填充账户金额
                 */
                if(Float.parseFloat(mAccountMoney) <= Float.parseFloat(mOverplusMoney)){
                    mEtTenderMoney.setText(mAccountMoney);
                }else{
                    mEtTenderMoney.setText(mOverplusMoney);
                }
                
                break;
            case R.id.btn_purchase:
                // Validation also stores the trimmed amount and password in the fields that
                // requestPurchaseTender reads, so it must run first.
                if (verifyTenderIfNeed()) {
                    requestPurchaseTender();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 首先验证金额是否为空，再验证金额范围和密码
     */
    public final boolean verifyTenderIfNeed() {
        // Each failed check shows its own toast and clears verifyResult, and the later checks are
        // nested, so only the first failure is reported. Example with balance 300 and remaining
        // 120: amounts 50 to 120 pass, 40 is rejected as too small and 150 as over the remaining
        // amount. With remaining 30, only exactly 30 passes.
        boolean verifyResult = true;
        mTenderMoney = mEtTenderMoney.getText().toString().trim();
        mPassword = mEtPassword.getText().toString().trim();
        // 投标金额不能为空
        if (TextUtils.isEmpty(mTenderMoney)) {
            verifyResult = false;
            showToast(R.string.toast_vote_money_null);
        } else {
        	// The balance limit is checked before the remaining-amount rules, so an amount over
        	// both limits gets the balance message.
        	float money = Float.parseFloat(mTenderMoney);
        	// 投标金额不能大于账户余额
        	if(Float.parseFloat(mAccountMoney) < money){
        		verifyResult = false;
                showToast(R.string.toast_vote_money_limit_account);
        	}else{//投标金额不能大于剩余可投
        		float mostPurchaseMoney = Float.parseFloat(mOverplusMoney);
        		/**
        		 * 当剩余可投满足大于等于50的时，可投标的单笔最小金额为50，
        		 * 最大金额为剩余可投金额
        		 */
        		if(mostPurchaseMoney >= 50){
        			if( money < 50){
                         verifyResult = false;
                         showToast(R.string.toast_vote_money_small);
        			}else if(money > mostPurchaseMoney){
        				verifyResult = false;
                        showToast(R.string.toast_vote_money_limit);
        			}
        		}else{
        			/**
        			 * 当剩余可投小于50的时，可投标的金额必须为剩余可投金额
        			 */
        			if(Float.parseFloat(mTenderMoney) != mostPurchaseMoney){
        				verifyResult = false;
        				// The field is reset to the remaining amount, so a second tap on purchase
        				// passes this check.
        				mEtTenderMoney.setText(mOverplusMoney);
                        showToast(R.string.toast_vote_must_equals_tender_money);
        			}
        		}
        	}
        	
        	// Passwords are checked only once the amount has passed.
        	if (verifyResult) {
                // 检验支付密码
                if (TextUtils.isEmpty(mPassword)) {
                    verifyResult = false;
                    showToast(R.string.toast_transaction_password_null);
                }else{
                	//若交易密码开启则进行交易密码的检验
                	if(mLLTenderPwd.getVisibility() == View.VISIBLE){
                		// The row's visibility, set from tp_status in onSucess, decides whether
                		// the tender password is required.
                		mPasswordVote = mEtPasswordVote.getText().toString().trim();
                		if(TextUtils.isEmpty(mPasswordVote)){
                			 verifyResult = false;
                             showToast(R.string.toast_vote_password_null);
                		}
                	}
                }
        	}
        }

    return verifyResult;
}

        @Override
        public void onSucess (EntityObject result){
        // Branch order matters: the plain EntityObject test comes last, so the typed replies are
        // matched first.
        if (result instanceof VoteEntity) {
            int status = Integer.parseInt(result.status);
            if (status == Constants.HTTP_REQUEST_SUCCESS_CODE) {
                // The remaining amount, bid id and tender-password flag come from the Intent that
                // opened this screen, not from the reply.
                Intent intent = getIntent();
                String money = intent.getStringExtra("money");//剩余金额
                String tpStatus = intent.getStringExtra("tp_status"); //tp_status :交易密码是否开启 true:开启，false：关闭
                mBorrowid = intent.getStringExtra("borrow_catid");
                VoteEntity va = (VoteEntity) result;
                mAccountMoney = va.result.useMoney;
                // 显示账户余额
                mTvAccountMoney.setText("￥" + mAccountMoney);

                if (!TextUtils.isEmpty(money)) {
                    mOverplusMoney = money;
                    mTvPurchase.setText("￥" + money);
                }

                // 开启交易密码
                if (tpStatus.equals("true")) {
                    // Nothing here hides the row again. Once shown, it makes verifyTenderIfNeed
                    // demand the tender password.
                    mLLTenderPwd.setVisibility(View.VISIBLE);
                }
            } else {
                showToast(result.desc);
            }

        } else if (result instanceof CertifyInfoEntity) {
            closeLoadingDialogWithBg();
            CertifyInfoEntity certifyInfo = (CertifyInfoEntity) result;
            //检查是否实名认证，并且关联银行卡
            if (!certifyInfo.result.bankStatus.equals("1")) {
                // When bankStatus is not "1" the account info is not requested, and the balance
                // keeps its last value.
                showNotFinishedAlertMsg();
            } else {
                requestAppAccountInfo();
            }
        } else if (result instanceof EntityObjectString) {
            EntityObjectString eobjString = (EntityObjectString) result;
            // Only the not-logged-in reply closes the dialog here; any other string reply leaves
            // it open.
            if (Integer.parseInt(eobjString.status) == Constants.HTTP_REQUEST_NOT_LOGIN && eobjString.result.equals(Constants.NOT_LOGIN_REPONSE_RESULT)) {
                closeLoadingDialogWithBg();
            }
        } else if (result instanceof EntityObject) {
            closeLoadingDialogWithBg();
            int status = Integer.parseInt(result.status);
            if (status == Constants.HTTP_REQUEST_SUCCESS_CODE) {
                showToast(R.string.toast_vote_success);
                //投标成功，转到投资列表，刷新
                Intent intent = new Intent();
                intent.putExtra("TAB", "TAB_INVEST");
                // This activity is removed from the activity manager before MainActivity starts
                // with TAB set to TAB_INVEST.
                mApplication.getActivityManager().popActivity(this);
                mApplication.getActivityManager().finishActivity();
                startActivity(MainActivity.class, intent);
            } else {
                showToast(result.desc);
            }
        }
    }

    @Override
    public void onFailure ( int errorCode, String errorMsg){
        // A failure only closes the dialog and shows the message, and all fields keep their
        // previous values.
        closeLoadingDialogWithBg();
        showToast(errorMsg);
    }

}
