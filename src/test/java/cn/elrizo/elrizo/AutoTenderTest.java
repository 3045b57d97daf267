/*
 * End-to-end tests of the auto-tender screens against the test server of ServerTestBase. Each test
 * logs in, drives screens through AppDriver (starting the activities the app asks for with
 * driver.next), and then checks the server's store (saved rules, request log) together with
 * visible texts, tick marks, toasts and dialogs. The private helpers at the end fill fields, turn
 * the wheel pickers, read tick states and find views by text. They let a test describe a user's
 * taps without knowing the layouts.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.AutoTenderActivity;
import cn.elrizo.elrizo.activity.AutoTenderCardListActivity;
import cn.elrizo.elrizo.activity.AutoTenderDetailActivity;
import cn.elrizo.elrizo.view.WheelView;

import java.time.Duration;

import lendingserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AutoTenderTest extends ServerTestBase {

    @Test
    public void aRuleIsSavedAndListed() {
        loginAs("demo_user");
        // With no saved rule, the list screen is expected to open the entry screen, which
        // driver.next starts.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), AutoTenderCardListActivity.class));
        Activity entry = driver.next();
        assertTrue(entry instanceof AutoTenderActivity);
        AppDriver.click(entry, R.id.btn_add_auto_tender);
        Activity detail = driver.next();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(detail).contains("¥20000.00"));
        type(detail, R.id.et_least_tender, "100");
        // Wheel row 1 is stored as limit type "1"; row 2 in the day-range test gives "2".
        pick(detail, R.id.tv_loan_life, 1);
        type(detail, R.id.et1_loan_life, "3");
        type(detail, R.id.et2_loan_life, "12");
        AppDriver.click(detail, R.id.rl_tender_catagory);
        Activity cat = driver.next();
        AppDriver.click(cat, R.id.rl_tender_catagory_car);
        AppDriver.click(cat, R.id.rl_tender_catagory_house);
        // Going back from the category picker leaves its choices on the detail screen.
        AppDriver.click(cat, R.id.ll_back);
        byText(detail, "保存设置").performClick();
        Activity back = driver.next();
        assertTrue(back instanceof AutoTenderActivity);
        Store.AutoRule rule = server.store.autoRules.get(0);
        // Car and house ticked give categories "1,2"; the other fields follow the typed and picked
        // values.
        assertEquals("1,2 1 3 12 100", rule.tenderCatids + " " + rule.timeLimitType + " " + rule.timeLimitFirst
                + " " + rule.timeLimitLast + " " + rule.leastMoney);

        AppDriver.click(back, R.id.btn_my_auto_tender);
        Activity list = driver.next();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(list).contains("90天"));
        assertTrue(AppDriver.visibleTexts(list).contains("1"));
        card(list).performClick();
        Activity edit = driver.next();
        // Tapping a card opens the detail screen with that rule's id as the tenderId extra.
        assertEquals(rule.id, edit.getIntent().getStringExtra("tenderId"));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(edit).contains("启用此规则"));
        assertTrue(AppDriver.visibleTexts(edit).containsAll(java.util.List.of("100", "按月", "3", "12")));
        edit.findViewById(R.id.autotender_myslipswitch_state).performClick();
        // The switch sends the change on its own; no save button is pressed.
        AppDriver.waitFor(() -> "0".equals(rule.status));
    }

    @Test
    public void aRuleIsClosedAndDeleted() {
        Store.User u = loginAs("demo_user");
        // The rule is put straight into the store, owned by the logged-in user, so the list shows
        // it without a save.
        Store.AutoRule rule = new Store.AutoRule();
        rule.id = "77";
        rule.userid = u.userid;
        server.store.autoRules.add(rule);
        Activity list = driver.start(new Intent(RuntimeEnvironment.getApplication(), AutoTenderCardListActivity.class));
        AppDriver.waitFor(() -> list.findViewById(R.id.card_close) != null);
        AppDriver.click(list, R.id.card_close);
        AppDriver.waitFor(() -> {
            TextView rank = list.findViewById(R.id.tv_card_rank_num);
            // Closing is checked both on the server (status "0") and on the card (rank shown
            // grey).
            return "0".equals(rule.status) && rank != null && rank.getCurrentTextColor() == Color.GRAY;
        });

        // a long press asks before deleting, and opens no detail
        View card = card(list);
        long t = SystemClock.uptimeMillis();
        // The press is built from raw events, and the looper clock is moved past the long-press
        // timeout between DOWN and UP so the long-click callback runs. UP keeps the same down time
        // and position (5,5) inside the card.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.advance(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        card.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_confirm).performClick();
        // Confirming deletes the rule; with the list now empty, the entry screen is started.
        assertTrue(driver.next() instanceof AutoTenderActivity);
        assertTrue(server.store.autoRules.isEmpty());
        // reached holds every activity the driver started, so this shows the long press was not
        // also taken as a click.
        assertFalse(driver.reached.stream().anyMatch(a -> a instanceof AutoTenderDetailActivity));
    }

    @Test
    public void pickerChoicesExcludeEachOther() {
        loginAs("demo_user");
        // The detail screen is started directly; no rule is loaded for it.
        Activity detail = driver.start(new Intent(RuntimeEnvironment.getApplication(), AutoTenderDetailActivity.class));
        AppDriver.click(detail, R.id.rl_tender_catagory);
        Activity cat = driver.next();
        AppDriver.click(cat, R.id.rl_tender_catagory_car);
        AppDriver.click(cat, R.id.rl_tender_catagory_salary);
        assertEquals("✓ ✓", ticks(cat, R.id.tv_tender_catagory_car, R.id.tv_tender_catagory_salary));
        AppDriver.click(cat, R.id.rl_tender_catagory_multiply);
        assertEquals("- - - - ✓", ticks(cat, R.id.tv_tender_catagory_nolimit, R.id.tv_tender_catagory_car,
                R.id.tv_tender_catagory_house, R.id.tv_tender_catagory_salary, R.id.tv_tender_catagory_multiply));

        // under "multiply" the payback picker takes neither "no limit" nor "same money"; first-pay is forced
        AppDriver.click(detail, R.id.rl_account_payback_type);
        Activity pay = driver.next();
        AppDriver.click(pay, R.id.rl_payback_type_nolimit);
        AppDriver.click(pay, R.id.rl_payback_type_samemoney);
        assertEquals("- - ✓ -", ticks(pay, R.id.tv_payback_type_nolimit, R.id.tv_payback_type_samemoney,
                R.id.tv_payback_type_firstpay, R.id.tv_payback_type_limittime));
        AppDriver.click(pay, R.id.rl_payback_type_firstpay);
        // The choice is read from a static flag, so it outlives the picker screens.
        assertTrue(AutoTenderDetailActivity.isFirstPaySelected);
        AppDriver.click(pay, R.id.rl_payback_type_limittime);
        assertEquals("- - - ✓", ticks(pay, R.id.tv_payback_type_nolimit, R.id.tv_payback_type_samemoney,
                R.id.tv_payback_type_firstpay, R.id.tv_payback_type_limittime));

        // "no limit" clears the other categories; clearing the last category brings it back
        AppDriver.click(cat, R.id.rl_tender_catagory_house);
        // Tapping "no limit" clears the categories ticked before, house included.
        AppDriver.click(cat, R.id.rl_tender_catagory_nolimit);
        assertEquals("✓ - - - -", ticks(cat, R.id.tv_tender_catagory_nolimit, R.id.tv_tender_catagory_car,
                R.id.tv_tender_catagory_house, R.id.tv_tender_catagory_salary, R.id.tv_tender_catagory_multiply));
        AppDriver.click(cat, R.id.rl_tender_catagory_house);
        AppDriver.click(cat, R.id.rl_tender_catagory_house);
        // House tapped twice ticks and then unticks it, leaving no category ticked.
        assertTrue(AutoTenderDetailActivity.isNoLimitMortgageSelected);
    }

    @Test
    public void theCategoryCodesSentFollowTheChoice() {
        loginAs("demo_user");
        // No category ticked is sent as "-1"; ticked rows are sent in car, house, salary order (1,
        // 2, 3), and "multiply" is sent alone as 5.
        assertEquals("-1", saveWithCategories());
        assertEquals("2", saveWithCategories(R.id.rl_tender_catagory_house));
        assertEquals("3", saveWithCategories(R.id.rl_tender_catagory_salary));
        assertEquals("2,3", saveWithCategories(R.id.rl_tender_catagory_house, R.id.rl_tender_catagory_salary));
        assertEquals("1,3", saveWithCategories(R.id.rl_tender_catagory_car, R.id.rl_tender_catagory_salary));
        assertEquals("1,2,3", saveWithCategories(R.id.rl_tender_catagory_car, R.id.rl_tender_catagory_house,
                R.id.rl_tender_catagory_salary));
        assertEquals("5", saveWithCategories(R.id.rl_tender_catagory_multiply));
    }

    @Test
    public void theDayRangeAndTheLeastTenderAreChecked() {
        loginAs("demo_user");
        Activity detail = driver.start(new Intent(RuntimeEnvironment.getApplication(), AutoTenderDetailActivity.class));
        type(detail, R.id.et_least_tender, "100");
        pick(detail, R.id.tv_loan_life, 2);
        type(detail, R.id.et1_loan_life, "1");
        type(detail, R.id.et2_loan_life, "30");
        byText(detail, "保存设置").performClick();
        // The 1-30 day range is refused on the device with a toast.
        assertEquals("借款期限在1-25天之间", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(detail, R.id.et2_loan_life, "25");
        type(detail, R.id.et_least_tender, "10");
        byText(detail, "保存设置").performClick();
        // This toast is waited for rather than read at once, and the store stays empty, so no rule
        // was saved.
        AppDriver.waitFor(() -> "单笔最低投标金额不能少于50元".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.autoRules.isEmpty());
        type(detail, R.id.et_least_tender, "50");
        byText(detail, "保存设置").performClick();
        assertTrue(driver.next() instanceof AutoTenderActivity);
        // Row 2 is stored as limit type "2", with the accepted 1-25 range.
        assertEquals("2 1 25", server.store.autoRules.get(0).timeLimitType + " "
                + server.store.autoRules.get(0).timeLimitFirst + " " + server.store.autoRules.get(0).timeLimitLast);
    }

    /**
     * Saves a rule with these rows ticked in the category picker (and the payback picker visited);
     * the codes stored, or "refused".
     */
    private String saveWithCategories(int... rows) {
        int before = server.store.autoRules.size();
        // Counting the save requests already logged lets the wait below detect this save's
        // request, whether the server keeps the rule or not.
        long sent = server.store.logLines.stream().filter(l -> l.startsWith("invest.do/saveAuto")).count();
        Activity detail = driver.start(new Intent(RuntimeEnvironment.getApplication(), AutoTenderDetailActivity.class));
        type(detail, R.id.et_least_tender, "100");
        AppDriver.click(detail, R.id.rl_tender_catagory);
        Activity cat = driver.next();
        for (int row : rows) {
            AppDriver.click(cat, row);
        }
        AppDriver.click(detail, R.id.rl_account_payback_type);
        // The payback picker is opened but left as it is.
        driver.next();
        byText(detail, "保存设置").performClick();
        AppDriver.waitFor(() -> server.store.logLines.stream().filter(l -> l.startsWith("invest.do/saveAuto")).count() > sent);
        // A refusal starts no screen, so driver.next is skipped.
        if (server.store.autoRules.size() == before) {
            return "refused";
        }
        // This starts the screen the save opened, so a later call's driver.next doesn't start it
        // too.
        driver.next();
        // The new rule is appended, so it sits at the old size as its index.
        return server.store.autoRules.get(before).tenderCatids;
    }

    /** Opens a selector's wheel, turns it to a row and confirms. */
    private static void pick(Activity a, int selector, int row) {
        AppDriver.click(a, selector);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The clock is moved a little so the popup's wheel is laid out before it is measured.
        AppDriver.advance(Duration.ofMillis(100));
        WheelView wheel = popup.getContentView().findViewById(R.id.wheel_popup_bottom);
        // Assumes all rows are as tall as the first. The clock is then run well past the 100 ms
        // scroll so the wheel has settled before confirming.
        wheel.smoothScrollBy(wheel.getChildAt(0).getHeight() * row, 100);
        AppDriver.advance(Duration.ofMillis(1000));
        popup.getContentView().findViewById(R.id.wheel_popup_confirm).performClick();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String ticks(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Each id gives "✓" if its view is visible, else "-", space-joined in the order given.
            // For example, car and salary shown give "✓ ✓".
            s.append(s.length() > 0 ? " " : "").append(a.findViewById(id).getVisibility() == View.VISIBLE ? "✓" : "-");
        }
        return s.toString();
    }

    /** The first rule card of the list. */
    private static View card(Activity list) {
        return ((ViewGroup) list.findViewById(R.id.ll_auto_tender_cardlist)).getChildAt(0);
    }

    private static View byText(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first; returns the first TextView whose text equals the string exactly. Unlike
     * AppDriver's search it does not skip hidden views or trim the text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
