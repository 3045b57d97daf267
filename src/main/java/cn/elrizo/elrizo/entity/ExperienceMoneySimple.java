/*
 * A voucher row with validity dates, face value and status. getValidity joins the two dates into
 * one display string.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 新手体验标-代金券
 */
public class ExperienceMoneySimple implements Serializable {
    private static final long serialVersionUID = -2228619483288195693L;

    /**代金券ID*/
    public String id;

    /**代金券名*/
    public String name;

    /**状态*/
    public int status;

    /**有效期开始时间*/
    public String begin_time;

    /**有效期结束时间*/
    public String end_time;

    /**面额*/
    public String virtual_cash;

    /**详情*/
    public String addtime_format;

    /**详情(时间戳)*/
    public long addtime;

    public boolean expire;
    public String status_name;

    /**<!--有效时间-->*/
    public String getValidity() {
    	String strBeginTime = "";
        String strEndTime = "";
        // A null begin_time or end_time makes replace throw. The catch then uses both raw values,
        // so the dashes stay and a null prints as "null".
        try {
			strBeginTime = begin_time.replace("-", ".");
			strEndTime = end_time.replace("-", ".");
		} catch (Exception e) {
			strBeginTime = begin_time;
			strEndTime = end_time;
			e.printStackTrace();
		}
        // The joining dash is added after the swap, so it is the only dash left when both
        // replacements succeed; "2-3" and "4-5" give "2.3-4.5".
        String validity = strBeginTime + "-" + strEndTime;
		return validity;
    }
}
