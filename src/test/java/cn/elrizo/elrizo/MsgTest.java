/*
 * Robolectric tests of the message list screen, backed by messages stored for the logged-in user
 * on the test server. The list is an XListView whose adapter wraps the real one with a header, so
 * row positions start at 1. names unwraps that adapter to read the message names in list order.
 * row lays the list out at a fixed size so that row views exist before a tap or long click is sent
 * to them. Failing and refused refreshes are forced by replacing the server's message.do list
 * method.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.elrizo.elrizo.activity.MsgActivity;
import cn.elrizo.elrizo.activity.MsgItemActivity;
import cn.elrizo.elrizo.entity.MsgEntity;
import cn.elrizo.elrizo.view.XListView;

import java.util.ArrayList;
import java.util.List;

import lendingserver.Reply;
import lendingserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message list: reading, deleting, edit mode. */
public class MsgTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messagesAreReadAndDeleted() {
        Store.User u = loginAs("demo_user");
        server.store.message(u, "注册成功", "欢迎加入");
        Store.Message recharge = server.store.message(u, "充值成功", "您已成功充值100.00元");
        Store.Message invest = server.store.message(u, "投资成功", "您已成功投资1000.00元");
        MsgActivity screen = open();
        XListView list = screen.findViewById(R.id.xlv_listview);
        // Messages are listed newest first, in the reverse of the order they were stored.
        AppDriver.waitFor(() -> names(list).equals(List.of("投资成功", "充值成功", "注册成功")));

        // a pull-down refresh ends its indicator when the list is in
        list.autoRefresh();
        View progress = list.findViewById(R.id.xlistview_header_progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppDriver.waitFor(() -> progress.getVisibility() != View.VISIBLE);

        // Position 1 is the newest message; opening it shows its content and marks it read on the
        // server.
        tap(list, 1);
        Activity detail = driver.follow();
        assertTrue(detail instanceof MsgItemActivity);
        assertTrue(AppDriver.visibleTexts(detail).contains("您已成功投资1000.00元"));
        AppDriver.waitFor(() -> invest.read);

        // A long click on position 2, the recharge message, asks for confirmation before deleting
        // it.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_confirm).performClick();
        AppDriver.waitFor(() -> names(list).equals(List.of("投资成功", "注册成功")));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.messages.contains(recharge));

        // In edit mode a tap ticks a row instead of opening it. Ticking both remaining rows and
        // pressing the bottom bar's second button deletes them all.
        AppDriver.click(screen, R.id.tv_edit);
        tap(list, 1);
        tap(list, 2);
        ((LinearLayout) screen.findViewById(R.id.ll_msg_bottom)).getChildAt(1).performClick();
        AppDriver.waitFor(() -> names(list).isEmpty());
        assertTrue(server.store.messages.isEmpty());
    }

    /** In edit mode a batch action with nothing ticked only says so; back leaves edit mode. */
    @Test
    public void batchDeleteWithNothingSelected() {
        Store.User u = loginAs("demo_user");
        server.store.message(u, "注册成功", "欢迎加入");
        MsgActivity screen = open();
        XListView list = screen.findViewById(R.id.xlv_listview);
        AppDriver.waitFor(() -> names(list).size() == 1);
        AppDriver.click(screen, R.id.tv_edit);
        View bottom = screen.findViewById(R.id.ll_msg_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        ((LinearLayout) bottom).getChildAt(1).performClick();
        assertEquals("请先选择消息", ShadowToast.getTextOfLatestToast());
        // settle lets any pending request run, so the count below would catch a delete that was
        // sent anyway.
        AppDriver.settle();
        assertEquals(1, server.store.messages.size());
        // Back first leaves edit mode and hides the bottom bar, rather than closing the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, bottom.getVisibility());
        assertFalse(screen.isFinishing());
    }

    /** A refresh that fails or is refused once the list is in still ends its indicator. */
    @Test
    public void failedRefreshEndsItsIndicator() {
        Store.User u = loginAs("demo_user");
        server.store.message(u, "注册成功", "欢迎加入");
        MsgActivity screen = open();
        XListView list = screen.findViewById(R.id.xlv_listview);
        AppDriver.waitFor(() -> names(list).size() == 1);
        // Throwing in the handler makes the request fail. The screen then shows the
        // connection-timeout toast, hides the progress bar and keeps the rows it had.
        server.method("message.do", "list", true, c -> { throw new IllegalStateException("down"); });
        list.autoRefresh();
        View progress = list.findViewById(R.id.xlistview_header_progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppDriver.waitFor(() -> app.getString(R.string.toast_connect_timeout).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(List.of("注册成功"), names(list));

        // A refused reply toasts the server's message and also hides the indicator.
        server.method("message.do", "list", true, c -> Reply.fail(500, "系统维护中"));
        list.autoRefresh();
        AppDriver.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    private MsgActivity open() {
        return driver.start(new Intent(app, MsgActivity.class));
    }

    private static void tap(XListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The row shown for a list position (position 0 is the list's header). */
    private static View row(XListView list, int position) {
        // Measuring and laying out at 480 by 800 creates the child views. getChildAt indexes only
        // the rows on screen, so the index is offset by the first visible position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> names(XListView list) {
        // Unwraps the header adapter so that only message rows are read, in list order.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((MsgEntity.MsgInfo) adapter.getItem(i)).name);
        }
        return names;
    }
}
