package com.alromex.myrics;

import android.os.Looper;

import com.alromex.myrics.apiserver.ApiServer;
import com.alromex.myrics.core.common.BannerApiAdapter;
import com.alromex.myrics.core.common.NoticeApiAdapter;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.network.AccountService;
import com.alromex.myrics.core.network.RestClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API server replacement on loopback (started before the application,
 * which creates its services at start), the seed data and the app-wide caches fresh for each test,
 * and a bounded wait for what the Rx io threads hand to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.get();
    }

    @Before
    public void resetState() {
        server.reset();
        BannerApiAdapter.apiAdapter = null;
        NoticeApiAdapter.apiAdapter = null;
        RestClient.cookie = null;
    }

    /** Signs in on the server, as the web or API sign-in would, and puts the user in Session. */
    public static void signIn(String email, String password) {
        RestClient.cookie = server.signIn(email, password);
        Session.setUser(RestClient.createService(AccountService.class).me().toBlocking().first().getResult());
    }

    /** Idles the main looper until the condition holds; fails after about five seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        assertTrue("timed out", poll(condition));
    }

    /** Idles the main looper until the condition holds or about five seconds pass. */
    public static boolean poll(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }
}
