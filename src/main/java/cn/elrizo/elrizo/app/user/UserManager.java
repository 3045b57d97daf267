/*
 * Holds the signed-in user's state as one shared object: login data, a login flag, the session id
 * and user id, the account list from a multi-account reply, and cached repayment detail. Setters
 * that take a Context also save their value through AppConfig. The login flag, the user lists and
 * the repayment data live only in this object. The two request methods build parameters with
 * Params and post them through the application's HTTP helper, which fills the named entity class
 * and reports to the callback.
 */
package cn.elrizo.elrizo.app.user;

import android.content.Context;

import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.entity.AccountInfo;
import cn.elrizo.elrizo.entity.CertifyInfoEntity;
import cn.elrizo.elrizo.entity.LoginResult;
import cn.elrizo.elrizo.entity.MoneyBackDetail;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户对象管理类
 * **/
public class UserManager {

    /**
     * Created lazily by getInstance, and every caller then shares this one object.
     */
    private static UserManager instance;

    /**
     * Set true only by setUserData and false only by exitLogin, and it starts false in each new
     * process whatever AppConfig holds.
     */
    private boolean mIsLogin;
    
    private LoginResult mUserLoginData;
    
    private ArrayList<String> mUserIds = new ArrayList<String>();
    
    private ArrayList<String> mUserNames = new ArrayList<String>();

    private String mSid;

    /**
     * Synchronized so that two threads calling it first at the same time cannot create two
     * instances.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The phone and login data are saved before the flag turns true, so the flag never reports a
     * login whose data was not saved. A null userData throws at the cellphone read after the field
     * has already been set.
     */
    public void setUserData(Context context , LoginResult userData) {
        this.mUserLoginData = userData;
        AppConfig.saveUserPhone(context, userData.cellphone);
        AppConfig.saveUserLoginData(context, userData);
        mIsLogin = true;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    /**
     * Clears only the flag and the stored session; the cached login data, ids, names and lists
     * keep their values.
     */
    public void exitLogin(Context context) {
        mIsLogin = false;
        AppConfig.clearUserSession(context);
    }

    public void saveUserSession(Context context, String sid) {
        this.mSid = sid;
        AppConfig.saveUserSession(context, sid);
    }

    /**
     * Reads back through AppConfig, not from the cached mSid field.
     */
    public String getUserSession(Context context) {
        return AppConfig.getUserSession(context);
    }
    
    public void saveUserId(Context context, String userId) {
        AppConfig.saveUserId(context, userId);
    }

    public String getUserId(Context context) {
        return AppConfig.getUserId(context);
    }

    private Map<String, String> mMultipleUsers;
    
    public Map<String, String> getMultipleUsers() {
        return mMultipleUsers;
    }

    /**
     * Both lists are cleared first so old entries never mix in. Keys then go to mUserIds and
     * values to mUserNames in the map's iteration order, so index i of both lists is the same
     * entry; {"7":"amy"} gives ids ["7"] and names ["amy"]. A null map is stored and then throws
     * after the clearing.
     */
    public void setMultipleUsers(Map<String, String> multipleUsers) {
        mMultipleUsers = multipleUsers;
        mUserIds.clear();
        mUserNames.clear();
        for(Map.Entry<String, String> entry : multipleUsers.entrySet()){
            mUserIds.add(entry.getKey());
            mUserNames.add(entry.getValue());
        }
    }
    
    /**
     * Returns the live list, so a later setMultipleUsers call changes what earlier callers hold.
     */
    public ArrayList<String> getNames() {
        return mUserNames;
    }
    
    public ArrayList<String> getUserIds() {
        return mUserIds;
    }
    
    
    /**
     * Set by callers and read back later; nothing in this class fetches or clears it.
     */
    private List<MoneyBackDetail.MoneyBackDetailList> mList;

    public void setMoneyBackDetailLists(List<MoneyBackDetail.MoneyBackDetailList> list) {
        mList = list;
    }
    
    public List<MoneyBackDetail.MoneyBackDetailList> getMoneyBackDetailLists() {
        return mList;
    }
    
    private MoneyBackDetail mMoneyBackDetail;
    public void setMoneyBackDetail(MoneyBackDetail moneyBackDetail) {
        this.mMoneyBackDetail = moneyBackDetail;
    }
    
    public MoneyBackDetail getMoneyBackDetail() {
        return mMoneyBackDetail;
    }

    /**
     * 获取当前用户的认证信息.
     * */
    public void checkUserCertifyInfoIfNeed(AllApplication application, Context context, RequestResultCallBack callback) {
        // Posts on every call with no local check, and the reply is filled into CertifyInfoEntity
        // and passed to callback.
        RequestParams rp = Params.getCertifyInfoParams();
        application.getHttpRequest().httpPost(context, rp, Constants.SERVICE_NAME_AUTH, Constants.ADD_EMAIL, CertifyInfoEntity.class, callback, true);
    }

    /**
     * 获取当前用户的账户信息.
     * return user balance,bid VIP & etc.
     * */
    public void requestGetUserProfile(AllApplication application, Context context, RequestResultCallBack callback) {
        // Takes the same path as the certify request but goes to the account service and fills
        // AccountInfo.
        RequestParams params = Params.getLoadAccountInfoParams();
        application.getHttpRequest().httpPost(context, params, Constants.SERVICE_NAME_ACCOUNT, Constants.LOAD_ACCOUNT_INFO, AccountInfo.class, callback, true);
    }
}
