/*
 * Part of the lending-server replacement (see LendingServer): the user's own investments, read from
 * their repayment plans. An investment is bidding while its loan still takes tenders, repaying once
 * the loan is full, and settled when every period has been repaid (status "1").
 */
package lendingserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class MyInvestMethods {

    static void register(LendingServer s) {
        s.method("account.do", "listCollectionByDate", true, MyInvestMethods::byDate);
        s.method("account.do", "listCollection", true, MyInvestMethods::collection);
        s.method("account.do", "investStats", true, MyInvestMethods::stats);
        s.method("account.do", "listColDetails", true, MyInvestMethods::colDetails);
    }

    static List<Store.Investment> mine(Call c) {
        List<Store.Investment> list = new ArrayList<>();
        for (Store.Investment inv : c.store.investments) {
            if (inv.userid.equals(c.user().userid)) {
                list.add(inv);
            }
        }
        return list;
    }

    /** "tender", "now" or "over". */
    static String state(Store store, Store.Investment inv) {
        boolean allRepaid = true;
        for (Store.Repayment r : inv.plan) {
            allRepaid &= "1".equals(r.status);
        }
        if (allRepaid) {
            return "over";
        }
        return store.loan(inv.loanId).left().signum() == 0 ? "now" : "tender";
    }

    /** The user's repayments grouped by due date, earliest first, with what each date has brought in. */
    static Reply byDate(Call c) {
        Map<String, List<Map<String, Object>>> byDay = new TreeMap<>();
        Map<String, BigDecimal[]> sums = new TreeMap<>();
        for (Store.Investment inv : mine(c)) {
            Store.Loan l = c.store.loan(inv.loanId);
            for (Store.Repayment r : inv.plan) {
                String day = Store.date(r.repayTime);
                BigDecimal amount = r.capital.add(r.interest);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", l.name);
                item.put("borrow_id", l.id);
                item.put("repay_time", String.valueOf(r.repayTime / 1000));
                item.put("repay_time_format", day);
                item.put("capital", Store.money(r.capital));
                item.put("interest", Store.money(r.interest));
                item.put("repay_account", Store.money(amount));
                item.put("order", String.valueOf(r.order + 1));
                byDay.computeIfAbsent(day, d -> new ArrayList<>()).add(item);
                BigDecimal[] s = sums.computeIfAbsent(day, d -> new BigDecimal[] {
                        BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                s[0] = s[0].add(amount);
                s[1] = s[1].add("1".equals(r.status) ? amount : BigDecimal.ZERO);
                s[2] = s[2].add(r.capital);
                s[3] = s[3].add(r.interest);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byDay.entrySet()) {
            BigDecimal[] s = sums.get(e.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("repay_date", e.getKey());
            row.put("countSum", String.valueOf(e.getValue().size()));
            row.put("sum_account", Store.money(s[0]));
            row.put("act_account", Store.money(s[1]));
            row.put("sum_capital", Store.money(s[2]));
            row.put("sum_interest", Store.money(s[3]));
            row.put("list", e.getValue());
            rows.add(row);
        }
        return Reply.ok(LoanMethods.page(c, "collections", rows));
    }

    static Reply collection(Call c) {
        String type = c.param("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Investment inv : mine(c)) {
            if (!state(c.store, inv).equals(type)) {
                continue;
            }
            Store.Loan l = c.store.loan(inv.loanId);
            BigDecimal waiting = BigDecimal.ZERO;
            BigDecimal repaid = BigDecimal.ZERO;
            BigDecimal interest = BigDecimal.ZERO;
            Store.Repayment next = null;
            for (Store.Repayment r : inv.plan) {
                interest = interest.add(r.interest);
                if ("1".equals(r.status)) {
                    repaid = repaid.add(r.capital).add(r.interest);
                } else {
                    waiting = waiting.add(r.capital).add(r.interest);
                    next = next == null ? r : next;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", inv.id);
            row.put("name", l.name);
            row.put("apr", l.apr);
            row.put("time_limit", String.valueOf(l.timeLimit));
            row.put("time_limit_name", l.timeLimitName);
            if (type.equals("tender")) {
                row.put("tenderMoney", Store.money(inv.money));
                row.put("score", l.score());
                row.put("addtime", Store.date(inv.addtime));
            } else if (type.equals("now")) {
                row.put("tender_time", String.valueOf(inv.addtime / 1000));
                row.put("tender_time_format", Store.date(inv.addtime));
                row.put("investMoney", Store.money(inv.money));
                row.put("waitRepayAccount", Store.money(waiting));
                row.put("style", l.repayType);
                row.put("style_name", l.styleName);
                row.put("repay_time", Store.date(next.repayTime));
                row.put("repay_account", Store.money(next.capital.add(next.interest)));
            } else {
                long closed = inv.plan.get(inv.plan.size() - 1).repayTime;
                row.put("close_time", String.valueOf(closed / 1000));
                row.put("close_time_format", Store.date(closed));
                row.put("tenderMoney", Store.money(inv.money));
                row.put("repaymentYesAccount", Store.money(repaid));
                row.put("interest", Store.money(interest));
            }
            rows.add(row);
        }
        return Reply.ok(LoanMethods.page(c, "collection", rows));
    }

    /** Weighted average rate of the user's investments, interest received and interest still to come. */
    static Reply stats(Call c) {
        BigDecimal invested = BigDecimal.ZERO;
        BigDecimal weighted = BigDecimal.ZERO;
        BigDecimal waitInterest = BigDecimal.ZERO;
        for (Store.Investment inv : mine(c)) {
            invested = invested.add(inv.money);
            weighted = weighted.add(inv.money.multiply(new BigDecimal(c.store.loan(inv.loanId).apr)));
            for (Store.Repayment r : inv.plan) {
                if (!"1".equals(r.status)) {
                    waitInterest = waitInterest.add(r.interest);
                }
            }
        }
        Map<String, Object> profit = new LinkedHashMap<>();
        profit.put("avg_apr", invested.signum() == 0 ? "0.00"
                : weighted.divide(invested, 2, RoundingMode.HALF_UP).toPlainString());
        profit.put("yes_in_money", Store.money(LoanMethods.earned(c.store, c.user())));
        profit.put("wait_collection_interest", Store.money(waitInterest));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("profit", profit);
        return Reply.ok(r);
    }

    /** The periods of one of the user's investments (the row id the repaying list gave). */
    static Reply colDetails(Call c) {
        for (Store.Investment inv : mine(c)) {
            if (inv.id.equals(c.param("borrowid"))) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Store.Repayment r : inv.plan) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("order", r.order);
                    row.put("total_order", inv.plan.size());
                    row.put("repay_time", Store.date(r.repayTime));
                    row.put("capital", Store.money(r.capital));
                    row.put("interest", Store.money(r.interest));
                    row.put("repay_account", Store.money(r.capital.add(r.interest)));
                    row.put("status", r.status);
                    row.put("is_late", r.isLate);
                    rows.add(row);
                }
                return Reply.ok(rows);
            }
        }
        return Reply.fail(500, "投资记录不存在");
    }
}
