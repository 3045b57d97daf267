package cn.elrizo.elrizo;

import android.content.Context;

import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.entity.LoginResult;

import lendingserver.LendingServer;
import lendingserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Leaves the app logged in as a seeded or registered user, as LoginActivity does after a
     * successful login (session, "lock" user id and name, saved login data), for tests of the
     * jobs behind the login.
     */
    protected Store.User loginAs(String username) {
        Store.User u = server.store.userByName(username);
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.saveUserSession(app, server.store.openSession(u));
        LoginResult data = new LoginResult();
        data.username = u.username;
        data.password = u.md5Pwd;
        data.cellphone = u.phone;
        AppConfig.saveUserLoginData(app, data);
        AppConfig.saveUserPhone(app, u.phone);
        app.getSharedPreferences("lock", Context.MODE_PRIVATE).edit()
                .putString("userId", u.userid).putString("username", u.username).commit();
        return u;
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
