/*
 * Drives LoginActivity against the fake server and checks both the toasts shown and the stored
 * login state. That state is the Store's session user for the app's saved session, plus the "lock"
 * preferences holding userId, lock_key and headUrl. tapForToast() returns only a toast shown after
 * its own tap, so each check in a sequence of taps sees its own message. The tests cover one
 * account on a phone, choosing among several accounts on one phone, the input checks, and the
 * five-failure lockout that requires an SMS code.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.GestureLockActivity;
import cn.elrizo.elrizo.activity.GestureLockSetupActivity;
import cn.elrizo.elrizo.activity.LoginActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.app.AppConfig;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import lendingserver.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

    /**
     * The seeded account demo_user is registered with this phone.
     */
    static final String PHONE = "13800138000";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences lock = app.getSharedPreferences("lock", Context.MODE_PRIVATE);

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a button and waits for the toast it leads to (each check and reply shows one). */
    static String tapForToast(Activity a, int id) {
        // Counting toasts, rather than reading the latest one, avoids returning an earlier toast
        // that has the same text.
        int before = ShadowToast.shownToastCount();
        AppDriver.click(a, id);
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The lock's static flag outlives the test (the setup screen leaves it set). */
    @After
    public void clearLockFlag() {
        GestureLockActivity.isShow = false;
    }

    private LoginActivity openLogin(Intent intent) {
        // setClass keeps the extras already placed on the given intent, such as isDiffAccount.
        return driver.start(intent.setClass(app, LoginActivity.class));
    }

    private Store.User sessionUser() {
        // Returns null when the saved session matches no Store session, as after a failed login.
        return server.store.sessionUser(AppConfig.getUserSession(app));
    }

    @Test
    public void loginWithTheOnlyAccountOfAPhoneOpensGestureSetup() {
        LoginActivity login = openLogin(new Intent());
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, "abc12345");
        AppDriver.click(login, R.id.btn_login);

        // With only one account on the phone, the login goes straight to gesture setup.
        assertTrue(driver.next() instanceof GestureLockSetupActivity);
        assertEquals(app.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        Store.User demo = server.store.userByName("demo_user");
        assertEquals(demo, sessionUser());
        // the password travels in the request body, not in the URL
        assertTrue(server.store.logLines.stream().anyMatch(l -> l.startsWith("auth.do/login {")));
        // The logged-in user's id is also stored in the lock preferences.
        assertEquals(demo.userid, lock.getString("userId", null));
        assertEquals(PHONE, AppConfig.getUserPhone(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChoosingAmongAccountsSyncsTheirGestureKey() {
        // A second account on the same phone, with the same password, makes the login offer a
        // choice.
        Store.User second = server.store.addUser("demo_second", PHONE, Store.md5("abc12345"));
        second.gesture = Store.md5("01258");
        server.store.userByName("demo_user").gesture = Store.md5("03678");
        // A stale head image URL is stored so the test can check that choosing an account clears
        // it.
        lock.edit().putString("headUrl", "http://img.p2pfinance.example/old.jpg").commit();
        // The flag is set first so the test can check that the chosen login clears it.
        GestureLockActivity.isShow = true;
        LoginActivity login = openLogin(new Intent().putExtra("isDiffAccount", true));
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, "abc12345");
        AppDriver.click(login, R.id.btn_login);

        // the account chooser, not the loading dialog shown while the login goes out
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vp_viewpage) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ViewPager pager = chooser.findViewById(R.id.vp_viewpage);
        AppDriver.waitFor(() -> pager.getChildCount() == 2);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_user)).getText().toString());
            assertTrue(pager.getChildAt(i).findViewById(R.id.iv_head) != null);
        }
        assertEquals(Set.of("demo_user", "demo_second"), names);
        // The jump is made without animation so the pager's current page changes at once.
        pager.setCurrentItem(1, false);
        // the second page (added second), as a swipe shows it
        String chosen = ((TextView) pager.getChildAt(1).findViewById(R.id.tv_user)).getText().toString();
        chooser.findViewById(R.id.btn_confirm).performClick();

        AppDriver.waitFor(login::isFinishing);
        assertEquals(chosen, sessionUser().username);
        assertEquals(sessionUser().userid, lock.getString("userId", null));
        // The chosen account's gesture hash is copied into lock_key.
        assertEquals(sessionUser().gesture, lock.getString("lock_key", null));
        assertEquals(null, lock.getString("headUrl", null));
        assertFalse(GestureLockActivity.isShow);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginInputChecksToastWhatIsWrong() {
        LoginActivity login = openLogin(new Intent());
        assertEquals(app.getString(R.string.toast_verify_phone_null), tapForToast(login, R.id.btn_login));
        // The checks run in order: an empty phone, a 10-digit phone, an empty password, then a
        // well-formed phone with no account.
        type(login, R.id.et_username, "1380013800");
        assertEquals(app.getString(R.string.toast_verify_phone_length), tapForToast(login, R.id.btn_login));
        type(login, R.id.et_username, "13900139000");
        assertEquals(app.getString(R.string.toast_verify_password_null), tapForToast(login, R.id.btn_login));
        type(login, R.id.et_password, "abc12345");
        assertEquals(app.getString(R.string.toast_phone_no_register), tapForToast(login, R.id.btn_login));
        assertEquals(null, sessionUser());
    }

    @Test
    public void fiveFailuresAskForTheSmsCodeSentForTheLogin() {
        LoginActivity login = openLogin(new Intent());
        View codeRow = login.findViewById(R.id.login_ll_verification_code);
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, "wrong123");
        for (int i = 1; i <= 4; i++) {
            // Each wrong password counts down the attempts left: 4, 3, 2, 1.
            assertEquals("密码错误，您还可以尝试" + (5 - i) + "次", tapForToast(login, R.id.btn_login));
        }
        // The fifth failure requires an SMS code, shows the code row and disables the phone field.
        assertEquals(app.getString(R.string.login_fail_sms_verification), tapForToast(login, R.id.btn_login));
        assertTrue(codeRow.isShown());
        assertFalse(login.findViewById(R.id.et_username).isEnabled());

        type(login, R.id.et_password, "abc12345");
        assertEquals(app.getString(R.string.toast_verify_sms_code_null), tapForToast(login, R.id.btn_login));
        type(login, R.id.et_verification_code, "000000");
        // A code typed before any code has been requested gets the prompt to request one.
        assertEquals(app.getString(R.string.sms_get_verification), tapForToast(login, R.id.btn_login));

        TextView getCode = login.findViewById(R.id.btn_verification_code);
        AppDriver.click(login, R.id.btn_verification_code);
        // The button is disabled while its countdown runs.
        AppDriver.waitFor(() -> !getCode.isEnabled());
        String code = server.store.lastSmsCode(PHONE);
        // The SMS request is logged with the loggingTimeExceedFive type.
        assertTrue(server.store.logLines.stream().anyMatch(l -> l.contains("(loggingTimeExceedFive)")));
        // Whichever of the two codes differs from the real one is typed, so this attempt is always
        // wrong.
        type(login, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("短信验证码错误", tapForToast(login, R.id.btn_login));
        assertEquals(null, sessionUser());

        type(login, R.id.et_verification_code, code);
        AppDriver.click(login, R.id.btn_login);
        assertTrue(driver.next() instanceof GestureLockSetupActivity);
        assertEquals("demo_user", sessionUser().username);
        // A successful login resets the failure count to 0.
        assertEquals(0, sessionUser().failCount);

        // 121 seconds of virtual time is enough for the countdown to end, restoring the button and
        // its send label.
        AppDriver.advance(Duration.ofSeconds(121));
        assertTrue(getCode.isEnabled());
        assertEquals(app.getString(R.string.register_verification_code_send), getCode.getText().toString());
    }
}
