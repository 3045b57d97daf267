/*
 * Part of the lending-server replacement (see LendingServer): each user's gesture password (the
 * MD5 of the pattern the app sends) and its on/off flag.
 */
package lendingserver;

import java.util.LinkedHashMap;
import java.util.Map;

class GestureMethods {

    static void register(LendingServer s) {
        s.method("appApi.do", "saveGesturePassword", true, GestureMethods::store);
        s.method("appApi.do", "updateGesturePassword", true, GestureMethods::store);
        s.method("appApi.do", "getGesturePassword", false, c -> {
            Store.User u = c.store.users.get(c.param("userId"));
            if (u == null) {
                return Reply.fail(500, "用户不存在");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("on_off", u.gestureOnOff);
            r.put("password", u.gesture);
            return Reply.ok(r);
        });
    }

    /** Sets the session user's gesture password; the userId sent must be that user's. */
    static Reply store(Call c) {
        Store.User u = c.user();
        if (!u.userid.equals(c.param("userId"))) {
            return Reply.fail(500, "用户信息不符");
        }
        if (c.param("password").isEmpty()) {
            return Reply.fail(500, "手势密码不能为空");
        }
        u.gesture = c.param("password");
        u.gestureOnOff = c.param("onOff");
        return Reply.ok(null);
    }
}
