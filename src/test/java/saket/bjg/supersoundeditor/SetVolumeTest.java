package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static saket.bjg.supersoundeditor.Host.*;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J9 set volume: SAKET_SetVolumeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SetVolumeTest {

    @Test
    public void writesTheAudioAtTheChosenGainAndOpensThePlayer() {
        File in = tone(storage(), "quiet.mp3", 3, 1);
        tile(R.id.set_volume);
        pick(follow(SAKET_MusicListActivity.class).findViewById(R.id.music_list), "quiet.mp3");
        SAKET_SetVolumeActivity screen = follow(SAKET_SetVolumeActivity.class);
        TextView shown = screen.findViewById(R.id.sv_value);
        assertEquals("100%", shown.getText().toString());
        // The screen's listener takes every change, from the user or not.
        ((SeekBar) screen.findViewById(R.id.sv_seek)).setProgress(200);
        assertEquals("200%", shown.getText().toString());
        tap(screen.findViewById(R.id.done));
        follow(SAKET_MusicPlayerActivity.class);

        File out = new File(SAKET_Help.mMusicPath);
        assertTrue(out.getName(), out.getName().matches("VolumeAudio_\\d+\\.mp3"));
        assertEquals(3.0, seconds(out), 0.1);
        // Twice the amplitude is 20·log10(2) ≈ +6 dB.
        assertEquals(6.02, meanVolume(out) - meanVolume(in), 0.5);
    }
}
