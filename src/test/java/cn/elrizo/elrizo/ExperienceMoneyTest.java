/*
 * Robolectric tests of the experience-money (体验金) screens against the in-process server: redeeming
 * a card by number and password, the card list with its states, totals and paging, and investing a
 * card in its tender. Cards are seeded or changed directly in the server store's virtualCards
 * list. The list screen is reloaded by pausing and resuming its controller. Asserts read visible
 * texts, row text colours, toasts, dialogs and the store fields the server updated.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.ExperienceMoneyActivity;
import cn.elrizo.elrizo.activity.ExperienceMoneyGetActivity;
import cn.elrizo.elrizo.activity.ExperienceMoneyKnowActivity;
import cn.elrizo.elrizo.activity.ExperienceMoneyUseActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.entity.ExperienceMoneySimple;

import java.math.BigDecimal;

import lendingserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExperienceMoneyTest extends ServerTestBase {

    /**
     * One day in milliseconds; card times are epoch milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void aCardIsRedeemedListedAndUsed() {
        Store.User u = loginAs("demo_user");
        // Built through an ActivityController rather than the driver, so the test can pause and
        // resume this list later.
        ActivityController<ExperienceMoneyActivity> ctl = Robolectric.buildActivity(ExperienceMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExperienceMoneyActivity.class)).setup();
        Activity list = ctl.get();
        // With no cards the empty-state block shows.
        AppDriver.waitFor(() -> list.findViewById(R.id.my_reward_em_ll_no).getVisibility() == View.VISIBLE);
        AppDriver.click(list, R.id.my_reward_em_ll_card);
        Activity get = driver.next();
        // TY20260001 with 123456 is expected to be an unbound card in the store.
        redeem(get, "TY20260001", "123456");
        AppDriver.waitFor(get::isFinishing);
        assertEquals("体验金兑换成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the list; it has one child before the cards, so more than
        // one child means a card row arrived.
        ctl.pause().resume();
        ListView rows = list.findViewById(R.id.xlv_listview);
        AppDriver.waitFor(() -> rows.getChildCount() > 1);
        assertTrue(AppDriver.visibleTexts(list).containsAll(java.util.List.of("￥5000.00", "新手体验金", "2020.01.01-2099.12.31")));
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity use = driver.next();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(use).contains("新手体验标"));
        // The tender details: rate 15.0%, expected interest ￥6.16, term 3 days.
        assertTrue(AppDriver.visibleTexts(use).containsAll(java.util.List.of("15.0%", "￥6.16", "3天")));
        AppDriver.click(use, R.id.my_reward_msu_btn_invest);
        // Invest asks first; confirming the dialog sends the investment, after which the store
        // shows card 0 at status 1.
        assertEquals("本体验标借款金额为50000.00元，确定使用这张体验金投资吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_confirm).performClick();
        AppDriver.waitFor(use::isFinishing);
        assertEquals("体验金投资成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.virtualCards.get(0).status);

        ctl.pause().resume();
        // After the investment the list's to-collect total shows that card's interest.
        AppDriver.waitFor(() -> "￥6.16".equals(text(list, R.id.my_reward_em_tv_to_collect_interest)));
        // The server also leaves the user a message named like the success toast.
        assertTrue(server.store.messages.stream().anyMatch(m -> m.userid.equals(u.userid) && m.name.equals("体验金投资成功")));
    }

    @Test
    public void aWrongPasswordOrABoundCardIsRefused() {
        loginAs("demo_user");
        // Card 1 (TY20260002) now belongs to another user, so redeeming it hits the already-bound
        // case.
        Store.User other = server.store.addUser("other_user", "13900139000", Store.md5("abc12345"));
        server.store.virtualCards.get(1).userid = other.userid;
        Activity get = driver.start(new Intent(RuntimeEnvironment.getApplication(), ExperienceMoneyGetActivity.class));
        // Empty number, then empty password, are refused on the device at once; the wrong password
        // and the bound card are refused by the server, so those toasts are waited for.
        redeem(get, "", "");
        assertEquals("请输入体验金卡号", ShadowToast.getTextOfLatestToast());
        redeem(get, "TY20260001", "");
        assertEquals("请输入体验金卡密码", ShadowToast.getTextOfLatestToast());
        redeem(get, "TY20260001", "654321");
        AppDriver.waitFor(() -> "体验金卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        redeem(get, "TY20260002", "654321");
        AppDriver.waitFor(() -> "该体验金卡已被兑换".equals(ShadowToast.getTextOfLatestToast()));
        // Refused tries leave both cards' owners as they were, and the screen stays open.
        assertNull(server.store.virtualCards.get(0).userid);
        assertEquals(other.userid, server.store.virtualCards.get(1).userid);
        assertTrue(!get.isFinishing());
    }

    @Test
    public void theListShowsEachStateAndItsButtonsLead() {
        Store.User u = loginAs("demo_user");
        long now = System.currentTimeMillis();
        // Cards are bound 0 to 3 ms before now, and the list is expected to show them in this
        // order, newest first.
        Store.VirtualCard unused = card(u, "9001", 0, now);
        Store.VirtualCard investing = card(u, "9002", 1, now - 1);
        investing.investTime = now;
        investing.interest = new BigDecimal("20.55");
        Store.VirtualCard termOver = card(u, "9003", 1, now - 2);
        // Invested four days ago on a 3-day card, so its term is over.
        termOver.investTime = now - 4 * DAY;
        termOver.interest = new BigDecimal("6.16");
        Store.VirtualCard expired = card(u, "9004", 0, now - 3);
        // Ended a day ago without being used.
        expired.endTime = now - DAY;
        Activity list = driver.start(new Intent(RuntimeEnvironment.getApplication(), ExperienceMoneyActivity.class));
        ListView rows = list.findViewById(R.id.xlv_listview);
        // Five children: the one before the cards plus the four cards.
        AppDriver.waitFor(() -> rows.getChildCount() == 5 && !text(list, R.id.my_reward_em_tv_interest_received).isEmpty());
        assertEquals("unused used used expired", colour(rows, 1) + " " + colour(rows, 2) + " " + colour(rows, 3) + " " + colour(rows, 4));
        // Listing updates the stored statuses: the term-over card becomes 2 and the expired one 3,
        // though they were set to 1 and 0.
        assertEquals("0 1 2 3", unused.status + " " + investing.status + " " + termOver.status + " " + expired.status);
        assertEquals("￥20.55 ￥6.16", text(list, R.id.my_reward_em_tv_to_collect_interest) + " "
                + text(list, R.id.my_reward_em_tv_interest_received));
        // The received interest is expected in the user's usable money, 20006.16.
        assertEquals("20006.16", Store.money(u.useMoney));

        // an expired card opens nothing; a pull-up that brings nothing new says so
        rows.performItemClick(rows.getChildAt(4), 4, 0);
        // An expired row starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // ScrollView clamps the offset, so a large y moves it to its end.
        list.findViewById(R.id.my_reward_em_sv).scrollTo(0, 100000);
        pullUp(list.findViewById(R.id.my_reward_em_xrv));
        AppDriver.waitFor(() -> "没有更多体验金了".equals(ShadowToast.getTextOfLatestToast()));

        AppDriver.click(list, R.id.my_reward_em_ll_know);
        assertTrue(driver.next() instanceof ExperienceMoneyKnowActivity);
        // The invest-money button closes this list and opens the main screen on its invest tab.
        AppDriver.click(list, R.id.my_reward_em_btn_investment_money);
        FragmentActivity main = (FragmentActivity) driver.next();
        assertTrue(main instanceof MainActivity && list.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_INVEST).isVisible());
    }

    @Test
    public void eachTapOnMoreListsFiveMoreAndInvestWaitsForTheDetails() {
        Store.User u = loginAs("demo_user");
        // 25 unused cards, bound 1 ms apart.
        for (int i = 0; i < 25; i++) {
            card(u, String.valueOf(9100 + i), 0, System.currentTimeMillis() - i);
        }
        Activity list = driver.start(new Intent(RuntimeEnvironment.getApplication(), ExperienceMoneyActivity.class));
        ListView rows = list.findViewById(R.id.xlv_listview);
        // The expected card counts after opening and after each of two taps on "more"; header and
        // footer rows are subtracted so only cards count.
        for (int shown : new int[] {5, 15, 20}) {
            if (shown > 5) {
                AppDriver.click(list, R.id.my_reward_em_tv_nomore);
            }
            AppDriver.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == shown);
        }

        // a card whose details are refused: the invest button does nothing
        ExperienceMoneySimple gone = new ExperienceMoneySimple();
        // Id 404 is expected to be unknown to the store, so the details request is refused.
        gone.id = "404";
        Activity use = driver.start(new Intent(RuntimeEnvironment.getApplication(), ExperienceMoneyUseActivity.class)
                .putExtra("ExperienceMoneySimple", gone));
        AppDriver.waitFor(() -> "体验金不存在".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.click(use, R.id.my_reward_msu_btn_invest);
        // Either no dialog was made or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Finds the store card with this id, or creates it with fixed defaults (1000.00, 3 days, loan
     * 104, ending 30 days after binding); then binds it to the user with the given status and
     * time. On a card that exists only owner, status and bound time change, so its endTime stays
     * as it was.
     */
    private Store.VirtualCard card(Store.User u, String id, int status, long boundTime) {
        Store.VirtualCard card = server.store.virtualCards.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
        if (card == null) {
            card = new Store.VirtualCard();
            card.id = id;
            card.cardNo = "TY" + id;
            card.password = "111111";
            card.name = "体验金" + id;
            card.virtualCash = "1000.00";
            card.days = 3;
            card.loanId = "104";
            card.endTime = boundTime + 30 * DAY;
            server.store.virtualCards.add(card);
        }
        card.userid = u.userid;
        card.status = status;
        card.boundTime = boundTime;
        return card;
    }

    /**
     * Names a row's money colour after the three list colours, or returns it in hex when none
     * match, so a failing assert shows the actual colour.
     */
    private static String colour(ListView rows, int row) {
        int c = ((TextView) rows.getChildAt(row).findViewById(R.id.item_my_reward_em_money)).getCurrentTextColor();
        return c == rows.getContext().getColor(R.color.unused_blue) ? "unused"
                : c == rows.getContext().getColor(R.color.used_blue) ? "used"
                : c == rows.getContext().getColor(R.color.expired) ? "expired" : Integer.toHexString(c);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void redeem(Activity get, String cardNo, String pwd) {
        ((EditText) get.findViewById(R.id.my_reward_emg_et_cardCode)).setText(cardNo);
        ((EditText) get.findViewById(R.id.my_reward_emg_et_cardPwd)).setText(pwd);
        AppDriver.click(get, R.id.my_reward_emg_btn_use);
    }

    /** Drags a finger up the view (from its lower part past its top) and lets go. */
    private static void pullUp(View v) {
        // Fifteen moves from y 560 to 0 in 40 px steps, all stamped with the same event time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 560; y >= 0; y -= 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }
}
