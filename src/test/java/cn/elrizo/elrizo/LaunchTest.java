/*
 * Drives the app's launch through the inherited driver and fake server, and checks which screens
 * the splash starts and in what order. launch() starts the app, and routed() then lists the
 * classes of activities reached after a given index in driver.reached, so each assertion compares
 * only the screens that one launch adds. Each test sets state before launching: the first-run
 * flag, a login, lock_key in the "lock" preferences, or the server's seeded version and ad
 * entries. Seed and preference changes persist across repeated launches within a test, which is
 * how the ad's shown count builds up. updateDialog() waits for the version dialog and checks that
 * its message is the seeded remark.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.AdvertiseActivity;
import cn.elrizo.elrizo.activity.GestureLockActivity;
import cn.elrizo.elrizo.activity.GuideActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.app.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launch: ad lookup, version check and the splash's routing, the ad page and the guide. */
public class LaunchTest extends ServerTestBase {

    /**
     * The "lock" preferences hold the gesture key that adds GestureLockActivity to the launch, and
     * the per-ad shown count read at the end of the logged-in test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences lock = app.getSharedPreferences("lock", Context.MODE_PRIVATE);

    @Test
    public void firstRunGoesThroughTheGuideToMainOnce() {
        driver.launch();
        Activity guide = driver.next();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The start button is tapped only after the pager is moved to its last page, as a user
        // reaching the end of the guide would.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppDriver.click(guide, R.id.btn_guide_start);
        assertTrue(driver.next() instanceof MainActivity);
        assertTrue(guide.isFinishing());
        // the device report goes out once, then the next launch skips the guide
        AppDriver.waitFor(() -> !AppConfig.isFirstMain(app));
        // The first device report the server stored carries userType "1".
        assertEquals("1", server.store.devices.get(0).get("userType"));
        // The second launch in the same test skips the guide because the first-main flag is now
        // cleared, and it shows the ad page after main.
        assertEquals(List.of(MainActivity.class, AdvertiseActivity.class), launch());
    }

    @Test
    public void loggedInRunWithAGestureKeyOpensMainTheAdAndTheLock() {
        // Clearing the first-time flag sends the routing straight to main instead of the guide.
        AppConfig.setIsFirstTime(app, false);
        loginAs("demo_user");
        // commit() writes synchronously, so the key is stored before the launch reads it.
        lock.edit().putString("lock_key", "key").commit();
        assertEquals(List.of(MainActivity.class, AdvertiseActivity.class, GestureLockActivity.class), launch());
        // The lock screen is reached last, so the ad page is second from the end.
        Activity ad = driver.reached.get(driver.reached.size() - 2);
        assertTrue(ad instanceof AdvertiseActivity);
        assertNotNull(((ImageView) ad.findViewById(R.id.iv_advertise)).getDrawable());
        // One display of the ad leaves its shown count at 1 under this key.
        assertEquals(1, lock.getInt("1577836800000/launch-newbie.png", 0));
    }

    @Test
    public void forcedUpdateShowsItsDialogAndGoesNoFurther() {
        server.store.seed.version.put("appId", "100002");
        // appUpdate "1" makes the seeded version a forced update.
        server.store.seed.version.put("appUpdate", "1");
        Activity splash = driver.launch();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.view_dialog_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Five seconds of virtual time let any delayed routing run; finding no started activity
        // shows that cancelling a forced update ends the launch.
        AppDriver.advance(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** appUpdate 0 (recommended): cancel goes on to the routing; confirm opens the download. */
    @Test
    public void recommendedUpdateCanBeSkippedOrDownloaded() {
        AppConfig.setIsFirstTime(app, false);
        server.store.seed.version.put("appId", "100002");
        driver.launch();
        // The reached count before the cancel is recorded so that routed(from) lists only the
        // screens that the cancel leads to.
        int from = driver.reached.size();
        updateDialog().findViewById(R.id.view_dialog_cancel).performClick();
        assertEquals(List.of(MainActivity.class, AdvertiseActivity.class), routed(from));

        // A second launch in the same test reaches the same recommended-update dialog, this time
        // to take the confirm path.
        Activity splash = driver.launch();
        updateDialog().findViewById(R.id.view_dialog_confirm).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Confirm opens an ACTION_VIEW intent whose data is the seeded appDownload value.
        assertEquals(server.store.seed.version.get("appDownload"), view.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** The ad page shows inside its time window, fewer than 2 times, or always with doNotDisturb "0". */
    @Test
    public void adPageRulesWindowAndShownCount() {
        AppConfig.setIsFirstTime(app, false);
        Map<String, String> ad = server.store.seed.ads.get(0);
        assertEquals(List.of(MainActivity.class, AdvertiseActivity.class), launch());
        assertEquals(List.of(MainActivity.class, AdvertiseActivity.class), launch());
        // The first two launches each raise the ad's shown count (0 to 1, then 1 to 2), so the
        // third launch, with the count at 2, shows no ad page.
        assertEquals(List.of(MainActivity.class), launch());
        ad.put("doNotDisturb", "0");
        // With doNotDisturb "0" the shown count is ignored and the ad appears again.
        assertEquals(List.of(MainActivity.class, AdvertiseActivity.class), launch());
        ad.put("endTime", String.valueOf(System.currentTimeMillis() - 1000));
        // An endTime one second in the past puts now outside the window, so the ad stays hidden
        // even with doNotDisturb "0".
        assertEquals(List.of(MainActivity.class), launch());
    }

    private Dialog updateDialog() {
        // Waiting also for the message view means a dialog that lacks it, such as another kind of
        // dialog, is not taken for the update dialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(server.store.seed.version.get("remark"),
                ((TextView) dialog.findViewById(R.id.view_dialog_message)).getText().toString());
        return dialog;
    }

    /** Launches the app and gives the screens the splash routes to, in the order it starts them. */
    private List<Class<?>> launch() {
        driver.launch();
        // The size is read after launch() returns, so only screens started after that point are
        // listed.
        return routed(driver.reached.size());
    }

    /** Waits for the routing and gives the screens started since the reached one at index from. */
    private List<Class<?>> routed(int from) {
        // next() blocks until a new screen is reached; the list then holds every screen reached up
        // to that moment.
        driver.next();
        List<Class<?>> started = new ArrayList<>();
        for (Activity a : driver.reached.subList(from, driver.reached.size())) {
            started.add(a.getClass());
        }
        return started;
    }
}
