/*
 * Part of the lending-server replacement (see LendingServer): message.do, the messages the
 * platform itself writes to a user (Store.message): the list (newest first, paged), marking read
 * and deleting (ids joined with "_"). The unread count (getMsgCount) is in LaunchMethods.
 */
package lendingserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageMethods {

    static void register(LendingServer s) {
        s.method("message.do", "list", true, MessageMethods::list);
        s.method("message.do", "reads", true, c -> {
            for (Store.Message m : own(c)) {
                m.read = true;
            }
            return Reply.ok(null);
        });
        s.method("message.do", "deletes", true, c -> {
            c.store.messages.removeAll(own(c));
            return Reply.ok(null);
        });
    }

    /** page counts from 0; size is the page length. */
    static Reply list(Call c) {
        List<Store.Message> mine = new ArrayList<>();
        for (Store.Message m : c.store.messages) {
            if (m.userid.equals(c.user().userid)) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong((Store.Message m) -> m.addtime)
                .thenComparingLong(m -> Long.parseLong(m.id)).reversed());
        int page = Integer.parseInt(c.param("page"));
        int size = Integer.parseInt(c.param("size"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = page * size; i < mine.size() && i < (page + 1) * size; i++) {
            Store.Message m = mine.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", m.id);
            item.put("type", "1");
            item.put("type_name", "站内信");
            item.put("name", m.name);
            item.put("content", m.content);
            item.put("addtime", String.valueOf(m.addtime / 1000));
            item.put("addtime_format", Store.dateTime(m.addtime));
            item.put("sented", m.read ? "1" : "0");
            item.put("sented_name", m.read ? "已读" : "未读");
            list.add(item);
        }
        Map<String, Object> pages = new LinkedHashMap<>();
        pages.put("size", size);
        pages.put("page", page);
        pages.put("count", mine.size());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("pages", pages);
        r.put("list", list);
        return Reply.ok(r);
    }

    /** The session user's messages among the ids in "idx" (joined with "_"). */
    private static List<Store.Message> own(Call c) {
        List<String> ids = List.of(c.param("idx").split("_"));
        List<Store.Message> found = new ArrayList<>();
        for (Store.Message m : c.store.messages) {
            if (ids.contains(m.id) && m.userid.equals(c.user().userid)) {
                found.add(m);
            }
        }
        return found;
    }
}
