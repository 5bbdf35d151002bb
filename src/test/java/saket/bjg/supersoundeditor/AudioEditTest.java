/*
 * Drives the audio editor under Robolectric: open a panel, set its seek bar or choice, confirm,
 * then save, and check the written file with ffprobe and ffmpeg through Host. Robolectric's
 * MediaPlayer only knows files it has been told about, so before each edit the test registers the
 * scratch file name it expects, with that file's length. Helpers run the main looper until
 * background edits finish and the next screen has started, then open that screen as the system
 * would.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static saket.bjg.supersoundeditor.Host.*;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import saket.bjg.supersoundeditor.view.SAKET_VideoSliceSeekBarH;

/** Edit audio: SAKET_AudioEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditTest {

    /** Tells MediaPlayer of a scratch file the editor will write and play at once. */
    private static void expect(String scratch, int ms) {
        // Built like the editor's scratch folder, getFolderPath plus "/.temp/". The player reports
        // ms as the duration, so it must match the length the edit produces.
        String path = SAKET_Help.getFolderPath(app()) + "/.temp/" + scratch;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Reads the current label of a button or value field in the editor.
     */
    private static String text(SAKET_AudioEditActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private static SAKET_AudioEditActivity editor(File track) {
        // Clears the shared change field and sets the static audio path that the editor reads when
        // it opens, as a pick from the list would.
        SAKET_CategoryActivity.change = "";
        SAKET_Help.mAudioPath = track.getAbsolutePath();
        return open(SAKET_AudioEditActivity.class);
    }

    private static void chooseFade(View button, String choice) {
        tap(button);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Clicks the grid item whose label equals the choice; if none matches, nothing is
            // clicked and the test's later checks catch it.
            if (grid.getAdapter().getItem(i).equals(choice)) grid.performItemClick(null, i, i);
        }
        idle();
    }

    private static File save(SAKET_AudioEditActivity editor) {
        tap(editor.findViewById(R.id.done));
        // Done finishes the editor after writing the file; only then is the player screen
        // followed.
        until(editor::isFinishing);
        follow(SAKET_MusicPlayerActivity.class);
        File out = new File(SAKET_Help.mMusicPath);
        assertTrue(out.getName(), out.getName().matches("EditAudio_\\d+\\.mp3"));
        return out;
    }

    /** Taps a panel's confirm and waits for the edit it starts, which shows its progress. */
    private static void confirm(View button) {
        tap(button);
        Dialog editing = ShadowDialog.getLatestDialog();
        // The dialog must still be showing right after the tap. An edit already finished at that
        // point would mean it ran on the UI thread.
        assertTrue("edited on the UI thread", editing != null && editing.isShowing());
        until(() -> !editing.isShowing());
    }

    private static void speed(SAKET_AudioEditActivity editor, int progress) {
        tap(editor.findViewById(R.id.change_speed));
        ((SeekBar) editor.findViewById(R.id.speed_seek)).setProgress(progress);
        confirm(editor.findViewById(R.id.speed_confirm));
    }

    @Test
    public void fadesInAndDoublesTheSpeedThenOpensThePlayer() {
        tone(storage(), "song.wav", 8, 1);
        tile(R.id.edit_audio);
        SAKET_MusicListActivity list = follow(SAKET_MusicListActivity.class);
        pick(list.findViewById(R.id.music_list), "song.wav");
        SAKET_AudioEditActivity editor = follow(SAKET_AudioEditActivity.class);
        chooseFade(editor.findViewById(R.id.fade_in), "1s");
        expect("speed.mp3", 4000);
        speed(editor, 15);
        tap(editor.findViewById(R.id.play_pause));
        // Taken before save finishes the screen, so released can check that this same player
        // reached END.
        MediaPlayer player = editor.mPlayer1;
        File out = save(editor);
        released(editor, editor.seekHandler, editor.run, player);
        assertEquals(4.0, seconds(out), 0.15);
        // A 1 s fade-in makes the first half second at least 6 dB quieter than the span from 1 to
        // 3 s.
        assertTrue(volumeOf(out, 0, 0.5) < volumeOf(out, 1, 2) - 6);
    }

    @Test
    public void trimsThenMixesMusicFromThePickerIntoTheTrack() {
        SAKET_AudioEditActivity editor = editor(tone(storage(), "song.wav", 6, 1));
        File music = new File(storage(), "music.aac");
        // 3000 Hz keeps the music apart from the 440 Hz track, so filters can find each in the
        // mix.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=3000:duration=8", music.getPath());
        tell(music);
        // Trimmed to 1-5 s, then that to its 1-4 s.
        SAKET_VideoSliceSeekBarH bar = editor.findViewById(R.id.seek_bar);
        // Trimming 1000..5000 of the 6 s track gives 4 s; trimming 1000..4000 of that gives 3 s.
        // Each pass writes its own scratch name.
        expect("trimmp3.mp3", 4000);
        expect("trimmp3b.mp3", 3000);
        for (int right : new int[]{5000, 4000}) {
            tap(editor.findViewById(R.id.trim));
            bar.setLeftProgress(1000);
            bar.setRightProgress(right);
            confirm(editor.findViewById(R.id.trim_confirm));
        }
        tap(editor.findViewById(R.id.mixing));
        tap(editor.findViewById(R.id.add_music));
        // The editor starts the picker for a result; the test opens it by hand and feeds its
        // result code back with no data. The path the picker stores in SAKET_Help.mAudioPath is
        // what reaches the editor.
        Intent request = started();
        SAKET_MusicListActivity picker = open(SAKET_MusicListActivity.class, request);
        pick(picker.findViewById(R.id.music_list), "music.aac");
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), null);
        assertEquals("music.aac", text(editor, R.id.add_music));
        // The mix lasts 3000 ms, the length of the trimmed track, not of the 8 s music.
        expect("MixAudio.aac", 3000);
        confirm(editor.findViewById(R.id.ma_confirm));
        File out = save(editor);
        assertEquals(3.0, seconds(out), 0.2);
        // The trimmed 440 Hz track and the 3000 Hz music both sound in the mix.
        assertTrue(volumeOf(out, 0, 3, "lowpass=f=1000") > -30);
        assertTrue(volumeOf(out, 0, 3, "highpass=f=2000") > -30);
    }

    @Test
    public void refusesAMixWithoutMusicAndAFadeOfHalfTheTrack() {
        SAKET_AudioEditActivity editor = editor(tone(storage(), "short.mp3", 3, 1));
        tap(editor.findViewById(R.id.mixing));
        // Confirming with no music shows a toast and starts no picker or other screen.
        tap(editor.findViewById(R.id.ma_confirm));
        assertEquals("Select Music First", getTextOfLatestToast());
        assertNull(started());
        tap(editor.findViewById(R.id.ma_cancel));
        // A 2 s fade-out on a 3 s track is refused, and the label stays off.
        chooseFade(editor.findViewById(R.id.fade_out), "2s");
        assertEquals("Audio length is not matched", getTextOfLatestToast());
        assertEquals("Fade Out off", text(editor, R.id.fade_out));
    }

    @Test
    public void aLowerToneAppliedAgainAfterResetIsStillLower() {
        File in = tone(storage(), "low.mp3", 4, 1);
        SAKET_AudioEditActivity editor = editor(in);
        expect("ChangeAudio.mp3", 4000);
        tap(editor.findViewById(R.id.voice_change));
        ((SeekBar) editor.findViewById(R.id.tone_seek)).setProgress(0);
        confirm(editor.findViewById(R.id.vc_confirm));
        tap(editor.findViewById(R.id.reset));
        tap(editor.findViewById(R.id.voice_change));
        assertEquals("-2", text(editor, R.id.tone_value));
        confirm(editor.findViewById(R.id.vc_confirm));
        assertEquals(pitch(in) / 2, pitch(save(editor)), 20);
    }

    @Test
    public void speedAppliesOnceAndResetSavesTheOriginal() throws Exception {
        File track = tone(storage(), "orig.mp3", 4, 1);
        SAKET_AudioEditActivity editor = editor(track);
        chooseFade(editor.findViewById(R.id.fade_in), "1s");
        // 2000 ms because the 4 s track is played at double speed.
        expect("speed.mp3", 2000);
        speed(editor, 15);
        tap(editor.findViewById(R.id.change_speed));
        // A second speed change is refused until reset.
        assertEquals("Audio Speed Only Apply Once Reset And Try Again", getTextOfLatestToast());
        tap(editor.findViewById(R.id.reset));
        assertEquals("Fade In off", text(editor, R.id.fade_in));
        tap(editor.findViewById(R.id.change_speed));
        assertEquals("1.0x", text(editor, R.id.speed_value));
        // After reset, saving without edits writes bytes identical to the input, so both the fade
        // and the speed were dropped.
        assertArrayEquals(Files.readAllBytes(track.toPath()), Files.readAllBytes(save(editor).toPath()));
    }
}
