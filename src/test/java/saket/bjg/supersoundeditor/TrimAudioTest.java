/*
 * Drives the trim screen end to end. A generated tone is picked from the music list. The two
 * thumbs are dragged until the time labels show a range. Done then writes a file, and its length
 * and loudness are compared with the same stretch cut directly by ffmpeg. Separate tests push the
 * range bar against its limits. They also cover the refusals: a full range, a file that cannot be
 * prepared, and a file deleted before Done.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static saket.bjg.supersoundeditor.Host.*;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import saket.bjg.supersoundeditor.view.SAKET_VideoSliceSeekBarH;

/** Trim audio: SAKET_TrimAudioActivity and its range bar. */
@RunWith(RobolectricTestRunner.class)
public class TrimAudioTest {

    /** A 10 s mp3 tone whose loudness grows with time, so each stretch of it has its own level. */
    private static File ramp(String name) {
        // The aevalsrc amplitude is t/10: 0.2 at 2 s and 0.6 at 6 s. The mean volume therefore
        // shows which stretch was cut.
        File f = new File(storage(), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "aevalsrc=exprs='t/10*sin(2*PI*440*t)':s=44100:d=10", f.getAbsolutePath());
        tell(f);
        return f;
    }

    /** Presses at from, moves a pixel at a time toward to until stop holds, and lets go. */
    private static void drag(SAKET_VideoSliceSeekBarH bar, int from, int to, BooleanSupplier stop) {
        // Touches land on the vertical middle, so they stay inside the bar however tall it is laid
        // out.
        float y = bar.getHeight() / 2f;
        int x = from;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The stop condition is checked before each one-pixel step. The thumb therefore rests on
        // the first pixel whose label matches, or at to if none does.
        while (x != to && !stop.getAsBoolean()) {
            x += Integer.signum(to - x);
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(SAKET_TrimAudioActivity trim, int id) {
        return ((TextView) trim.findViewById(id)).getText().toString();
    }

    @Test
    public void trimsTheRangeTheThumbsShowAndOpensThePlayer() {
        File in = ramp("speech.wav");
        tile(R.id.trim_audio);
        pick(follow(SAKET_MusicListActivity.class).findViewById(R.id.music_list), "speech.wav");
        SAKET_TrimAudioActivity trim = follow(SAKET_TrimAudioActivity.class);
        SAKET_VideoSliceSeekBarH bar = trim.findViewById(R.id.seek_bar);
        // The left thumb stops where the label first reads 00:02, and the right thumb where it
        // first reads 00:06. That gives a 2–6 s range, 4 s long.
        drag(bar, 0, bar.getWidth(), () -> text(trim, R.id.leftTime).equals("00:02"));
        drag(bar, bar.getWidth(), 0, () -> text(trim, R.id.rightTime).equals("00:06"));
        tap(trim.findViewById(R.id.done));
        follow(SAKET_MusicPlayerActivity.class);

        File out = new File(SAKET_Help.mMusicPath);
        assertTrue(out.getName(), out.getName().matches("TrimAudio_\\d+\\.mp3"));
        assertEquals(4.0, seconds(out), 0.1);
        // The same stretch cut by ffmpeg itself; a start one second off differs by about 2 dB.
        File expected = new File(out.getParentFile(), "expected.wav");
        run("ffmpeg", "-v", "error", "-y", "-ss", "2", "-t", "4", "-i", in.getAbsolutePath(), expected.getAbsolutePath());
        assertEquals(meanVolume(expected), meanVolume(out), 0.5);
    }

    @Test
    public void rangeBarKeepsThumbsApartAndInsideAndReportsMoves() {
        SAKET_Help.mAudioPath = tone(storage(), "bar.mp3", 10, 1).getAbsolutePath();
        SAKET_TrimAudioActivity trim = open(SAKET_TrimAudioActivity.class);
        SAKET_VideoSliceSeekBarH bar = trim.findViewById(R.id.seek_bar);
        int max = bar.getMax(), w = bar.getWidth();
        // The bar's maximum tracks the 10 s file in milliseconds, within 100.
        assertEquals(10_000, max, 100);
        // The thumbs must stay at least 3000 apart, and every assertion below follows from that
        // gap.
        bar.setProgressMinDiff(3000);

        drag(bar, 0, w + 40, () -> false);      // left thumb pushed past the right one
        // The left thumb stops 3000 below the right one, which is still at max.
        assertEquals(max - 3000, bar.getLeftProgress());
        assertEquals(SAKET_Help.getDuration(max - 3000), text(trim, R.id.leftTime));
        drag(bar, w, -40, () -> false);         // right thumb pushed into the left one
        // The right thumb cannot come below left + 3000 = max, so it stays at max.
        assertEquals(max, bar.getRightProgress());
        drag(bar, 0, -40, () -> false);         // left thumb dragged off the start
        assertEquals(0, bar.getLeftProgress());
        drag(bar, w, -40, () -> false);         // right thumb dragged down to the gap
        // With the left thumb now at 0, the right thumb can fall to 0 + 3000, which the label
        // shows as 00:03.
        assertEquals(3000, bar.getRightProgress());
        assertEquals("00:03", text(trim, R.id.rightTime));
        bar.setLeftProgress(max);
        bar.setRightProgress(max + 500);
        // Setting left to max would break the gap with right at 3000, so left stays at 0. A right
        // value past max is capped at max.
        assertEquals(0, bar.getLeftProgress());
        assertEquals(max, bar.getRightProgress());
    }

    @Test
    public void refusesTheFullRangeAFileThatWillNotOpenAndOneGoneBeforeDone() throws Exception {
        SAKET_Help.mAudioPath = tone(storage(), "whole.mp3", 3, 1).getAbsolutePath();
        SAKET_TrimAudioActivity trim = open(SAKET_TrimAudioActivity.class);
        // No thumb has moved, so the range is the whole file.
        tap(trim.findViewById(R.id.done));
        assertEquals("Nothing to Trim", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // The refusal writes no TrimAudio_ file into the output folder.
        assertEquals(0, new File(SAKET_Help.getFolderPath(trim)).list((d, n) -> n.startsWith("TrimAudio_")).length);

        // Not audio, and not told to Robolectric's MediaPlayer: prepare() fails as on a device.
        File broken = new File(storage(), "broken.mp3");
        Files.writeString(broken.toPath(), "not audio");
        SAKET_Help.mAudioPath = broken.getAbsolutePath();
        // The screen finishes while it is still being opened, because the player cannot prepare
        // the file.
        assertTrue(open(SAKET_TrimAudioActivity.class).isFinishing());
        assertEquals("Load Failed", ShadowToast.getTextOfLatestToast());

        File gone = tone(storage(), "gone.mp3", 3, 1);
        SAKET_Help.mAudioPath = gone.getAbsolutePath();
        SAKET_TrimAudioActivity cut = open(SAKET_TrimAudioActivity.class);
        ((SAKET_VideoSliceSeekBarH) cut.findViewById(R.id.seek_bar)).setLeftProgress(1000);
        assertTrue(gone.delete());
        tap(cut.findViewById(R.id.done));
        // The failure is reported after the cut runs off the UI thread, so the test waits for the
        // toast rather than checking it at once.
        until(() -> "Trim Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());
    }
}
