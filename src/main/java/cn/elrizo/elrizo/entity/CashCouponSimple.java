/*
 * A single cash coupon's fields as public strings, plus getValidity, which formats the begin and
 * end times into one validity range.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 现金券
 * 
 */
public class CashCouponSimple implements Serializable {
	private static final long serialVersionUID = -2228619483288195693L;
	
	public int status; // 状态
	public String status_desc;
	public String begin_time; // 有效期 开始时间
	public String end_time; // 有效期 结束时间
	public String time_limit; // 按期限使用
	public String time_limit_compare_type; // 对比类型
	public String invest_compare_type; // 对比类型
	public String invest_apr_compare_type; // 对比类型
	public String min_invest = ""; // 最小投资金额
	public String min_apr;
	public String name;
	public String card_no;
	public String amount;
	
	/**
	 * Hyphens in each time become dots, then one hyphen joins the two, so 1-2 and 3-4 give
	 * 1.2-3.4; a null time falls back to raw concatenation.
	 */
	public String getValidity() {
		String v = "";
		try {
			v = begin_time.replace("-", ".") + "-" + end_time.replace("-", ".");
		} catch (Exception e) {
			v = begin_time + "-" + end_time;
			e.printStackTrace();
		}
		return v;
	}
	
}
