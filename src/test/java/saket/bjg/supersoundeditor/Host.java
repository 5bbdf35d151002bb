package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import saket.bjg.supersoundeditor.model.SAKET_Songs;

/**
 * The host's part for the tests: makes media with ffmpeg, reads results with ffprobe, tells
 * Robolectric's media classes what a device would see in a file, and drives screens as the app
 * starts them.
 */
final class Host {

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The shared storage that the audio and video lists scan. */
    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    static String run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) fail(String.join(" ", command) + "\n" + out);
            return out.trim();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A sine tone of the given length, format by the name's extension. */
    static File tone(File dir, String name, double seconds, int channels) {
        dir.mkdirs();
        File f = new File(dir, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                "-ac", "" + channels, f.getAbsolutePath());
        tell(f);
        return f;
    }

    /** A small mp4 with or without an AAC sound track. */
    static File video(File dir, String name, double seconds, boolean sound) {
        return video(dir, name, seconds, sound ? "aac" : null);
    }

    /** A small mp4 with a sound track in that codec, or none for null. */
    static File video(File dir, String name, double seconds, String soundCodec) {
        dir.mkdirs();
        File f = new File(dir, name);
        List<String> c = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=blue:size=160x120:rate=10:duration=" + seconds));
        if (soundCodec != null) c.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=300:duration=" + seconds, "-c:a", soundCodec));
        c.addAll(Arrays.asList("-c:v", "mpeg4", "-shortest", f.getAbsolutePath()));
        run(c.toArray(new String[0]));
        tell(f);
        return f;
    }

    /** One value of ffprobe's, e.g. probe(f, "format=duration") or probe(f, "stream=channels"). */
    static String probe(File f, String entry) {
        String select = entry.startsWith("stream") ? "a:0" : "";
        List<String> c = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (!select.isEmpty()) c.addAll(Arrays.asList("-select_streams", select));
        c.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", f.getAbsolutePath()));
        return run(c.toArray(new String[0])).split("\n")[0].trim();
    }

    static double seconds(File f) {
        return Double.parseDouble(probe(f, "format=duration"));
    }

    static double volumeOf(File f, double start, double len) {
        return volumeOf(f, start, len, "anull");
    }

    /** Mean volume in dB of len seconds from start after the filter, from ffmpeg's volumedetect. */
    static double volumeOf(File f, double start, double len, String filter) {
        String out = run("ffmpeg", "-hide_banner", "-ss", "" + start, "-t", "" + len, "-i", f.getAbsolutePath(),
                "-af", filter + ",volumedetect", "-f", "null", "-");
        String v = out.substring(out.indexOf("mean_volume:") + 12);
        return Double.parseDouble(v.substring(0, v.indexOf("dB")).trim());
    }

    static double meanVolume(File f) {
        return volumeOf(f, 0, 3600);
    }

    /** The pitch of a pure tone in Hz, from its zero crossings. */
    static double pitch(File f) {
        String out = run("ffmpeg", "-hide_banner", "-i", f.getAbsolutePath(), "-af", "aresample=44100,astats", "-f", "null", "-");
        String v = out.substring(out.indexOf("Zero crossings rate:") + 20);
        return Double.parseDouble(v.substring(0, v.indexOf('\n')).trim()) * 44100 / 2;
    }

    /** Tells MediaPlayer, MediaMetadataRetriever and MediaExtractor what the file holds. */
    static void tell(File f) {
        String path = f.getAbsolutePath();
        int ms = (int) Math.round(seconds(f) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        for (String codec : run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "default=nw=1:nk=1", path).split("\n")) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, codec.trim() + "/x");
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
        }
    }

    /** The editors play what they write to their scratch folder at once: the player knows those files. */
    static void playerReadsScratchFiles() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File[] files = new File(SAKET_Help.getFolderPath(app()), ".temp").listFiles();
            for (File f : files == null ? new File[0] : files)
                if (DataSource.toDataSource(f.getAbsolutePath()).equals(source))
                    return new ShadowMediaPlayer.MediaInfo((int) Math.round(seconds(f) * 1000), 0);
            return null;
        });
    }

    /** The network a device would have. */
    static void networkUp() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /**
     * Takes a finished screen through pause, stop and destroy as the system does, then checks that
     * its seek loop no longer runs and that its player, if given, is released.
     */
    static void released(Activity screen, Handler loop, Runnable tick, MediaPlayer player) {
        controllers.get(screen).pause().stop().destroy();
        idle();
        assertFalse("the seek loop outlives the screen", loop.hasCallbacks(tick));
        if (player != null) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** The screen the app started last, or null. */
    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the screen the app started, once background work has started it, checking that it is the expected one. */
    static <T extends Activity> T follow(Class<T> screen) {
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = started();
        assertNotNull("no screen was started", intent);
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + screen.getName());
        }
        return open(screen, intent);
    }

    /** Opens the tools screen and taps one of its tiles. */
    static SAKET_CategoryActivity tile(int id) {
        SAKET_CategoryActivity tools = open(SAKET_CategoryActivity.class);
        tap(tools.findViewById(id));
        return tools;
    }

    /** Waits for the list's scan, then taps the row with that title. */
    static void pick(ListView list, String title) {
        until(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SAKET_Songs) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail(title + " is not listed");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass past the tap debounce, then taps. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
