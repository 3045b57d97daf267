/*
 * Part of the lending-server replacement (see LendingServer): the user's certification state
 * (pay password, e-mail, real name, bank card).
 */
package lendingserver;

import java.util.LinkedHashMap;
import java.util.Map;

class CertifyMethods {

    static void register(LendingServer s) {
        s.method("auth.do", "getCertifyInfo", true, c -> Reply.ok(certifyInfo(c.user())));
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
}
