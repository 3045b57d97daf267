/*
 * Part of the lending-server replacement (see LendingServer): cash and rate coupons (coupon.do):
 * redeeming a seeded coupon by its code and listing the user's coupons for an investment.
 */
package lendingserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CouponMethods {

    static void register(LendingServer s) {
        s.method("coupon.do", "boundCard", true, CouponMethods::bind);
        s.method("coupon.do", "findUserCards", true, c -> Reply.ok(cards(c.store, c.user(), null)));
        s.method("coupon.do", "findUserCardsIncludeLock", true,
                c -> Reply.ok(cards(c.store, c.user(), c.param("autoTenderId"))));
    }

    /** Binds the coupon with this redeem code to the session user, once. */
    static Reply bind(Call c) {
        Store.User u = c.user();
        Store.Coupon card = null;
        synchronized (c.store) {
            for (Store.Coupon k : c.store.coupons) {
                if (k.cardNo.equals(c.param("cardNo"))) {
                    card = k;
                }
            }
            if (card == null) {
                return Reply.fail(500, "兑换码不存在");
            }
            if (card.userid != null) {
                return Reply.fail(500, "该兑换码已被使用");
            }
            if (System.currentTimeMillis() > card.endTime) {
                return Reply.fail(500, "该券已过期");
            }
            card.userid = u.userid;
        }
        String kind = "1".equals(card.cardType) ? card.cash + "元现金券" : card.apr + "%加息券";
        c.store.message(u, "优惠券兑换成功", "您已成功兑换" + kind + "（" + card.name + "），投资满"
                + card.minInvest + "元可用，有效期至" + Store.date(card.endTime) + "。");
        return Reply.ok(null);
    }

    /**
     * The user's coupons within their validity and not locked; with an auto-tender id, also the
     * ones locked to that rule, marked "已锁定".
     */
    static List<Map<String, Object>> cards(Store store, Store.User u, String autoTenderId) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Coupon k : store.coupons) {
                boolean locked = k.lockTenderId != null;
                if (!u.userid.equals(k.userid) || now < k.beginTime || now > k.endTime
                        || locked && !k.lockTenderId.equals(autoTenderId)) {
                    continue;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("cardno", k.cardNo);
                r.put("cardType", k.cardType);
                r.put("name", k.name);
                r.put("cash", k.cash);
                r.put("apr", k.apr);
                r.put("minInvest", String.valueOf(k.minInvest));
                r.put("beginTime", Store.date(k.beginTime));
                r.put("endTime", Store.date(k.endTime));
                r.put("statusName", locked ? "已锁定" : "未使用");
                list.add(r);
            }
        }
        return list;
    }
}
