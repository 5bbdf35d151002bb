/*
 * Drives the video-to-audio screen. convert() picks an output format, taps Done and waits for the
 * result path, which is set off the UI thread. It then checks that the file is non-empty, that the
 * player opened and that the screen released its handler. The tests check the output codec and
 * length for WAV and AAC. They also check the refusals for a video without sound and for a video
 * deleted after the screen opened.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static saket.bjg.supersoundeditor.Host.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import saket.bjg.supersoundeditor.adapter.SAKET_MyVideo_Adapter;

/** Video to audio: SAKET_Video2AudioActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {

    /** Picks the format on the screen, converts, and opens the player it starts. */
    static File convert(SAKET_Video2AudioActivity screen, int format) {
        // Clears the result path, so the wait below sees only the path this conversion writes.
        SAKET_Help.mMusicPath = null;
        tap(screen.findViewById(R.id.play_pause));
        tap(screen.findViewById(format));
        tap(screen.findViewById(R.id.done));
        // The path must still be null right after Done, or the conversion ran inside the tap on
        // the UI thread.
        assertNull("converted on the UI thread", SAKET_Help.mMusicPath);
        until(() -> SAKET_Help.mMusicPath != null);
        File out = new File(SAKET_Help.mMusicPath);
        assertTrue("nothing written to " + out, out.length() > 0);
        tell(out);
        follow(SAKET_MusicPlayerActivity.class);
        assertTrue(screen.isFinishing());
        // The conversion screen has no kept player to check, so null is passed.
        released(screen, screen.seekHandler, screen.run, null);
        return out;
    }

    @Test
    public void convertsTheVideoSoundToTheChosenFormatAndOpensThePlayer() {
        video(new File(storage(), "Movies"), "trip.mp4", 3, true);
        SAKET_MyVideo_Adapter.myvideoLoadAd = 0;
        VideoListTest.pickVideo(R.id.video_to_audio, "Movies", "trip.mp4");
        File out = convert(follow(SAKET_Video2AudioActivity.class), R.id.lay_wav);
        assertTrue(out.getName().matches("ConvertAudio_\\d+\\.wav"));
        // WAV output is 16-bit little-endian PCM, and its length matches the 3 s source within 0.1
        // s.
        assertEquals("pcm_s16le", probe(out, "stream=codec_name"));
        assertEquals(3.0, seconds(out), 0.1);
    }

    @Test
    public void encodesSoundOfAnotherCodecToAac() {
        // The video's sound is encoded with libmp3lame, so AAC output must be re-encoded rather
        // than copied.
        SAKET_Help.mVideoPath = video(new File(storage(), "Movies"), "talk.mp4", 2, "libmp3lame").getAbsolutePath();
        File out = convert(open(SAKET_Video2AudioActivity.class), R.id.lay_aac);
        assertEquals("aac", probe(out, "stream=codec_name"));
        assertEquals(2.0, seconds(out), 0.15);
    }

    @Test
    public void refusesAVideoWithoutSoundAndOneGoneBeforeDone() {
        SAKET_Help.mVideoPath = video(new File(storage(), "Movies"), "mute.mp4", 2, false).getAbsolutePath();
        SAKET_Video2AudioActivity screen = open(SAKET_Video2AudioActivity.class);
        assertEquals("Video Has No Audio", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(started());
        // Confirms that the refusal left no ConvertAudio_ file in the output folder.
        String[] written = new File(SAKET_Help.getFolderPath(app())).list((dir, name) -> name.startsWith("ConvertAudio_"));
        assertEquals(0, written.length);

        File gone = video(new File(storage(), "Movies"), "gone.mp4", 2, true);
        SAKET_Help.mVideoPath = gone.getAbsolutePath();
        SAKET_Video2AudioActivity screen2 = open(SAKET_Video2AudioActivity.class);
        assertTrue(gone.delete());
        tap(screen2.findViewById(R.id.done));
        until(() -> "Convert Failed".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the video without sound, a failed conversion leaves the screen open.
        assertFalse(screen2.isFinishing());
        assertNull(started());
    }
}
