/*
 * Base class for the Robolectric tests. Before each test it clears the static ad, PayTool and
 * stub-billing state, so each test starts like a new process. It also runs a local HTTP server
 * that answers from the served map and logs every requested path. launch starts that server on the
 * port of ads_url and builds AppActivity. waitFor polls while idling the main looper, since the
 * config and images arrive asynchronously.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: a new process, the ad-config server on 127.0.0.1, the wait for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int ADS_PORT = 18931; // the port of ads_url in res/values/strings.xml
    /**
     * Maps each path to its response body; a path with no entry gets a 404. It is concurrent
     * because the server thread reads it while a test writes it.
     */
    final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Every requested path in arrival order, appended by the server thread and read by the tests.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    /**
     * Time the house ad was last seen showing. It is 0 when none showed, and then stop waits for
     * nothing.
     */
    private long shownAt;

    @Before
    public void newProcess() throws Exception {
        MyAdActivity.mInterstitialAd = null;
        MyAdActivity.mBannerAd = null;
        MyAdActivity.mRewardedVideoAd = null;
        MyAdActivity.isShowAdmobAds_Ins = MyAdActivity.isShowAdmobAds_Banner = MyAdActivity.isShowAdmobAds_Video = 0;
        MyAdActivity.isWaiLian = 0;
        // PayTool keeps its instance in a private static field, so it is cleared through
        // reflection.
        Field payTool = PayTool.class.getDeclaredField("instance");
        payTool.setAccessible(true);
        payTool.set(null, null);
        // Purchases go back to unpaid, because PurchaseTest may have turned paying on.
        BillingClient.setPaysForTest(false);
        ShadowPayTool.calls.clear();
    }

    @After
    public void stop() throws InterruptedException {
        if (server != null) {
            server.stop(0);
        }
        // a shown house ad's 5 s timer must not reach the next test
        Thread.sleep(Math.max(0, shownAt + 5200 - System.currentTimeMillis()));
    }

    /** Serves what is put: JSON with ' for " and BASE for the server's URL; answers the config's URL. */
    String serve(int port, String config) throws IOException {
        // With port 0 the system picks a free port, and base records the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = served.get(path);
            // A length of -1 tells HttpServer that no body follows, which fits the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return put("/ads.json", config);
    }

    String put(String path, String json) {
        served.put(path, json.replace("BASE", base).replace('\'', '"').getBytes(UTF_8));
        return base + path;
    }

    ActivityController<AppActivity> launch(String config) throws IOException {
        serve(ADS_PORT, config);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 rounds of 20 ms, about 10 s, before the final assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void waitForAd() throws InterruptedException {
        waitFor(() -> MyAdActivity.adsLayout != null && MyAdActivity.adsLayout.getVisibility() == View.VISIBLE);
        // Recorded so that stop can wait out the house ad's 5 s timer.
        shownAt = System.currentTimeMillis();
    }
}
