/*
 * Drives the voice-change screen in its two modes, which the static SAKET_CategoryActivity.change
 * selects. edit() opens the screen from a tile and applies one or more seek-bar values. It checks
 * the label and progress dialog after the first value only, then taps Done and returns the file
 * the player opens. The tests measure pitch and length against the input. They also check that a
 * change set back to neutral saves the input byte for byte, and that each mode shows only its own
 * controls.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static saket.bjg.supersoundeditor.Host.*;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Voice change and change speed: SAKET_VoiceChangeActivity in its two modes. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSpeedTest {

    @Before
    public void playerReadsScratchFiles() {
        // Every test here has MediaPlayer load generated files, so the host's setup runs before
        // each test.
        Host.playerReadsScratchFiles();
    }

    /**
     * Picks the file from the list the tile opened, sets the mode's seek bar to each value in turn
     * and applies it, and is done. The first value is a change, which shows its label.
     */
    private static File edit(int tile, String name, int seekBar, int label, String shows, int... progress) {
        tile(tile);
        pick(follow(SAKET_MusicListActivity.class).findViewById(R.id.music_list), name);
        SAKET_VoiceChangeActivity screen = follow(SAKET_VoiceChangeActivity.class);
        // Toggles the playback that started when the screen opened before any change is applied.
        tap(screen.findViewById(R.id.play_pause));
        for (int i = 0; i < progress.length; i++) {
            // The screen's listeners take every change, from the user or not.
            ((SeekBar) screen.findViewById(seekBar)).setProgress(progress[i]);
            tap(screen.findViewById(R.id.apply));
            // Only the first value's label and dialog are checked. A later value may be neutral
            // and show no dialog.
            if (i > 0) continue;
            assertEquals(shows, ((TextView) screen.findViewById(label)).getText().toString());
            Dialog encoding = ShadowDialog.getLatestDialog();
            assertTrue("applied on the UI thread", encoding != null && encoding.isShowing());
            // The dialog must be showing right after the apply tap, which shows the encoding runs
            // off the UI thread.
            until(() -> !encoding.isShowing());
        }
        // Keeps the player before Done so that released() can check it after the screen finishes.
        MediaPlayer player = screen.mPlayer1;
        tap(screen.findViewById(R.id.done));
        Dialog busy = ShadowDialog.getLatestDialog();
        until(() -> !busy.isShowing());
        assertTrue("the result was not written", screen.isFinishing());
        follow(SAKET_MusicPlayerActivity.class);
        released(screen, screen.seekHandler, screen.run, player);
        return new File(SAKET_Help.mMusicPath);
    }

    @Test
    public void raisesTheToneKeepingTheLengthAndOpensThePlayer() {
        File in = tone(storage(), "hum.mp3", 4, 1);
        // Tone progress 4 shows "2". Progress 1 shows "-1", so 2 is the neutral middle.
        File out = edit(R.id.voice_change, "hum.mp3", R.id.tone_seek, R.id.tone_value, "2", 4);
        assertTrue(out.getName(), out.getName().matches("VoiceChangeAudio_\\d+\\.mp3"));
        assertEquals("mp3", probe(out, "stream=codec_name"));
        assertEquals(seconds(in), seconds(out), 0.15);
        // Tone +2 is atempo=2/4 then asetrate=44100*4/2: the same length an octave up.
        assertEquals(2 * pitch(in), pitch(out), 20);
    }

    @Test
    public void doublesTheSpeedKeepingThePitchAndOpensThePlayer() {
        File in = tone(storage(), "read.mp3", 4, 1);
        // Speed progress 15 shows "2.0x" and 10 shows "1.5x", a step of 0.1, so 5 is 1.0x.
        File out = edit(R.id.change_speed, "read.mp3", R.id.speed_seek, R.id.speed_value, "2.0x", 15);
        assertTrue(out.getName(), out.getName().matches("ChangeSpeedAudio_\\d+\\.mp3"));
        // At double speed a 4 s input becomes about 2 s, while the pitch check below stays at the
        // input's.
        assertEquals(seconds(in) / 2, seconds(out), 0.1);
        assertEquals(pitch(in), pitch(out), 20);
    }

    @Test
    public void aChangeSetBackToNeutralSavesTheOriginal() throws Exception {
        File tone = tone(storage(), "same.mp3", 2, 1);
        // Tone -1, then 2, which is neutral, is saved as the input's exact bytes.
        assertArrayEquals(Files.readAllBytes(tone.toPath()),
                Files.readAllBytes(edit(R.id.voice_change, "same.mp3", R.id.tone_seek, R.id.tone_value, "-1", 1, 2).toPath()));
        // Speed 1.5x, then 5, which is 1.0x, is saved unchanged too.
        assertArrayEquals(Files.readAllBytes(tone.toPath()),
                Files.readAllBytes(edit(R.id.change_speed, "same.mp3", R.id.speed_seek, R.id.speed_value, "1.5x", 10, 5).toPath()));
    }

    @Test
    public void showsOnlyTheControlsOfItsMode() {
        SAKET_Help.mAudioPath = tone(storage(), "mode.mp3", 1, 1).getAbsolutePath();
        // The screen reads this static field when it opens, so it is set before each open.
        SAKET_CategoryActivity.change = "vc";
        SAKET_VoiceChangeActivity voice = open(SAKET_VoiceChangeActivity.class);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.vc_lay).getVisibility());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.txt_tone).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.speed_lay).getVisibility());
        assertEquals("Voice Change", ((TextView) voice.findViewById(R.id.title)).getText().toString());

        SAKET_CategoryActivity.change = "cs";
        SAKET_VoiceChangeActivity speed = open(SAKET_VoiceChangeActivity.class);
        assertEquals(View.VISIBLE, speed.findViewById(R.id.speed_lay).getVisibility());
        assertEquals(View.VISIBLE, speed.findViewById(R.id.txt_speed).getVisibility());
        assertEquals(View.GONE, speed.findViewById(R.id.vc_lay).getVisibility());
        assertEquals("Speed Change", ((TextView) speed.findViewById(R.id.title)).getText().toString());
    }
}
