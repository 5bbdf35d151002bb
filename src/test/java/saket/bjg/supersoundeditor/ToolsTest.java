/*
 * Checks the tools screen's tiles and its back button. Each tap goes through the interstitial
 * gate, and the test reads the Intent it starts and the static SAKET_CategoryActivity.change field
 * that the tile sets. setUp switches the gate on before each test. The first test checks where
 * each tile leads. The second test times single taps to show when the gate makes a tap wait for an
 * ad and when it starts the next screen at once.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The tools screen's tiles, each through the interstitial gate, and its back. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Runs before each test. Non-empty unit and loading flags make the gate try for an ad.
     * Resetting categoryLoadAd restarts the tap count, so each test sees the same alternation from
     * its first tap.
     */
    @Before
    public void adsWanted() {
        // A unit is configured, so the gate asks the ad stand-in, which serves none.
        SplashActivity.sound_category_intertial = "unit";
        SplashActivity.ads_loading_flg = "1";
        SAKET_CategoryActivity.category_avoid_flag = "1";
        SAKET_CategoryActivity.categoryLoadAd = 0;
    }

    /** Taps a tile; change is null for the tiles that leave it as it was. */
    void check(SAKET_CategoryActivity tools, int tile, Class<?> screen, String change, int purpose) {
        // The tap goes through the host helper, which lets the gate's ad request finish, so
        // started() returns the screen the tile opens.
        tap(tools.findViewById(tile));
        Intent next = started();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A purpose of -1 is getIntExtra's default, so those tiles put no purpose extra on the
        // Intent.
        assertEquals(purpose, next.getIntExtra("purpose", -1));
        // The mode travels in the static field rather than in the Intent. Voice change and change
        // speed share purpose 114 and differ only in "vc" and "cs".
        if (change != null) assertEquals(change, SAKET_CategoryActivity.change);
    }

    @Test
    public void eachTileOpensItsScreenAndBackOpensTheMainScreen() {
        // One screen takes every tap in turn, so every tile must leave it open and ready for the
        // next tap.
        SAKET_CategoryActivity tools = open(SAKET_CategoryActivity.class);
        check(tools, R.id.edit_video, SAKET_VideoFolderActivity.class, "ve", -1);
        check(tools, R.id.video_to_audio, SAKET_VideoFolderActivity.class, "v2a", -1);
        check(tools, R.id.edit_audio, SAKET_MusicListActivity.class, null, 111);
        check(tools, R.id.merge_audio, SAKET_MusicListActivity2.class, null, -1);
        check(tools, R.id.trim_audio, SAKET_MusicListActivity.class, null, 112);
        check(tools, R.id.set_volume, SAKET_MusicListActivity.class, null, 113);
        check(tools, R.id.voice_change, SAKET_MusicListActivity.class, "vc", 114);
        check(tools, R.id.change_speed, SAKET_MusicListActivity.class, "cs", 114);
        check(tools, R.id.convert_audio, SAKET_MusicListActivity.class, "ca", -1);
        check(tools, R.id.channel_change, SAKET_MusicListActivity.class, "cc", -1);
        check(tools, R.id.compress_audio, SAKET_MusicListActivity.class, "", 115);
        tap(tools.findViewById(R.id.back));
        assertEquals(SAKET_MainActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Taps without letting the ad stand-in answer: null while the gate waits for an ad. */
    Intent tapNow(SAKET_CategoryActivity tools) {
        // Advances the main looper's clock 1.1 s before the click, so taps made one after another
        // are spaced out in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tools.findViewById(R.id.trim_audio).performClick();
        return started();
    }

    @Test
    public void gateTriesAnAdOnEveryOtherTapOrEveryTapWhenAvoidFlagIsZero() {
        SAKET_CategoryActivity tools = open(SAKET_CategoryActivity.class);
        assertNull(tapNow(tools));
        idle();
        assertNotNull(started());
        assertNotNull(tapNow(tools));
        assertNull(tapNow(tools));
        idle();
        // Drains the Intent that idle() released, so the next started() sees only the taps that
        // follow.
        started();

        // With "0", every tap waits for the ad, and each one opens its screen only after idle().
        SAKET_CategoryActivity.category_avoid_flag = "0";
        assertNull(tapNow(tools));
        idle();
        assertNotNull(started());
        assertNull(tapNow(tools));
        idle();
        assertNotNull(started());
    }
}
