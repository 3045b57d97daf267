package cn.elrizo.elrizo.api;

import cn.elrizo.elrizo.net.Params;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the coupon screens (coupon.do). Like net.Params, each builder puts the
 * server method and subtime beside its own values.
 */
public class RequestParamsFactory {

	/**
	 * 兑换优惠券（现金券、加息券）的参数，和兑换体验金一样用boundCard
	 */
	public static RequestParams getCouponParams(String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "boundCard");
		map.put("cardNo", code);
		map.put("subtime", System.currentTimeMillis() + "");
		return Params.builderParams(map);
	}

	/**
	 * 查询用户可用的优惠券
	 */
	public static RequestParams getUserCardsParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "findUserCards");
		map.put("subtime", System.currentTimeMillis() + "");
		return Params.builderParams(map);
	}

	/**
	 * 查询用户可用的优惠券，包括该自动投标锁定的优惠券
	 */
	public static RequestParams getUserCardsIncludeLockParams(String autoTenderId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "findUserCardsIncludeLock");
		map.put("autoTenderId", autoTenderId);
		map.put("subtime", System.currentTimeMillis() + "");
		return Params.builderParams(map);
	}
}
