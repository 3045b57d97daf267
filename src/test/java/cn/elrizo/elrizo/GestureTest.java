/*
 * Robolectric tests of the gesture lock: unlocking with the stored pattern, the five-try limit,
 * setting a pattern on the setup screen, and the separate GesturePwdActivity, which sets a pattern
 * in mode 1 and verifies one in mode 2. Each test starts logged in as demo_user with RIGHT stored
 * on the server's user record and, as its md5, under lock_key in the lock preferences; tests that
 * need no pattern clear both first. Patterns are drawn by dispatching touch events over a 3x3 grid
 * sized from the pad, and the main looper is idled after each drawing so the screen's reaction can
 * be asserted at once.
 */
package cn.elrizo.elrizo;

import static cn.elrizo.elrizo.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.GestureLockActivity;
import cn.elrizo.elrizo.activity.GestureLockSetupActivity;
import cn.elrizo.elrizo.activity.LoginActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.activity.RegisterSuccessActivity;
import cn.elrizo.elrizo.activity.account.GesturePwdActivity;
import cn.elrizo.elrizo.app.AppConfig;

import java.util.List;

import lendingserver.Reply;
import lendingserver.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GestureTest extends ServerTestBase {

    /**
     * Cells are numbered 0 to 8 row by row; WRONG shares only its first cell with RIGHT.
     */
    static final String RIGHT = "01258";
    static final String WRONG = "03678";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screens read, so a test can set or check lock_key directly.
     */
    private final SharedPreferences lock = app.getSharedPreferences("lock", Context.MODE_PRIVATE);
    private Store.User demo;

    @Before
    public void loggedInWithAGesture() {
        GestureLockActivity.isShow = false;
        demo = loginAs("demo_user");
        // The pattern is set in both places the lock is checked against: the server record and the
        // local key.
        demo.gesture = Store.md5(RIGHT);
        lock.edit().putString("lock_key", Store.md5(RIGHT)).commit();
    }

    /** The lock's static flag outlives the test (the setup screen leaves it set). */
    @After
    public void clearLockFlag() {
        GestureLockActivity.isShow = false;
    }

    /** Draws through the cells (0..8, row by row) of a 3x3 pad with the finger, as a user does. */
    static void draw(View pad, String cells) {
        assertTrue("the pad is laid out", pad.getWidth() > 0 && pad.getHeight() > 0);
        // Cells are squares a third of the shorter side, centred in the pad; for a 600x900 pad
        // that is 200 px cells, left 0, top 150, and cell 5 at (500, 450).
        float size = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - 3 * size) / 2f;
        float top = (pad.getHeight() - 3 * size) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            float x = left + (cell % 3) * size + size / 2;
            float y = top + (cell / 3) * size + size / 2;
            // The first cell gets ACTION_DOWN and each later one ACTION_MOVE, centre to centre;
            // the up comes at the last cell, even when there is only one.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs work posted to the main looper so the result can be asserted right after the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View lockPad(Activity a) {
        return a.findViewById(R.id.lock_gesture_view);
    }

    /** GesturePwdActivity's own pad: the drawing surface inside the GestureContentView it adds. */
    private static View pwdPad(Activity a) {
        // The container's first child is the content view, and its first child the pad.
        ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0);
        return content.getChildAt(0);
    }

    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.text_tip)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each started activity is seen
     * once; null means none was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private GestureLockActivity openLock() {
        return driver.start(new Intent(app, GestureLockActivity.class));
    }

    @Test
    public void rightPatternUnlocks() {
        GestureLockActivity a = openLock();
        // The lock shows the logged-in user's name.
        assertTrue(AppDriver.visibleTexts(a).contains("demo_user"));
        assertEquals(app.getString(R.string.tip2_gesture_code), tip(a));
        draw(lockPad(a), RIGHT);
        assertTrue(a.isFinishing());
        assertFalse(GestureLockActivity.isShow);
    }

    @Test
    public void wrongPatternsCountDownAndTheLastAllowedTryIsStillChecked() {
        GestureLockActivity a = openLock();
        for (int i = 1; i <= 4; i++) {
            draw(lockPad(a), WRONG);
            // For example, after the second try the tip reads 错误2次，你还可以重试3次.
            assertEquals("错误" + i + "次，你还可以重试" + (5 - i) + "次", tip(a));
        }
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.text_tip)).getCurrentTextColor());
        assertEquals(app.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
        // A right drawing after four wrong ones still unlocks, starts nothing and keeps the
        // session.
        draw(lockPad(a), RIGHT);
        assertTrue(a.isFinishing());
        assertEquals(null, nextStarted());
        assertEquals(demo, server.store.sessionUser(AppConfig.getUserSession(app)));
    }

    @Test
    public void fifthWrongPatternLogsOutAndLoginLeadsToANewGesture() {
        String sid = AppConfig.getUserSession(app);
        GestureLockActivity a = openLock();
        for (int i = 0; i < 5; i++) {
            draw(lockPad(a), WRONG);
        }
        // The fifth wrong try ends the server session, clears lock_key and opens login with
        // isOverErrorTime set and the user name field disabled.
        assertEquals(app.getString(R.string.lockpattern_error_overtime), ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> lock.getString("lock_key", null) == null);
        assertEquals(null, server.store.sessionUser(sid));
        assertTrue(a.isFinishing());

        Activity login = driver.next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.getIntent().getBooleanExtra("isOverErrorTime", false));
        assertFalse(login.findViewById(R.id.et_username).isEnabled());
        // type is LoginTest's helper; logging in again leads straight to setup in
        // forgotten-password mode.
        type(login, R.id.et_password, "abc12345");
        AppDriver.click(login, R.id.btn_login);

        Activity setup = driver.next();
        assertTrue(setup.getIntent().getBooleanExtra("isPswForget", false));
        // Drawn twice, to set and to confirm; four cells are enough.
        draw(lockPad(setup), "3456");
        draw(lockPad(setup), "3456");
        AppDriver.waitFor(() -> Store.md5("3456").equals(demo.gesture));
        AppDriver.waitFor(() -> Store.md5("3456").equals(lock.getString("lock_key", null)));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void lockShowsAgainOnReturnFromTheBackgroundAfterItsEarlyFinish() {
        // With no stored key the lock finishes at once and sends the user to login.
        lock.edit().putString("lock_key", null).commit();
        GestureLockActivity early = openLock();
        assertTrue(early.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted());

        lock.edit().putString("lock_key", Store.md5(RIGHT)).commit();
        ActivityController<RegisterSuccessActivity> screen = Robolectric.buildActivity(RegisterSuccessActivity.class).setup();
        // The shadow activity manager reports this app's process as cached while the screen stops
        // and as foreground when it restarts; the restart is then expected to start the lock.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        screen.pause().stop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        screen.restart().resume();
        assertEquals(GestureLockActivity.class.getName(), nextStarted());
    }

    @Test
    public void setupStoresTheGestureOnTheServerAndLocally() {
        demo.gesture = null;
        lock.edit().putString("lock_key", null).commit();
        // isRegister leads on to the register-success screen once the pattern is saved.
        Activity setup = driver.start(new Intent(app, GestureLockSetupActivity.class).putExtra("isRegister", true));
        assertEquals(app.getString(R.string.tip_gesture_code), tip(setup));
        draw(lockPad(setup), RIGHT);
        assertEquals(app.getString(R.string.confirm_gesture_psw), tip(setup));
        draw(lockPad(setup), RIGHT);

        assertTrue(driver.next() instanceof RegisterSuccessActivity);
        assertEquals(Store.md5(RIGHT), demo.gesture);
        assertEquals(Store.md5(RIGHT), lock.getString("lock_key", null));
        assertEquals(app.getString(R.string.gesture_login_psw_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedGestureUpdateClosesTheLoadingViewAndGoesOn() {
        // The server's updateGesturePassword method answers with a failure (500, 系统繁忙).
        server.method("appApi.do", "updateGesturePassword", true, c -> Reply.fail(500, "系统繁忙"));
        Activity setup = driver.start(new Intent(app, GestureLockSetupActivity.class).putExtra("isPswForget", true));
        draw(lockPad(setup), "3456");
        draw(lockPad(setup), "3456");
        // Even on failure the screen finishes, hides its progress view, shows the failure toast
        // and opens the main screen; the local key keeps the old pattern.
        AppDriver.waitFor(setup::isFinishing);
        assertFalse(setup.findViewById(R.id.iv_progress_bar).isShown());
        assertEquals(app.getString(R.string.GSW_SET_FAIL), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(Store.md5(RIGHT), lock.getString("lock_key", null));
    }

    @Test
    public void gesturePwdSetsThePatternThenVerifiesIt() {
        // Two matching drawings end with result code 200 and the pattern, as plain cell digits, in
        // gesture_psw.
        Activity set = driver.start(new Intent(app, GesturePwdActivity.class).putExtra("mode", 1));
        draw(pwdPad(set), "0125");
        assertEquals("请确认手势密码", tip(set));
        draw(pwdPad(set), "0125");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(set).getResultCode());
        assertEquals("0125", shadowOf(set).getResultIntent().getStringExtra("gesture_psw"));
        assertTrue(set.isFinishing());

        // Mode 2 accepts the pattern just set in mode 1 and finishes.
        Activity verify = driver.start(new Intent(app, GesturePwdActivity.class).putExtra("mode", 2));
        draw(pwdPad(verify), "0125");
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void tooShortDrawingsAreRefused() {
        Activity setup = driver.start(new Intent(app, GestureLockSetupActivity.class));
        // Three cells are too few on both screens: setup keeps its first tip and shows a toast,
        // while GesturePwdActivity shows the refusal as its tip; both then take four cells.
        draw(lockPad(setup), "012");
        assertEquals(app.getString(R.string.lockpattern_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.tip_gesture_code), tip(setup));

        Activity set = driver.start(new Intent(app, GesturePwdActivity.class).putExtra("mode", 1));
        draw(pwdPad(set), "012");
        assertEquals("最少链接4个点, 请重新输入", tip(set));
        draw(pwdPad(set), "0125");
        assertEquals("请确认手势密码", tip(set));
    }

    @Test
    public void mismatchedSecondDrawingStartsAgainUpToTheLastAllowedTry() {
        demo.gesture = null;
        lock.edit().putString("lock_key", null).commit();
        Activity setup = driver.start(new Intent(app, GestureLockSetupActivity.class));
        // Four rounds of set-then-mismatch each start over at the first drawing; a fifth, matching
        // round still saves.
        for (int i = 0; i < 4; i++) {
            draw(lockPad(setup), RIGHT);
            draw(lockPad(setup), WRONG);
            assertEquals(app.getString(R.string.diff_gesture_psw), tip(setup));
        }
        draw(lockPad(setup), RIGHT);
        draw(lockPad(setup), RIGHT);
        AppDriver.waitFor(() -> Store.md5(RIGHT).equals(lock.getString("lock_key", null)));
        assertEquals(Store.md5(RIGHT), demo.gesture);
        assertEquals(MainActivity.class.getName(), nextStarted());

        Activity set = driver.start(new Intent(app, GesturePwdActivity.class).putExtra("mode", 1));
        draw(pwdPad(set), "0125");
        draw(pwdPad(set), "0124");
        assertTrue(tip(set).contains("与上次绘制不一样"));
        // After 1.3 s the next drawing is taken as the confirmation of 0125, which ends with
        // result 200.
        AppDriver.advance(java.time.Duration.ofMillis(1300));
        draw(pwdPad(set), "0125");
        assertEquals(200, shadowOf(set).getResultCode());
    }

    @Test
    public void gesturePwdVerifyFailuresEndInTheErrorDialog() {
        // Seeds the pattern mode 2 checks against, stored as digits in the gesture_psw
        // preferences.
        app.getSharedPreferences("gesture_psw", Context.MODE_PRIVATE).edit().putString("gesture_psw", "0125").commit();
        Activity verify = driver.start(new Intent(app, GesturePwdActivity.class).putExtra("mode", 2));
        // Five wrong tries only count down, with 1.3 s advanced after each as in the mismatch
        // case; the sixth opens a dialog whose OK empties the saved pattern and finishes the
        // screen.
        for (int i = 1; i <= 5; i++) {
            draw(pwdPad(verify), "0124");
            assertEquals("错误" + i + "次，您还可以重试" + (5 - i) + "次", tip(verify));
            AppDriver.advance(java.time.Duration.ofMillis(1300));
        }
        draw(pwdPad(verify), "0124");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("", app.getSharedPreferences("gesture_psw", Context.MODE_PRIVATE).getString("gesture_psw", null));
        assertTrue(verify.isFinishing());
    }
}
