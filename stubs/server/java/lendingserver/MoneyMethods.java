/*
 * Part of the lending-server replacement (see LendingServer): withdrawals and recharges
 * (money.do), the bound card as the app reads it (appApi.do getUserBankById, account.do
 * getUserCardInfo, both encrypted with the private key), and the payment service's paid notice
 * (POST /notify.do, the orders' notify_url), which credits a recharge only when the order's sign
 * checks with the key issued for it, and only once.
 */
package lendingserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class MoneyMethods {

    /** Withdrawals a day free of the fee, and the amount a day free of it. */
    static final int FREE_TIMES = 3;
    static final BigDecimal FREE_LIMIT = new BigDecimal("5000");
    static final BigDecimal FEE_RATE = new BigDecimal("0.005");
    static final BigDecimal MIN_CASH = new BigDecimal("50");
    /** The platform's merchant number at the payment service, and where that service sends paid notices. */
    static final String PARTNER = "201510201000001001";
    static final String NOTIFY_URL = "http://mobile.p2pfinance.example/notify.do";

    private static final Gson GSON = new Gson();

    static void register(LendingServer s) {
        s.method("money.do", "getFreeCashInfo", true, MoneyMethods::freeCashInfo);
        s.method("money.do", "applyCash", true, MoneyMethods::applyCash);
        s.method("appApi.do", "getUserBankById", true, c -> {
            Store.BankCard card = c.user().card;
            if (card == null) {
                return Reply.fail(500, "尚未绑定银行卡");
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("account", card.account);
            r.put("bank", card.bankId);
            r.put("bankName", card.bankName);
            return encrypted(r);
        });
        s.method("account.do", "getUserCardInfo", true, c -> {
            Store.User u = c.user();
            if (u.card == null) {
                return Reply.fail(500, "尚未绑定银行卡");
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("cardid", u.idCard);
            r.put("realname", u.realName);
            r.put("account", u.card.account);
            return encrypted(r);
        });
        s.method("money.do", "appRecharge", true, MoneyMethods::appRecharge);
        s.page("/notify.do", MoneyMethods::paidNotice);
    }

    static Reply freeCashInfo(Call c) {
        Store.User u = c.user();
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("use_money", Store.money(u.useMoney));
        account.put("total", Store.money(u.useMoney.add(u.noUseMoney)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("account", account);
        r.put("free_cash_account", Store.money(freeToday(c.store, u)));
        r.put("left_free_time", String.valueOf(Math.max(0, FREE_TIMES - cashesToday(c.store, u))));
        return Reply.ok(r);
    }

    /** What is left today of the free amount (below 0 once today's withdrawals passed it), 0 with no free time left. */
    static BigDecimal freeToday(Store store, Store.User u) {
        if (cashesToday(store, u) >= FREE_TIMES) {
            return BigDecimal.ZERO;
        }
        BigDecimal left = FREE_LIMIT;
        synchronized (store) {
            for (Store.Cash cash : store.cashes) {
                if (cash.userid.equals(u.userid) && cash.addtime >= startOfToday()) {
                    left = left.subtract(cash.money);
                }
            }
        }
        return left;
    }

    static int cashesToday(Store store, Store.User u) {
        int n = 0;
        synchronized (store) {
            for (Store.Cash cash : store.cashes) {
                if (cash.userid.equals(u.userid) && cash.addtime >= startOfToday()) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The fee as the app previews it: (amount - today's free amount) x 0.005, at least 0. */
    static BigDecimal fee(BigDecimal money, BigDecimal free) {
        BigDecimal charged = money.subtract(free.max(BigDecimal.ZERO));
        return charged.signum() <= 0 ? BigDecimal.ZERO : charged.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    static Reply applyCash(Call c) {
        Store.User u = c.user();
        BigDecimal money = amount(c.param("money"));
        if (money == null || money.compareTo(MIN_CASH) < 0) {
            return Reply.fail(500, "单笔提现金额不能少于50元");
        }
        if (u.card == null) {
            return Reply.fail(500, "请先绑定银行卡");
        }
        if (!c.store.checkSms(u.phone, "applyCash", c.param("phoneCode"), c.param("smsRandom"))) {
            return Reply.fail(500, "验证码错误");
        }
        if (u.payPwd == null || !u.payPwd.equals(c.param("payPwd"))) {
            return Reply.fail(500, "支付密码错误");
        }
        Store.Cash cash = new Store.Cash();
        synchronized (c.store) {
            if (money.compareTo(u.useMoney) > 0) {
                return Reply.fail(500, "可用余额不足");
            }
            cash.userid = u.userid;
            cash.money = money;
            cash.fee = fee(money, freeToday(c.store, u));
            u.useMoney = u.useMoney.subtract(money);
            c.store.cashes.add(cash);
        }
        String tail = u.card.account.substring(Math.max(0, u.card.account.length() - 4));
        c.store.message(u, "提现申请已受理", "您申请提现" + Store.money(money) + "元，手续费" + Store.money(cash.fee)
                + "元，款项将转入您尾号" + tail + "的" + u.card.bankName + "银行卡。");
        return Reply.ok(null);
    }

    /** A new order for the payment service, signed by the app with the order's own key (sent with it). */
    static Reply appRecharge(Call c) {
        Store.User u = c.user();
        BigDecimal money = amount(c.param("money"));
        if (money == null || money.signum() <= 0) {
            return Reply.fail(500, "充值金额不正确");
        }
        if (u.card == null) {
            return Reply.fail(500, "请先绑定银行卡");
        }
        Store.Order o = new Store.Order();
        o.no = "CZ" + stamp(o.addtime) + c.store.newId();
        o.userid = u.userid;
        o.money = money.setScale(2, RoundingMode.HALF_UP);
        o.key = UUID.randomUUID().toString().replace("-", "");
        synchronized (c.store) {
            c.store.orders.put(o.no, o);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("oid_partner", PARTNER);
        r.put("sign_type", "MD5");
        r.put("dt_order", stamp(o.addtime));
        r.put("no_order", o.no);
        r.put("name_goods", "账户充值");
        r.put("money_order", Store.money(o.money));
        r.put("notify_url", NOTIFY_URL);
        r.put("user_id", u.userid);
        r.put("user_info_dt_register", stamp(u.registerTime));
        r.put("busi_partner", "101001");
        r.put("valid_order", "30");
        r.put("flag_modify", "1");
        r.put("key", o.key);
        return Reply.ok(r);
    }

    /**
     * The payment service's notice (the order's JSON as paid): credits the order's money when its
     * sign is the MD5 of its sorted non-empty fields + "&key=" + the order's key and its amount is
     * the order's, once. Answers the service {ret_code, ret_msg}; "0000" means accepted.
     */
    static Reply paidNotice(Call c) {
        Map<String, String> notice;
        try {
            notice = GSON.fromJson(c.body, new TypeToken<Map<String, String>>() { }.getType());
        } catch (RuntimeException e) {
            notice = null;
        }
        Store.Order o = notice == null ? null : c.store.orders.get(notice.get("no_order"));
        BigDecimal money = o == null ? null : amount(notice.get("money_order"));
        if (money == null || money.compareTo(o.money) != 0 || !PARTNER.equals(notice.get("oid_partner"))
                || !sign(notice, o.key).equals(notice.get("sign"))) {
            c.store.log("pay notice refused: " + (notice == null ? c.body : notice.get("no_order")));
            return Reply.ok(answer("9999", "签名校验失败"));
        }
        Store.User u = c.store.users.get(o.userid);
        boolean credited = false;
        synchronized (c.store) {
            if (!o.paid) {
                o.paid = true;
                u.useMoney = u.useMoney.add(o.money);
                credited = true;
            }
        }
        if (credited) {
            c.store.message(u, "充值成功", "您的充值" + Store.money(o.money) + "元已到账，订单号" + o.no + "。");
        }
        c.store.log("pay notice for " + o.no + (credited ? ": credited " + Store.money(o.money) : ": already paid"));
        return Reply.ok(answer("0000", "交易成功"));
    }

    static String sign(Map<String, String> fields, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return Store.md5(sb + "&key=" + key);
    }

    private static Map<String, String> answer(String code, String msg) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("ret_code", code);
        r.put("ret_msg", msg);
        return r;
    }

    private static Reply encrypted(Map<String, String> r) {
        try {
            return Reply.ok(SmsMethods.encrypt(GSON.toJson(r)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A money amount with at most two decimals, or null. */
    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s == null ? "" : s.trim());
            return v.scale() > 2 ? null : v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String stamp(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
    }

    private static long startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
