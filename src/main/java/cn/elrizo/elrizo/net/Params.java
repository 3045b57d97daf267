/*
 * Builds the form bodies the app sends to its server. Each public static method fills a fresh
 * HashMap with a fixed "method" value, the caller's arguments under the server's field names, and
 * in most cases a "subtime" stamp. It then passes the map to builderParams, which copies every
 * entry into a new xUtils RequestParams as body parameters. No fields or shared state exist, so
 * the methods can be called in any order. Nothing here sends the request; callers only receive the
 * built RequestParams.
 */
package cn.elrizo.elrizo.net;

import cn.elrizo.elrizo.utils.Tools;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Has only static factory methods and no fields, so no instance is ever needed.
 */
public class Params {

	/**
	 * 获取检查绑定手机的参数<br>
	 */
	public static RequestParams getAppPhoneQueryParams(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "appPhoneQuery");
		map.put("phone", phone);
		// The stamp is taken from Tools.getNowTime() when this method runs and turned into a
		// String by adding "", so params built early and sent later carry the older time.
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取用户注册的参数<br>
	 */
	public static RequestParams getRegisterParams(String username,
			String password, String smsRandom, String phone, String phoneCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "registerByPhone");
		map.put("username", username);
		// The password argument is stored unchanged under the key md5Pwd; this method does no
		// hashing of its own.
		map.put("md5Pwd", password);
		map.put("phone", phone);
		map.put("phoneCode", phoneCode);
		map.put("smsRandom", smsRandom);
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取统计用户信息的接口
	 */
	public static RequestParams getStatisticsAddUserParams(String deviceId,
			String userName, String userPhone, String phoneModel,
			String appVersionId, String channelId, String userType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "addUser");
		map.put("deviceId", deviceId);
		map.put("userName", userName);
		map.put("userPhone", userPhone);
		map.put("phoneModel", phoneModel);
		// phoneSystemId is the constant "2" here regardless of the arguments, while
		// getAppCheckVersionParams takes it as an int parameter.
		map.put("phoneSystemId", "2");
		map.put("appVersionId", appVersionId);
		map.put("channelId", channelId);
		map.put("userType", userType);
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取验证手机号的参数
	 */
	public static RequestParams getVerifyPhoneParams(String args) {
		Map<String, String> map = new HashMap<String, String>();
		// The "method" value is the literal text "args", not the args argument.
		// getCheckPhoneParams puts the same two pairs, so for one argument both methods build the
		// same keys and values apart from the stamp.
		map.put("method", "args");
		map.put("args", args);
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取验证提现手机号的参数
	 */
	public static RequestParams getVerifyCashPhoneParams() {
		Map<String, String> map = new HashMap<String, String>();
		// getVerifyBindPhoneParams puts the same "register" method and differs only in smsType:
		// "applyCash" here, "applyBank" there.
		map.put("method", "register");
		map.put("smsType", "applyCash");
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取验证登录手机号的参数
	 */
	public static RequestParams getVerifyLoginPhoneParams(String args) {
		// Only args and subtime are put, so the body has no "method" entry.
		Map<String, String> map = new HashMap<String, String>();
		map.put("args", args);
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取绑定银行卡验证手机号的参数
	 */
	public static RequestParams getVerifyBindPhoneParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "register");
		map.put("smsType", "applyBank");
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取获取验证码的参数 <br>
	 * 
	 * @param type
	 *            register,applyCash,applyBank
	 */
	public static RequestParams getVerifyCodeParams(String type) {
		// type goes under smsType as passed; the values listed in the Javadoc are not checked
		// here, and no "method" entry is added.
		Map<String, String> map = new HashMap<String, String>();
		map.put("smsType", type);
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取检测手机是否可以注册过的参数 <br>
	 * 
	 */
	public static RequestParams getCheckPhoneParams(String args) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "args");
		map.put("args", args);
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * @param type
	 *            1 用户名 2 手机号
	 * @param param
	 *            输入内容
	 */
	public static RequestParams getCheckUserOrPhoneParams(String type,
			String param) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "checkUserNameOrPhone");
		// type and param are passed through unchecked; any string the caller gives reaches the
		// body.
		map.put("type", type);
		map.put("param", param);
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取应收回款详情的参数 <br>
	 * 
	 */
	public static RequestParams getReturnedMoneyDetailParams(int page, int size) {
		// Unlike most methods here, this one puts no subtime. It shares the "listCollectionByDate"
		// method with getMoneyBackDetailParams, which takes page and size as strings instead.
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "listCollectionByDate");
		// The int page and size are turned into text by concatenation, so page 3 and size 10
		// become "3" and "10".
		map.put("page", page + "");
		map.put("size", size + "");
		return builderParams(map);
	}

	/**
	 * 获取点击登录的参数 <br>
	 */
	public static RequestParams getAccountLoginParams(String username,
			String password, String phoneCode, String smsRandom) {
		// This overload adds phoneCode and smsRandom to the keys of the two-argument login
		// overload; both send the same method and valicode.
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "login");
		map.put("username", username);
		map.put("phoneCode", phoneCode);
		map.put("smsRandom", smsRandom);
		map.put("md5Pwd", password);
		// valicode is always put with an empty value, so the key is present in every login body.
		map.put("valicode", "");
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取点击登录的参数 <br>
	 */
	public static RequestParams getAccountLoginParams(String username,
			String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "login");
		map.put("username", username);
		map.put("md5Pwd", password);
		map.put("valicode", "");
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取点击退出应用的参数 <br>
	 */
	public static RequestParams getAccountLogoutParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "logout");
		map.put("subtime", Tools.getNowTime() + "");
		return builderParams(map);
	}

	/**
	 * 获取投资项目的参数
	 */
	public static RequestParams getInvestItemParams(String type, String page,
			String size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "listCollection");
		map.put("type", type);
		map.put("page", page);
		map.put("size", size);
		// From here on the stamp is System.currentTimeMillis(), milliseconds since the Unix epoch.
		// For example, 1.5 seconds after the epoch gives "1500". The earlier methods use
		// Tools.getNowTime() instead.
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取统计的参数 <br>
	 */
	public static RequestParams getSummaryParams(String page, String size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "investStats");
		map.put("page", page);
		map.put("size", size);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取回款明细的参数 <br>
	 */
	public static RequestParams getMoneyBackDetailParams(String page, String size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "listCollectionByDate");
		map.put("page", page);
		map.put("size", size);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取项目回款计划的参数 <br>
	 */
	public static RequestParams getListColDetailsParams(String borrowid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "listColDetails");
		map.put("borrowid", borrowid);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取投资列表数据参数 <br>
	 */
	public static RequestParams getItemDataParams(String type, String page,
			String size) {
		// This puts the same keys and fixed method as getInvestItemParams, so for equal arguments
		// the two bodies differ only in the subtime value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "listCollection");
		map.put("type", type);
		map.put("page", page);
		map.put("size", size);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取投资项目数据列表的参数 <br>
	 */
	public static RequestParams getBorrowListParams(String type, String page,
			String size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "list");
		// The type argument is sent under borrowType here, not type. platform is always "2".
		map.put("borrowType", type);
		map.put("page", page);
		map.put("size", size);
		map.put("platform", "2");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取投资项目详情的参数 <br>
	 */
	public static RequestParams getBorrowListDetailParams(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the project id and stamp are sent; the id string is not parsed or checked.
		map.put("method", "detail");
		map.put("id", id);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取设置支付密码的参数 <br>
	 */
	public static RequestParams getSetPasswordParams(String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "addPayPassword");
		// The pay password is put unchanged under the short key "pps".
		map.put("pps", password);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取邮箱添加的参数 <br>
	 */
	public static RequestParams getVerifyMailParams(String email) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "addEmail");
		map.put("email", email);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取实名认证的参数 <br>
	 */
	public static RequestParams getVerifyRealNameParams(String realName,
			String card) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "applyProve");
		map.put("realName", realName);
		// option is always "real", and the card argument is sent under cardId.
		map.put("option", "real");
		map.put("cardId", card);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取认证信息的参数 <br>
	 */
	public static RequestParams getCertifyInfoParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getCertifyInfo");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取银行列表 <br>
	 */
	public static RequestParams getBankListParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "bankList");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取本地默认的广告显示图片的参数 <br>
	 */
	public static RequestParams getHomeImgParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "homeImg");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取账户信息的参数 <br>
	 */
	public static RequestParams getLoadAccountInfoParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "loadAccountInfo");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取线下投资信息参数 <br>
	 * 
	 */
	public static RequestParams getLoadTenderList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getNumOfTenderList");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 首页未读消息参数 <br>
	 * 
	 */
	public static RequestParams getMessageParams(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getMsgCount");
		map.put("userId", userId);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取消息详情参数 <br>
	 * 
	 */
	public static RequestParams getMsgParams(String page, String size) {
		Map<String, String> map = new HashMap<String, String>();
		// Uses the same "list" method as getBorrowListParams, but type is fixed at "1" and neither
		// borrowType nor platform is put.
		map.put("method", "list");
		map.put("type", "1");
		map.put("page", page);
		map.put("size", size);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * Turns any map into a new RequestParams by adding each entry as a body parameter. An empty
	 * map gives params with no body fields. A null map fails with a NullPointerException at
	 * keySet. Callers pass a fresh map each time, so nothing is shared between requests.
	 */
	public static RequestParams builderParams(Map<String, String> map) {
		RequestParams params = new RequestParams();
		// A HashMap has no defined iteration order, so the body fields do not follow the order of
		// the put calls. Each key is visited exactly once because map keys are unique.
		Iterator<String> keys = map.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values are handed over as they are, including the null that adClickTime puts for
			// picUrl.
			params.addBodyParameter(key, map.get(key));
		}
		return params;
	}

	/**
	 * 获取检测更新apk的参数 <br>
	 * 
	 */
	public static RequestParams getAppCheckVersionParams(int phoneSystemId,
			String appId, String channelId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "appCheckVersion");
		// The int system id becomes text by concatenation, so 2 becomes "2".
		map.put("phoneSystemId", phoneSystemId + "");
		map.put("appId", appId);
		map.put("channelId", channelId);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取检测在线更新的参数 <br>
	 * 
	 */
	public static RequestParams getAppUpdateParams(String platform,
			String version) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "checkVersion");
		map.put("platform", platform);
		map.put("version", version);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取意见反馈信息的参数 <br>
	 * 
	 */
	public static RequestParams getSuggesionParams(String userName,
			String userPhone, String opinion) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "userInformationFeedback");
		// Here subtime is put before the user fields. This has no effect on the body, since the
		// HashMap keeps no insertion order.
		map.put("subtime", System.currentTimeMillis() + "");
		map.put("userName", userName);
		map.put("userPhone", userPhone);
		map.put("opinion", opinion);
		return builderParams(map);
	}

	/**
	 * 获取账户信息参数 <br>
	 * 
	 */
	public static RequestParams getAppAccountInfoParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "appAccountInfo");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取购买的参数 <br>
	 */
	public static RequestParams getPurchaseParams(String borrowid,
			String money, String payPwd, String tenderPwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "invest");
		map.put("borrowid", borrowid);
		map.put("money", money);
		map.put("payPwd", payPwd);
		// Both the pay password and the tender password are sent exactly as given, under payPwd
		// and tenderPwd.
		map.put("tenderPwd", tenderPwd);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取可用提现的参数 <br>
	 */
	public static RequestParams getFreeCashInfoParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getFreeCashInfo");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取申请提现的参数 <br>
	 */
	public static RequestParams getCashMoneyParams(String money,
			String payPwd, String phoneCode, String smsRandom) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "applyCash");
		map.put("money", money);
		map.put("payPwd", payPwd);
		// freeType is always "1". The SMS code and its smsRandom come from the caller, as in the
		// login and register bodies.
		map.put("freeType", "1");
		map.put("phoneCode", phoneCode);
		map.put("smsRandom", smsRandom);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);

	}

	/**
	 * 获取设置银行的参数 <br>
	 */
	public static RequestParams getBindBankCardParams(String cardNo,
			String bankName, String bankNo, String province, String city,
			String branch, String phoneCode, String smsRandom) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "applyBank");
		// Key names differ from parameter names: cardNo goes under account, bankName under
		// actName, and bankNo under bank.
		map.put("account", cardNo);
		map.put("actName", bankName);
		map.put("bank", bankNo);
		map.put("province", province);
		map.put("city", city);
		map.put("branch", branch);
		map.put("city", city);
		map.put("phoneCode", phoneCode);
		map.put("smsRandom", smsRandom);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取消息阅读的参数 <br>
	 */
	public static RequestParams getMsgInfoReadParams(String ids) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "reads");
		// The ids string goes under "idx" as given. deleteMsgInfoParams uses the same key, and the
		// two differ only in method: "reads" versus "deletes".
		map.put("idx", ids);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 删除消息详情参数 <br>
	 */
	public static RequestParams deleteMsgInfoParams(String ids) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "deletes");
		map.put("idx", ids);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 提交异常信息参数
	 */
	public static RequestParams getErrorMsgParams(String phoneModel,
			String appVersionId, String errorDescription) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "errorAnalysis");
		map.put("phoneModel", phoneModel);
		// As in getStatisticsAddUserParams, phoneSystemId is the constant "2" rather than an
		// argument.
		map.put("phoneSystemId", "2");
		map.put("appVersionId", appVersionId);
		map.put("errorDescription", errorDescription);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 保存手势密码
	 * 
	 * @param onOff：
	 *            开启关闭(1：开启 2：关闭)
	 * @param password
	 *            ：加密后的密码
	 */
	public static RequestParams saveGesturePsw(String deviceId, String userId,
			String onOff, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "saveGesturePassword");
		// Unlike updateGesturePsw, the save request also carries deviceId. The other keys (userId,
		// onOff, password) match between the two.
		map.put("deviceId", deviceId);
		map.put("userId", userId);
		map.put("onOff", onOff);
		map.put("password", password);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 修改手势密码
	 * 
	 * @param onOff：
	 *            开启关闭(1：开启 2：关闭)
	 * @param password
	 *            ：加密后的密码
	 */
	public static RequestParams updateGesturePsw(String userId, String onOff,
			String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "updateGesturePassword");
		// The update body has the same keys as saveGesturePsw except deviceId, and uses method
		// "updateGesturePassword".
		map.put("userId", userId);
		map.put("onOff", onOff);
		map.put("password", password);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取用户密码是否打开的
	 */
	public static RequestParams getGesturePsw(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getGesturePassword");
		map.put("userId", userId);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取用户绑定银行的卡号和是否绑定
	 */
	public static RequestParams getUserCardInfoParams(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		// Both this method and getUserBankByIdParams send only userId and subtime; they differ in
		// the method value.
		map.put("method", "getUserCardInfo");
		map.put("userId", userId);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取充值参数
	 */
	public static RequestParams getAppRechargeParams(String money) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "appRecharge");
		map.put("money", money);
		// isNew is always "1"; money is the caller's string, unchanged.
		map.put("isNew", "1");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取默认银行参数
	 */
	public static RequestParams getUserBankByIdParams(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getUserBankById");
		map.put("userId", userId);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取广告的参数
	 */
	public static RequestParams getAdImg() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "appHomeImg");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取今日收益参数
	 */
	public static RequestParams getTodayInterest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getTodayInterest");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取账户信息的累计收益和待收收益
	 */
	public static RequestParams getProfitParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getProfit");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 保存自动筛标的信息 <br>
	 * 1最小可投金额 leastMoney <br>
	 * 2自动投标总额 tenderMoney<br>
	 * 3累计投资金额 saveAccount<br>
	 * 4适合投资期限 fromtoLimit<br>
	 * 5还款方式 repayType<br>
	 * 6投资方式 tenderType(1首次2比例3固定)<br>
	 * 7年化收益率 fromtoApr<br>
	 * 8期限种类 timeLimitType<br>
	 * 9标的种类 tenderCatids<br>
	 * 10规则id(编辑情况下传id) id<br>
	 * 11状态（开启1或关闭2）aprStatus<br>
	 * 
	 * @param id
	 *            规则id(编辑情况下传id) id
	 * @param aprStatus 状态（开启1或关闭2）
	 */

	public static RequestParams saveAutoTenderMsg(String id,
			String leastMoney, String tenderType, String tenderMoney,
			String repayType, String timeLimitType, String fromtoLimit,
			String fromtoApr, String saveAccount, String tenderCatids,
			String aprStatus) {
		Map<String, String> map = new HashMap<String, String>();
		// The parameters come in a different order from the Javadoc's numbered list. Each key is
		// put under the name of its own parameter, so the map is the same whatever that order. id
		// is always put, whatever its value.
		map.put("method", "saveAuto");
		map.put("id", id);
		map.put("leastMoney", leastMoney);
		map.put("tenderType", tenderType);
		map.put("tenderMoney", tenderMoney);
		map.put("repayType", repayType);
		map.put("timeLimitType", timeLimitType);
		map.put("fromtoLimit", fromtoLimit);
		map.put("fromtoApr", fromtoApr);
		map.put("saveAccount", saveAccount);
		map.put("tenderCatids", tenderCatids);
		map.put("aprStatus", aprStatus);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取用户体验金信息参数
	 */
	public static RequestParams getExperienceMoneyParams(String page,
			String size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "myVirtualCash");
		// page and size stay strings here. They are sent as given, with no conversion or range
		// check.
		map.put("page", page);
		map.put("size", size);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取体验金项目
	 */
	public static RequestParams getExperienceMoneyInfoParams(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "canTender");
		map.put("id", id);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 使用体验金投标参数
	 */
	public static RequestParams getUseExperienceMoneyParams(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// Uses the same "invest" method as getPurchaseParams. This body carries only cashId and
		// subtime instead of borrowid, money, payPwd and tenderPwd.
		map.put("method", "invest");
		map.put("cashId", id);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取体验金参数
	 */
	public static RequestParams getGetExperienceMoneyParams(String cardCode,
			String cardPwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "boundCard");
		// cardCode is sent under cardNo and cardPwd under password; the names differ from the
		// parameters.
		map.put("cardNo", cardCode);
		map.put("password", cardPwd);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取已经保存好的自动投资的信息
	 */
	public static RequestParams getAutoTenderMsg(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// showAuto takes one rule id. listAuto below sends no id and returns the whole list.
		map.put("method", "showAuto");
		map.put("id", id);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 获取自动投资的规则列表
	 */
	public static RequestParams getAutoTenderMsgList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "listAuto");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 设置自动投资规则的开启关闭
	 */
	public static RequestParams setupAutoTender(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the rule id is sent under "openOrClose"; no target state is included in the body.
		map.put("method", "openOrClose");
		map.put("id", id);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

	/**
	 * 删除自动投资
	 */
	public static RequestParams deleteAutoTender(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// Deletion, like the open/close toggle, identifies the rule only by its id.
		map.put("method", "delAuto");
		map.put("id", id);
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}
	
	/**
	 * 广告点击量参数
	 */
	public static RequestParams adClickTime(String adUrl) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "adClickRecord");
		map.put("adUrl", adUrl);
		// picUrl is always put with a null value, and channel is always "1". Only adUrl comes from
		// the caller.
		map.put("picUrl", null);
		map.put("channel", "1");
		map.put("subtime", System.currentTimeMillis() + "");
		return builderParams(map);
	}

}
