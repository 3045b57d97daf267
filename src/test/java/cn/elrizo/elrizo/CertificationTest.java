/*
 * Robolectric tests that drive the certification wizard against the in-process lending server,
 * covering the pay password, mail, real name and bank card steps. Each step is filled in through
 * its views. The shared certification button is then pressed, and the test waits for the exact
 * toast the step should show before checking what the server saved on the user record. Helpers
 * carry the pattern: type sets an EditText, next presses the button and waits for a toast, and
 * pick turns the wheel of the latest pop-up with synthetic drags. Tests that skip steps set the
 * user's store fields before opening the screen, and the screen opens at the first step still
 * unfinished.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.Bean;
import cn.elrizo.elrizo.activity.CertificationActivity;
import cn.elrizo.elrizo.activity.SettingActivity;
import cn.elrizo.elrizo.activity.WheelCityListWindow;
import cn.elrizo.elrizo.view.WheelView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lendingserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * ServerTestBase supplies driver, server and loginAs, which every test here uses.
 */
public class CertificationTest extends ServerTestBase {

    @Test
    public void wizardTakesTheUserFromPayPasswordToABoundCard() throws Exception {
        // loginAs returns the store's user record, so later asserts read what the server saved on
        // it (payPwd, bankStatus, card).
        Store.User u = loginAs("demo_user");
        // Reaches the wizard as a user does, through the settings screen's security row;
        // driver.next yields the activity that click started.
        AppDriver.click(driver.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)), R.id.rl_security);
        CertificationActivity a = (CertificationActivity) driver.next();
        AppDriver.waitFor(() -> shown(a, R.id.layout_password));
        type(a, R.id.et_password, "pay12345");
        type(a, R.id.et_password_reset, "pay12345");
        // The store keeps the pay password as its md5, not as typed.
        next(a, "支付密码设置成功");
        assertEquals(Store.md5("pay12345"), u.payPwd);

        type(a, R.id.et_mail, "demo@example.com");
        // Sending the mail alone does not finish the step: pressing next before the link is opened
        // is refused.
        toastAfter(() -> AppDriver.click(a, R.id.btn_verification_mail), "验证邮件已发送，请登录邮箱完成验证");
        next(a, "邮箱尚未验证，请先点击邮件中的链接");
        String mail = server.store.logLines.stream().filter(l -> l.startsWith("Mail to demo@example.com")).findFirst().get();
        try (InputStream in = new URL(mail.substring(mail.indexOf("http://"))).openStream()) {
            in.readAllBytes();
        }
        next(a, "邮箱验证成功");

        type(a, R.id.et_real_name, "张三");
        type(a, R.id.et_identification, "110105194912310021");
        // The first ID number is expected to be refused and the second, differing only in its last
        // character, accepted.
        next(a, "实名认证未通过");
        type(a, R.id.et_identification, "11010519491231002X");
        next(a, "实名认证成功");
        assertTrue(shown(a, R.id.layout_bank_card));
        // The bank-card step shows the name confirmed by the real-name step.
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_real_name)).getText().toString());

        fillBankCard(a);
        Button code = a.findViewById(R.id.btn_verification_code);
        AppDriver.click(a, R.id.btn_verification_code);
        // The code button turning disabled shows the request went out; its text is then expected
        // in black.
        AppDriver.waitFor(() -> !code.isEnabled());
        assertEquals(a.getResources().getColor(R.color.black), code.getCurrentTextColor());
        // The code is read from the store's record of the last SMS sent to the user's phone, so
        // the test never fixes its value.
        type(a, R.id.et_verification_code, server.store.lastSmsCode(u.phone));
        next(a, "提交成功");
        // A good submit ends the wizard and sets bankStatus to "1"; the card holds the picks made
        // by fillBankCard (rows 2, 2 and 1), expected as bank 3, province 40 and city 42.
        assertTrue(a.isFinishing());
        assertEquals("1", u.bankStatus);
        assertEquals(List.of("6222020200112233445", "3", "40", "42", "上海分行营业部"),
                List.of(u.card.account, u.card.bankId, u.card.province, u.card.city, u.card.branch));
    }

    @Test
    public void bankCardStepChecksEachFieldInTurn() {
        // Starts at the bank-card step with all earlier steps already recorded in the store.
        Store.User u = certifiedUpToRealName();
        CertificationActivity a = open();
        // The city list cannot open before a province is picked.
        toastAfter(() -> AppDriver.click(a, R.id.tv_city), "请先选择省份");
        next(a, "请选择开户银行");
        AppDriver.click(a, R.id.ll_bank_name);
        pick(2);
        next(a, "请选择开户省份和城市");
        // A province alone is not enough: the same message repeats until a city is picked as well.
        AppDriver.click(a, R.id.tv_province);
        pick(2);
        next(a, "请选择开户省份和城市");
        AppDriver.click(a, R.id.tv_city);
        pick(1);
        // Each row is branch, card, card again and the expected toast; all three fields are
        // rewritten on every pass, so the checks are seen in order: branch, card, confirmation,
        // then whether they match.
        String[][] cases = {{"", "", "", "请输入开户支行名称"}, {"上海分行", "", "", "请输入银行卡号"},
                {"上海分行", "6222020200112233445", "", "请再次输入银行卡号"},
                {"上海分行", "6222020200112233445", "6222020200112233446", "两次输入的银行卡号不一致"}};
        for (String[] c : cases) {
            type(a, R.id.et_bank_branch_name, c[0]);
            type(a, R.id.et_bank_card, c[1]);
            type(a, R.id.et_bank_card_confirm, c[2]);
            next(a, c[3]);
        }
        // With matching cards the code is checked last: it must be present, then six digits, then
        // equal to the code the server sent.
        type(a, R.id.et_bank_card_confirm, "6222020200112233445");
        next(a, "请输入验证码");
        type(a, R.id.et_verification_code, "12345");
        next(a, "验证码应为6位数字");
        type(a, R.id.et_verification_code, "123456");
        next(a, "验证码错误");
        // No refused submit moves bankStatus off "0".
        assertEquals("0", u.bankStatus);
    }

    @Test
    public void payPasswordMustDifferFromTheLoginPassword() {
        Store.User u = loginAs("demo_user");
        CertificationActivity a = open();
        // The same text is expected to be demo_user's login password, so the step stays on screen
        // and payPwd stays null.
        type(a, R.id.et_password, "abc12345");
        type(a, R.id.et_password_reset, "abc12345");
        next(a, "支付密码不能与登录密码相同");
        assertTrue(shown(a, R.id.layout_password));
        assertEquals(null, u.payPwd);
    }

    @Test
    public void finishedStepsAreSkippedOnReopening() {
        Store.User u = loginAs("demo_user");
        // With only the pay password set, the wizard opens at the mail step.
        u.payPwd = Store.md5("pay12345");
        CertificationActivity a = open();
        AppDriver.waitFor(() -> shown(a, R.id.layout_mail));
        // Store changes are seen on the next opening: each new activity starts at the first step
        // still unfinished.
        u.emailStatus = "1";
        u.realStatus = "1";
        u.realName = "张三";
        CertificationActivity b = open();
        AppDriver.waitFor(() -> shown(b, R.id.layout_bank_card));
        assertEquals("张三", ((TextView) b.findViewById(R.id.tv_real_name)).getText().toString());
        u.bankStatus = "1";
        CertificationActivity c = open();
        AppDriver.waitFor(() -> shown(c, R.id.layout_certification_complete));
        // With every step done the completion layout shows and the certification button is gone.
        assertEquals(View.GONE, c.findViewById(R.id.btn_certification).getVisibility());
    }

    /** A city turned to near the end of one list, then a shorter list: the id is one of the new list. */
    @Test
    public void cityWheelAnswersFromAShorterListAfterALongOne() {
        CertificationActivity a = open();
        // Built directly, outside the bank-card step, so its list can be swapped with setData.
        WheelCityListWindow cities = new WheelCityListWindow(a, a);
        cities.setTextView(new TextView(a));
        cities.setData(cities(8));
        // Shown as a pop-up so pick finds it as the latest one.
        cities.showAtLocation((View) a.findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
        pick(6);
        assertEquals("c6", cities.getCityId());
        // A three-item list has no row 6; the id is expected from its last row, c2.
        cities.setData(cities(3));
        assertEquals("c2", cities.getCityId());
    }

    /**
     * Builds n beans with ids c0 to c(n-1) and matching names, so an id tells its row.
     */
    private static ArrayList<Bean> cities(int n) {
        ArrayList<Bean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Bean b = new Bean();
            b.id = "c" + i;
            b.name = "城市" + i;
            list.add(b);
        }
        return list;
    }

    /**
     * Sets the fields the first three steps would have set, with the ID number the real-name step
     * accepts, so the wizard opens at the bank card.
     */
    private Store.User certifiedUpToRealName() {
        Store.User u = loginAs("demo_user");
        u.payPwd = Store.md5("pay12345");
        u.email = "demo@example.com";
        u.emailStatus = "1";
        u.realName = "张三";
        u.idCard = "11010519491231002X";
        u.realStatus = "1";
        return u;
    }

    private CertificationActivity open() {
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), CertificationActivity.class));
    }

    /** Picks the third bank, Shanghai and its second district, and types the branch and the card twice. */
    private static void fillBankCard(Activity a) {
        AppDriver.click(a, R.id.ll_bank_name);
        pick(2);
        AppDriver.click(a, R.id.tv_province);
        pick(2);
        AppDriver.click(a, R.id.tv_city);
        pick(1);
        type(a, R.id.et_bank_branch_name, "上海分行营业部");
        type(a, R.id.et_bank_card, "6222020200112233445");
        type(a, R.id.et_bank_card_confirm, "6222020200112233445");
    }

    /**
     * isShown is true only if the view and every ancestor are visible and it is attached, so a
     * layout hidden through its parent counts as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The wizard uses this one button to submit every step.
     */
    private static void next(Activity a, String toast) {
        toastAfter(() -> AppDriver.click(a, R.id.btn_certification), toast);
    }

    /**
     * Resetting first keeps an earlier toast from meeting the wait; only the latest toast's text
     * is compared, so the action must produce exactly this text.
     */
    private static void toastAfter(Runnable action, String toast) {
        ShadowToast.reset();
        action.run();
        AppDriver.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Turns the wheel of the pop-up shown last to a row, as a finger drags it slowly (a little past,
     * for the touch slop; the wheel snaps to the nearest row) and lets go, then closes the pop-up.
     */
    private static void pick(int row) {
        // Lets the click that opened the pop-up finish, so the pop-up is laid out and its rows
        // have heights.
        AppDriver.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The pop-up layouts use one of two wheel ids; whichever the content holds is used.
        WheelView wheel = content.findViewById(content.findViewById(R.id.wheel_area) != null ? R.id.wheel_area : R.id.wheel_provice_city);
        // Every row is taken to be as tall as the first child.
        int rowHeight = wheel.getChildAt(0).getHeight();
        int x = wheel.getWidth() / 2;
        int y = wheel.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag length is row times row height; for example row 2 with 40 px rows gives 80 px,
        // covered in 20 moves of 4 px each, 50 ms apart.
        int distance = row * rowHeight;
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            AppDriver.advance(Duration.ofMillis(50));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y - (float) distance * i / steps - 20, 0));
        }
        // Time passes before the finger lifts and again after it, so the wheel has settled before
        // the pop-up is closed.
        AppDriver.advance(Duration.ofMillis(300));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - distance - 20, 0));
        AppDriver.advance(Duration.ofSeconds(1));
        popup.dismiss();
    }
}
