/*
 * Shows and saves one automatic-bidding setup: a new one when the launching intent carries no
 * "tenderId" extra, or an existing one, loaded from the server, when it does. onCreate reads the
 * id and the "lock" preferences, and setUpViews binds the views, resets the public static
 * selection flags and starts the loads. Every server reply comes back through onSucess, which
 * sorts it by entity type; a loaded setup goes to setDetailData, which fills the fields and flags.
 * The on-screen labels carry the chosen options, and saveSetting turns them and the static flags
 * into codes before posting "saveAuto". onResume redraws from the flags after the category or
 * payback screens return.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.AccountInfo;
import cn.elrizo.elrizo.entity.AutoTenderSaveInfo;
import cn.elrizo.elrizo.entity.AutoTenderSingleMsgEntity;
import cn.elrizo.elrizo.entity.AutoTenderStateEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.MySlipSwitch;
import cn.elrizo.elrizo.view.WheelPopUpFromBottom;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 自动投标设置详情界面
 */
public class AutoTenderDetailActivity extends BaseActivity implements RequestResultCallBack {

    /**
     * 标的类型
     */
    public static String TENDER_CATAGORY = "";
    /**
     * 还款方式
     */
    public static String PAYBACK_TYPE = "";
    /**
     * 标的类型的选择变量
     */
    public static boolean isNoLimitMortgageSelected = true, isCarMortgageSelected = false,
                          isHouseMortgageSelected = false, isSalaryMortgageSelected = false,
                          isMultiplyMortgageSelected = false;
    /**
     * 还款方式的选择变量
     */
    public static boolean isNoLimitTypeSelected = true, isSameMoneySelected = false,
                          isFirstPaySelected = false, isLimitTimeTypeSelected = false;
    private EditText mEtLeastTender;
    private EditText mEtReservedCash;
    private EditText mEtLoanLife1;
    private EditText mEtLoanLife2;
    private EditText mEtAnnualRevenue1;
    private EditText mEtAnnualRevenue2;
    /**
     * Fixed bid amount; it becomes editable only when the tender-type label reads byCash.
     */
    private EditText mEtTenderType;
    /**
     * 当前可用现金、待收投标
     */
    private TextView mTvAvailableCash, mTvUnpaidCash, mTvLoanLife, mTvAnnualRevenue, mTvTenderType;
    /**
     * 借款期限 、期限的单位
     */
    private TextView mTvLoanLife1, mTvLoanLife2;
    /**
     * 标的类型、还款方式的点击事件
     */
    private RelativeLayout mRlTenderCatagory, mRlAccountPaybackType;
    /**
     * 不限、月、天的数据，不限、限制的数据，按照剩余金额、按照具体金额的数据
     */
    private ArrayList<String> mLoanLifeData, mAnnualRevenueData, mTenderTypeData;
    /**
     * 不限、按月、按天的类型，不限、限制的类型
     */
    private WheelPopUpFromBottom mWheelLoanLife, mWheelAnnualRevenue, mWheelTenderType;
    /**
     * 自动投标开关
     */
    private MySlipSwitch mStateSwitch;
    /**
     * Row holding the on/off switch; setUpViews makes it visible only when an existing setup is
     * being edited.
     */
    private RelativeLayout mRlSwitch;
    /**
     * 借款期限的不限、月、天
     */
    private String byMonth, byDay, noLimit, limit, byRestMoney, byCash;
    /**
     * Arrow beside the loan-life label; shown only while the loan-life wheel can be opened.
     */
    private ImageView mIvDelta;
    /**
     * Null or empty means a new setup; otherwise it is sent with every load, save and switch
     * request.
     */
    private String tenderId;
    /**
     * Preferences file "lock"; it holds the last known switch position under "autoSwitchState".
     */
    private SharedPreferences sp;
    private boolean autoSwitchState;//自动投标开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tenderId = intent.getStringExtra("tenderId");
        // Assigned here because setUpViews reads the switch state from it.
        sp = getSharedPreferences("lock", MODE_PRIVATE);
        setContentView(R.layout.activity_auto_tender_detail);
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();
        mTvTitle.setText(R.string.auto_tender_thirdbutton);

        mTvAvailableCash = (TextView) findViewById(R.id.tv_available_cash);
        mTvUnpaidCash = (TextView) findViewById(R.id.tv_unpaid_cash);

        /**
         * 以下为输入框部分
         */
        mEtLeastTender = (EditText) findViewById(R.id.et_least_tender);
        mEtReservedCash = (EditText) findViewById(R.id.et_reserved_cash);
        /**
         * 以下为选择项部分
         */
        mRlTenderCatagory = (RelativeLayout) findViewById(R.id.rl_tender_catagory);
        mRlAccountPaybackType = (RelativeLayout) findViewById(R.id.rl_account_payback_type);

        mTvLoanLife = (TextView) findViewById(R.id.tv_loan_life);
        //借款期限的编辑框
        mEtLoanLife1 = (EditText) findViewById(R.id.et1_loan_life);
        mEtLoanLife2 = (EditText) findViewById(R.id.et2_loan_life);
        //期限的单位
        mTvLoanLife1 = (TextView) findViewById(R.id.tv_loan_life_1);
        mTvLoanLife2 = (TextView) findViewById(R.id.tv_loan_life_2);

        mIvDelta = (ImageView) findViewById(R.id.auto_delta);

        mTvAnnualRevenue = (TextView) findViewById(R.id.tv_annual_revenue);
        mEtAnnualRevenue1 = (EditText) findViewById(R.id.et1_annual_revenue);
        mEtAnnualRevenue2 = (EditText) findViewById(R.id.et2_annual_revenue);

        mTvTenderType = (TextView) findViewById(R.id.tv_tender_type);
        mEtTenderType = (EditText) findViewById(R.id.et_tender_type);

        /**
         * 以下为自动投标开关
         */
        mRlSwitch = (RelativeLayout) findViewById(R.id.rl_autotender_state);
        //读取自动投标开关信息，如果开，则true
        autoSwitchState = sp.getBoolean("autoSwitchState", false);
        mStateSwitch = (MySlipSwitch) findViewById(R.id.autotender_myslipswitch_state);
        mStateSwitch.setImageResource(R.drawable.slipopenbc, R.drawable.slipclosebc, R.drawable.slipbtn);
        mStateSwitch.setSwitchState(autoSwitchState);
        mStateSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Both positions send the same "openOrClose" request, which carries only the id;
                // the new position is kept only in the local preference. Nothing happens when
                // there is no id.
                if (isSwitchOn) {
                    if (!TextUtils.isEmpty(tenderId)) {
                        requestSetupAutoTender(tenderId);
                        //自动投标开关变为开
                        sp.edit().putBoolean("autoSwitchState", true).commit();
                        showLoadingDialogWithBg();
                    }
                } else {
                    if (!TextUtils.isEmpty(tenderId)) {
                        requestSetupAutoTender(tenderId);
                        //自动投标开关变为关
                        sp.edit().putBoolean("autoSwitchState", false).commit();
                        showLoadingDialogWithBg();
                    }
                }
            }
        });

        // These resource labels are both the wheel items and the state itself. The set*Text
        // methods compare the shown text against them, and saveSetting maps them to request codes,
        // so all three must stay identical strings.
        byMonth = getResources().getString(R.string.auto_bymonth);
        byDay = getResources().getString(R.string.auto_byday);
        noLimit = getResources().getString(R.string.auto_nolimit);
        limit = getResources().getString(R.string.auto_limit);
        byRestMoney = getResources().getString(R.string.auto_byrestmoney);
        byCash = getResources().getString(R.string.auto_bycash);
        if (isNoLimitTypeSelected) {
            mTvLoanLife.setOnClickListener(this);
        } else if (isSameMoneySelected || isFirstPaySelected) {
            mTvLoanLife.setText(byMonth);
        } else if (isLimitTimeTypeSelected) {
            mTvLoanLife.setText(byDay);
        }
        mTvAnnualRevenue.setOnClickListener(this);
        mTvTenderType.setOnClickListener(this);
        mRlTenderCatagory.setOnClickListener(this);
        mRlAccountPaybackType.setOnClickListener(this);

        //初始化数据
        mLoanLifeData = new ArrayList<String>();
        // List order is the order shown in the wheel.
        mLoanLifeData.add(noLimit);
        mLoanLifeData.add(byMonth);
        mLoanLifeData.add(byDay);

        mAnnualRevenueData = new ArrayList<String>();
        mAnnualRevenueData.add(noLimit);
        mAnnualRevenueData.add(limit);

        mTenderTypeData = new ArrayList<String>();
        mTenderTypeData.add(byRestMoney);
        mTenderTypeData.add(byCash);

        //进入自动投标设置详情页面时，所有选项的初始值
        isNoLimitMortgageSelected = true;
        isCarMortgageSelected = false;
        isHouseMortgageSelected = false;
        isSalaryMortgageSelected = false;
        isMultiplyMortgageSelected = false;

        isNoLimitTypeSelected = true;
        isSameMoneySelected = false;
        isFirstPaySelected = false;
        isLimitTimeTypeSelected = false;

        //通过此id判断，判断此设置详情页面为保存设置还是编辑设置
        if (!TextUtils.isEmpty(tenderId)) {
            //加载设置项到各个控件
            requestLoadAutoTender(tenderId);
            //显示自动投标开关
            mRlSwitch.setVisibility(View.VISIBLE);
        }

        // initView also starts the account-balance request.
        enableBack();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The answer arrives as AccountInfo in onSucess, which fills the two cash labels.
        getAccountData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, so changes made to the static flags by
        // the category or payback screens are shown.
        setTextClickable();
    }

    /**
     * The payback choice decides the loan-life unit. "No limit" keeps the wheel open.
     * Equal-installment or first-pay locks the label to months, and limited-time locks it to days.
     * With no payback flag set, none of the branches runs. The three field refreshes then follow
     * the resulting labels.
     */
    private void setTextClickable() {
        if (isNoLimitTypeSelected) {
            mTvLoanLife.setOnClickListener(this);
            mIvDelta.setVisibility(View.VISIBLE);
        } else if (isSameMoneySelected || isFirstPaySelected) {
            mTvLoanLife.setOnClickListener(null);
            mIvDelta.setVisibility(View.GONE);
            mTvLoanLife.setText(byMonth);
        } else if (isLimitTimeTypeSelected) {
            mTvLoanLife.setOnClickListener(null);
            mIvDelta.setVisibility(View.GONE);
            mTvLoanLife.setText(byDay);
        }
        setLoanLifeText();
        setAnnualRevenueText();
        setTenderTypeText();
    }

    /**
     * 获取帐户资金
     */
    private void getAccountData() {
        requestLoadAccountInfo();
    }

    /**
     * 借款期限的选择事件
     */
    private void setLoanLifeText() {
        // The two range fields accept input only for months or days; "no limit" locks both and
        // shows the month unit.
        if (noLimit.equals(mTvLoanLife.getText().toString())) {
            mEtLoanLife1.setFocusable(false);
            mEtLoanLife2.setFocusable(false);
            mTvLoanLife1.setText(getString(R.string.auto_tender_month));
            mTvLoanLife2.setText(getString(R.string.auto_tender_month));
        } else if (byMonth.equals(mTvLoanLife.getText().toString())) {
            // setFocusable(false) also clears touch-mode focusability on Android, so both flags
            // must be set again to make the field tappable.
            mEtLoanLife1.setFocusable(true);
            mEtLoanLife1.setFocusableInTouchMode(true);
            mEtLoanLife2.setFocusable(true);
            mEtLoanLife2.setFocusableInTouchMode(true);
            mTvLoanLife1.setText(getString(R.string.auto_tender_month));
            mTvLoanLife2.setText(getString(R.string.auto_tender_month));
        } else if (byDay.equals(mTvLoanLife.getText().toString())) {
            mEtLoanLife1.setFocusable(true);
            mEtLoanLife1.setFocusableInTouchMode(true);
            mEtLoanLife2.setFocusable(true);
            mEtLoanLife2.setFocusableInTouchMode(true);
            mTvLoanLife1.setText(getString(R.string.auto_tender_day));
            mTvLoanLife2.setText(getString(R.string.auto_tender_day));
        }
    }

    /**
     * 年利率的选择事件
     */
    private void setAnnualRevenueText() {
        // Rate bounds are editable only under "limit".
        if (noLimit.equals(mTvAnnualRevenue.getText().toString())) {
            mEtAnnualRevenue1.setFocusable(false);
            mEtAnnualRevenue2.setFocusable(false);
        } else if (limit.equals(mTvAnnualRevenue.getText().toString())) {
            mEtAnnualRevenue1.setFocusable(true);
            mEtAnnualRevenue2.setFocusable(true);
            mEtAnnualRevenue1.setFocusableInTouchMode(true);
            mEtAnnualRevenue2.setFocusableInTouchMode(true);
        }
    }

    /**
     * 投标金额的选择事件
     */
    private void setTenderTypeText() {
        // The amount field is editable only when a fixed cash amount is chosen; remaining-balance
        // bidding needs no number.
        if (byRestMoney.equals(mTvTenderType.getText().toString())) {
            mEtTenderType.setFocusable(false);
        } else if (byCash.equals(mTvTenderType.getText().toString())) {
            mEtTenderType.setFocusable(true);
            mEtTenderType.setFocusableInTouchMode(true);
        }
    }

    /**
     * 保存设置
     */
    public void saveSetting(View v) {

        // The dialog is closed either by the validation branch below or by onSucess/onFailure.
        showLoadingDialogWithBg();

        /**
         * 保存编辑框数据
         */
        String leastTender = mEtLeastTender.getText().toString();
        String reservedCash = mEtReservedCash.getText().toString();

        String loanLife = mTvLoanLife.getText().toString();
        String loanLife1 = mEtLoanLife1.getText().toString();
        String loanLife2 = mEtLoanLife2.getText().toString();
        String annualRevenue = mTvAnnualRevenue.getText().toString();
        String annualRevenue1 = mEtAnnualRevenue1.getText().toString();
        String annualRevenue2 = mEtAnnualRevenue2.getText().toString();
        String tenderType = mTvTenderType.getText().toString();
        String tenderMoneyType = mEtTenderType.getText().toString();

        // Must run before the request is built, because it fills TENDER_CATAGORY and PAYBACK_TYPE,
        // which are passed below.
        setMultiplyType();
        String timelimit_month = "";
        String apr = "";

        // Ranges are sent as "from<low>to<high>"; for example, 3 and 12 give "from3to12". If
        // either bound is empty, "from1to1" is sent.
        if (!TextUtils.isEmpty(loanLife1) && !TextUtils.isEmpty(loanLife2)) {
            timelimit_month = "from" + loanLife1 + "to" + loanLife2;
        } else {
            timelimit_month = "from1to1";
        }

        // The rate range follows the same format; missing bounds give "from0to0".
        if (!TextUtils.isEmpty(annualRevenue1) && !TextUtils.isEmpty(annualRevenue2)) {
            apr = "from" + annualRevenue1 + "to" + annualRevenue2;
        } else {
            apr = "from0to0";
        }
        if (TextUtils.isEmpty(tenderMoneyType)) {
            tenderMoneyType = "0";
        }

        // Checked only in day mode and only when both bounds are filled. Either bound above 25
        // stops the save; for example, 5 to 30 days shows the toast and nothing is sent.
        if (byDay.equals(loanLife) && !TextUtils.isEmpty(loanLife1) && !TextUtils.isEmpty(loanLife2)
                && (Integer.parseInt(loanLife1) > 25 || Integer.parseInt(loanLife2) > 25)) {
            closeLoadingDialogWithBg();
            showToast("借款期限在1-25天之间");
        } else {
            // Labels become codes: loan life 0/1/2 for no limit/month/day, rate status 0/1, and
            // tender type 3 for remaining balance and 1 for fixed cash. setDetailData decodes the
            // same codes in reverse.
            if (noLimit.equals(loanLife)) {
                loanLife = "0";
            } else if (byMonth.equals(loanLife)) {
                loanLife = "1";
            } else if (byDay.equals(loanLife)) {
                loanLife = "2";
            }

            if (noLimit.equals(annualRevenue)) {
                annualRevenue = "0";
            } else if (limit.equals(annualRevenue)) {
                annualRevenue = "1";
            }

            if (byRestMoney.equals(tenderType)) {
                tenderType = "3";
            } else if (byCash.equals(tenderType)) {
                tenderType = "1";
            } else {
                tenderType = null;
            }
            // PAYBACK_TYPE goes in as borrowType, the loan-life code as timelimit, and the rate
            // status last as aprStatus. tenderId is empty for a new setup.
            requestSaveAutoTenderSetting(tenderId, leastTender, tenderType, tenderMoneyType, PAYBACK_TYPE,
                    loanLife, timelimit_month, apr, reservedCash, TENDER_CATAGORY, annualRevenue);
        }

    }

    /**
     * Turns the static selection flags into the category and payback codes sent by saveSetting.
     */
    public void setMultiplyType() {
        // Cleared first: the field is static and would otherwise keep an earlier save's codes.
        TENDER_CATAGORY = "";
        // Later checks overwrite or extend earlier ones. No-limit plus car gives "1". Car, house
        // and salary give "1,2,3". House alone gives ",2", trimmed to "2". Multiply plus salary
        // gives "5,3". With no flag set, the value stays "".
        if (isNoLimitMortgageSelected) {
            TENDER_CATAGORY = "-1";
        }
        if (isMultiplyMortgageSelected) {
            TENDER_CATAGORY = "5";
        }
        if (isCarMortgageSelected) {
            TENDER_CATAGORY = "1";
        }
        if (isHouseMortgageSelected) {
            // House and salary append with a comma, dropped again when it leads (no car before).
            TENDER_CATAGORY = TENDER_CATAGORY + ",2";
            TENDER_CATAGORY = TENDER_CATAGORY.replaceAll("^,(.*)", "$1");
        }
        if (isSalaryMortgageSelected) {
            TENDER_CATAGORY = TENDER_CATAGORY + ",3";
            TENDER_CATAGORY = TENDER_CATAGORY.replaceAll("^,(.*)", "$1");
        }

        // Codes are -1 for no limit, 0 for equal installment only, 5 for first-pay only, 1 for
        // both, and 4 for limited time, which is checked last and so overrides. This field is not
        // cleared first, so with no flag set it keeps its previous value.
        if (isNoLimitTypeSelected) {
            PAYBACK_TYPE = "-1";
        }
        if (isSameMoneySelected && !isFirstPaySelected) {
            PAYBACK_TYPE = "0";
        }
        if (isFirstPaySelected && !isSameMoneySelected) {
            PAYBACK_TYPE = "5";
        }
        if (isFirstPaySelected && isSameMoneySelected) {
            PAYBACK_TYPE = "1";
        }
        if (isLimitTimeTypeSelected) {
            PAYBACK_TYPE = "4";
        }
    }


    private void requestLoadAccountInfo() {
        // Posts to "account.do"/"loadAccountInfo"; the answer is parsed as AccountInfo.
        RequestParams params = Params.getLoadAccountInfoParams();
        mApplication.getHttpRequest().httpPost(this, params, "account.do", "loadAccountInfo",
                AccountInfo.class, this, true);
    }

    /**
     * 保存项目设置
     */
    private void requestSaveAutoTenderSetting(String id, String keeppay, String tenderType, String tenderMoneyType,
                                              String borrowType, String timelimit, String timelimitMonth, String apr, String saveAccount,
                                              String tenderCatids, String aprStatus) {
        // Params builds the form body; the reply is parsed as AutoTenderSaveInfo.
        RequestParams params = Params.saveAutoTenderMsg(id, keeppay, tenderType, tenderMoneyType, borrowType,
                timelimit, timelimitMonth, apr, saveAccount, tenderCatids, aprStatus);
        mApplication.getHttpRequest().httpPost(this, params, "invest.do", "saveAuto",
                AutoTenderSaveInfo.class, this, true);
    }

    @Override
    public void onSucess(EntityObject result) {
        closeLoadingDialogWithBg();
        // One callback serves all four requests. A non-success status only shows the server's
        // message; otherwise the reply is routed by its entity class.
        if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
            showToast(result.desc);
        } else {
            if (result instanceof AccountInfo) {
                AccountInfo info = (AccountInfo) result;
                // Balances are shown exactly as the server sends them, with a ¥ prefix.
                if (info.result != null) {
                    String waitPayment = info.result.account.wait_payment;
                    String useMoney = info.result.account.use_money;
                    mTvAvailableCash.setText("¥" + useMoney);
                    mTvUnpaidCash.setText("¥" + waitPayment);
                }
            }
            if (result instanceof AutoTenderSaveInfo) {
                // Only the string "true" counts as saved. CLEAR_TOP brings the existing setup list
                // to the front and removes screens above it, and finish closes this one.
                if ("true".equals(((AutoTenderSaveInfo) result).result)) {
                    Intent intent = new Intent(this, AutoTenderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
            if (result instanceof AutoTenderSingleMsgEntity) {
                AutoTenderSingleMsgEntity info = (AutoTenderSingleMsgEntity) result;
                setDetailData(info);
            }
            if (result instanceof AutoTenderStateEntity) {
                AutoTenderStateEntity info = (AutoTenderStateEntity) result;
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Also closes the loading dialog opened before the request.
        showToast(errorMsg);
        closeLoadingDialogWithBg();
    }

    /**
     * 设置自动投标项目设置内容
     */
    private void setDetailData(AutoTenderSingleMsgEntity info) {
        // Fills the screen from a loaded setup, first the fields and the static flags, then the
        // labels, and finally re-applies setTextClickable.
        String leastTender = info.result.least_money;
        String saveMoney = info.result.save_account;
        String tenderCatagory = info.result.tender_catids;
        String paybackType = info.result.borrow_style;
        String paybackTypeStatus = info.result.borrow_style_status;
        String loanLife = info.result.timelimit_status;
        String loanLifeFirst = info.result.timelimit_month_first;
        String loanLifeLast = info.result.timelimit_month_last;
        String annualRevenue = info.result.apr_status;
        String annualRevenueFirst = info.result.apr_first;
        String annualRevenueLast = info.result.apr_last;
        String tenderType = info.result.tender_type;
        String tenderAccount = info.result.tender_account;

        String switchStatus = info.result.status;//自动投标开关情况
        // "1" turns the switch on and "0" turns it off, each stored locally; any other value
        // leaves both untouched.
        if ("1".equals(switchStatus)) {
            mStateSwitch.setSwitchState(true);
            sp.edit().putBoolean("autoSwitchState", true).commit();
        } else if ("0".equals(switchStatus)) {
            mStateSwitch.setSwitchState(false);
            sp.edit().putBoolean("autoSwitchState", false).commit();
        }

        mEtLeastTender.setText(leastTender);
        mEtReservedCash.setText(saveMoney);

        // "-1" means no limit. A code containing "5" selects multiply alone, unless a later check
        // below clears it.
        if ("-1".equals(tenderCatagory)) {
            isNoLimitMortgageSelected = true;
            isCarMortgageSelected = false;
            isHouseMortgageSelected = false;
            isSalaryMortgageSelected = false;
            isMultiplyMortgageSelected = false;
        } else if (tenderCatagory.contains("5")) {
            isMultiplyMortgageSelected = true;
            isNoLimitMortgageSelected = false;
            isCarMortgageSelected = false;
            isHouseMortgageSelected = false;
            isSalaryMortgageSelected = false;
        }

        // Guarded because "-1" contains "1". Each of 1, 2 and 3 sets its own flag and clears
        // multiply and no-limit; for example, "5,2" ends with house only. Flags not named keep the
        // values set in setUpViews.
        if (!"-1".equals(tenderCatagory)) {
            if (tenderCatagory.contains("1")) {
                isCarMortgageSelected = true;
                isMultiplyMortgageSelected = false;
                isNoLimitMortgageSelected = false;
            }
            if (tenderCatagory.contains("2")) {
                isHouseMortgageSelected = true;
                isMultiplyMortgageSelected = false;
                isNoLimitMortgageSelected = false;
            }
            if (tenderCatagory.contains("3")) {
                isSalaryMortgageSelected = true;
                isMultiplyMortgageSelected = false;
                isNoLimitMortgageSelected = false;
            }
        }

        // Status "0" means no limit. Under status "1", the style decodes the same codes
        // setMultiplyType produces (0, 1, 5, 4). Other values leave the flags unchanged.
        if ("0".equals(paybackTypeStatus)) {
            isNoLimitTypeSelected = true;
            isSameMoneySelected = false;
            isFirstPaySelected = false;
            isLimitTimeTypeSelected = false;
        } else if ("1".equals(paybackTypeStatus)) {
            if ("0".equals(paybackType)) {
                isNoLimitTypeSelected = false;
                isSameMoneySelected = true;
                isFirstPaySelected = false;
                isLimitTimeTypeSelected = false;
            } else if ("1".equals(paybackType)) {
                isNoLimitTypeSelected = false;
                isSameMoneySelected = true;
                isFirstPaySelected = true;
                isLimitTimeTypeSelected = false;
            } else if ("5".equals(paybackType)) {
                isNoLimitTypeSelected = false;
                isSameMoneySelected = false;
                isFirstPaySelected = true;
                isLimitTimeTypeSelected = false;
            } else if ("4".equals(paybackType)) {
                isNoLimitTypeSelected = false;
                isSameMoneySelected = false;
                isFirstPaySelected = false;
                isLimitTimeTypeSelected = true;
            }
        }

        mEtLoanLife1.setText(loanLifeFirst);
        mEtLoanLife2.setText(loanLifeLast);
        mEtAnnualRevenue1.setText(annualRevenueFirst);
        mEtAnnualRevenue2.setText(annualRevenueLast);
        mEtTenderType.setText(tenderAccount);
        // Reverse of the label-to-code mapping in saveSetting; unknown codes keep the current
        // label.
        if ("0".equals(loanLife)) {
            mTvLoanLife.setText(noLimit);
        } else if ("1".equals(loanLife)) {
            mTvLoanLife.setText(byMonth);
        } else if ("2".equals(loanLife)) {
            mTvLoanLife.setText(byDay);
        }
        if ("0".equals(annualRevenue)) {
            mTvAnnualRevenue.setText(noLimit);
        } else if ("1".equals(annualRevenue)) {
            mTvAnnualRevenue.setText(limit);
        }
        if ("3".equals(tenderType)) {
            mTvTenderType.setText(byRestMoney);
        } else if ("1".equals(tenderType)) {
            mTvTenderType.setText(byCash);
        }
        // Locks or unlocks fields to match the new labels. It can replace the loaded loan-life
        // label; for example, payback code 4 forces days.
        setTextClickable();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each wheel is created once on first tap and reused. Its data and target label are set
        // again on every opening, and the picked text is written into that label.
        if (v.getId() == R.id.tv_loan_life) {
            if (mWheelLoanLife == null) {
                mWheelLoanLife = new WheelPopUpFromBottom(this, AutoTenderDetailActivity.this);
            }
            mWheelLoanLife.setData(mLoanLifeData);
            mWheelLoanLife.setTextView(mTvLoanLife);
            mWheelLoanLife.setLastPosition();
            mWheelLoanLife.showAtLocation((View) findViewById(R.id.ll_autotender_detail),
                    Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            mWheelLoanLife.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Focusability is refreshed from the label the wheel has just set.
                    setLoanLifeText();
                }
            });
        }
        if (v.getId() == R.id.tv_annual_revenue) {
            if (mWheelAnnualRevenue == null) {
                mWheelAnnualRevenue = new WheelPopUpFromBottom(this, AutoTenderDetailActivity.this);
            }
            mWheelAnnualRevenue.setData(mAnnualRevenueData);
            mWheelAnnualRevenue.setTextView(mTvAnnualRevenue);
            mWheelAnnualRevenue.setLastPosition();
            mWheelAnnualRevenue.showAtLocation((View) findViewById(R.id.ll_autotender_detail),
                    Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            mWheelAnnualRevenue.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAnnualRevenueText();
                }
            });
        }
        if (v.getId() == R.id.tv_tender_type) {
            if (mWheelTenderType == null) {
                mWheelTenderType = new WheelPopUpFromBottom(this, AutoTenderDetailActivity.this);
            }
            mWheelTenderType.setData(mTenderTypeData);
            mWheelTenderType.setTextView(mTvTenderType);
            mWheelTenderType.setLastPosition();
            mWheelTenderType.showAtLocation((View) findViewById(R.id.ll_autotender_detail),
                    Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            mWheelTenderType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTenderTypeText();
                }
            });
        }
        // The chosen categories are read back from the static flags in onResume.
        if (v.getId() == R.id.rl_tender_catagory) {
            startActivity(TenderCatagoryDetailActivity.class);
        }
        if (v.getId() == R.id.rl_account_payback_type) {
            startActivity(PaybackTypeActivity.class);
        }
    }

    /**
     * 加载一条自动投标项目设置
     */
    private void requestLoadAutoTender(String id) {
        // Posts "showAuto"; the AutoTenderSingleMsgEntity reply reaches setDetailData through
        // onSucess.
        showLoadingDialogWithBg();
        RequestParams params = Params.getAutoTenderMsg(id);
        mApplication.getHttpRequest().httpPost(this, params, "invest.do", "showAuto",
                AutoTenderSingleMsgEntity.class, this, true);
    }

    /**
     * 设置自动投标
     */
    private void requestSetupAutoTender(String id) {
        // Posts "openOrClose"; onSucess accepts the AutoTenderStateEntity reply and closes the
        // dialog.
        RequestParams params = Params.setupAutoTender(id);
        mApplication.getHttpRequest().httpPost(this, params, "invest.do", "openOrClose",
                AutoTenderStateEntity.class, this, true);
    }
}
