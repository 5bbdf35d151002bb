/*
 * Tests the merge flow from tile to player: the chooser picks songs, the merge screen lists them,
 * a drag reorders them, and done writes one file that the music player opens. The inputs are real
 * encoded audio made with ffmpeg, a loud 1 s tone and a soft 2 s one, so the order in the output
 * can be read back from its loudness. rows, shown and drag find row titles and grab handles by
 * walking the list's views by id, so they see only the rows laid out at that moment.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Merge audio: SAKET_MusicListActivity2, then SAKET_MergeMusicActivity. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    /** A 440 Hz tone about 30 dB softer than Host.tone's. */
    private static File soft(File dir, String name, double seconds) {
        // ffmpeg will not create a missing output folder. A volume of 0.03 is 20·log10(0.03) ≈
        // −30.5 dB.
        dir.mkdirs();
        File f = new File(dir, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                "-af", "volume=0.03", "-ac", "1", f.getAbsolutePath());
        tell(f);
        return f;
    }

    /** The row titles and grab handles, top to bottom. */
    private static void rows(View v, List<String> titles, List<View> handles) {
        // Depth first, with a parent before its children, so titles and handles come out in layout
        // order with the top row first.
        if (v.getId() == R.id.listtext) titles.add(((TextView) v).getText().toString());
        if (v.getId() == R.id.drag) handles.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), titles, handles);
        }
    }

    private static List<String> shown(View list) {
        List<String> titles = new ArrayList<>();
        rows(list, titles, new ArrayList<>());
        return titles;
    }

    /** A finger on row from's handle, moved down by (to - from) rows, then lifted. */
    private static void drag(View list, int from, int to) {
        // Lets 100 ms of pending main-looper work run, such as layout, before screen positions are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> handles = new ArrayList<>();
        rows(list, new ArrayList<>(), handles);
        View handle = handles.get(from);
        int[] l = new int[2], h = new int[2];
        list.getLocationOnScreen(l);
        handle.getLocationOnScreen(h);
        // Touch coordinates are relative to the list that receives them. For example, a list at
        // screen y 200 and a 40-pixel handle at y 260 give y = 60 + 20 = 80.
        float x = h[0] - l[0] + handle.getWidth() / 2f, y = h[1] - l[1] + handle.getHeight() / 2f;
        // One row height per step, taken from the handle's parent row. Going from 0 to 1 moves
        // down one row, and a negative difference moves up.
        float dy = ((View) handle.getParent()).getHeight() * (to - from);
        long t = SystemClock.uptimeMillis();
        // Down, a move halfway, a move the full distance, then up, each 100 ms apart in event
        // time, so the list sees a gradual drag rather than a single jump.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Picks the songs in the list the merge tile opened and opens the merge screen it starts. */
    private static SAKET_MergeMusicActivity choose(String... names) {
        tile(R.id.merge_audio);
        SAKET_MusicListActivity2 chooser = follow(SAKET_MusicListActivity2.class);
        // Each name is picked once. Picking a name a second time deselects it, as the next test
        // shows.
        for (String name : names) pick(chooser.findViewById(R.id.music_list), name);
        tap(chooser.findViewById(R.id.done));
        return follow(SAKET_MergeMusicActivity.class);
    }

    @Test
    public void mergesTheChosenSongsInTheDraggedOrder() {
        tone(app().getExternalFilesDir(null), "loud.mp3", 1, 1);
        // The two songs sit in different folders, app storage and the app's output folder, and the
        // chooser must list both.
        soft(new File(SAKET_Help.getFolderPath(app())), "soft.mp3", 2);
        SAKET_MergeMusicActivity merge = choose("loud.mp3", "soft.mp3");
        View list = merge.findViewById(R.id.list);
        assertEquals(List.of("loud.mp3", "soft.mp3"), shown(list));
        drag(list, 0, 1);
        assertEquals(List.of("soft.mp3", "loud.mp3"), shown(list));
        tap(merge.findViewById(R.id.done));
        until(merge::isFinishing);
        follow(SAKET_MusicPlayerActivity.class);
        File out = new File(SAKET_Help.mMusicPath);
        assertTrue(out.getName(), out.getName().matches("Merge_\\d+\\.mp3"));
        // 2 s of soft tone plus 1 s of loud tone is 3 s. The 0.15 s slack allows for encoder
        // padding.
        assertEquals(3.0, seconds(out), 0.15);
        // With the soft tone first, 0–1.5 s lies in the soft part and 2.2–2.8 s lies in the loud
        // part. The later window must be over 20 dB louder, which fails if the drag order were
        // ignored.
        assertTrue(volumeOf(out, 0, 1.5) < volumeOf(out, 2.2, 0.6) - 20);
    }

    @Test
    public void asksForTwoFilesWhenATapDeselectsOne() {
        tone(app().getExternalFilesDir(null), "a.mp3", 1, 1);
        tone(app().getExternalFilesDir(null), "b.mp3", 1, 1);
        SAKET_MusicListActivity2 chooser = open(SAKET_MusicListActivity2.class);
        ListView rows = chooser.findViewById(R.id.music_list);
        pick(rows, "a.mp3");
        pick(rows, "b.mp3");
        // This second tap on b deselects it, leaving only one song chosen.
        pick(rows, "b.mp3");
        tap(chooser.findViewById(R.id.done));
        assertEquals("Minimum 2 files", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        tap(chooser.findViewById(R.id.back));
        assertTrue(chooser.isFinishing());
        follow(SAKET_CategoryActivity.class);
    }

    @Test
    public void aSongGoneBeforeDoneKeepsTheScreenWithAMessage() {
        File gone = tone(app().getExternalFilesDir(null), "a.mp3", 1, 1);
        tone(app().getExternalFilesDir(null), "b.mp3", 1, 1);
        SAKET_MergeMusicActivity merge = choose("a.mp3", "b.mp3");
        // The file is removed after the merge screen has opened, so the failure comes only when
        // done is tapped.
        assertTrue(gone.delete());
        tap(merge.findViewById(R.id.done));
        // The failure is reported later than the tap, so the test waits for the toast.
        until(() -> "Merge Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(merge.isFinishing());
        assertNull(started());
    }
}
