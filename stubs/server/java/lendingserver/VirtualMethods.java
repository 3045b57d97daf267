/*
 * Part of the lending-server replacement (see LendingServer): experience money (virtual.do).
 * A seeded card is bound once to a user by its number and password, goes into its loan for its
 * term of days, earns the loan's rate on its amount meanwhile, and the interest is paid into the
 * user's balance when the term is over; an unused card expires at its end time.
 */
package lendingserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VirtualMethods {

    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] STATUS_NAMES = {"未使用", "投资中", "已回款", "已过期"};

    static void register(LendingServer s) {
        s.method("virtual.do", "myVirtualCash", true, VirtualMethods::myVirtualCash);
        s.method("virtual.do", "getProfit", true, c -> {
            BigDecimal waiting = BigDecimal.ZERO;
            BigDecimal paid = BigDecimal.ZERO;
            for (Store.VirtualCard card : cards(c)) {
                if (card.status == 1) {
                    waiting = waiting.add(card.interest);
                } else if (card.status == 2) {
                    paid = paid.add(card.interest);
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("waitInterest", Store.money(waiting));
            r.put("interest", Store.money(paid));
            return Reply.ok(r);
        });
        s.method("virtual.do", "getNumOfTenderList", true, c -> {
            int unused = 0;
            for (Store.VirtualCard card : cards(c)) {
                if (card.status == 0) {
                    unused++;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("NumOfTenderList", unused);
            return Reply.ok(r);
        });
        s.method("virtual.do", "boundCard", true, VirtualMethods::boundCard);
        s.method("virtual.do", "canTender", true, c -> {
            Store.VirtualCard card = card(c, c.param("id"));
            if (card == null) {
                return Reply.fail(500, "体验金不存在");
            }
            Store.Loan loan = c.store.loan(card.loanId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", loan.id);
            item.put("borrow_name", loan.name);
            item.put("borrow_account", loan.account.doubleValue());
            item.put("borrow_apr", Float.parseFloat(loan.apr));
            item.put("time_limit", card.days);
            item.put("interest", Store.money(card.status == 0 ? interest(card, loan) : card.interest));
            item.put("repay_time", Store.date((card.status == 0 ? System.currentTimeMillis() : card.investTime)
                    + card.days * DAY));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("item", item);
            return Reply.ok(r);
        });
        s.method("virtual.do", "invest", true, VirtualMethods::invest);
    }

    /**
     * The user's cards, newest bound first, with the terms that are over settled (one call at a
     * time: the list screen asks for the cards and the profit together).
     */
    static synchronized List<Store.VirtualCard> cards(Call c) {
        List<Store.VirtualCard> mine = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Store.VirtualCard card : c.store.virtualCards) {
            if (!c.user().userid.equals(card.userid)) {
                continue;
            }
            if (card.status == 0 && card.endTime < now) {
                card.status = 3;
            } else if (card.status == 1 && card.investTime + card.days * DAY <= now) {
                card.status = 2;
                c.user().useMoney = c.user().useMoney.add(card.interest);
                c.store.message(c.user(), "体验金收益到账",
                        "您的" + card.name + "投资期满，收益" + Store.money(card.interest) + "元已转入账户余额。");
            }
            mine.add(card);
        }
        mine.sort(Comparator.comparingLong((Store.VirtualCard card) -> card.boundTime).reversed());
        return mine;
    }

    /** One page of the user's cards (the app asks for page 0 with a growing size). */
    static Reply myVirtualCash(Call c) {
        List<Store.VirtualCard> mine = cards(c);
        int size = Integer.parseInt(c.param("size"));
        int from = Math.min(mine.size(), Integer.parseInt(c.param("page")) * size);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.VirtualCard card : mine.subList(from, Math.min(mine.size(), from + size))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", card.id);
            row.put("name", card.name);
            row.put("virtual_cash", card.virtualCash);
            row.put("status", card.status);
            row.put("status_name", STATUS_NAMES[card.status]);
            row.put("begin_time", Store.date(card.beginTime));
            row.put("end_time", Store.date(card.endTime));
            list.add(row);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("list", list);
        return Reply.ok(r);
    }

    /** Binds a card to the user; the app sends the MD5 of the typed password. */
    static synchronized Reply boundCard(Call c) {
        for (Store.VirtualCard card : c.store.virtualCards) {
            if (card.cardNo.equals(c.param("cardNo")) && Store.md5(card.password).equals(c.param("password"))) {
                if (card.userid != null) {
                    return Reply.fail(500, "该体验金卡已被兑换");
                }
                card.userid = c.user().userid;
                card.boundTime = System.currentTimeMillis();
                c.store.message(c.user(), "体验金兑换成功",
                        "您已兑换" + card.name + card.virtualCash + "元，请在" + Store.date(card.endTime) + "前使用。");
                return Reply.ok(null);
            }
        }
        return Reply.fail(500, "体验金卡号或密码错误");
    }

    /** Puts an unused card into its loan: it earns the loan's rate on its amount for its days. */
    static synchronized Reply invest(Call c) {
        cards(c);
        Store.VirtualCard card = card(c, c.param("cashId"));
        if (card == null || card.status != 0) {
            return Reply.fail(500, "该体验金不可使用");
        }
        Store.Loan loan = c.store.loan(card.loanId);
        card.status = 1;
        card.investTime = System.currentTimeMillis();
        card.interest = interest(card, loan);
        c.store.message(c.user(), "体验金投资成功", "您使用" + card.name + card.virtualCash + "元投资了" + loan.name
                + "，期限" + card.days + "天，预期收益" + Store.money(card.interest) + "元。");
        return Reply.ok(null);
    }

    /** The session user's card with this id, or null. */
    static Store.VirtualCard card(Call c, String id) {
        for (Store.VirtualCard card : c.store.virtualCards) {
            if (card.id.equals(id) && c.user().userid.equals(card.userid)) {
                return card;
            }
        }
        return null;
    }

    /** The card's amount at the loan's yearly rate for the card's days. */
    static BigDecimal interest(Store.VirtualCard card, Store.Loan loan) {
        return new BigDecimal(card.virtualCash).multiply(new BigDecimal(loan.apr)).multiply(BigDecimal.valueOf(card.days))
                .divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
    }
}
