/*
 * Part of the lending-server replacement (see LendingServer): what the app's launch and main
 * screen ask for (ads, version check, device report, logout, account summary, unread counts).
 */
package lendingserver;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

class LaunchMethods {

    static void register(LendingServer s) {
        s.method("appApi.do", "appHomeImg", false, c -> Reply.ok(c.store.seed.ads));
        s.method("appApi.do", "appCheckVersion", false, LaunchMethods::checkVersion);
        s.method("appApi.do", "addUser", false, c -> {
            c.store.devices.add(new LinkedHashMap<>(c.params));
            return Reply.ok(null);
        });
        s.method("auth.do", "logout", true, c -> {
            c.store.sessions.remove(c.sid);
            return Reply.ok(null);
        });
        s.method("account.do", "loadAccountInfo", true, c -> Reply.ok(accountInfo(c.store, c.user())));
        s.method("message.do", "getMsgCount", false, c -> {
            int unread = 0;
            for (Store.Message m : c.store.messages) {
                if (m.userid.equals(c.param("userId")) && !m.read) {
                    unread++;
                }
            }
            return Reply.ok(String.valueOf(unread));
        });
    }

    /** isNew 1 when the app sends the current version's appId; otherwise the current version's update kind. */
    static Reply checkVersion(Call c) {
        Map<String, String> current = c.store.seed.version;
        Map<String, Object> r = new LinkedHashMap<>(current);
        r.put("isNew", current.get("appId").equals(c.param("appId")) ? 1 : 0);
        return Reply.ok(r);
    }

    static Map<String, Object> accountInfo(Store store, Store.User u) {
        BigDecimal collection = BigDecimal.ZERO;
        BigDecimal earned = BigDecimal.ZERO;
        Store.Repayment next = null;
        for (Store.Investment inv : store.investments) {
            if (!inv.userid.equals(u.userid)) {
                continue;
            }
            for (Store.Repayment r : inv.plan) {
                if ("1".equals(r.status)) {
                    earned = earned.add(r.interest);
                } else {
                    collection = collection.add(r.capital).add(r.interest);
                    if (next == null || r.repayTime < next.repayTime) {
                        next = r;
                    }
                }
            }
        }
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("user_id", u.userid);
        account.put("total", Store.money(u.useMoney.add(u.noUseMoney).add(collection)));
        account.put("use_money", Store.money(u.useMoney));
        account.put("no_use_money", Store.money(u.noUseMoney));
        account.put("collection", Store.money(collection));
        account.put("lately_collection", next == null ? "0.00" : Store.money(next.capital.add(next.interest)));
        account.put("wait_payment", "0.00");
        account.put("total_jin_money", Store.money(earned));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", u.userid);
        user.put("username", u.username);
        user.put("phonestatus", "1");
        user.put("emailstatus", u.emailStatus);
        user.put("realstatus", u.realStatus);
        user.put("bankStatus", u.bankStatus);
        user.put("ppstatus", u.payPwd == null ? "0" : "1");
        user.put("integral", String.valueOf(u.integral));
        user.put("integral_grade", u.grade);
        user.put("use_integral", String.valueOf(u.integral));
        user.put("vip_status", u.vip);
        int order = 1;
        for (Store.User other : store.users.values()) {
            if (other.useMoney.compareTo(u.useMoney) > 0) {
                order++;
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("account", account);
        r.put("user", user);
        r.put("order", String.valueOf(order));
        return r;
    }
}
