/*
 * Drives the registration screen against the fresh server that ServerTestBase starts for each
 * test, and checks both the app's saved state and the server store. The shared fill and getCode
 * helpers type into the form and request an SMS code. The happy path reads the code back from the
 * store, submits, and follows the app into gesture setup. The other tests cover client-side checks
 * in their order, the server's refusals, and a failing phone check that must close its loading
 * dialog.
 */
package cn.elrizo.elrizo;

import static cn.elrizo.elrizo.LoginTest.tapForToast;
import static cn.elrizo.elrizo.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.AgreementActivity;
import cn.elrizo.elrizo.activity.GestureLockActivity;
import cn.elrizo.elrizo.activity.GestureLockSetupActivity;
import cn.elrizo.elrizo.activity.RegisterActivity;
import cn.elrizo.elrizo.app.AppConfig;

import lendingserver.Reply;
import lendingserver.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends ServerTestBase {

    /**
     * A phone number the store has no account for, unlike LoginTest.PHONE, which
     * serverRefusesATakenPhoneAndAWrongCode uses as the taken number.
     */
    static final String PHONE = "13900139000";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The lock's static flag outlives the test (the setup screen leaves it set). */
    @After
    public void clearLockFlag() {
        GestureLockActivity.isShow = false;
    }

    private RegisterActivity openRegister() {
        return driver.start(new Intent(app, RegisterActivity.class));
    }

    /**
     * Types all five fields in one go; an empty string leaves that field blank, which is how a
     * test reaches a particular input check.
     */
    private static void fill(Activity a, String name, String phone, String pwd, String confirm, String code) {
        type(a, R.id.et_username, name);
        type(a, R.id.et_cellphone, phone);
        type(a, R.id.et_password, pwd);
        type(a, R.id.et_password_confirm, confirm);
        type(a, R.id.et_verification_code, code);
    }

    /** Taps "get code" and waits until the code is sent and the button counts down. */
    private static void getCode(Activity a) {
        // The view is looked up before the click so the wait condition can poll that same button;
        // its turning disabled is the sign the test takes that the code went out.
        TextView button = a.findViewById(R.id.btn_verification_code);
        AppDriver.click(a, R.id.btn_verification_code);
        AppDriver.waitFor(() -> !button.isEnabled());
    }

    @Test
    public void registrationLogsTheNewUserInAndOpensGestureSetup() {
        RegisterActivity register = openRegister();
        // The agreement link is checked before filling the form, and only by the intent it starts,
        // so the register screen stays in front for the rest of the test.
        AppDriver.click(register, R.id.tv_agreement);
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        fill(register, "new_user", PHONE, "abc12345", "abc12345", "");
        getCode(register);
        // The code is read from what the server store recorded for this phone, so the test never
        // needs to know how codes are made.
        type(register, R.id.et_verification_code, server.store.lastSmsCode(PHONE));
        AppDriver.click(register, R.id.btn_register);

        Activity setup = driver.next();
        assertTrue(setup instanceof GestureLockSetupActivity);
        // The setup screen must be told it was opened from registration, not from a
        // forgotten-password path.
        assertTrue(setup.getIntent().getBooleanExtra("isRegister", false));
        Store.User u = server.store.userByName("new_user");
        assertEquals(Store.md5("abc12345"), u.md5Pwd);
        // The session saved in the app must map back on the server to the user just created, which
        // shows registration also logged the user in.
        assertEquals(u, server.store.sessionUser(AppConfig.getUserSession(app)));
        SharedPreferences lock = app.getSharedPreferences("lock", Context.MODE_PRIVATE);
        assertEquals(u.userid, lock.getString("userId", null));
        assertEquals("new_user", lock.getString("username", null));
        assertEquals(PHONE, AppConfig.getLoginResultData(app).cellphone);
        assertEquals("注册成功", server.store.messages.get(0).name);
        assertEquals(u.userid, server.store.messages.get(0).userid);
        // The device record and the account-info request arrive after the setup screen opens, so
        // they are waited for, and exactly one device must be registered.
        AppDriver.waitFor(() -> server.store.devices.size() == 1
                && server.store.logLines.stream().anyMatch(l -> l.startsWith("account.do/loadAccountInfo")));
        assertEquals("2", server.store.devices.get(0).get("userType"));
        assertEquals("new_user", server.store.devices.get(0).get("userName"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registrationInputChecksToastWhatIsWrong() {
        RegisterActivity r = openRegister();
        fill(r, "", "", "", "", "");
        // Each tap shows the first rule the form breaks, in a fixed order: username, phone,
        // password, confirmation, match, password format, then code. Each step mends only the last
        // fault so that the next rule is the one reported.
        assertEquals(app.getString(R.string.toast_username_not_null), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_username, "1new");
        assertEquals(app.getString(R.string.toast_username_error), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_username, "new_user");
        assertEquals(app.getString(R.string.toast_cellphone_not_null), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_cellphone, "23900139000");
        assertEquals(app.getString(R.string.toast_cellphone_error), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_cellphone, PHONE);
        assertEquals(app.getString(R.string.toast_password_not_null), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_password, "abcdefg");
        assertEquals(app.getString(R.string.toast_password_confirm_not_null), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_password_confirm, "abcdefh");
        // The mismatch is reported before the password format, since "abcdefg" fails the format
        // only once the confirmation matches it.
        assertEquals(app.getString(R.string.toast_password_different), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_password_confirm, "abcdefg");
        assertEquals(app.getString(R.string.toast_password_error), tapForToast(r, R.id.btn_register));
        type(r, R.id.et_password, "abc12345");
        type(r, R.id.et_password_confirm, "abc12345");
        assertEquals(app.getString(R.string.toast_password_code_null), tapForToast(r, R.id.btn_register));
        // The store's user count is unchanged, so none of the refused taps reached the server's
        // registration.
        assertEquals(1, server.store.users.size());
    }

    @Test
    public void serverRefusesATakenPhoneAndAWrongCode() {
        RegisterActivity r = openRegister();
        fill(r, "new_user", LoginTest.PHONE, "abc12345", "abc12345", "");
        // A registered phone is refused when the code is requested, and the store records no SMS
        // code for it.
        assertEquals("该手机号已被注册", tapForToast(r, R.id.btn_verification_code));
        assertEquals(null, server.store.lastSmsCode(LoginTest.PHONE));

        type(r, R.id.et_cellphone, PHONE);
        getCode(r);
        String code = server.store.lastSmsCode(PHONE);
        // Picks a code sure to differ from the real one: if the server sent "000000" the test
        // types "111111", otherwise "000000".
        type(r, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("短信验证码错误", tapForToast(r, R.id.btn_register));
        // The wrong code leaves no account behind and keeps the form open for another try.
        assertEquals(null, server.store.userByName("new_user"));
        assertFalse(r.isFinishing());
    }

    @Test
    public void refusedPhoneCheckClosesTheLoadingDialogWithItsMessage() {
        // Replaces the server's answer to the phone check with a 500 failure carrying its own
        // message, which the toast must show unchanged.
        server.method("appApi.do", "checkUserNameOrPhone", false, c -> Reply.fail(500, "系统繁忙，请稍后再试"));
        RegisterActivity r = openRegister();
        type(r, R.id.et_cellphone, PHONE);
        assertEquals("系统繁忙，请稍后再试", tapForToast(r, R.id.btn_verification_code));
        // After the failure the loading dialog is closed and the code button is enabled again, so
        // the user can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(r.findViewById(R.id.btn_verification_code).isEnabled());
    }
}
