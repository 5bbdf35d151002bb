/*
 * Drives the video editor. The helpers open the editor, fire the VideoView's prepared callback by
 * hand and wait for each panel's edit to finish. They then export with Done and check the
 * Video_*.mp4 that the player opens. Each test applies one edit, or tries an edit that the editor
 * refuses. The output is then measured with ffmpeg for pitch, length or loudness against the
 * source.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import saket.bjg.supersoundeditor.adapter.SAKET_MyVideo_Adapter;

/** Edit video: SAKET_VideoEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {

    @Before
    public void playerReadsScratchFiles() {
        // Every test here has MediaPlayer load generated files, so the host's setup runs before
        // each test.
        Host.playerReadsScratchFiles();
    }

    /** The preview VideoView loads its file and reports prepared with its length, as on a device. */
    static SAKET_VideoEditActivity prepared(SAKET_VideoEditActivity editor) throws Exception {
        // The shadow VideoView does not prepare its file. A real MediaPlayer is prepared on the
        // same path instead, and its duration and the player itself are handed to the editor's
        // listener.
        VideoView view = editor.findViewById(R.id.bg_video);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadowOf(view).getVideoPath());
        player.prepare();
        shadowOf(view).setDuration(player.getDuration());
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        idle();
        return editor;
    }

    static SAKET_VideoEditActivity editor(File video) throws Exception {
        // The editor reads the static path when it is created, so the path must be set before
        // open.
        SAKET_Help.mVideoPath = video.getAbsolutePath();
        return prepared(open(SAKET_VideoEditActivity.class));
    }

    /** Done: waits for the export; the player opens on Video_*.mp4, which has a video stream. */
    static File done(SAKET_VideoEditActivity editor) {
        // Keeps the preview player before Done so that released() can check it once the editor has
        // gone.
        MediaPlayer player = editor.mPlayer1;
        tap(editor.findViewById(R.id.done));
        until(editor::isFinishing);
        follow(SAKET_Video_Player.class);
        // Checks that the editor's seek handler, its runnable and the kept player were given up
        // when it finished.
        released(editor, editor.seekHandler, editor.run, player);
        File out = new File(SAKET_Help.mVideoPath);
        assertTrue(out.getName(), out.getName().matches("Video_\\d+\\.mp4"));
        // ffprobe's output is only the codec name of the first video stream, so a file with no
        // picture fails here.
        assertEquals("mpeg4", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name", "-of", "default=nw=1:nk=1", out.getAbsolutePath()));
        return out;
    }

    /** Taps a panel's confirm and waits for the edit it starts, which shows its progress. */
    static void confirm(View button) {
        tap(button);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog must still be showing right after the tap. That proves the edit runs off the
        // UI thread and has not already finished inside tap().
        assertTrue("edited on the UI thread", progress != null && progress.isShowing());
        until(() -> !progress.isShowing());
    }

    static void fade(SAKET_VideoEditActivity editor, int button, int choice) {
        tap(editor.findViewById(button));
        // The fade buttons open a dialog whose grid lists the choices. The click goes to position
        // choice.
        GridView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        choices.performItemClick(null, choice, choice);
    }

    @Test
    public void mixesPickedMusicIntoTheVideoAndOpensThePlayer() throws Exception {
        video(new File(storage(), "Movies"), "trip.mp4", 6, true);
        tone(new File(storage(), "Music"), "song.mp3", 8, 1);
        // Resets the video adapter's ad counter so that a row tap opens the editor at once.
        SAKET_MyVideo_Adapter.myvideoLoadAd = 0;
        VideoListTest.pickVideo(R.id.edit_video, "Movies", "trip.mp4");
        SAKET_VideoEditActivity editor = prepared(follow(SAKET_VideoEditActivity.class));

        tap(editor.findViewById(R.id.mixing));
        tap(editor.findViewById(R.id.add_music));
        // peekNextStartedActivity leaves the Intent in the queue for follow(), and it is kept so
        // the list's result can be delivered against it.
        Intent request = shadowOf(editor).peekNextStartedActivity();
        SAKET_MusicListActivity list = follow(SAKET_MusicListActivity.class);
        pick(list.findViewById(R.id.music_list), "song.mp3");
        shadowOf(editor).receiveResult(request, shadowOf(list).getResultCode(), null);
        assertEquals("song.mp3", ((TextView) editor.findViewById(R.id.add_music)).getText().toString());
        ((SeekBar) editor.findViewById(R.id.sv_seek)).setProgress(0);
        confirm(editor.findViewById(R.id.ma_confirm));

        File out = done(editor);
        assertEquals(440, pitch(out), 15);
        // The output keeps the 6 s video length even though the music runs 8 s.
        assertEquals(6.0, seconds(out), 0.3);
    }

    @Test
    public void voiceChangeAppliesOnceAndAfterResetTheSameLowerToneAgain() throws Exception {
        SAKET_VideoEditActivity editor = editor(video(new File(storage(), "Movies"), "trip.mp4", 4, true));
        List<Thread> loaders = new ArrayList<>();
        // Records the thread that creates each MediaPlayer from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> loaders.add(Thread.currentThread()));
        tap(editor.findViewById(R.id.voice_change));
        ((SeekBar) editor.findViewById(R.id.tone_seek)).setProgress(0);
        confirm(editor.findViewById(R.id.vc_confirm));
        tap(editor.findViewById(R.id.voice_change));
        assertEquals("Audio Change Only Apply Once Reset And Try Again", ShadowToast.getTextOfLatestToast());

        tap(editor.findViewById(R.id.reset));
        // The reset itself confirms with a "Reset" toast.
        assertEquals("Reset", ShadowToast.getTextOfLatestToast());
        tap(editor.findViewById(R.id.voice_change));
        // The toast is unchanged, so the second voice change was not refused.
        assertEquals("Reset", ShadowToast.getTextOfLatestToast());
        confirm(editor.findViewById(R.id.vc_confirm));
        // Every player made during the two edits was created on the main looper's thread.
        for (Thread loader : loaders) assertEquals("a player loaded off the UI thread", Looper.getMainLooper().getThread(), loader);
        File out = done(editor);
        // Tone -2 from the original 300 Hz, once: an octave down.
        assertEquals(150, pitch(out), 15);
        assertEquals(4.0, seconds(out), 0.2);
    }

    @Test
    public void playAfterAPauseOrTheEndStartsSoundAndPictureTogether() throws Exception {
        SAKET_VideoEditActivity editor = editor(video(new File(storage(), "Movies"), "trip.mp4", 4, true));
        // The editor plays once loaded; the user pauses it a second in, then opens a panel.
        tap(editor.findViewById(R.id.play_pause));
        // A position above 0 after the pause shows that playback had started when the editor
        // loaded.
        assertTrue(editor.mPlayer1.getCurrentPosition() > 0);
        tap(editor.findViewById(R.id.mixing));
        // Opening a panel rewinds the preview to 0.
        assertEquals(0, editor.mPlayer1.getCurrentPosition());
        tap(editor.findViewById(R.id.ma_cancel));

        tap(editor.findViewById(R.id.play_pause));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fires the VideoView's completion by hand, because the shadow never reaches the end
        // itself.
        shadowOf((VideoView) editor.findViewById(R.id.bg_video)).getOnCompletionListener().onCompletion(null);
        idle();
        assertEquals(0, editor.mPlayer1.getCurrentPosition());
    }

    @Test
    public void fadesShorterThanHalfTheVideoFadeTheSound() throws Exception {
        File video = video(new File(storage(), "Movies"), "trip.mp4", 6, true);
        SAKET_VideoEditActivity editor = editor(video);
        TextView fadeIn = editor.findViewById(R.id.fade_in);
        fade(editor, R.id.fade_in, 3);
        // A 3 s fade is half of the 6 s video, and the editor refuses it. The label stays off.
        assertEquals("Audio length is not matched", ShadowToast.getTextOfLatestToast());
        assertEquals("Fade In off", fadeIn.getText().toString());
        fade(editor, R.id.fade_in, 2);
        fade(editor, R.id.fade_out, 2);
        // A 2 s fade passes the check, and the label shows its length.
        assertEquals("Fade In 2s", fadeIn.getText().toString());

        File out = done(editor);
        // linear 2 s fades at both ends of 6 s keep 10/18 of the power: -2.6 dB
        assertEquals(-2.6, meanVolume(out) - meanVolume(video), 1.0);
        assertEquals(6.0, seconds(out), 0.3);
    }

    @Test
    public void refusesAVideoWithoutSoundAndAMixWithoutMusic() throws Exception {
        SAKET_Help.mVideoPath = video(new File(storage(), "Movies"), "mute.mp4", 2, false).getAbsolutePath();
        SAKET_VideoEditActivity silent = open(SAKET_VideoEditActivity.class);
        assertEquals("Video has No Audio. So, No Edit can perform.", ShadowToast.getTextOfLatestToast());
        // A video without sound closes the editor on open, so it never reaches a panel.
        assertTrue(silent.isFinishing());

        SAKET_VideoEditActivity editor = editor(video(new File(storage(), "Movies"), "trip.mp4", 2, true));
        tap(editor.findViewById(R.id.mixing));
        tap(editor.findViewById(R.id.ma_confirm));
        // Confirming the mix panel with no music picked is refused with a toast.
        assertEquals("Select Music First", ShadowToast.getTextOfLatestToast());
    }
}
