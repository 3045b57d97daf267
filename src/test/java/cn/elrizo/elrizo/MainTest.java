/*
 * Robolectric tests of the main screen, run against the test server set up by ServerTestBase.
 * Opening the account tab while logged out goes through a confirm dialog to the login screen.
 * Later, a tab-change broadcast brings up that tab. A stored message lights the account tab's red
 * dot.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.elrizo.elrizo.activity.LoginActivity;
import cn.elrizo.elrizo.activity.MainActivity;

import lendingserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs and its red dot. */
public class MainTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountTabAsksForLoginThenTheBroadcastSwitchesToIt() {
        MainActivity main = driver.start(new Intent(app, MainActivity.class));
        AppDriver.click(main, R.id.rl_my_account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.view_dialog_confirm).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the tab to come back to, and the account tab stays hidden until
        // then.
        assertEquals(MainActivity.TAB_ACCOUNT, login.getStringExtra("TAB"));
        assertFalse(shown(main, MainActivity.TAB_ACCOUNT));

        loginAs("demo_user");
        // After login, the broadcast names the tab to switch to, and waitFor polls until the
        // switch has landed.
        app.sendBroadcast(new Intent(MainActivity.TAB_CHANGE_RECEIVER).putExtra("TAB", MainActivity.TAB_ACCOUNT));
        AppDriver.waitFor(() -> shown(main, MainActivity.TAB_ACCOUNT));
        assertFalse(shown(main, MainActivity.TAB_FIRST));
    }

    @Test
    public void unreadMessageShowsTheRedDot() {
        Store.User u = loginAs("demo_user");
        // The message is stored before the screen starts, so the screen's first load already finds
        // it.
        server.store.message(u, "充值成功", "您已成功充值100.00元");
        MainActivity main = driver.start(new Intent(app, MainActivity.class));
        View dot = main.findViewById(R.id.rl_my_account).findViewById(R.id.iv_redpoint);
        AppDriver.waitFor(() -> dot.getVisibility() == View.VISIBLE);
    }

    /**
     * The tagged fragment must already be added, because findFragmentByTag gives null otherwise
     * and isVisible would then throw.
     */
    private static boolean shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }
}
