/* Part of the lending-server replacement (see LendingServer): one reply's status, desc and result. */
package lendingserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {
    public final int status;
    public final String desc;
    public final Object result;
    final List<String> cookies = new ArrayList<>();
    final Map<String, Object> top = new LinkedHashMap<>();

    public Reply(int status, String desc, Object result) {
        this.status = status;
        this.desc = desc;
        this.result = result;
    }

    public static Reply ok(Object result) {
        return new Reply(200, "成功", result);
    }

    public static Reply fail(int status, String desc) {
        return new Reply(status, desc, null);
    }

    /** A field of the envelope itself, beside status and result (some replies carry one). */
    public Reply top(String name, Object value) {
        top.put(name, value);
        return this;
    }

    public Reply cookie(String cookie) {
        cookies.add(cookie);
        return this;
    }
}
