/*
 * Sends the app's account, investment, message and device requests from one lazily created shared
 * instance. Each public method picks an EBusinessType constant and calls createModel with the
 * caller's IBusinessHandle. It then chains putReqParam once per key and calls requestData only
 * after every parameter is attached. No state is kept between calls except the shared instance,
 * and SPUtils and telephony are read only where a request needs them. login, register and
 * addPayPassword pass passwords through CryptUtils.md5, while sendMsg alone encrypts and encodes
 * its whole parameter set into a single args value.
 */
package cn.elrizo.elrizo.net;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.utils.CryptUtils;
import cn.elrizo.elrizo.utils.RSAEncryptUtils;
import cn.elrizo.elrizo.utils.business.BaseModel;
import cn.elrizo.elrizo.utils.business.EBusinessType;
import cn.elrizo.elrizo.utils.business.IBusinessHandle;
import cn.elrizo.elrizo.utils.sp.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关的网络请求类- 单例模式
 */
public class AccountNet {

	/**
	 * 短信类型 - 注册
	 */
	public static final String SMSTYPE_REGISTER = "register";
	
	/**
	 * 短信类型 - 登录密码
	 */
	public static final String SMSTYPE_LOGINPWD = "loginPwd";
	
	/**
	 * 短信类型 - 提现密码
	 */
	public static final String SMSTYPE_PAYPWD = "payPwd";
	
	/**
	 * 短信类型 -手机绑定
	 */
	public static final String SMSTYPE_PHONE = "phone";
	
	/**
	 * 短信类型 - 手机变更
	 */
	public static final String SMSTYPE_UPDATEPHONE = "updatePhone";
	
	/**
	 * 短信类型 - 邮箱变更
	 */
	public static final String SMSTYPE_UPDATEEMAIL = "updateEmail";
	
	/**
	 * 短信类型 - 实名认证
	 */
	public static final String SMSTYPE_REALNAME = "realName";
	
	/**
	 * 短信类型 - 申请提现
	 */
	public static final String SMSTYPE_APPLYCASH = "applyCash";
	
	/**
	 * 短信类型 - 添加验证
	 */
	public static final String SMSTYPE_ADDPHONE = "addPhone";

	/**
	 * 短信类型 - 申请绑卡
	 */
	public static final String SMSTYPE_APPLYBANK = "applyBank";
	
	/**
	 * Holds the single instance and stays null until getAccountNet first runs.
	 */
	private static AccountNet net;

	/**
	 * Private, so getAccountNet is the only place an instance is made.
	 */
	private AccountNet() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AccountNet getAccountNet() {
		if (net == null) {
			net = new AccountNet();
		}
		return net;
	}

	/**
	 * 登陆请求
	 * 
	 * @param ib
	 *            业务响应接口
	 * @param userName
	 *            用户昵称
	 * @param pwd
	 *            登陆密码
	 */
	public void login(IBusinessHandle ib, String userName, String pwd) {
		// The password leaves only as the CryptUtils.md5 result, never raw. valicode is always
		// sent, here left blank, and _@session goes as a boolean rather than as text.
		EBusinessType.login
				.createModel(ib)
				.putReqParam("username",
						userName)
				.putReqParam("md5Pwd",
						CryptUtils.md5(pwd))
				.putReqParam("valicode", "")
				.putReqParam("_@session", true)
				.requestData();
	}

	/**
	 * 启用/停用
	 * 
	 * @param id
	 *            帐号id
	 */
	public void openOrClose(IBusinessHandle ib, int id) {
		// Only the int id is sent and no on/off flag, so the request itself names no direction.
		EBusinessType.openOrClose
				.createModel(ib)
				.putReqParam(
						"id",
						id).requestData();
	}
	
	/**
	 * 用户资金信息
	 */
	public void appAccountInfo(IBusinessHandle ib){
		EBusinessType.appAccountInfo.createModel(ib).requestData();
		
	}
	
	/**
	 * 消息计数
	 */
	public void getMsgCount(IBusinessHandle ib,String userId){
		// The userId string is attached unchanged under the key userId.
		EBusinessType.getMsgCount.createModel(ib).putReqParam("userId", userId).requestData();
	}
	
	/**
	 * 手机是否存在
	 */
	public void appPhoneQuery(IBusinessHandle ib,String phone){
		// Only the phone string is sent, under the key phone.
		EBusinessType.appPhoneQuery.createModel(ib).putReqParam("phone", phone).requestData();
	}
	
	/**
	 * 账户信息
	 */
	public void loadAccountInfo(IBusinessHandle ib){
		EBusinessType.loadAccountInfo.createModel(ib).requestData();
	}
	
	/**
	 * Sends the typed validCode with its smsRandom value. register, updatePhone, applyProve and
	 * applyCash attach the same smsRandom key.
	 */
	public void checkSmsRandom(IBusinessHandle ib, String username,
			String validCode, String smsRandom) {
		EBusinessType.checkSmsRandom.createModel(ib)
				.putReqParam("username", username)
				.putReqParam("validCode", validCode)
				.putReqParam("smsRandom", smsRandom)
				.requestData();
	}
	/**
	 * 手机验证确认（用户注册）
	 * @param ib
	 * @param phone
	 */
	public void register_(IBusinessHandle ib,String phone){
		// First step of phone sign-up: it fixes smsType to SMSTYPE_REGISTER. sendMsg differs in
		// two ways: it takes the type from the caller and encrypts its parameters.
		EBusinessType.register_.createModel(ib)
				.putReqParam("smsType", SMSTYPE_REGISTER)
				.putReqParam("smsPhone", phone)
				.requestData();
	}
	
	/**
	 * 确认注册（用户注册）
	 */
	public void register(IBusinessHandle ib,String name,String pwd,String phone,String code,String random){
		// Second step of sign-up: it sends the username, the CryptUtils.md5 of the password, the
		// phone, the phone code and smsRandom. The endpoint constant is registerByPhone, not
		// register_.
		EBusinessType.registerByPhone.createModel(ib)
				.putReqParam("username", name)
				.putReqParam("md5Pwd", CryptUtils.md5(pwd))
				.putReqParam("phone", phone)
				.putReqParam("phoneCode", code)
				.putReqParam("smsRandom", random)
				.requestData();
	}
	/**
	 * 创建支付密码
	 */
	public void addPayPassword(IBusinessHandle ib,String pwd){
		// The pay password goes through CryptUtils.md5 under the key pps, whereas invest and
		// applyCash send payPwd exactly as the caller gives it.
		EBusinessType.addPayPassword.createModel(ib) 
				.putReqParam("pps", CryptUtils.md5(pwd))
				.requestData();
	}
	/**
	 * 
	 * @param ib
	 * @param type	类型
	 */
	public void list(IBusinessHandle ib,int type){
		// Sends fixed values: borrowType 5, page 0 and size 1000, so one call asks for up to 1000
		// rows from the first page. page and size go as ints here but as strings in the other list
		// overload.
		BaseModel model = EBusinessType.list.createModel(ib)
				.putReqParam("borrowType", "5")
				.putReqParam("page", 0)
				.putReqParam("size", 1000);
		model.requestData();
	}
	
	/**
	 * 广告管理及列表获取
	 */
	public void ads(IBusinessHandle ib,int fid){
		//block布局
		EBusinessType.ads.createModel(ib).requestData();
		
		//列表数据
		BaseModel model = EBusinessType.list___.createModel(ib)
				.putReqParam("fid",fid)
				.putReqParam("page", 0)
				.putReqParam("size", 1000);
		// This is the second request made by ads. The same ib was already given to the layout
		// model above, so one handle receives both the layout and the fid list results.
		model.requestData();
		
	}
	
	/**
	 * 上报设备与用户信息
	 */
	public void addUser(IBusinessHandle ib,String username,int userType){
		SPUtils sp  = SPUtils.getSPUtils();
		// Only indices 0, 2 and 4 of the phone info are sent below. appVersionId and channelId
		// come from SPUtils, and userType is turned into a string.
		String[] phoneInfo = getPhoneInfo();
		
		EBusinessType.addUser.createModel(ib)
				.putReqParam("deviceId", phoneInfo[0])
				.putReqParam("userName", username)
				.putReqParam("userPhone", phoneInfo[4])
				.putReqParam("phoneModel", phoneInfo[2])
				.putReqParam("phoneSystemId", "2") //2 代表Android
				.putReqParam("appVersionId", sp.getAppId())
				.putReqParam("channelId", sp.getChanel())
				.putReqParam("userType",String.valueOf(userType))
				.requestData();
	}
	
	/**
	 * 投标统计
	 * @param ib
	 */
	public void borrowStats(IBusinessHandle ib){
		EBusinessType.borrowStats.createModel(ib).requestData();
				
	}
	
	/**
	 * 展现布局
	 * @param ib
	 */
	public void show__(IBusinessHandle ib){
		EBusinessType.show__.createModel(ib).requestData();
		
	}
	
	/**
	 * 获取投资计划列表
	 * @param ib
	 * @param type
	 * @param pageSize 
	 * @param pageIndex
	 */
	public void listBorrow(IBusinessHandle ib,String type, int pageSize, int pageIndex){
		// Paging here uses the key index, while listCollection, listCollectionByDate and
		// investStats use page. Both numbers are sent as strings.
		EBusinessType.listBorrow.createModel(ib)
			.putReqParam("type", type)
			.putReqParam("index",String.valueOf(pageIndex))
			.putReqParam("size", String.valueOf(pageSize))
			.requestData();
	}
	
	/**
	 * 获取投资计划列表（还款时间排序）
	 * @param ib
	 * @param pageSize
	 * @param pageIndex
	 */
	public void listBorrowByDate(IBusinessHandle ib,int pageSize,int pageIndex){
		// Uses the same index and size keys as listBorrow but sends no type filter.
		EBusinessType.listBorrowByDate.createModel(ib)
				.putReqParam("index", String.valueOf(pageIndex))
				.putReqParam("size", String.valueOf(pageSize))
				.requestData();
		
	}
	
	/**
	 * 获取到期还款时间标记
	 * @param ib
	 */
	
	public void repayStatus(IBusinessHandle ib){
		EBusinessType.repayStatus.createModel(ib).requestData();
	}

	/**
	 * 新增投标项目
	 * @param ib
	 * @param useWay  用途
	 * @param backWay 还款方式
	 * @param timeLimit 期限
	 * @param money 金额
	 * @param apr 比例
	 * @param tenderPwd 投标密码
	 * @param minMoney 最低金额
	 * @param maxMoney 最高金额
	 * @param validDay 时间
	 * @param content 说明
	 */
	public void add(IBusinessHandle ib,String useWay, String backWay, String timeLimit, String money, String apr, String tenderPwd,
			String minMoney, String maxMoney, String validDay, String content){
		// useWay goes under use and backWay under repayType. Only content is URL-encoded before
		// being attached, with the one-argument URLEncoder.encode and so the platform default
		// charset. The nine other values go in as given.
		EBusinessType.add.createModel(ib)
				.putReqParam("use",useWay)
				.putReqParam("repayType", backWay)
				.putReqParam("timeLimit", timeLimit)
				.putReqParam("money", money)
				.putReqParam("apr", apr)
				.putReqParam("tenderPwd", tenderPwd)
				.putReqParam("minMoney", minMoney)
				.putReqParam("maxMoney", maxMoney)
				.putReqParam("validDay", validDay)
				.putReqParam("content", URLEncoder.encode(content))
				.requestData();
				
	}
	
	/**
	 * 获取用户收益信息
	 * @param ib
	 */
	public void loadProfitInfo(IBusinessHandle ib){
		EBusinessType.loadProfitInfo.createModel(ib).requestData();
		
	}
	
	/**
	 * 自动投标显示
	 * @param ib
	 * @param id
	 */
	public void showAuto(IBusinessHandle ib, String id){
		EBusinessType.showAuto.createModel(ib).putReqParam("id", id).requestData();
	}

	/**
	 * 自动投标设置保存
	 * @param ib
	 * @param id
	 * @param leastMoney
	 * @param tenderType
	 * @param tenderMoney
	 * @param repayType
	 * @param fromtoLimit
	 * @param fromtoApr
	 * @param saveAccount
	 * @param aprStatus
	 */
	public void saveAuto(IBusinessHandle ib,String id, String leastMoney,
			String tenderType, String tenderMoney, String repayType,
			String fromtoLimit, String fromtoApr, String saveAccount,
			String aprStatus) {
		// All nine settings are strings passed through unchanged, and id uses the same key as
		// showAuto.
		EBusinessType.saveAuto.createModel(ib)
				.putReqParam("id", id)
				.putReqParam("leastMoney", leastMoney)
				.putReqParam("tenderType", tenderType)
				.putReqParam("tenderMoney", tenderMoney)
				.putReqParam("repayType", repayType)
				.putReqParam("fromtoLimit", fromtoLimit)
				.putReqParam("fromtoApr", fromtoApr)
				.putReqParam("saveAccount", saveAccount)
				.putReqParam("aprStatus", aprStatus)
				.requestData();
		
	}
	/**
	 * 自动投标列表
	 * @param ib
	 */
	public void listAuto(IBusinessHandle ib){
		EBusinessType.listAuto.createModel(ib).requestData();
		
	}
	/**
	 * 意见反馈
	 * @param ib
	 * @param userName
	 * @param userPhone
	 * @param opinion
	 */
	public void userInformationFeedback(IBusinessHandle ib, String userName, String userPhone, String opinion){
		// The opinion text is sent as given, unlike add, which URL-encodes its free text.
		EBusinessType.userInformationFeedback.createModel(ib)
		.putReqParam("userName", userName).putReqParam("userPhone", userPhone)
		.putReqParam("opinion", opinion).requestData();
	}
	
	/**
	 * 获取认证信息
	 * @param ib
	 */
	public void getCertifyInfo(IBusinessHandle ib){
		EBusinessType.getCertifyInfo.createModel(ib).requestData();
		
	}
	
	/**
	 * 版本检查 
	 */
	public void appCheckVersion(IBusinessHandle ib){
		SPUtils sp = SPUtils.getSPUtils();
		
		// phoneSystemId goes as the int 2 here, while addUser sends the string "2". sp.getAppId()
		// goes under appId here but under appVersionId in addUser and errorAnalysis.
		EBusinessType.appCheckVersion.createModel(ib)
				.putReqParam("phoneSystemId", 2)
				.putReqParam("appId", sp.getAppId())
				.putReqParam("channelId", sp.getChanel())
				.requestData();
	}
	
	/**
	 * 申请投标
	 * @param ib
	 * @param borrowid
	 * @param money
	 * @param payPwd
	 */
	public void invest(IBusinessHandle ib, String borrowid, String money, String payPwd){
		// The borrowid key is lowercase, matching listColDetails. payPwd is passed as given and
		// not through CryptUtils.md5.
		EBusinessType.invest.createModel(ib)
				.putReqParam("borrowid", borrowid)
				.putReqParam("money",money)
				.putReqParam("payPwd", payPwd)
				.requestData();
	}

	public void detail(IBusinessHandle ib, String id){
		// The key is spelled Id with a capital I, unlike the lowercase id used by delete, read and
		// showAuto.
		EBusinessType.detail.createModel(ib)
				.putReqParam("Id", id).requestData();
	}
	/**
	 * 标的投标明细及自动投标明细
	 */
	public void listColDetails(IBusinessHandle ib, String borrowId){
		EBusinessType.listColDetails.createModel(ib).putReqParam("borrowid", borrowId).requestData();
	}
	
	/**
	 * 根据投标状态获取我的投标
	 */
	public void list(IBusinessHandle ib, String type, String page, String pageSize){
		// Same endpoint as list(ib, int), but borrowType, page and size come from the caller and
		// are all sent as strings.
		EBusinessType.list.createModel(ib).putReqParam("borrowType", type).putReqParam("page", page).putReqParam("size", pageSize).requestData();
	}
	
	/**
	 * 待收列表
	 * @param ib
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 */
	public void listCollection(IBusinessHandle ib,String type, int pageIndex, int pageSize){
		// The argument order is index then size, the reverse of listBorrow's size then index. Both
		// are converted to strings under page and size.
		EBusinessType.listCollection.createModel(ib)
				.putReqParam("type", type)
				.putReqParam("page", String.valueOf(pageIndex))
				.putReqParam("size", String.valueOf(pageSize))
				.requestData();
	}
	
	/**
	 * 获取回款计划列表（根据开始时间排序）
	 * @param ib
	 * @param pageIndex
	 * @param pageSize
	 */
	public void listCollectionByDate(IBusinessHandle ib, int pageIndex, int pageSize){
		EBusinessType.listCollectionByDate.createModel(ib).putReqParam("page", String.valueOf(pageIndex)).putReqParam("size", String.valueOf(pageSize)).requestData();
		
	}
	
	/**
	 * 投资记录列表
	 * @param ib
	 * @param pageIndex
	 * @param pageSize
	 */
	public void investStats(IBusinessHandle ib, int pageIndex, int pageSize){
		// Sends the same page and size pair as listCollectionByDate, with no filter.
		EBusinessType.investStats.createModel(ib).putReqParam("page", String.valueOf(pageIndex)).putReqParam("size", String.valueOf(pageSize)).requestData();
		
	}
	
	public void accountBankInfo(IBusinessHandle ib){
		EBusinessType.accountBankInfo.createModel(ib).requestData();
		
	}
	
	public void getUserCardInfo(IBusinessHandle ib,String userId){
		EBusinessType.getUserCardInfo.createModel(ib)
				.putReqParam("userId", userId)
				.requestData();
		
	}
	
	/**
	 * 立即充值
	 * @param ib
	 * @param price
	 */
	public void appRecharge(IBusinessHandle ib,String price){
		// The price argument is sent under the key money.
		EBusinessType.appRecharge.createModel(ib).putReqParam("money", price).requestData();
		
	}

	/**
	 * 添加邮箱
	 * @param ib
	 * @param email
	 */
	public void addEmail(IBusinessHandle ib, String email) {
		EBusinessType.addEmail.createModel(ib).putReqParam("email", email).requestData();
	}
	
	/**
	 * 修改手机信息
	 * @param ib
	 * @param phone
	 * @param checkcode
	 * @param getSmsrand
	 */
	public void updatePhone(IBusinessHandle ib, String phone, String checkcode,
			String getSmsrand) {
		// The key Type has a capital T and a fixed value phoneCode. The new number, the code and
		// smsRandom follow, in the same keys as register.
		EBusinessType.updatePhone.createModel(ib)
				.putReqParam("Type", "phoneCode")
				.putReqParam("newPhone", phone)
				.putReqParam("phoneCode", checkcode)
				.putReqParam("smsRandom", getSmsrand)
				.requestData();
	}
	
	/**
	 * 实名认证
	 * @param ib
	 */
	public void applyProve(IBusinessHandle ib, String realname, String sex, String identify, String phone, String checkcode, String smsRandom) {
		// option is fixed to real and the identify argument goes under cardId. The phoneCode and
		// smsRandom pair matches the one register and updatePhone send.
		EBusinessType.applyProve.createModel(ib)
				.putReqParam("option","real")
				.putReqParam("realName", realname)
				.putReqParam("cardId", identify)
				.putReqParam("sex", sex)
				.putReqParam("phone", phone)
				.putReqParam("phoneCode", checkcode)
				.putReqParam("smsRandom", smsRandom)
				.requestData();
	}
	/**
	 * 消息列表（消息中心）
	 */
	public void list_(IBusinessHandle ib){
		// Page 0 and size 1000 go as strings, unlike the int values in list(ib, int).
		EBusinessType.list_.createModel(ib).putReqParam("page","0").putReqParam("size","1000").requestData();
		
	}
	
	/**
	 * 公告通知列表获取
	 */
	public void list__(IBusinessHandle ib,String type,String index,String pageSize){
		EBusinessType.list__.createModel(ib).putReqParam("type", 1).putReqParam("page", index).putReqParam("size", pageSize).requestData();
		
	}
	
	/**
	 * 单条删除（消息中心）
	 * @param ib
	 * @param id
	 */
	public void delete(IBusinessHandle ib, String id){
		// The message id is sent as a string under the lowercase key id.
		EBusinessType.delete.createModel(ib).putReqParam("id", id).requestData();
		
	} 
	
	/**
	 * 标记为已读（消息中心）
	 * @param ib
	 * @param id
	 */
	public void read(IBusinessHandle ib, String id){
		// Uses the same id key as delete; only the endpoint constant differs.
		EBusinessType.read.createModel(ib).putReqParam("id", id).requestData();
		
	}
	
	/**
	 * 获取免密提现信息
	 * @param ib
	 */
	public void getFreeCashInfo(IBusinessHandle ib){
		EBusinessType.getFreeCashInfo.createModel(ib).requestData();
		
	}
	
	/**
	 * 申请免密提现
	 * @param ib
	 */
	public void applyCash(IBusinessHandle ib, String money, String payPwd,
			String phoneCode, String smsRandom) {
		// freeType is fixed to 1. money, payPwd and the phoneCode and smsRandom pair come from the
		// caller unchanged.
		EBusinessType.applyCash.createModel(ib)
				.putReqParam("money", money)
				.putReqParam("payPwd",payPwd)
				.putReqParam("freeType", "1")
				.putReqParam("phoneCode", phoneCode)
				.putReqParam("smsRandom", smsRandom)
				.requestData();
		
	}
	
	/**
	 * 获取用户信息
	 */
	public void loadUserinfo(IBusinessHandle ib){
		EBusinessType.loadUserinfo.createModel(ib).requestData();
		
	}
	
	/**
	 * 信息验证（注册, 实名认证）
	 */
	public void checkUserNameOrPhone(IBusinessHandle ib,String type,String userNameOrPhone){
		// The value is sent under the short key up, with type beside it.
		EBusinessType.checkUserNameOrPhone.createModel(ib)
				.putReqParam("type", type)
				.putReqParam("up", userNameOrPhone)
				.requestData();
		
	}
	
	/**
	 * 发送短信：参数先RSA加密，再Base64编码并URL编码
	 * @param ib
	 * @param phone
	 * @param type
	 */
	public void sendMsg(IBusinessHandle ib,String phone ,String type) {
		try {
			// Builds the JSON text through getMessageJson, then passes it through
			// RSAEncryptUtils.encrypt.
			String str = getMessageJson(phone,type);
			String save = RSAEncryptUtils.encrypt(str);
			BASE64Encoder encoder=new BASE64Encoder();
			// getBytes uses the platform default charset before the bytes are Base64 encoded.
			save=encoder.encode(save.getBytes());
			// URL-encoding comes last so that characters Base64 produces, such as +, / and =, are
			// escaped. UTF-8 is named explicitly.
			String params = URLEncoder.encode(save,"UTF-8");
			EBusinessType.sendMsg.createModel(ib).putReqParam("args", params).requestData();
		}catch (UnsupportedEncodingException e) {
			// If UTF-8 is unsupported, the exception is only printed and no request is sent, so ib
			// is never called.
			e.printStackTrace();
		}
		
	}
	/**
	 * 基本信息提交
	 * @param ib
	 * @param marryId
	 * @param address
	 * @param house
	 * @param edu
	 * @param job
	 * @param income
	 */
	public void chgUserinfo(IBusinessHandle ib, String marryId, String address, String house, String edu, String job, String income){
		// Argument names differ from the keys: marryId goes under marry_status, house under
		// housing, edu under topRecord and job under industry.
		EBusinessType.chgUserinfo.createModel(ib)
		.putReqParam("marry_status",marryId)
		.putReqParam("address", address)
		.putReqParam("housing", house)
		.putReqParam("topRecord", edu)
		.putReqParam("industry", job)
		.putReqParam("income", income).requestData();
		
	}
	/**
	 * 
	 * @param ib
	 * @param errorDescription
	 */
	public void errorAnalysis(IBusinessHandle ib, String errorDescription){
		String[] phoneInfo = getPhoneInfo();
		SPUtils sp = SPUtils.getSPUtils();
		// Takes the device model from index 2 of getPhoneInfo and the app id from SPUtils.
		// phoneSystemId is the int 2, as in appCheckVersion.
		EBusinessType.errorAnalysis.createModel(ib)
				.putReqParam("phoneModel", phoneInfo[2])
				.putReqParam("phoneSystemId", 2)
				.putReqParam("appVersionId", sp.getAppId())
				.putReqParam("errorDescription", errorDescription)
		.requestData();
		
	}
	/**
	 * 获取手机信息
	 * @return
	 */
	private  String[] getPhoneInfo() {
        String[] info = new String[5];//0是IMEI，1是IMSI，2 是设备型号，3是设备品牌，4是手机号码
        // Uses the application context from AllApplication.app, so no Activity is needed. These
        // telephony reads need the phone-state permission and may return null, which is passed on
        // unchanged.
        TelephonyManager mTm = (TelephonyManager) AllApplication.app.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        String imsi = mTm.getSubscriberId();

        String mtype = Build.MODEL;
        String mtyb = Build.BRAND;
        String numer = mTm.getLine1Number();

        info[0] = imei;
        info[1] = imsi;
        info[2] = mtype;
        info[3] = mtyb;
        info[4] = numer;
        return info;
    }
	
	/**
	 * Builds the plain JSON that sendMsg encrypts: val becomes smsPhone and joinType is always
	 * 555. If a JSONException occurs it is printed, and the object is still returned with whatever
	 * keys were already put.
	 */
	private String getMessageJson(String val, String smsType){
		JSONObject object = new JSONObject();
		try{
			object.put("smsType", smsType);
			object.put("smsPhone", val);
			object.put("joinType", "555");
		} catch(JSONException e){
			e.printStackTrace();
		}
		
		return object.toString();
	}
	
}
