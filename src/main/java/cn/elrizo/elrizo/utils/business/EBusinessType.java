/*
 * Lists the server calls the app can make, each tied to the service path it is posted to. The
 * constant's name is the server method: RequestEntity sends it as the method parameter, cut at the
 * first underscore. So show_, show__ and show___ all send method show, but to vip.do,
 * down_borrow_protocol.do and protocol.do. toString returns the service path, not the name.
 * createModel builds the BaseModel subclass that carries one request of this type.
 */
package cn.elrizo.elrizo.utils.business;

import cn.com.dorlavo.anaf.inject.FRequestEntity;
import cn.elrizo.elrizo.utils.Constants;

/**
 * 枚举业务类型
 * 
 */
public enum EBusinessType {

	/********************************* client **********************************/

	/**
	 * 判断手机号码是否存在
	 */
	appPhoneQuery(Constants.SERVICE_NAME_AUTH), 
	/**
	 * 记录用户手机当前版本号
	 */
	appCheckVersion(Constants.SERVICE_NAME_APP_API),
	
	/**
	 * 用户注册
	 */
	registerByPhone(Constants.SERVICE_NAME_AUTH),
	
	/**
	 * 发送短信
	 */
	register_(Constants.SERVICE_NAME_SMS_API),

	/**
	 * 验证码验证
	 */
	checkSmsRandom(Constants.SERVICE_NAME_AUTH),
	
	
	/**
	 * 申请邮箱
	 */
	applyEmail(Constants.SERVICE_NAME_AUTH),

	

	/********************************* auth **********************************/

	/**
	 * 登录
	 */
	login(Constants.SERVICE_NAME_AUTH),

	/**
	 * 广告流量
	 */
	adsFollowRegester(Constants.SERVICE_NAME_AUTH),

	/**
	 * 找回密码验证手机
	 */
	resetPwdByPhoneCode(Constants.SERVICE_NAME_AUTH),

	/**
	 * 密码，信息重置
	 */
	resetPwd(Constants.SERVICE_NAME_AUTH),

	/**
	 * 确定重置密码
	 */
	cfmResetPwd(Constants.SERVICE_NAME_AUTH),

	/********************************* account **********************************/

	/**
	 * 修改email
	 */
	updateEmail(Constants.SERVICE_NAME_ACCOUNT),
	/**
	 * 修改手机号
	 */
	updatePhone(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 * 修改用户个人资料 包含快递地址，邮寄
	 */
	chgUserinfo(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 ********************************* borrow **********************************
	 */
	/**
	 * 投标详情
	 */
	show(Constants.SERVICE_NAME_BORROW),

	/**
	 * 热点投标，流量借款，推荐借款
	 */
	index(Constants.SERVICE_NAME_BORROW),

	/**
	 ********************************* account **********************************
	 */

	/**
	 * 获取帐户信息
	 */
	appAccountInfo(Constants.SERVICE_NAME_ACCOUNT),
	/**
	 * 手机查询我的经济账户
	 */
	loadAccountInfo(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 * 查询用户中心收益 方法：loadProfitInfo
	 */
	loadProfitInfo(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 * 获取用户关于借款的统计信息
	 */
	borrowStats(Constants.SERVICE_NAME_ACCOUNT),
	/**
	 * 查询借款的状态列表，如新建，发布，流标等
	 */
	listBorrow(Constants.SERVICE_NAME_ACCOUNT),
	/**
	 * 还款列表
	 */
	listRepayment("repay.do"),

	/**
	 *帐户余额提现返回数值
	 */
	getFreeCashInfo(Constants.SERVICE_NAME_MONEY),

	/**
	 * 帐户余额申请提现
	 */
	applyCash(Constants.SERVICE_NAME_MONEY),
	/**
	 * 我的投资 => 邀请用户
	 */
	getInviteUserList(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 ********************************* money **********************************
	 */

	/**
	 * 记录日志
	 */
	queryLog(Constants.SERVICE_NAME_ACCOUNT),
	
	/**
     * 查看这个 “”用户“” 自己的日志VIP、自动招标自动投资、邮箱认证、身份认证、添加手机、修改手机、获取奖励、
     * 充值、提现，收取利息、逾期、收取回款 、续投
     */
	 	advQryLog(Constants.SERVICE_NAME_ACCOUNT),
  
	
	/**
	 * 查看这个 “”app用户“” 自己收到的通知
	 */
	list__(Constants.SERVICE_NAME_MESSAGE),
	

	/** 单条读取消息 */
	read(Constants.SERVICE_NAME_MESSAGE),

	/** 多条读取消息 */
	reads(Constants.SERVICE_NAME_MESSAGE),

	/** 单条删除消息 */
	delete(Constants.SERVICE_NAME_MESSAGE),

	/** 多条删除消息 */
	deletes(Constants.SERVICE_NAME_MESSAGE),

	/** 充值（生成工单） */
	doRecharge(Constants.SERVICE_NAME_MONEY),

	/** 查充值记录 */
	getRechargeLog(Constants.SERVICE_NAME_MONEY),

	/** 查提现记录 */
	getCashLog(Constants.SERVICE_NAME_MONEY),
	
	/**投资人收款列表*/
	
	listCollection(Constants.SERVICE_NAME_ACCOUNT),
	
	
	/**
	 ********************************* amount **********************************
	 */

	/**
	 * 还款详细列表
	 */
	list_("amount.do"),

	/**
	 ********************************* acocunt **********************************
	 */

	/**
	 * 投资统计
	 */
	investStats(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 * 投资人收款列表
	 */
	listCollectionByDate(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 * 帐户信息
	 */
	loadUserinfo(Constants.SERVICE_NAME_ACCOUNT),

	/********************************* vip **********************************/

	/**
	 * 申请vip
	 */
	show_("vip.do"),

	/********************************* pdf **********************************/

	/**
	 * 查看借款的授权pdf
	 */
	show__("down_borrow_protocol.do"),

	/********************************* worthinfo **********************************/

	/**
	 * 校验 借款人 申请借款
	 */
	borrow_("worthinfo.do"),

	/********************************* borrow **********************************/

	/**
	 * 借款人申请借款,需调用borrow_ “投价” 校验
	 */
	add(Constants.SERVICE_NAME_BORROW),

	/**
	 ********************************* article **********************************
	 */

	/** 查看文章列表 */
	getArticleList("article.do"),

	/********************************* biz **********************************/

	/**
	 * 帐户信息认证信息
	 */
	getAttestationMessage(Constants.SERVICE_NAME_ACCOUNT),

	/** 获取自动投标的列表 */
	listAuto(Constants.SERVICE_NAME_INVEST),

	/** 更改自动投标中的状态: -1:删除状态 0:关闭，1：开启 */
	openOrClose(Constants.SERVICE_NAME_INVEST),

	/** 删除指定的自动投标 */
	delAuto(Constants.SERVICE_NAME_INVEST),

	/** 更新全部 */
	saveAuto(Constants.SERVICE_NAME_INVEST),

	/********************************* biz **********************************/
	
	/**
      * 获取用户银行信息
	 */
	accountBankInfo(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 * case 'applyBank'://提交银行认证信息 需要的参数 realName;//真实姓名，身份证姓名，也用于绑定卡的开户户名 bank;//开户银行
	 * branch;//开户支行 cardno;//银行卡帐号 那么bank、branch、cardno、realName hasBank
	 */
	applyBank(Constants.SERVICE_NAME_ACCOUNT),

	/**
	 * 资料补录
	 */
	complementBank(Constants.SERVICE_NAME_ACCOUNT),

	/** 获取借款人还款计划明细列表 */

	listRepayment_("repay.do"),

	/** 借款人还款补偿 ？ */
	repay("repay.do"),

	/** 查询借款的借款列表 */
	listBorrow_(Constants.SERVICE_NAME_ACCOUNT),

	/** 查询借款的借款列表by Date */
	listBorrowByDate(Constants.SERVICE_NAME_ACCOUNT),

	/** 查询借款人还款状态列表 */
	repayStatus(Constants.SERVICE_NAME_ACCOUNT),

	/********************************* borrow **********************************/

	/** 列出我的借款信息 */
	listMyBorrow(Constants.SERVICE_NAME_BORROW),

	/** 撤销借款 */
	cancel(Constants.SERVICE_NAME_BORROW),

	/**
	 * 查询借款的列表,有这样一些状态 发布、未发布、投标中、已投满、流标、已还款等
	 */
	list(Constants.SERVICE_NAME_BORROW),

	/** 返回版面设置的首页广告 */
	ads(Constants.SERVICE_NAME_BORROW),

	/** 投标详情 */
	detail(Constants.SERVICE_NAME_BORROW),

	/********************************* invest **********************************
	 */
	/**
	 * 确认投标,自动投标设置
	 */
	invest(Constants.SERVICE_NAME_INVEST),

	/********************************* protocol **********************************/

	/** 查看债权转让授权pdf */
	show___("protocol.do"),

	/** 获取今日利息，总收入，总支出信息 */
	getInterests("view.do"),

	/********************************* BBS **********************************/

	/** 获得栏目列表 */
	list___("bbsApi.do"),

	/********************************* account **********************************/

	/** 查询这个 “”app用户“” 自己的日志 */
	appQueryLog(Constants.SERVICE_NAME_ACCOUNT),

	/** 查询这个用户逾期还款报表 */
	queryReport(Constants.SERVICE_NAME_ACCOUNT),

	/** 维护邮箱，添加邮箱 */
	addEmail(Constants.SERVICE_NAME_ACCOUNT),

	/** 申请认证 */
	applyProve(Constants.SERVICE_NAME_ACCOUNT),

	/** 认证产品相关信息 */
	getCertifyInfo(Constants.SERVICE_NAME_AUTH),
	
	/**
	 * 查询自动投标的详细信息
	 */
	showAuto(Constants.SERVICE_NAME_INVEST),
	
	/**
	 * 修改用户登录密码
	 */
	updatePassword(Constants.SERVICE_NAME_ACCOUNT),
	
	/**
	 * 查询明细列表（们）
	 */
	listColDetails(Constants.SERVICE_NAME_ACCOUNT),
	
	/**
     * 用户信息添加和反馈
     */
	userInformationFeedback(Constants.SERVICE_NAME_APP_API),
	
	/**
     * 激活用户绑定百度推送
     */
    addUser(Constants.SERVICE_NAME_APP_API),
    /**
     * 我要充值
     */
    appRecharge(Constants.SERVICE_NAME_MONEY),
	/**
	 * 获取用户可用金额
	 */
	getUserCardInfo(Constants.SERVICE_NAME_ACCOUNT),
	/**
	 * 获取提醒消息数量
	 */
	getMsgCount(Constants.SERVICE_NAME_MESSAGE),
    /**
     * 提交错误分析
     * 
     */
    errorAnalysis(Constants.SERVICE_APP_VERSION_API),
    /**
     * 添加支付密码
     */
    addPayPassword(Constants.SERVICE_NAME_ACCOUNT),

    
    /**
     * 判断邮箱和用户名是否可用
     */
    checkUserNameOrPhone(Constants.SERVICE_APP_VERSION_API),
    /**
     * 验证码相关接口
     */
    sendMsg(Constants.SERVICE_NAME_SMS_API),
    
    
    /**
     * Trailing underscores keep the names distinct. list, list_, list__ and list___ all send
     * method list, to borrow.do, amount.do, message.do and bbsApi.do respectively. Adding a call
     * whose method name is already taken needs one more underscore. A new name must not contain an
     * underscore anywhere else, since only the part before the first underscore is sent.
     */
    ;

	private String api = "";

	/**
	 * Stores the service path that toString returns. RequestEntity appends that text to
	 * UrlConst.getPortUrl() to build _@url.
	 */
	private EBusinessType(String api) {
		this.api = api;
	}

	/**
	 * Overrides Enum.toString, so string concatenation on a constant gives its path; login, for
	 * example, gives auth.do. Use name() to get the method name instead.
	 */
	public String toString() {
		return api;
	}

	/**
	 * The class that createModel instantiates. It stays SimpleModel unless the Class constructor
	 * below receives a non-null class. Every constant above is declared with a service path, so
	 * all of them build SimpleModel.
	 */
	private Class<? extends BaseModel> modelClazz = SimpleModel.class;

	/**
	 * A null argument keeps the SimpleModel default. Constants built with this constructor do not
	 * set api.
	 */
	private EBusinessType(Class<? extends BaseModel> cls) {
		if (cls != null) {
			this.modelClazz = cls;
		}
	}

	public <M extends BaseModel> M createModel(
			IBusinessHandle iBusinessHandle) {
		return createModel(iBusinessHandle,null);
	}
	
	/**
	 * 创建业务Model
	 * 
	 * @param iBusinessHandle
	 *            业务处理接口实现类
	 * @return M extends MyBaseModel
	 */
	public <M extends BaseModel> M createModel(
			IBusinessHandle iBusinessHandle, FRequestEntity.ListRequestParams listRequestParams) {
		// Requires an accessible no-argument constructor on modelClazz. On InstantiationException
		// or IllegalAccessException the stack trace is printed and the method returns null, which
		// callers must check before chaining.
		try {
			BaseModel baseModel = modelClazz.newInstance();
			// init runs before the model is returned, so the caller gets a model whose request
			// entity and parameters are ready for putReqParam.
			baseModel.init(this, iBusinessHandle ,listRequestParams );
			 
			// Unchecked cast: M is inferred from the caller's target type. Assigning the result to
			// a subclass that modelClazz is not throws ClassCastException at that assignment.
			return (M) baseModel;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}
}
