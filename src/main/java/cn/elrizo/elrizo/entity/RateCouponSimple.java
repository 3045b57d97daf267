/*
 * A single rate coupon's public fields, with apr in place of an amount; getValidity joins the
 * begin and end times as a dotted range.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 加息券
 * 
 */
public class RateCouponSimple implements Serializable {
	private static final long serialVersionUID = -2228619483288195693L;
	
	public int status; // 状态
	public String status_desc;
	public String begin_time; // 有效期 开始时间
	public String end_time; // 有效期 结束时间
	public String min_invest = ""; // 最小投资金额
	public String name;
	public String card_no;
	public String apr;
	
	/**
	 * A null time makes replace throw, so the catch returns the unformatted pair instead.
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
