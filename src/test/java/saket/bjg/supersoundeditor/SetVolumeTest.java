/*
 * Tests the set-volume flow: a tile opens the music list, the picked song opens the volume screen,
 * the slider sets a gain in percent, and done writes a new file that the music player opens. The
 * gain is checked by measuring the output's mean volume in dB against the input's. A second test
 * covers input that cannot load.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static saket.bjg.supersoundeditor.Host.*;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Set volume: SAKET_SetVolumeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SetVolumeTest {

    @Test
    public void writesTheAudioAtTheChosenGainAndOpensThePlayer() {
        File in = tone(storage(), "quiet.mp3", 3, 1);
        tile(R.id.set_volume);
        pick(follow(SAKET_MusicListActivity.class).findViewById(R.id.music_list), "quiet.mp3");
        SAKET_SetVolumeActivity screen = follow(SAKET_SetVolumeActivity.class);
        TextView shown = screen.findViewById(R.id.sv_value);
        // 100% is the starting value, meaning the audio is left unchanged.
        assertEquals("100%", shown.getText().toString());
        // The screen's listener takes every change, from the user or not.
        ((SeekBar) screen.findViewById(R.id.sv_seek)).setProgress(200);
        assertEquals("200%", shown.getText().toString());
        // Playing the preview creates mPlayer1, so the test can check that this player is released
        // once the screen is left.
        tap(screen.findViewById(R.id.play_pause));
        MediaPlayer player = screen.mPlayer1;
        tap(screen.findViewById(R.id.done));
        assertNull("exported on the UI thread", started());
        follow(SAKET_MusicPlayerActivity.class);
        released(screen, screen.seekHandler, screen.run, player);

        File out = new File(SAKET_Help.mMusicPath);
        assertTrue(out.getName(), out.getName().matches("VolumeAudio_\\d+\\.mp3"));
        // The output keeps the input's 3 s length, within 0.1 s.
        assertEquals(3.0, seconds(out), 0.1);
        // Twice the amplitude is 20·log10(2) ≈ +6 dB.
        assertEquals(6.02, meanVolume(out) - meanVolume(in), 0.5);
    }

    @Test
    public void leavesAFileThatWillNotLoad() throws Exception {
        // Not audio, and not told to Robolectric's MediaPlayer: prepare() fails as on a device.
        File broken = new File(storage(), "broken.mp3");
        Files.writeString(broken.toPath(), "not audio");
        // This screen reads its input from mAudioPath, not from mMusicPath as the music player
        // does.
        SAKET_Help.mAudioPath = broken.getAbsolutePath();
        assertTrue(open(SAKET_SetVolumeActivity.class).isFinishing());
        assertEquals("Error Loading Audio", ShadowToast.getTextOfLatestToast());
    }
}
