/*
 * Part of the lending-server replacement (see LendingServer): the user's auto-tender rules
 * (invest.do listAuto, showAuto, saveAuto, openOrClose, delAuto). Rules queue in the order they
 * were submitted, and each stays valid for VALID_DAYS days from then.
 */
package lendingserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rules of all users share one list, c.store.autoRules, so listorder is a rule's place in that
 * whole list plus one. leftDay counts whole elapsed days and is floored at zero: a rule added 10.5
 * days ago gives 90 - 10 = 80. save runs its checks in order and answers the first one that fails.
 * Ranges come as "fromXtoY", so "from3to12" gives 3 and 12. ordered() needs X to be at least 1
 * (0.01 for the rate) and no more than Y, and Y may be at most 25 when timeLimitType is 2. An
 * empty id appends a new rule; otherwise the user's own rule is overwritten in place and keeps its
 * queue position.
 */
class AutoTenderMethods {

    static final int VALID_DAYS = 90;
    private static final long DAY = 24L * 3600 * 1000;
    private static final Pattern RANGE = Pattern.compile("from(\\d+(?:\\.\\d+)?)to(\\d+(?:\\.\\d+)?)");
    private static final String NOT_FOUND = "自动投标规则不存在";

    static void register(LendingServer s) {
        s.method("invest.do", "listAuto", true, AutoTenderMethods::list);
        s.method("invest.do", "showAuto", true, c -> {
            Store.AutoRule r = rule(c);
            return r == null ? Reply.fail(500, NOT_FOUND) : Reply.ok(show(r));
        });
        s.method("invest.do", "saveAuto", true, AutoTenderMethods::save);
        s.method("invest.do", "openOrClose", true, c -> {
            Store.AutoRule r = rule(c);
            if (r == null) {
                return Reply.fail(500, NOT_FOUND);
            }
            r.status = "1".equals(r.status) ? "0" : "1";
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("id", r.id);
            state.put("status", r.status);
            return Reply.ok(state);
        });
        s.method("invest.do", "delAuto", true, c -> {
            Store.AutoRule r = rule(c);
            if (r == null) {
                return Reply.fail(500, NOT_FOUND);
            }
            c.store.autoRules.remove(r);
            return Reply.ok("true");
        });
    }

    /** The user's rules with their place in the queue of all rules and the days they have left. */
    static Reply list(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < c.store.autoRules.size(); i++) {
            Store.AutoRule r = c.store.autoRules.get(i);
            if (r.userid.equals(c.user().userid)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", r.id);
                row.put("listorder", String.valueOf(i + 1));
                row.put("leftDay", String.valueOf(Math.max(0, VALID_DAYS - (now - r.addtime) / DAY)));
                row.put("status", r.status);
                list.add(row);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return Reply.ok(result);
    }

    /** The session user's rule named by the id parameter, or null. */
    static Store.AutoRule rule(Call c) {
        for (Store.AutoRule r : c.store.autoRules) {
            if (r.id.equals(c.param("id")) && r.userid.equals(c.user().userid)) {
                return r;
            }
        }
        return null;
    }

    static Map<String, Object> show(Store.AutoRule r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("least_money", r.leastMoney);
        m.put("save_account", r.saveAccount);
        m.put("tender_catids", r.tenderCatids);
        m.put("borrow_style", r.repayType);
        m.put("borrow_style_status", "-1".equals(r.repayType) ? "0" : "1");
        m.put("timelimit_status", r.timeLimitType);
        m.put("timelimit_month_first", r.timeLimitFirst);
        m.put("timelimit_month_last", r.timeLimitLast);
        m.put("apr_status", r.aprStatus);
        m.put("apr_first", r.aprFirst);
        m.put("apr_last", r.aprLast);
        m.put("tender_type", r.tenderType);
        m.put("tender_account", r.tenderMoney);
        m.put("status", r.status);
        return m;
    }

    /** Checks the rule sent and stores it, as a new rule at the end of the queue or over the one named by id. */
    static Reply save(Call c) {
        String least = c.param("leastMoney");
        String save = c.param("saveAccount").isEmpty() ? "0" : c.param("saveAccount");
        String catids = c.param("tenderCatids");
        String repay = c.param("repayType");
        String limitType = c.param("timeLimitType");
        String aprStatus = c.param("aprStatus");
        String tenderType = c.param("tenderType");
        String tenderMoney = "1".equals(tenderType) ? c.param("tenderMoney") : "0";
        Matcher limit = RANGE.matcher(c.param("fromtoLimit"));
        Matcher apr = RANGE.matcher(c.param("fromtoApr"));
        if (!least.matches("\\d+") || Long.parseLong(least) < 50) {
            return Reply.fail(500, "单笔最低投标金额不能少于50元");
        }
        if (!save.matches("\\d+")) {
            return Reply.fail(500, "账户保留金额不正确");
        }
        if (!catids.matches("-1|5|1(,2)?(,3)?|2(,3)?|3")) {
            return Reply.fail(500, "投标种类不正确");
        }
        if (!Arrays.asList("-1", "0", "1", "4", "5").contains(repay)) {
            return Reply.fail(500, "还款方式不正确");
        }
        if ("5".equals(catids) && !"5".equals(repay) && !"4".equals(repay)) {
            return Reply.fail(500, "综合抵押标只能选择先息后本或到期还本付息");
        }
        if (!Arrays.asList("0", "1", "2").contains(limitType)
                || !"0".equals(limitType) && (!limit.matches() || !ordered(limit, BigDecimal.ONE))) {
            return Reply.fail(500, "借款期限不正确");
        }
        if ("2".equals(limitType) && new BigDecimal(limit.group(2)).compareTo(BigDecimal.valueOf(25)) > 0) {
            return Reply.fail(500, "借款期限在1-25天之间");
        }
        if (!Arrays.asList("0", "1").contains(aprStatus)
                || "1".equals(aprStatus) && (!apr.matches() || !ordered(apr, new BigDecimal("0.01")))) {
            return Reply.fail(500, "年化收益率范围不正确");
        }
        if (!"1".equals(tenderType) && !"3".equals(tenderType)) {
            return Reply.fail(500, "投标金额方式不正确");
        }
        if (!tenderMoney.matches("\\d+") || "1".equals(tenderType) && Long.parseLong(tenderMoney) < Long.parseLong(least)) {
            return Reply.fail(500, "固定投标金额不能少于单笔最低投标金额");
        }
        Store.AutoRule r;
        if (c.param("id").isEmpty()) {
            r = new Store.AutoRule();
            r.id = c.store.newId();
            r.userid = c.user().userid;
            c.store.autoRules.add(r);
        } else if ((r = rule(c)) == null) {
            return Reply.fail(500, NOT_FOUND);
        }
        r.leastMoney = least;
        r.saveAccount = save;
        r.tenderCatids = catids;
        r.repayType = repay;
        r.timeLimitType = limitType;
        r.timeLimitFirst = "0".equals(limitType) ? "" : limit.group(1);
        r.timeLimitLast = "0".equals(limitType) ? "" : limit.group(2);
        r.aprStatus = aprStatus;
        r.aprFirst = "0".equals(aprStatus) ? "" : apr.group(1);
        r.aprLast = "0".equals(aprStatus) ? "" : apr.group(2);
        r.tenderType = tenderType;
        r.tenderMoney = tenderMoney;
        return Reply.ok("true");
    }

    /** Whether a range's bounds are at least min and in order. */
    private static boolean ordered(Matcher range, BigDecimal min) {
        BigDecimal from = new BigDecimal(range.group(1));
        return from.compareTo(min) >= 0 && from.compareTo(new BigDecimal(range.group(2))) <= 0;
    }
}
