/*
 * Holds one user's account, identity-verification and product-category details as plain string
 * fields, with no behavior of its own.
 */
package com.zenbevio.pay.utils;

/**
 * Every field is a public String with no default, so each one stays null until a caller assigns
 * it, and nothing here checks its format.
 */
public class RiskItem {

	/**
	 * 用户在商户平台上的用户编号
	 */
	public String user_info_mercht_userno;
	
	/**
	 * 用户绑定的手机号
	 */
	public String user_info_bind_phone;
	
	/**
	 * 用户注册时间
	 */
	public String user_info_dt_register;
	
	/**
	 * 用户姓名
	 */
	public String user_info_full_name;
	
	/**
	 * 用户注册的证件类型
	 */
	public String user_info_id_type;
	
	/**
	 * 注册证件号码
	 */
	public String user_info_id_no;
	
	/**
	 * 用户的实名认证类型
	 */
	public String user_info_identify_type;
	
	/**
	 * 用户是否通过实名认证标志
	 */
	public String user_info_identify_state;
	
	/**
	 * 商品类别
	 */
	public String frms_ware_category;
}
