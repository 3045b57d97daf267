/*
 * Part of the lending-server replacement (see LendingServer): the feedback form
 * (appApi.do userInformationFeedback), kept with the sender's name and phone.
 */
package lendingserver;

import java.util.LinkedHashMap;
import java.util.Map;

class FeedbackMethods {

    static void register(LendingServer s) {
        s.method("appApi.do", "userInformationFeedback", false, c -> {
            if (c.param("opinion").trim().isEmpty()) {
                return Reply.fail(500, "反馈内容不能为空");
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("userName", c.param("userName"));
            f.put("userPhone", c.param("userPhone"));
            f.put("opinion", c.param("opinion"));
            f.put("addtime", Store.dateTime(System.currentTimeMillis()));
            c.store.feedbacks.add(f);
            return Reply.ok(null);
        });
    }
}
