package cn.elrizo.elrizo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.elrizo.elrizo.activity.GuideActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.app.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends ServerTestBase {

    @Test
    public void firstRunGoesFromTheLauncherToTheGuide() {
        driver.launch();
        assertTrue(driver.next() instanceof GuideActivity);
        assertTrue(server.store.logLines.stream().anyMatch(l -> l.startsWith("appApi.do/appCheckVersion")));
    }

    @Test
    public void laterRunShowsMainWithItsHomeTab() {
        AppConfig.setIsFirstTime(RuntimeEnvironment.getApplication(), false);
        driver.launch();
        driver.next();
        MainActivity main = null;
        for (Activity a : driver.reached) {
            if (a instanceof MainActivity) {
                main = (MainActivity) a;
            }
        }
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("TAB_FIRST");
        assertTrue(home.isVisible());
        AppDriver.waitFor(() -> server.store.devices.size() == 1);
    }
}
