/*
 * Holds the app's fixed strings and numbers for talking to the server: service paths ending in
 * .do, server method names, reply status codes and a local storage path. EBusinessType pairs each
 * business call with one of the SERVICE_NAME_ paths. RequestEntity appends that path to the port
 * URL. PortBusiness and BaseModel compare the reply's status against the HTTP_REQUEST_ codes.
 * Every member is public static final.
 */
package cn.elrizo.elrizo.utils;

import android.os.Environment;

public class Constants {
	/**
	 * Read once, when the class is first loaded. SDCARD_CACHE_IMG_PATH below is built from it at
	 * the same moment, so both keep that first value for the life of the process.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String SDCARD_CACHE_IMG_PATH = ROOT_PATH + "/examplenet/images/";
	/**
	 * Each SERVICE_NAME_ value is the last segment of a request URL. RequestEntity.onStartBusiness
	 * sets _@url to UrlConst.getPortUrl() plus the string an EBusinessType returns from
	 * toString(). For example, login yields the port URL followed by auth.do.
	 */
	public static final String SERVICE_NAME_APP_API = "appApi.do";
	public static final String SERVICE_NAME_SMS_API = "smsApi.do";
	public static final String SERVICE_NAME_AUTH = "auth.do";
	public static final String SERVICE_NAME_BORROW = "borrow.do";
	public static final String SERVICE_NAME_ACCOUNT = "account.do";
	public static final String SERVICE_NAME_MONEY = "money.do";
	public static final String SERVICE_NAME_VIRTUAL = "virtual.do";
	public static final String SERVICE_NAME_INVEST = "invest.do";
	public static final String SERVICE_NAME_MESSAGE = "message.do";
	// HTTP请求返回状态
	public static final int HTTP_REQUEST_SUCCESS_CODE = 200;
	/**
	 * Compared as text against the status field of the reply JSON in
	 * PortBusiness.buildResponseEntity. A status of 200 sets isSucceed, so here the code is taken
	 * from the body, not from the HTTP response line.
	 */
	public static final int HTTP_REQUEST_ERROR_CODE = 500;
	public static final int HTTP_REQUEST_CONNECT_TIMEOUT = 198;
	/**
	 * A reply whose status is 302 sets is302 in PortBusiness, which then leaves errorInfo unset.
	 * When BaseModel.onErrorResult receives this code as errorCode, it calls
	 * AllApplication.app.sendAutoBroadCast().
	 */
	public static final int HTTP_REQUEST_NOT_LOGIN = 302;

	public static final int HTTP_REQUEST_NET_WORK_EXCEPTION = 199;
	/**
	 * 未登录信息返回时重定位的字段名
	 */
	public static final String NOT_LOGIN_REPONSE_RESULT = "/user-login.html";
	public static final String HOME_PAGE_URL = "/jsonfile/index_stat.html";
	/*************************************************************************************************************************************************************************************
	 * 与服务器的方法常量
	 */
	/************************* user ********************************************/
	/**
	 * 登陆
	 */
	public static final String ACCOUNT_LOGIN = "login";

	/**
	 * 登出
	 */
	public static final String LOGOUT = "logout";
	/**
	 * 手机查询账户相关的信息(产品名称、本息金额、管理费、身份证状态、邮箱状态、手机验证状态) 方法：appAccountInfo
	 */
	public static final String APP_ACCOUNT_INFO = "appAccountInfo";
	/**
	 * 手机查询我的经济账户 方法：loadAccountInfo
	 */
	public static final String LOAD_ACCOUNT_INFO = "loadAccountInfo";
	/**
	 * 查询个人财富等级
	 */
	public static final String GET_NUM_OF_TENDER_LIST = "getNumOfTenderList";
	/**
	 * 查询我的免费可提现金额
	 */
	public static final String GET_FREE_CASH_INFO = "getFreeCashInfo";

	/**
	 * 查询个人可用金额
	 */
	public static final String GET_USER_CARD_INFO = "getUserCardInfo";

	/**
	 * 查询个人今日投资收益
	 */
	public static final String GET_TODAY_INTEREST = "getTodayInterest";
	/**
	 * 查询个人账户收益信息(投标收益、应收利息)
	 */
	public static final String GET_PROFIT = "getProfit";

	/**
	 ************************* message ********************************************
	 */
	/** 获得消息 */
	public static final String MESSAGE_LIST = "list";
	/**
	 * MESSAGE_READ and MESSAGE_DELETE equal the names of the EBusinessType constants reads and
	 * deletes, which RequestEntity sends as the method parameter.
	 */
	public static final String MESSAGE_READ = "reads";
	public static final String MESSAGE_DELETE = "deletes";
	public static final String GET_MSG_COUNT = "getMsgCount";

	/**
	 ************************* borrow ********************************************
	 */

	public static final String BORROW_LIST = "list";
	/**
	 * BORROW_LIST above and MESSAGE_LIST share the value "list". They differ only in the service
	 * path, message.do or borrow.do, that the request is posted to.
	 */
	public static final String BORROW_DETAIL = "detail";
	/**
	 ************************* virtual ********************************************
	 */

	public static final String MY_VIRTUAL_CASH = "myVirtualCash";

	/**
	 ************************* invest ********************************************
	 */
	public static final String INVEST_STATS = "investStats";
	/**
	 * These names match EBusinessType constants of the same names. investStats, listCollection,
	 * listColDetails and listCollectionByDate are routed to account.do, and invest is routed to
	 * invest.do.
	 */
	public static final String CAN_TENDER = "canTender";
	public static final String INVEST = "invest";
	public static final String LIST_COLLECTION = "listCollection";
	public static final String LIST_COL_DETAILS = "listColDetails";
	public static final String LIST_COLLECTION_BY_DATE = "listCollectionByDate";

	/**
	 ************************* account ********************************************
	 */

	/** 绑定银行卡 */
	public static final String BOUND_CARD = "boundCard";

	/** 申请提现 */
	public static final String APPLY_CASH = "applyCash";
	
	/**
	 * 	getCertifyInfo	认证产品相关信息
	 * applyProve	申请认证产品
	 */
	public static final String GET_CERTIFY_INFO = "getCertifyInfo";
	public static final String APPLY_PROVE = "applyProve";
	/**
	 ************************* auth ********************************************
	 */
	/** 新用户注册 */
	public static final String REGISTER_BY_PHONE = "registerByPhone";
	public static final String CHECK_USERNAME_OR_PHONE = "checkUserNameOrPhone";
	/**
	 ************************* appApi ********************************************
	 */
	/**
	 * 用户信息添加和反馈
	 */
	public static final String USERINFORMATIONFEEDBACK = "userInformationFeedback";
	/**
	 * 判断手机软件是否更新
	 */
	public static final String APP_CHECK_UPDATE = "checkVersion";
	/**
	 * 激活用户绑定百度推送
	 */
	public static final String ADD_USER = "addUser";

	/**
	 * 获取首页广告
	 */
	public static final String GET_ADVERTISE_IMG = "appHomeImg";
	/**
	 * 我要充值
	 */
	public static final String APP_RECHARGE = "appRecharge";
	/**
	 * 手机查询是否存在
	 */
	public static final String APP_PHONE_QUERY = "appPhoneQuery";
	/**
	 ************************* smsApi ********************************************
	 */
	/**
	 * args
	 */
	public static final String SMS_ARGS = "args";

	/**
	 * 发送参数值常量
	 */
	public static final String SMSTYPE_REGISTER = "register";
	public static final String SMSTYPE_LOGIN_FAIL = "login_fail";
	public static final String SMSTYPE_LOGGING_TIME_EXCEED_FIVE = "loggingTimeExceedFive";

	/**
	 ************************* public ********************************************
	 */
	public static final String HOME_IMG = "homeImg";
	/**
	 * Same value as INVEST, so the server tells the two apart only by the service path the request
	 * goes to.
	 */
	public static final String VIRTUAL_INVEST = "invest";
	/**
	 * 错误分析
	 */
	public static final String ERROR_ANALYSIS = "errorAnalysis";
	/**
	 * 查询自动投标详情
	 */
	public static final String GET_AUTOTENDER_MSG = "showAuto";
	/**
	 * 查询自动投标列表参数
	 */
	public static final String GET_AUTOTENDER_MSG_LIST = "listAuto";
	/**
	 * 保存自动投标
	 */
	public static final String SAVE_AUTOTENDER_MSG = "saveAuto";
	/**
	 * 开启或暂停自动投标
	 */
	public static final String SETUP_AUTOTENDER = "openOrClose";
	/**
	 * 删除自动投标
	 */
	public static final String DELETE_AUTOTENDER = "delAuto";

	/**
	 * 检查版本更新
	 */
	public static final String APPCHECKVERSION = "appCheckVersion";
	/**
	 ************************* adv ********************************************
	 */
	public static final String AD_CLICK_TIME = "adClickRecord";

	/**
	 ************************* appApi ********************************************
	 */
	public static final String SERVICE_APP_VERSION_API = "appApi.do";
	/******************************** 分割线 ****************************************** */
	public static final String APPLY_BANK = "applyBank";

    /**
     * SERVICE_APP_VERSION_API above repeats appApi.do from SERVICE_NAME_APP_API. EBusinessType's
     * errorAnalysis and checkUserNameOrPhone use this copy, so changing only one of the two would
     * split those calls from the other appApi.do calls.
     */
    public static final String BANK_LIST = "bankList";
    
	/** 修改邮箱 */
	public static final String ADD_EMAIL = "addEmail";

	/**
	 * 修改手势密码 方法：updateGesturePassword 参数：sign 验证标识
	 */
	public static final String UPDATE_GESTURE_PSW = "updateGesturePassword";
	/**
	 * 
	 * 保存手势密码 方法：saveGesturePassword 参数：sign 验证标识
	 */
	public static final String SAVE_GESTURE_PSW = "saveGesturePassword";
	/**
	 * 获取手势密码 方法：getGesturePassword 参数：sign 验证标识
	 */
	public static final String GET_GESTURE_PSW = "getGesturePassword";
    /**
     * 按用户id获取用户银行卡信息
     * 方法：getUserBankById
     */
    public static final String GET_USER_BANK_BY_ID="getUserBankById";
    /**
     * Matches the EBusinessType constant addPayPassword, which is routed to account.do.
     */
    public static final String ADD_PAY_PASSWORD="addPayPassword";
}
