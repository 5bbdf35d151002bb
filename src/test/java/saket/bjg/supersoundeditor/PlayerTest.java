/*
 * Tests the music player and the video player with Robolectric's media shadows. Each screen reads
 * its file from a static field on SAKET_Help: mMusicPath for music and mVideoPath for video. That
 * field is set before the screen opens. Time inside a test advances only through pass(), which
 * runs the main looper's due work, so the on-screen position texts are checked against a known
 * amount of elapsed time. touch() sends raw down and up events to the seek bar at a chosen
 * fraction of its track.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Music player (SAKET_MusicPlayerActivity) and video player (SAKET_Video_Player). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pass(long ms) {
        // Moves the main looper's clock forward by ms and runs the work that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger put down and lifted at that fraction of the seek bar's track. */
    private static void touch(SeekBar bar, float fraction) {
        // The fraction is applied to the track between the paddings. With width 1000, padding 20
        // on each side and fraction 0.75: x = 20 + 0.75·960 = 740.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static SAKET_MusicPlayerActivity musicPlayer(File song) {
        // The player reads its song from this static, so it is set before the screen opens.
        SAKET_Help.mMusicPath = song.getAbsolutePath();
        return open(SAKET_MusicPlayerActivity.class);
    }

    @Test
    public void musicPlayerPlaysSeeksAndSharesTheFile() throws Exception {
        File song = tone(new File(SAKET_Help.getFolderPath(app())), "Result.mp3", 10, 1);
        SAKET_MusicPlayerActivity player = musicPlayer(song);
        assertEquals("Result.mp3", text(player, R.id.filename));
        assertEquals("00:10", text(player, R.id.end_time));
        pass(2100);
        // 2100 ms of looper time is shown as whole seconds, which gives 00:02.
        assertEquals("00:02", text(player, R.id.start_time));
        touch(player.findViewById(R.id.player_seek), 0.75f);
        pass(50);
        // 0.75 of the 10 s song is 7.5 s, shown truncated as 00:07.
        assertEquals("00:07", text(player, R.id.start_time));

        tap(player.findViewById(R.id.share));
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Left open: Robolectric closes a ParcelFileDescriptor by reflection into java.io, which
        // needs --add-opens java.base/java.io=ALL-UNNAMED in surefire's argLine.
        InputStream in = app().getContentResolver().openInputStream(uri);
        assertArrayEquals(Files.readAllBytes(song.toPath()), in.readAllBytes());

        MediaPlayer music = player.mediaPlayer;
        tap(player.findViewById(R.id.back));
        assertTrue(player.isFinishing());
        // END is the MediaPlayer state after release(), so leaving the screen must release the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        follow(SAKET_MainActivity.class);
        released(player, player.seekHandler, player.run, null);
    }

    @Test
    public void musicPlayerLeavesAFileThatWillNotLoad() throws Exception {
        File broken = new File(SAKET_Help.getFolderPath(app()), "Broken.mp3");
        broken.getParentFile().mkdirs();
        // Text in place of audio makes loading fail, so the screen finishes as soon as it opens
        // and shows a toast.
        Files.writeString(broken.toPath(), "not audio");
        assertTrue(musicPlayer(broken).isFinishing());
        assertEquals("Load Failed", ShadowToast.getTextOfLatestToast());
        follow(SAKET_MainActivity.class);
    }

    @Test
    public void deletesOnlyAfterYesThenOpensTheMainScreen() {
        File song = tone(new File(SAKET_Help.getFolderPath(app())), "Old.mp3", 2, 1);
        SAKET_MusicPlayerActivity player = musicPlayer(song);
        tap(player.findViewById(R.id.delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing no keeps the file and starts nothing. The dialog is then asked for a second
        // time for yes.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(song.exists());
        assertNull(started());

        tap(player.findViewById(R.id.delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(song.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        follow(SAKET_MainActivity.class);
    }

    @Test
    public void videoPlayerPlaysThePathAndBackOpensTheMainScreen() {
        File clip = video(new File(SAKET_Help.getFolderPath(app())), "Video_1.mp4", 3, true);
        SAKET_Help.mVideoPath = clip.getAbsolutePath();
        SAKET_Video_Player player = open(SAKET_Video_Player.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        assertEquals(clip.getAbsolutePath(), video.getVideoPath());
        // The shadow VideoView decodes nothing, so the measured clip length is set by hand in
        // milliseconds (3 s gives 3000) and onPrepared is called as a real view would call it.
        video.setDuration((int) Math.round(seconds(clip) * 1000));
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        pass(200);
        // START shows that the screen begins playback once the video is prepared.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("00:03", text(player, R.id.end_time));

        tap(player.findViewById(R.id.back));
        follow(SAKET_MainActivity.class);
    }
}
