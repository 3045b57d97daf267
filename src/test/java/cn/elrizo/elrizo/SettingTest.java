/*
 * Tests the settings screen and the about-us page against the per-test server. Logout, the
 * lock-delay switch and changing the gesture are each checked through the server store, the "lock"
 * preferences and the next started activity. The about-us test checks how the title-bar back moves
 * through the web view's history. The helpers read the latest dialog: one types a password and
 * confirms it, and another reads the message a dialog shows.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.GestureLockActivity;
import cn.elrizo.elrizo.activity.GestureLockSetupActivity;
import cn.elrizo.elrizo.activity.KnowUsActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.activity.SettingActivity;
import cn.elrizo.elrizo.app.AppConfig;

import lendingserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and the about-us page. */
public class SettingTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The "lock" preferences the app shares with its gesture lock; tests seed them and then read
     * back what the screens changed.
     */
    private final SharedPreferences lock = app.getSharedPreferences("lock", Context.MODE_PRIVATE);

    @Test
    public void logoutEndsTheSessionAndGoesToMain() {
        loginAs("demo_user");
        // A lock key is planted so the test can see that logout removes it.
        lock.edit().putString("lock_key", "key").commit();
        SettingActivity settings = open();
        AppDriver.click(settings, R.id.btn_exit_account);
        assertTrue(driver.next() instanceof MainActivity);
        assertTrue(settings.isFinishing());
        // Logout must close the session on the server too, not only clear the saved one to an
        // empty string.
        assertTrue(server.store.sessions.isEmpty());
        assertEquals("", AppConfig.getUserSession(app));
        assertNull(lock.getString("lock_key", null));
    }

    /** Switched off, the lock waits after the screen goes off; switched on, it opens at once. */
    @Test
    public void delaySwitchDecidesWhetherTheLockOpensAtOnce() {
        // A lock key must exist for the lock to be worth opening; the main screen is started
        // before settings so the screen broadcasts reach the running app.
        lock.edit().putString("lock_key", "key").commit();
        driver.start(new Intent(app, MainActivity.class));
        SettingActivity settings = open();

        AppDriver.click(settings, R.id.main_myslipswitch);
        assertEquals("已关闭：锁屏2分钟后再启用手势密码", dialogMessage());
        // The default of true means a missing key would fail this check, so the switch must have
        // actually written false.
        assertFalse(lock.getBoolean("switch_gesture_psw", true));
        screen(Intent.ACTION_SCREEN_OFF);
        // With the delay on, turning the screen off starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The screen is turned back on before the second toggle, so each screen-off starts from
        // the same state.
        screen(Intent.ACTION_SCREEN_ON);

        AppDriver.click(settings, R.id.main_myslipswitch);
        assertEquals("已开启：锁屏后立即启用手势密码", dialogMessage());
        // The default of false here likewise makes a missing key fail the check.
        assertTrue(lock.getBoolean("switch_gesture_psw", false));
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(GestureLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen(Intent.ACTION_SCREEN_ON);
    }

    /** Changing the gesture asks for the login password first; a wrong one asks again. */
    @Test
    public void changeGestureAsksForTheLoginPasswordAgainWhenWrong() {
        // A stored gesture makes the screen report a gesture as set, which the wait below needs
        // before the row is tapped.
        loginAs("demo_user").gesture = Store.md5("03678");
        SettingActivity settings = open();
        TextView status = settings.findViewById(R.id.tv_gesture_psw_warm);
        // The status comes back from the server after the screen opens, so it is waited for rather
        // than read at once.
        AppDriver.waitFor(() -> "已设置".contentEquals(status.getText()));
        AppDriver.click(settings, R.id.rl_gesture_password);
        // The first dialog shows the plain prompt, but "abc1234" is wrong, so a second dialog
        // opens titled with the error. Entering "abc12345" there passes and leads to gesture
        // setup.
        assertEquals("请输入登录密码", enterPassword("abc1234"));
        assertEquals("登录密码错误，请重新输入", enterPassword("abc12345"));
        Intent setup = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureLockSetupActivity.class.getName(), setup.getComponent().getClassName());
        // Setup is opened in its forgotten-password mode, and the settings screen closes behind
        // it.
        assertTrue(setup.getBooleanExtra("isPswForget", false));
        assertTrue(settings.isFinishing());
    }

    /** The title-bar back steps back through the web pages, then closes the page. */
    @Test
    public void aboutUsBackStepsThroughItsPagesThenCloses() {
        AppDriver.click(open(), R.id.rl_about_us);
        Activity about = driver.next();
        assertTrue(about instanceof KnowUsActivity);
        WebView web = about.findViewById(R.id.knowus_webview);
        assertEquals("http://mobile.lendingapp.example/mobileApp/index.html", shadowOf(web).getLastLoadedUrl());
        // the user follows a link inside the page
        shadowOf(web).pushEntryToHistory("http://mobile.lendingapp.example/mobileApp/index.html");
        // With two history entries the first back goes back one page instead of closing. The
        // second back then finds no page to return to and finishes the screen.
        shadowOf(web).pushEntryToHistory("http://mobile.lendingapp.example/mobileApp/team.html");
        AppDriver.click(about, R.id.common_back_layout);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(about.isFinishing());
        AppDriver.click(about, R.id.common_back_layout);
        assertTrue(about.isFinishing());
    }

    private SettingActivity open() {
        return driver.start(new Intent(app, SettingActivity.class));
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // The broadcast is delivered and handled only once the paused looper is allowed to run.
        AppDriver.settle();
    }

    /** Types into the shown password dialog and confirms; gives the dialog's title. */
    private static String enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read before confirming, because confirming closes this dialog; a wrong
        // password opens a new one.
        String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        return title;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.view_dialog_message)).getText().toString();
    }
}
