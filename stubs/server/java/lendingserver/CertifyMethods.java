/*
 * Part of the lending-server replacement (see LendingServer): the user's certification state
 * (pay password, e-mail, real name, bank card). The mail service is not rebuilt: the confirmation
 * mail goes to the server's log, and opening its link (GET /mail/confirm?token=...) confirms the
 * e-mail. The real-name check is the ID number's form (GB 11643: 17 digits with a birth date, then
 * the check character).
 */
package lendingserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class CertifyMethods {

    static final String MAIL_CONFIRM_URL = "http://mobile.p2pfinance.example/mail/confirm?token=";

    static void register(LendingServer s) {
        s.method("auth.do", "getCertifyInfo", true, c -> Reply.ok(certifyInfo(c.user())));
        s.method("account.do", "addPayPassword", true, CertifyMethods::addPayPassword);
        s.method("account.do", "addEmail", true, CertifyMethods::addEmail);
        s.page("/mail/confirm", CertifyMethods::confirmMail);
        s.method("account.do", "applyProve", true, CertifyMethods::applyProve);
        s.method("appApi.do", "bankList", false, c -> Reply.ok(c.store.seed.banks));
        s.method("account.do", "applyBank", true, CertifyMethods::applyBank);
    }

    static Map<String, Object> certifyInfo(Store.User u) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("username", u.username);
        r.put("phone", u.phone);
        r.put("phonestatus", "1");
        r.put("ppstatus", u.payPwd == null ? "0" : "1");
        r.put("email", u.email);
        r.put("emailstatus", u.emailStatus);
        r.put("realname", u.realName);
        r.put("realstatus", u.realStatus);
        r.put("bankStatus", u.bankStatus);
        return r;
    }

    /** pps: the MD5 of the pay password, set once and not the login password. */
    static Reply addPayPassword(Call c) {
        Store.User u = c.user();
        String pps = c.param("pps");
        if (u.payPwd != null) {
            return Reply.fail(500, "支付密码已设置");
        }
        if (!pps.matches("[0-9a-f]{32}")) {
            return Reply.fail(500, "支付密码格式不正确");
        }
        if (pps.equals(u.md5Pwd)) {
            return Reply.fail(500, "支付密码不能与登录密码相同");
        }
        u.payPwd = pps;
        return Reply.ok(null);
    }

    /** Sends (to the log) a mail whose link confirms the address; a new address needs a new confirmation. */
    static Reply addEmail(Call c) {
        Store.User u = c.user();
        String email = c.param("email").trim();
        if (!email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]+")) {
            return Reply.fail(500, "邮箱格式不正确");
        }
        if ("1".equals(u.emailStatus)) {
            return Reply.fail(500, "邮箱已验证");
        }
        u.email = email;
        u.emailToken = UUID.randomUUID().toString().replace("-", "");
        c.store.log("Mail to " + email + " (邮箱验证): " + MAIL_CONFIRM_URL + u.emailToken);
        return Reply.ok(null);
    }

    static Reply confirmMail(Call c) {
        String token = c.param("token");
        for (Store.User u : c.store.users.values()) {
            if (!token.isEmpty() && token.equals(u.emailToken)) {
                u.emailToken = null;
                u.emailStatus = "1";
                c.store.log("e-mail " + u.email + " confirmed");
                return Reply.ok("邮箱验证成功");
            }
        }
        return Reply.ok("链接无效或已使用");
    }

    /** Real name: realstatus 1 when the ID number is well formed, 0 when not. */
    static Reply applyProve(Call c) {
        Store.User u = c.user();
        String name = c.param("realName").trim();
        String id = c.param("cardId").trim().toUpperCase();
        if ("1".equals(u.realStatus)) {
            return Reply.fail(500, "已通过实名认证");
        }
        if (name.isEmpty()) {
            return Reply.fail(500, "真实姓名不能为空");
        }
        if (idNumberValid(id)) {
            u.realName = name;
            u.idCard = id;
            u.realStatus = "1";
        } else {
            u.realStatus = "0";
        }
        return Reply.ok(null);
    }

    /** GB 11643: 6-digit area, 8-digit birth date (not in the future), 3-digit order, check character. */
    static boolean idNumberValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            if (LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now())) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** Binds the card (after the SMS code for applyBank), once the real name is certified. */
    static Reply applyBank(Call c) {
        Store.User u = c.user();
        if (!c.store.checkSms(u.phone, "applyBank", c.param("phoneCode"), c.param("smsRandom"))) {
            return Reply.fail(500, "验证码错误");
        }
        if (!"1".equals(u.realStatus)) {
            return Reply.fail(500, "请先完成实名认证");
        }
        if ("1".equals(u.bankStatus)) {
            return Reply.fail(500, "已绑定银行卡");
        }
        String bankName = c.store.seed.banks.get(c.param("bank"));
        if (bankName == null) {
            return Reply.fail(500, "请选择开户银行");
        }
        if (!c.param("account").matches("\\d{12,19}")) {
            return Reply.fail(500, "银行卡号格式不正确");
        }
        if (c.param("province").isEmpty() || c.param("city").isEmpty() || c.param("branch").trim().isEmpty()) {
            return Reply.fail(500, "请填写开户地区和支行");
        }
        Store.BankCard card = new Store.BankCard();
        card.account = c.param("account");
        card.bankId = c.param("bank");
        card.bankName = bankName;
        card.province = c.param("province");
        card.city = c.param("city");
        card.branch = c.param("branch").trim();
        u.card = card;
        u.bankStatus = "1";
        return Reply.ok(null);
    }
}
