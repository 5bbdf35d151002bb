/*
 * Plays the file at SAKET_Help.mVideoPath in a VideoView with a play/pause button, a seek bar and
 * elapsed and total times. Playback starts once the view is prepared. seekUpdation then reposts
 * itself through seekHandler every 100 ms, copying the position and duration into the bar and
 * labels. Pausing, reaching the end, leaving the screen and pressing back each remove the pending
 * posts, which stops the loop. Back starts SAKET_MainActivity and finishes this screen instead of
 * returning to the previous one.
 */
package saket.bjg.supersoundeditor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays SAKET_Help.mVideoPath with play/pause, a seek bar and times; back opens the main screen.
 */
public class SAKET_Video_Player extends AppCompatActivity {
    TextView title, start_time, end_time;
    ImageView back, play_pause;
    SeekBar player_seek;
    VideoView video;
    /**
     * Created on the UI thread, so the posted refreshes run there and may touch views.
     */
    Handler seekHandler = new Handler();
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_video_player);
        SAKET_Help.FS(this);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        video = findViewById(R.id.video);

        if (SAKET_Help.mVideoPath != null) title.setText(new File(SAKET_Help.mVideoPath).getName());
        title.setTypeface(SAKET_Help.getTypeface(this, "Poppins-Regular.ttf"));
        start_time.setTypeface(SAKET_Help.getTypeface(this, "Poppins-Regular.ttf"));
        end_time.setTypeface(SAKET_Help.getTypeface(this, "Poppins-Regular.ttf"));
        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(play_pause, 144, 144, false);
        SAKET_Help.setMargin(play_pause, 0, 40, 0, 40, false);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        video.setVideoPath(SAKET_Help.mVideoPath);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the duration is known, so the first refresh can size the seek
                // bar.
                video.start();
                play_pause.setImageResource(R.drawable.pause_button1);
                seekUpdation();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the refresh loop; the bar stays at its last position.
                seekHandler.removeCallbacksAndMessages(null);
                play_pause.setImageResource(R.drawable.play_button1);
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.isPlaying()) {
                    video.pause();
                    seekHandler.removeCallbacksAndMessages(null);
                    play_pause.setImageResource(R.drawable.play_button1);
                } else {
                    // Pending refreshes are removed before restarting, so only one loop runs at a
                    // time.
                    seekHandler.removeCallbacksAndMessages(null);
                    video.start();
                    seekUpdation();
                    play_pause.setImageResource(R.drawable.pause_button1);
                }
            }
        });

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the refresh's own setProgress calls also arrive
                // here with fromUser false and must not seek back.
                if (fromUser) {
                    video.seekTo(progress);
                    start_time.setText(SAKET_Help.getDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * One Runnable is reposted each cycle; removeCallbacksAndMessages(null) drops it along with
     * anything else queued on the handler.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    // Refreshes the times and the seek bar, then reschedules itself
    void seekUpdation() {
        try {
            // Bar units are milliseconds because max is the duration: for a 95,000 ms video the
            // max is 95000 and the end label reads "01:35".
            int dur = video.getDuration();
            int pos = video.getCurrentPosition();
            end_time.setText(SAKET_Help.getDuration(dur));
            player_seek.setMax(dur);
            start_time.setText(SAKET_Help.getDuration(pos));
            player_seek.setProgress(pos);
            // The next refresh is queued only after a successful update; an exception ends the
            // loop until play is pressed again.
            seekHandler.postDelayed(run, 100);
        } catch (Exception e) {
            SAKET_Help.showLog(e.toString());
        }
    }

    @Override
    protected void onPause() {
        try {
            video.pause();
            // The loop stops while the screen is hidden and the icon shows play, so returning
            // needs a tap to resume.
            seekHandler.removeCallbacksAndMessages(null);
            play_pause.setImageResource(R.drawable.play_button1);
        } catch (Exception e) {
            SAKET_Help.showLog(e.toString());
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        try {
            seekHandler.removeCallbacksAndMessages(null);
            // stopPlayback ends the player before the main screen is started and this one
            // finished.
            video.stopPlayback();
        } catch (Exception e) {
            SAKET_Help.showLog(e.toString());
        }
        startActivity(new Intent(SAKET_Video_Player.this, SAKET_MainActivity.class));
        finish();
    }
}
