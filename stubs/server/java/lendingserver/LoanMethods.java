/*
 * Part of the lending-server replacement (see LendingServer): the platform totals of the home tab
 * (the static page jsonfile/index_stat.html), the user's earnings rank, the loan list and detail,
 * the balance the tender screen reads, and investing: the money moves from the user's balance into
 * the loan, and the investment is recorded with its monthly repayment plan.
 */
package lendingserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LoanMethods {

    private static final BigDecimal WAN = BigDecimal.valueOf(10000);

    static void register(LendingServer s) {
        s.page("/jsonfile/index_stat.html", LoanMethods::indexStat);
        s.method("account.do", "getTodayInterest", true, LoanMethods::todayInterest);
        s.method("account.do", "appAccountInfo", true, LoanMethods::appAccountInfo);
        s.method("borrow.do", "list", false, LoanMethods::list);
        s.method("borrow.do", "detail", false, LoanMethods::detail);
        s.method("invest.do", "invest", true, LoanMethods::invest);
    }

    /** Platform totals in units of 10000 yuan: amount lent, interest paid out to investors, risk reserve. */
    static Reply indexStat(Call c) {
        BigDecimal deal = BigDecimal.ZERO;
        for (Store.Loan l : c.store.loans) {
            deal = deal.add(l.accountYes);
        }
        BigDecimal earned = BigDecimal.ZERO;
        for (Store.User u : c.store.users.values()) {
            earned = earned.add(earned(c.store, u));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("deal_account", Store.money(deal.divide(WAN)));
        r.put("earn_money", Store.money(earned.divide(WAN)));
        r.put("deposit", Store.money(new BigDecimal(c.store.seed.riskReserve).divide(WAN)));
        return Reply.ok(r);
    }

    /** The user's interest received so far, and the user's place among all users by it. */
    static Reply todayInterest(Call c) {
        BigDecimal mine = earned(c.store, c.user());
        int rank = 1;
        for (Store.User other : c.store.users.values()) {
            if (earned(c.store, other).compareTo(mine) > 0) {
                rank++;
            }
        }
        Map<String, Object> ir = new LinkedHashMap<>();
        ir.put("interest", Store.money(mine));
        ir.put("rank", String.valueOf(rank));
        ir.put("total", String.valueOf(c.store.users.size()));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("interest_and_rank", ir);
        return Reply.ok(r);
    }

    static BigDecimal earned(Store store, Store.User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Investment inv : store.investments) {
            if (inv.userid.equals(u.userid)) {
                for (Store.Repayment r : inv.plan) {
                    if ("1".equals(r.status)) {
                        sum = sum.add(r.interest);
                    }
                }
            }
        }
        return sum;
    }

    static Reply appAccountInfo(Call c) {
        Map<String, Object> info = LaunchMethods.accountInfo(c.store, c.user());
        Map<?, ?> account = (Map<?, ?>) info.get("account");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", account.get("total"));
        r.put("useMoney", account.get("use_money"));
        r.put("freezeMoney", account.get("no_use_money"));
        r.put("waitMoney", account.get("collection"));
        r.put("waitPayment", account.get("wait_payment"));
        r.put("order", info.get("order"));
        return Reply.ok(r);
    }

    /** borrowType 101: the fully subscribed loans; otherwise the loans still open for tenders. */
    static Reply list(Call c) {
        boolean full = "101".equals(c.param("borrowType"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Loan l : c.store.loans) {
            if ((l.left().signum() == 0) == full) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", l.id);
                row.put("name", l.name);
                row.put("apr", l.apr);
                row.put("borrow_catid", l.borrowCatid);
                row.put("credit_rating", l.creditRating);
                row.put("time_limit", String.valueOf(l.timeLimit));
                row.put("time_limit_name", l.timeLimitName);
                row.put("account", Store.money(l.account));
                row.put("account_yes", Store.money(l.accountYes));
                row.put("style_name", l.styleName);
                row.put("score", l.score());
                row.put("user_group", l.userGroup);
                row.put("channel", l.channel);
                row.put("tp_status", l.tpStatus);
                row.put("addtime", Store.date(l.pubtime));
                rows.add(row);
            }
        }
        return Reply.ok(page(c, "list", rows));
    }

    /** One page of rows under the given key, with the app's {size, page, count}; pages count from 0. */
    static Map<String, Object> page(Call c, String key, List<?> rows) {
        int page = c.param("page").isEmpty() ? 0 : Integer.parseInt(c.param("page"));
        int size = c.param("size").isEmpty() ? 20 : Integer.parseInt(c.param("size"));
        int from = Math.min(page * size, rows.size());
        Map<String, Object> pages = new LinkedHashMap<>();
        pages.put("size", size);
        pages.put("page", page);
        pages.put("count", rows.size());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(key, new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
        r.put("pages", pages);
        return r;
    }

    static Reply detail(Call c) {
        Store.Loan l = c.store.loan(c.param("id"));
        if (l == null) {
            return Reply.fail(500, "借款标不存在");
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", l.id);
        b.put("name", l.name);
        b.put("apr", l.apr);
        b.put("account", Store.money(l.account));
        b.put("left_account", Store.money(l.left()));
        b.put("time_limit", String.valueOf(l.timeLimit));
        b.put("time_limit_name", l.timeLimitName);
        b.put("repay_type", l.repayType);
        b.put("repay_type_name", l.styleName);
        b.put("score", l.score());
        b.put("credit_name", l.creditName);
        b.put("borrow_catid", l.borrowCatid);
        b.put("user_group", l.userGroup);
        b.put("channel", l.channel);
        b.put("tp_status", l.tpStatus);
        b.put("pubtime", Store.dateTime(l.pubtime));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("borrow", b);
        return Reply.ok(r);
    }

    /** payPwd (and tenderPwd for a loan with a tender password) come as MD5, as the app sends them. */
    static Reply invest(Call c) {
        Store.User u = c.user();
        Store.Loan l = c.store.loan(c.param("borrowid"));
        if (l == null) {
            return Reply.fail(500, "借款标不存在");
        }
        if (u.payPwd == null || !u.payPwd.equals(c.param("payPwd"))) {
            return Reply.fail(500, "支付密码错误");
        }
        if ("true".equals(l.tpStatus) && !c.param("tenderPwd").equals(l.tenderPwd)) {
            return Reply.fail(500, "投标密码错误");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(c.param("money"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return Reply.fail(500, "投标金额不正确");
        }
        synchronized (c.store) {
            if (money.compareTo(u.useMoney) > 0) {
                return Reply.fail(500, "可用余额不足");
            }
            if (money.compareTo(l.left()) > 0) {
                return Reply.fail(500, "投标金额不能大于剩余可投金额");
            }
            u.useMoney = u.useMoney.subtract(money);
            l.accountYes = l.accountYes.add(money);
            Store.Investment inv = new Store.Investment();
            inv.id = c.store.newId();
            inv.userid = u.userid;
            inv.loanId = l.id;
            inv.money = money;
            plan(inv, l);
            c.store.investments.add(inv);
            c.store.message(u, "投标成功", "您已成功投资「" + l.name + "」￥" + Store.money(money) + "，共"
                    + inv.plan.size() + "期回款，首期回款日 " + Store.date(inv.plan.get(0).repayTime) + "。");
        }
        return Reply.ok(null);
    }

    /**
     * The monthly plan by the loan's repay type: 1 equal instalments of capital and interest; 4 capital
     * and interest in one payment at the end; otherwise (5) interest each month, capital at the end.
     */
    static void plan(Store.Investment inv, Store.Loan l) {
        BigDecimal rate = new BigDecimal(l.apr).divide(BigDecimal.valueOf(1200), 12, RoundingMode.HALF_UP);
        int n = l.timeLimit;
        if ("4".equals(l.repayType)) {
            period(inv, n, inv.money, inv.money.multiply(rate).multiply(BigDecimal.valueOf(n)));
            return;
        }
        BigDecimal each = null;
        if ("1".equals(l.repayType)) {
            BigDecimal pow = BigDecimal.ONE.add(rate).pow(n);
            each = inv.money.multiply(rate).multiply(pow).divide(pow.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP);
        }
        BigDecimal rest = inv.money;
        for (int k = 1; k <= n; k++) {
            BigDecimal interest = rest.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            BigDecimal capital = BigDecimal.ZERO;
            if (k == n) {
                capital = rest;
            } else if (each != null) {
                capital = each.subtract(interest);
            }
            rest = rest.subtract(capital);
            period(inv, k, capital, interest);
        }
    }

    private static void period(Store.Investment inv, int month, BigDecimal capital, BigDecimal interest) {
        Store.Repayment r = new Store.Repayment();
        r.order = inv.plan.size();
        r.capital = capital.setScale(2, RoundingMode.HALF_UP);
        r.interest = interest.setScale(2, RoundingMode.HALF_UP);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(inv.addtime);
        due.add(Calendar.MONTH, month);
        r.repayTime = due.getTimeInMillis();
        inv.plan.add(r);
    }
}
