package cn.elrizo.elrizo;

import lendingserver.LendingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Starts a fresh lending-server replacement for each test and points the app's HTTP client at it
 * through the JVM proxy setting, so the app's URLs stay as written.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {

    protected LendingServer server;
    protected final AppDriver driver = new AppDriver();

    @Before
    public void startServer() throws Exception {
        server = new LendingServer().start(0).useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
