/*
 * Fills in the request parameters the library needs just before a request starts. It adds the
 * method name from the business type, a millisecond timestamp under subtime, _@canDismiss set to
 * false and the full URL under _@url. A follow-up list request that carries a previous response
 * also has its _@cacheType entry removed.
 */
package cn.elrizo.elrizo.utils.business;

import cn.com.dorlavo.anaf.inject.FRequestEntity;

import java.util.Date;

public class RequestEntity extends FRequestEntity<EBusinessType> {
	private IBusinessHandle handler;
	
	public RequestEntity(EBusinessType atyp, IBusinessHandle handle) {
		super(atyp, handle);
		handler=handler;
	}
	
	public RequestEntity(EBusinessType atyp, IBusinessHandle handle ,ListRequestParams listRequestParams) {
		super(atyp, handle ,listRequestParams);
		handler=handler;
	}
	/**
	 * 请求的Url参数key
	 */
	public static final String jsonParamKey = "p";
	/**
	 * 密钥
	 */
	public static final String key = "YOUR_KEY";
	/**
	 * Url参数 加密方式
	 */
	public static final boolean is2DES = false;
	/**
	 * 请求的Url参数 pkey
	 */
	public static final String pkey = "p";

	@Override
	public void onStartBusiness() {
		
		if(listRequestParams!=null&& listRequestParams.lastRsponse !=null){
        	requestParam.remove("_@cacheType");
        }
		// For example, list__ yields method list, while login is sent unchanged.
		boolean isHave_ = businessType.name().indexOf("_") != -1;
		String name = "method";
		if (isHave_) {
			String[] splits = businessType.name().split("_");
			requestParam.put(name, splits[0]);
		} else
			requestParam.put(name, businessType.name());
		// 添加时间戳字段
		requestParam.put("subtime", (new Date()).getTime());
		requestParam.put("_@canDismiss", false);
		requestParam.put("_@url",UrlConst.getPortUrl()+ businessType.toString());
	}
}
