package cn.elrizo.elrizo;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.elrizo.elrizo.activity.GuideActivity;

import java.io.File;

import lendingserver.LendingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command (see README): starts the lending-server replacement, launches the app under
 * Robolectric from the manifest's launcher intent as the Android launcher does, lets the splash's
 * requests and its 3-second routing run, walks a first run through the guide, prints each screen
 * reached with its visible texts, and draws the last one to target/start-screen.png.
 * Not a test: Surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LendingServer server = new LendingServer().start(0).useAsProxy();
        try {
            AppDriver driver = new AppDriver();
            Activity screen = driver.launch();
            show(screen);
            screen = driver.next();
            show(screen);
            if (screen instanceof GuideActivity) {
                ViewPager pager = screen.findViewById(R.id.vp_guide);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                AppDriver.click(screen, R.id.btn_guide_start);
                System.out.println("(tapped the guide's start button)");
                screen = driver.next();
            }
            AppDriver.settle();
            show(screen);
            File png = AppDriver.screenshot(screen, new File("target/start-screen.png"));
            System.out.println("Screen reached: " + screen.getClass().getSimpleName() + ", drawn to " + png);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity a) {
        System.out.println("== " + a.getClass().getName());
        System.out.println("   " + String.join(" | ", AppDriver.visibleTexts(a)).replace('\n', ' '));
    }
}
