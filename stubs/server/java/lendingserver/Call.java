/* Part of the lending-server replacement (see LendingServer): one request's parameters and session. */
package lendingserver;

import java.util.Map;

public class Call {
    public final Store store;
    public final Map<String, String> params;
    public final String body;
    public final String sid;

    Call(Store store, Map<String, String> params, String body, String sid) {
        this.store = store;
        this.params = params;
        this.body = body;
        this.sid = sid;
    }

    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The user of the sid cookie's session, or null. */
    public Store.User user() {
        return store.sessionUser(sid);
    }
}
