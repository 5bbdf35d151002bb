/*
 * Previews a chosen video and converts its audio track to an MP3, WAV or AAC file. onCreate sets
 * up the ad banner, toolbar buttons and progress dialog; then init binds the views and starts
 * preparing the video from SAKET_Help.mVideoPath, setClick attaches the preview and format
 * handlers, and setLay styles the views, which init must have found first. A handler loop that
 * reschedules itself moves the seek bar during playback, and onPause stops it. Tapping done pauses
 * the preview and runs an FFmpeg argument list for the chosen format through SAKET_Help.execute;
 * on success, Next records the new file and opens the music player screen.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

public class SAKET_Video2AudioActivity extends AppCompatActivity {

    /**
     * Holds this activity as the context passed to the SAKET_Help calls and the anonymous
     * listeners.
     */
    Activity mActivity;

    TextView title, start_time, end_time, txt_mp3, txt_wav, txt_aac;
    ImageView back, done, play_pause, radio_mp3, radio_wav, radio_aac, thumb;

    VideoView bg_video;
    SeekBar player_seek;
    /**
     * Created while the activity is constructed, so its posts run on the main thread, where the
     * seek bar and text views may be updated.
     */
    Handler seekHandler = new Handler();
    LinearLayout lay_mp3, lay_wav, lay_aac, play_lay, con_lay;
    RelativeLayout center_lay;

    /**
     * The chosen output format, one of "mp3", "wav" or "aac"; the done handler picks the converter
     * from it.
     */
    String type;

    ProgressDialog progress;

    AdView adView;

    private FrameLayout adContainerView;

    /**
     * The back and done buttons share this timestamp, so a tap on either one also blocks the other
     * for the same interval.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_video2_audio);

        mActivity = this;
        SAKET_Help.FS(mActivity);

        // The completion callback is empty; the banner request below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadBanner();

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within the debounce interval
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Called directly so that conversion starts with the preview paused, the seek loop
                // stopped and the thumbnail covering the video.
                onPause();

                // Any value other than "mp3" or "wav" goes to the AAC converter.
                if (type.equals("mp3")) {
                    mp3(SAKET_Help.mVideoPath);
                } else if (type.equals("wav")) {
                    wav(SAKET_Help.mVideoPath);
                } else {
                    aac(SAKET_Help.mVideoPath);
                }
            }
        });

        // Created before init because the video's prepared callback dismisses this dialog.
        progress = SAKET_Help.setPD(mActivity, "Converting...", false);

        init();
        setClick();
        // When the video has no audio track, a toast is shown and the screen goes back before any
        // format can be picked.
        boolean hasAudio = SAKET_Help.isVideoHaveAudioTrack(SAKET_Help.mVideoPath);
        if (!hasAudio) {
            SAKET_Help.Toast(mActivity, "Video Has No Audio");
            onBackPressed();
        }
        setLay();
    }

    void setLay() {
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        start_time.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        end_time.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_mp3.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_wav.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_aac.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(done, 80, 80, false);

        SAKET_Help.setSize(center_lay, 1080, 656, false);
        SAKET_Help.setSize(con_lay, 940, 202, false);
        SAKET_Help.setSize(play_pause, 144, 144, false);

        SAKET_Help.setMargin(play_lay, 0, 50, 0, 50, true);
    }

    /**
     * Binds the preview and format views, starts asynchronous preparation of the video and sets
     * MP3 as the default format.
     */
    void init() {
        bg_video = findViewById(R.id.bg_video);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        thumb = findViewById(R.id.thumb);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        con_lay = findViewById(R.id.con_lay);

        bg_video.setVideoPath(SAKET_Help.mVideoPath);
        bg_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progress.dismiss();
                // The duration is in milliseconds; SAKET_Help.getDuration turns it into the
                // end-time label.
                int duration = bg_video.getDuration();
                String time = SAKET_Help.getDuration(duration);
                end_time.setText(time);

                // A duration of zero is treated as a file the player cannot handle, and the screen
                // is closed.
                if (bg_video.getDuration() == 0) {
                    SAKET_Help.Toast(mActivity, "Video Not Supported");
                    onBackPressed();
                }
            }
        });
        // At the end of the video only the icon is reset; the seek loop keeps posting until a
        // pause, onPause or a new start clears it.
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_pause.setImageResource(R.drawable.play_button);
            }
        });

        // Shows a frame of the video over the player until the first play, with both disk and
        // memory caches bypassed so the frame is decoded from the file each time.
        Glide.with(mActivity)
                .load(SAKET_Help.mVideoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumb);

        lay_mp3 = findViewById(R.id.lay_mp3);
        lay_wav = findViewById(R.id.lay_wav);
        lay_aac = findViewById(R.id.lay_aac);

        radio_mp3 = findViewById(R.id.radio_mp3);
        radio_wav = findViewById(R.id.radio_wav);
        radio_aac = findViewById(R.id.radio_aac);

        txt_mp3 = findViewById(R.id.txt_mp3);
        txt_wav = findViewById(R.id.txt_wav);
        txt_aac = findViewById(R.id.txt_aac);

        type = "mp3";
    }

    void setClick() {
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The thumbnail hides on the first play and comes back only in onPause.
                thumb.setVisibility(View.GONE);

                if (bg_video.isPlaying()) {
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                } else {

                    // Clears any pending tick before starting a new loop, so repeated plays never
                    // leave two loops posting at once.
                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();
                    bg_video.start();
                    play_pause.setImageResource(R.drawable.pause_button);

                }

            }
        });

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only seeks when the user drags; the loop's own setProgress calls also fire this
                // listener and would otherwise seek the video to where it already is.
                if (b) {
                    bg_video.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each format row clears all three rows and then marks itself, so exactly one radio is on
        // and type matches it.
        lay_mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unSelectAll();

                radio_mp3.setImageResource(R.drawable.radio_on);
                txt_mp3.setTextColor(SAKET_Help.getColor(mActivity, R.color.blue));
                type = "mp3";
            }
        });

        lay_wav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unSelectAll();

                radio_wav.setImageResource(R.drawable.radio_on);
                txt_wav.setTextColor(SAKET_Help.getColor(mActivity, R.color.blue));
                type = "wav";
            }
        });

        lay_aac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unSelectAll();

                radio_aac.setImageResource(R.drawable.radio_on);
                txt_aac.setTextColor(SAKET_Help.getColor(mActivity, R.color.blue));
                type = "aac";
            }
        });
    }

    // Updates the seek bar and elapsed time, then reschedules itself
    public void seekUpdation() {
        // Max and progress are both in milliseconds, so a seek bar value can be passed straight to
        // seekTo.
        player_seek.setMax(bg_video.getDuration());
        int position = bg_video.getCurrentPosition();
        String time = SAKET_Help.getDuration(position);
        start_time.setText(time);

        player_seek.setProgress(bg_video.getCurrentPosition());
        // Ticks about every 10 ms until seekHandler's callbacks are removed.
        seekHandler.postDelayed(run, 10);
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    protected void onPause() {
        // The thumbnail is shown again so a paused screen shows the frame instead of the paused
        // player surface.
        bg_video.pause();
        // The seek loop stops with the video; the play button starts it again.
        seekHandler.removeCallbacksAndMessages(null);
        thumb.setVisibility(View.VISIBLE);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity closes.
        bg_video.stopPlayback();
        super.onBackPressed();
    }

    /**
     * Turns every radio off and every label white; the caller then highlights the chosen one.
     */
    void unSelectAll() {
        radio_mp3.setImageResource(R.drawable.radio_off);
        radio_wav.setImageResource(R.drawable.radio_off);
        radio_aac.setImageResource(R.drawable.radio_off);

        txt_mp3.setTextColor(Color.WHITE);
        txt_wav.setTextColor(Color.WHITE);
        txt_aac.setTextColor(Color.WHITE);
    }

    void mp3(String path) {
        File folder = new File(SAKET_Help.getFolderPath(mActivity));
        folder.mkdirs();
        // The name is built from the current time in milliseconds, for example
        // ConvertAudio_<millis>.mp3 in the app's output folder.
        String newPath = folder.getAbsolutePath() + "/ConvertAudio_" + System.currentTimeMillis() + ".mp3";

        File newFile = new File(newPath);
        // Removes any file already at that name so the encoder writes a new one.
        if (newFile.exists()) {
            newFile.delete();
        }

        // Re-encodes the audio with LAME off the UI thread; Next() runs once it has succeeded.
        SAKET_Help.execute(mActivity, progress, new String[]{"-i", path, "-codec:a", "libmp3lame", "-preset", "ultrafast", newPath},
                "Convert Failed", () -> Next(newPath));
    }

    void aac(String path) {
        // Any exception while building the path or starting the command is caught here, leaving
        // the screen as it is with no message.
        try {
            File folder = new File(SAKET_Help.getFolderPath(mActivity));
            folder.mkdirs();
            String newPath = folder.getAbsolutePath() + "/ConvertAudio_" + System.currentTimeMillis() + ".aac";

            File newFile = new File(newPath);
            if (newFile.exists()) {
                newFile.delete();
            }

            // Encodes the first audio stream to AAC, whatever its codec
            SAKET_Help.execute(mActivity, progress, new String[]{"-i", path, "-c:a", "aac", "-map", "0:a:0", "-preset", "ultrafast", newPath},
                    "Convert Failed", () -> Next(newPath));
        } catch (Exception e) {

        }
    }

    /**
     * Writes uncompressed 16-bit little-endian PCM with the channel count forced to two, so a mono
     * source comes out as stereo.
     */
    void wav(String path) {
        File folder = new File(SAKET_Help.getFolderPath(mActivity));
        folder.mkdirs();
        String newPath = folder.getAbsolutePath() + "/ConvertAudio_" + System.currentTimeMillis() + ".wav";

        File newFile = new File(newPath);
        if (newFile.exists()) {
            newFile.delete();
        }

        SAKET_Help.execute(mActivity, progress, new String[]{"-i", path, "-acodec", "pcm_s16le", "-ac", "2", "-preset", "ultrafast", newPath},
                "Convert Failed", () -> Next(newPath));
    }

    /**
     * Runs after a successful conversion; path is the new audio file.
     */
    void Next(String path) {
        // Empties the app's .temp folder under the output directory.
        SAKET_Help.deleteRecursive(new File(SAKET_Help.getFolderPath(mActivity) + "/.temp"));
        progress.dismiss();
        // The music player screen opened below reads the file from this shared field.
        SAKET_Help.mMusicPath = path;
        // Asks the media scanner to index the new file so other apps can list it.
        MediaScannerConnection.scanFile(mActivity, new String[]{path}, new String[]{"audio/*"}, null);

        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
        // Finishes the earlier screens through their static references when they are still set, so
        // going back from the player does not return to them.
        if (SAKET_CategoryActivity.mActivity != null) {
            SAKET_CategoryActivity.mActivity.finish();
        }
        if (SAKET_VideoFolderActivity.mActivity != null) {
            SAKET_VideoFolderActivity.mActivity.finish();
        }

        if (SAKET_SVActivity.mActivity != null) {
            SAKET_SVActivity.mActivity.finish();
        }
        finish();
    }

    /**
     * Adds an adaptive banner to the ad container and resizes layADs to the banner's height.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.sound_videotoaudio_banner);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        View adBottom = findViewById(R.id.layADs);
        ViewGroup.LayoutParams params = adBottom.getLayoutParams();
        // The ad size height is in dp; for example 50 dp on a 420 dpi screen becomes 50 × 2.625 =
        // 131.25, stored as 131 px.
        params.height = (int) convertDpToPixel(adSize.getHeight(), this);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp for the adaptive size; 1080 px at density 2.625 gives
        // 411 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Android treats 160 dpi as the baseline where 1 dp equals 1 px, so the scale factor is
        // densityDpi / 160.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
