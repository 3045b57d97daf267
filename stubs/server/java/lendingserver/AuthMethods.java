/*
 * Part of the lending-server replacement (see LendingServer): accounts by phone, login with the
 * MD5 password (from five failures on, only with the SMS code sent for "loggingTimeExceedFive"),
 * the free-name-or-phone check and registration with the "register" SMS code.
 */
package lendingserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Login checks the SMS code before the password once failCount reaches five, so a correct password
 * sent without the code still fails. Each wrong password raises failCount, which the failure reply
 * carries. A success resets it to zero and sets the sid cookie. Registration checks its SMS code
 * before it checks that the name and the phone are free.
 */
class AuthMethods {

    /** Failed logins after which a login needs the SMS code. */
    static final int FAILS_BEFORE_SMS = 5;

    static void register(LendingServer s) {
        s.method("auth.do", "appPhoneQuery", false, AuthMethods::phoneQuery);
        s.method("auth.do", "login", false, AuthMethods::login);
        s.method("appApi.do", "checkUserNameOrPhone", false, AuthMethods::checkUserNameOrPhone);
        s.method("auth.do", "registerByPhone", false, AuthMethods::registerByPhone);
    }

    /** The accounts bound to a phone: count and list {userId: userName}. */
    static Reply phoneQuery(Call c) {
        List<Store.User> found = c.store.usersByPhone(c.param("phone"));
        Map<String, String> list = new LinkedHashMap<>();
        for (Store.User u : found) {
            list.put(u.userid, u.username);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", String.valueOf(found.size()));
        r.put("list", list);
        return Reply.ok(r);
    }

    static Reply login(Call c) {
        Store.User u = c.store.userByName(c.param("username"));
        if (u == null) {
            return Reply.fail(500, "用户名或密码错误");
        }
        if (u.failCount >= FAILS_BEFORE_SMS && !c.store.checkSms(u.phone, "loggingTimeExceedFive",
                c.param("phoneCode"), c.param("smsRandom"))) {
            return failed(u, "短信验证码错误");
        }
        if (!u.md5Pwd.equals(c.param("md5Pwd"))) {
            u.failCount++;
            return failed(u, u.failCount >= FAILS_BEFORE_SMS ? "密码错误次数过多，请输入短信验证码"
                    : "密码错误，您还可以尝试" + (FAILS_BEFORE_SMS - u.failCount) + "次");
        }
        u.failCount = 0;
        String sid = c.store.openSession(u);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("username", u.username);
        r.put("cellphone", u.phone);
        r.put("phonestatus", "1");
        r.put("emailstatus", u.emailStatus);
        r.put("realstatus", u.realStatus);
        r.put("ppstatus", u.payPwd == null ? "0" : "1");
        r.put("scenestatus", "0");
        r.put("videostatus", "0");
        return Reply.ok(r).cookie("sid=" + sid + "; Path=/");
    }

    private static Reply failed(Store.User u, String desc) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("failCount", u.failCount);
        return new Reply(500, desc, r);
    }

    /** "y" when the name or phone (type "phone" or "2") is still free, otherwise why not. */
    static Reply checkUserNameOrPhone(Call c) {
        String type = c.param("type");
        if ("phone".equals(type) || "2".equals(type)) {
            return Reply.ok(c.store.usersByPhone(c.param("param")).isEmpty() ? "y" : "该手机号已被注册");
        }
        return Reply.ok(c.store.userByName(c.param("param")) == null ? "y" : "该用户名已被注册");
    }

    static Reply registerByPhone(Call c) {
        String username = c.param("username");
        String phone = c.param("phone");
        if (!c.store.checkSms(phone, "register", c.param("phoneCode"), c.param("smsRandom"))) {
            return Reply.fail(500, "短信验证码错误");
        }
        if (c.store.userByName(username) != null) {
            return Reply.fail(500, "该用户名已被注册");
        }
        if (!c.store.usersByPhone(phone).isEmpty()) {
            return Reply.fail(500, "该手机号已被注册");
        }
        Store.User u = c.store.addUser(username, phone, c.param("md5Pwd"));
        c.store.message(u, "注册成功", "尊敬的" + username + "，欢迎您注册成为平台会员！");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("sid", c.store.openSession(u));
        r.put("userid", u.userid);
        r.put("username", u.username);
        return Reply.ok(r);
    }
}
