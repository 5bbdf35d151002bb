/*
 * Plays the audio file named by SAKET_Help.mMusicPath and lets the user seek, pause, share or
 * delete it, with an adaptive banner ad on the screen. onCreate loads the banner, then init
 * prepares and starts the MediaPlayer and launches seekUpdation, which reposts the run Runnable on
 * seekHandler to refresh the time labels and seek bar every 10 ms. setClick wires the controls and
 * setLay styles and sizes the views. The back button, a confirmed delete and a failed load all
 * leave through onBackPressed, which stops the refresh loop, releases the player and opens the
 * main screen. mLastClickTime debounces back, share and delete together.
 */
package saket.bjg.supersoundeditor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class SAKET_MusicPlayerActivity extends AppCompatActivity {
    TextView title, start_time, end_time, filename;
    ImageView back, play_pause, delete, share, art;
    SeekBar player_seek;
    /**
     * Created and started in init and released in onBackPressed; onPause, seekUpdation and
     * onBackPressed wrap their calls to it in try blocks.
     */
    MediaPlayer mediaPlayer;
    Context mContext;
    private FrameLayout adContainerView;
    AdView adView;
    /**
     * Main-thread handler that drives the refresh loop; removing its callbacks ends the loop.
     */
    Handler seekHandler = new Handler();
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_music_player);
        mContext = SAKET_MusicPlayerActivity.this;
        SAKET_Help.FS(SAKET_MusicPlayerActivity.this);
        // Runs after setContentView because it looks up the ad container and layADs views.
        loadBanner();

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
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

        init();
        setClick();
        setLay();

        if (filename != null) {
            // Only the last path segment is shown, so a path ending in /music/song.mp3 displays
            // song.mp3.
            File file = new File(SAKET_Help.mMusicPath);
            String name = file.getName();
            filename.setText(name);

        }
    }

    void init() {
        art = findViewById(R.id.art);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        filename = findViewById(R.id.filename);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        delete = findViewById(R.id.delete);
        share = findViewById(R.id.share);

        mediaPlayer = new MediaPlayer();
        // prepare() is synchronous. If it throws, the user is told and the screen is left.
        try {
            mediaPlayer.setDataSource(SAKET_Help.mMusicPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Runs after start(), so the first refresh already sees the prepared duration.
            seekUpdation();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of the track only the icon changes back to play.
                    play_pause.setImageResource(R.drawable.play_button1);
                }
            });

        } catch (Exception e) {
            SAKET_Help.Toast(this, "Load Failed");
            onBackPressed();
        }
    }

    void setClick() {
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pause.setImageResource(R.drawable.play_button1);
                } else {
                    // Clears any pending tick before starting a new one, so one refresh loop runs
                    // instead of one per press.
                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();
                    mediaPlayer.start();
                    play_pause.setImageResource(R.drawable.pause_button1);
                }
            }
        });

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags; without this check, each setProgress call in
                // seekUpdation would make the player seek to the position it reports.
                if (b) {
                    mediaPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The authority is the package name plus ".fileProvider" and must equal the
                // authority of the app's declared FileProvider, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(SAKET_MusicPlayerActivity.this,
                        getApplicationContext().getPackageName()
                                + ".fileProvider", new File(SAKET_Help.mMusicPath));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                // Grants the receiving app access to the content URI, since the file path itself
                // is not passed.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(shareIntent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Calls onPause directly to pause playback and reset the icon while the dialog is
                // up; choosing NO leaves playback paused.
                onPause();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Confirm Delete !");
                builder.setMessage("Are you sure to Delete Audio??");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        File fdelete = new File(SAKET_Help.mMusicPath);
                        if (fdelete.delete()) {
                            // Rescans the deleted path so the system media index drops its entry.
                            MediaScannerConnection.scanFile(mContext, new String[]{SAKET_Help.mMusicPath}, new String[]{"audio/*"}, null);
                            Toast.makeText(mContext, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        // Leaves the screen whether or not delete() succeeded; the toast shows
                        // only on success.
                        onBackPressed();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    void setLay() {
        title.setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));
        start_time.setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));
        end_time.setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));
        filename.setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(play_pause, 168, 168, false);
        SAKET_Help.setMargin(play_pause, 0, 50, 0, 50, true);
        SAKET_Help.setSize(art, 803, 802, false);
        SAKET_Help.setSize(share, 398, 144, false);
        SAKET_Help.setSize(delete, 398, 144, false);

        SAKET_Help.setMargin(delete, 0, 100, 0, 0, true);
        SAKET_Help.setMargin(share, 60, 100, 0, 0, true);

    }

    /**
     * Posted by seekUpdation, and each run calls seekUpdation again, which keeps the loop going.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    // Refreshes time labels and seek bar, then reschedules itself
    public void seekUpdation() {
        try {
            String dur = SAKET_Help.getDuration(mediaPlayer.getDuration());
            end_time.setText(dur);
            // The seek bar range is in milliseconds: a 3-minute track gives a max of 180000, and
            // progress follows getCurrentPosition in the same unit.
            player_seek.setMax(mediaPlayer.getDuration());
            String corDur = SAKET_Help.getDuration(mediaPlayer.getCurrentPosition());
            start_time.setText(corDur);
            player_seek.setProgress(mediaPlayer.getCurrentPosition());
            // Reposts itself about every 10 ms. The loop ends when seekHandler's callbacks are
            // removed, or when a call above throws, because the catch does not repost.
            seekHandler.postDelayed(run, 10);
        } catch (Exception e) {
            SAKET_Help.showLog(e.toString());
        }
    }

    @Override
    protected void onPause() {
        // Wrapped because onPause also runs after onBackPressed has released the player, where
        // pause can throw.
        try {
            mediaPlayer.pause();
            play_pause.setImageResource(R.drawable.play_button1);
        } catch (Exception e) {
            SAKET_Help.showLog(e.toString());
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        try {
            // release() frees the player and the seek loop ends before the main screen starts,
            // and this screen is finished.
            seekHandler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
        } catch (Exception e) {
            SAKET_Help.showLog(e.toString());
        }
        // Always opens the main screen rather than returning to the previous one, then finishes
        // this screen.
        startActivity(new Intent(SAKET_MusicPlayerActivity.this, SAKET_MainActivity.class));
        finish();
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // The ad unit id comes from a static field on SplashActivity.
        adView.setAdUnitId(SplashActivity.sound_musicplayer_banner);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Sizes the wrapper to the banner's height in pixels, so space is reserved before the ad
        // loads.
        findViewById(R.id.layADs).getLayoutParams().height = (int) convertDpToPixel(adSize.getHeight(), SAKET_MusicPlayerActivity.this);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Screen width in dp: 1080 px at density 3.0 gives 360 dp, and the anchored adaptive
        // banner picks its height for that width in the current orientation.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by DENSITY_DEFAULT (160) gives the scale, so 480 dpi gives 3.0 and 50
        // dp becomes 150 px.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

}
