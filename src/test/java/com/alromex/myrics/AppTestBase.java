package com.alromex.myrics;

import android.os.Looper;

import com.alromex.myrics.apiserver.ApiServer;
import com.alromex.myrics.core.common.BannerApiAdapter;
import com.alromex.myrics.core.common.NoticeApiAdapter;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.network.AccountService;
import com.alromex.myrics.core.network.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API server replacement on loopback (started before the application,
 * which creates its services at start), the seed data and the app-wide caches fresh for each test,
 * and a bounded wait for what the Rx io threads hand to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by every test of the class; each test starts from reset() below rather than from a
     * new server.
     */
    protected static ApiServer server;
    /** What reached the main thread's uncaught-exception handler: on a device, each is a crash. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = ApiServer.get();
    }

    @Before
    public void resetState() {
        // The adapters and the API cookie are static and outlive a test. Without these resets, one
        // test's cached listeners or session would reach the next.
        server.reset();
        BannerApiAdapter.apiAdapter = null;
        NoticeApiAdapter.apiAdapter = null;
        RestClient.cookie = null;
        // Main-thread exceptions are collected, not thrown, so noCrash can fail the test after it
        // has run.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noCrash() {
        assertEquals(Collections.emptyList(), crashes);
    }

    /** Signs in on the server, as the web or API sign-in would, and puts the user in Session. */
    public static void signIn(String email, String password) {
        RestClient.cookie = server.signIn(email, password);
        Session.setUser(RestClient.createService(AccountService.class).me().toBlocking().first().getResult());
    }

    /** Runs the steps with the API address pointing where nothing answers: services made meanwhile fail every request. */
    public static void offline(Runnable steps) {
        String api = System.getProperty("myrics.api");
        // Only services created inside steps pick up this address. The finally block puts the old
        // one back even when steps throw.
        System.setProperty("myrics.api", "http://127.0.0.1:9/api/");
        try {
            steps.run();
        } finally {
            System.setProperty("myrics.api", api);
        }
    }

    /** Idles the main looper until the condition holds; fails after about five seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        assertTrue("timed out", poll(condition));
    }

    /** Idles the main looper until the condition holds or about five seconds pass. */
    public static boolean poll(Callable<Boolean> condition) {
        try {
            // 200 rounds of 25 ms sleep come to about five seconds, plus the time spent idling.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // A condition that throws ends the wait at once instead of being retried. Conditions
            // that may touch views not yet built must guard for null themselves.
            throw new AssertionError(e);
        }
        return false;
    }
}
