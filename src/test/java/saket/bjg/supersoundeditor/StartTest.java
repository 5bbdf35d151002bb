/*
 * Tests the splash screen's remote config. The config is entries of the form key$value joined by
 * '#'; they are cached in the "bdcPref" preferences and applied to static fields. Each test points
 * SplashActivity.configUrl at a local MockWebServer, opens the splash and waits until it starts
 * another screen. stop() shuts the server down and puts back the two statics one test changes,
 * because static values outlive a single test.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The splash screen's remote config, its cache and the way on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    final MockWebServer server = new MockWebServer();

    SharedPreferences prefs() {
        return app().getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
    }

    /** Starts the splash against the local server's config and waits until it moves on. */
    void startWith(String config) {
        startWith(new MockResponse().setBody(config));
    }

    void startWith(MockResponse response) {
        // The response is queued before the splash opens, so the splash's first request receives
        // it.
        server.enqueue(response);
        SplashActivity.configUrl = server.url("/app_config.txt").toString();
        networkUp();
        open(SplashActivity.class);
        // peek leaves the started intent in place, so the caller's follow() can still take it.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        Resize.ads_CountGap = 4;
        SAKET_CategoryActivity.category_avoid_flag = "1";
    }

    @Test
    public void fetchesAndCachesTheConfigThenOpensTheMainScreen() {
        startWith("pubid$abc#ads_loading_flg$0");
        assertEquals("abc", prefs().getString("pubid", null));
        assertEquals("0", prefs().getString("ads_loading_flg", null));
        follow(SAKET_MainActivity.class);
    }

    @Test
    public void configEntriesAreTrimmedUnknownKeysIgnoredAndTheLastRepeatWins() {
        // Spaces around entries and values are trimmed, the unknown key is not stored, the later
        // pubid replaces the first, and ads_CountGap is parsed to the int 7.
        startWith(" pubid$ first #unknown$x#pubid$second#ads_CountGap$7#category_avoid_flag$0 ");
        assertEquals("second", prefs().getString("pubid", null));
        assertFalse(prefs().contains("unknown"));
        assertEquals(7, Resize.ads_CountGap);
        assertEquals("0", SAKET_CategoryActivity.category_avoid_flag);
    }

    @Test
    public void aServerErrorKeepsTheCacheAndStillOpensTheMainScreen() {
        prefs().edit().putString("pubid", "cached").commit();
        startWith(new MockResponse().setResponseCode(500));
        // On a 500 response the cached pubid still reaches the static field.
        assertEquals("cached", SplashActivity.pubid);
        follow(SAKET_MainActivity.class);
    }

    @Test
    public void offlineStartUsesTheCachedConfig() {
        prefs().edit().putString("pubid", "cached").putString("sound_category_intertial", "unit7").commit();
        // Opened without networkUp() or a server URL. The request count below confirms that
        // nothing was fetched, and the 3 s of looper time lets the splash move on.
        open(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("cached", SplashActivity.pubid);
        assertEquals("unit7", SplashActivity.sound_category_intertial);
        assertEquals(0, server.getRequestCount());
        follow(SAKET_MainActivity.class);
    }
}
