/*
 * Lets the user preview an audio file at a chosen gain and then write a new file at that gain.
 * onCreate wires the buttons, finds the views in init, attaches listeners in setClick, loads
 * SAKET_Help.mAudioPath into a MediaPlayer and styles the layout. The volume bar sets vol1, which
 * is applied to the player at once and later given to the encode's volume filter in setVolume.
 * While the player exists, a handler loop refreshes the position text and seek bar every 10 ms. On
 * a successful encode the new path is stored in SAKET_Help.mMusicPath, the music player screen
 * opens, and this screen closes.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

public class SAKET_SetVolumeActivity extends AppCompatActivity
{

    Activity mActivity;
    TextView title, start_time, end_time, sv_value, txt_sv;
    SeekBar player_seek, sv_seek;
    ImageView back, done, play_pause;
    String Original_Audio;
    MediaPlayer mPlayer1;
    ProgressDialog progress, progressDialog;
    Handler seekHandler = new Handler();
    ImageView thumb;
    LinearLayout play_lay, lay_sv;
    /**
     * Shared by the back and done buttons, so an accepted tap on either one blocks both for the
     * next Resize.Const milliseconds.
     */
    private long mLastClickTime = 0;
    AdView adView;
    /**
     * Gain multiplier taken from the volume bar, where 1.0 leaves the level unchanged.
     */
    float vol1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_set_volume);

        mActivity = this;
        SAKET_Help.FS(this);
        // The completion callback is empty, so loadBanner runs straight away without waiting for
        // setup to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        loadBanner();
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Drops a tap that comes too soon after the last accepted one; only accepted taps
                // move mLastClickTime forward.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const)
                {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const)
                {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The dialog is passed to SAKET_Help.execute along with the command, so it is
                // shown before the encode begins.
                progress.show();
                // Stops and rewinds the preview so it does not keep playing while the file is
                // encoded.
                pausePlayer();
                setVolume(Original_Audio);

            }
        });

        // This is assigned after the done listener is attached, but no tap can reach that listener
        // before onCreate returns.
        progress = SAKET_Help.setPD(mActivity, "Applying...", false);

        init();
        setClick();
        Original_Audio = SAKET_Help.mAudioPath;
        // vol1 must be set before setMediaPlay, because setMediaPlay applies it to the new player.
        vol1 = 1.0f;
        setMediaPlay(Original_Audio);
        setLay();

    }

    /**
     * Must run after init, since every view it styles or resizes is found there.
     */
    void setLay()
    {
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        start_time.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        end_time.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        sv_value.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_sv.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(done, 80, 80, false);
        SAKET_Help.setSize(thumb, 1080, 840, false);
        SAKET_Help.setSize(play_pause, 144, 144, false);
        SAKET_Help.setMargin(play_lay, 0, 50, 0, 50, false);
        SAKET_Help.setSize(lay_sv, 944, 158, false);
        SAKET_Help.setMargin(lay_sv, 0, 50, 0, 0, false);

    }

    /**
     * Finds the views that setClick and setLay use, so it has to run before both.
     */
    void init()
    {
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        thumb = findViewById(R.id.thumb);
        play_lay = findViewById(R.id.play_lay);

        lay_sv = findViewById(R.id.lay_sv);
        txt_sv = findViewById(R.id.txt_sv);
        sv_value = findViewById(R.id.sv_value);
        sv_seek = findViewById(R.id.sv_seek);
        // With a maximum of 300 and a start at 100, the bar covers 0% to 300% and opens at the
        // unchanged level. Its listener is not attached yet, so this setProgress does not fire
        // onProgressChanged.
        sv_seek.setMax(300);
        sv_seek.setProgress(100);

    }

    void setClick()
    {
        play_pause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mPlayer1.isPlaying())
                {
                    mPlayer1.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                }
                else
                {
                    // Clears any pending tick before starting a new loop; without this, each play
                    // tap would add another 10 ms chain of updates.
                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();
                    mPlayer1.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // Only drags by the user seek the player. The setProgress calls from
                    // seekUpdation arrive with fromUser false, so they do not seek back into the
                    // player.
                    mPlayer1.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        sv_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                sv_value.setText(progress + "%");
                // For example, progress 250 shows "250%" and sets vol1 to 2.5, which later becomes
                // "volume=2.5" in the encode command.
                vol1 = progress / 100f;
                mPlayer1.setVolume(vol1, vol1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

    }

    /**
     * Calls seekUpdation, which posts this same Runnable again, so the two form a repeating loop.
     */
    Runnable run = new Runnable()
    {
        @Override
        public void run()
        {
            seekUpdation();
        }
    };

    /**
     * Each tick reads the duration and position, updates the bar's maximum, the time text and the
     * progress, then posts itself again after 10 ms. The loop also keeps running while playback is
     * paused. It ends only when mPlayer1 is null or the handler's callbacks are removed.
     */
    public void seekUpdation()
    {
        if (mPlayer1 != null)
        {
            player_seek.setMax(mPlayer1.getDuration());
            String seek_time = SAKET_Help.getDuration(mPlayer1.getCurrentPosition());
            start_time.setText(seek_time);
            player_seek.setProgress(mPlayer1.getCurrentPosition());
            seekHandler.postDelayed(run, 10);
        }

    }

    /**
     * Any previous player is reset first. If loading fails, a toast is shown and the screen is
     * left.
     */
    void setMediaPlay(String path)
    {
        resetPlayer();
        mPlayer1 = new MediaPlayer();
        try
        {
            mPlayer1.setDataSource(path);
            mPlayer1.prepare();
            // prepare is synchronous, so the duration can be read right after it returns.
            String time = SAKET_Help.getDuration(mPlayer1.getDuration());
            end_time.setText(time);
            // When playback ends, only the icon changes back; the position stays where playback
            // stopped.
            mPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    play_pause.setImageResource(R.drawable.play_button);
                }
            });
            mPlayer1.setVolume(vol1, vol1);
        }
        catch (Exception e)
        {
            // An unprepared player cannot play, so the screen is left.
            SAKET_Help.Toast(mActivity, "Error Loading Audio");
            onBackPressed();
        }
    }

    void resetPlayer()
    {
        if (mPlayer1 != null)
        {
            // After release and the null below, every mPlayer1 != null check skips the old player,
            // and the seek loop stops on its next tick.
            mPlayer1.release();
        }
        mPlayer1 = null;
    }

    /**
     * Pauses and rewinds to 0 only if the player is playing, but always resets the icon to play.
     */
    void pausePlayer()
    {
        if (mPlayer1 != null)
        {
            if (mPlayer1.isPlaying())
            {
                mPlayer1.pause();
                mPlayer1.seekTo(0);
            }
        }
        play_pause.setImageResource(R.drawable.play_button);
    }

    @Override
    protected void onPause()
    {
        // Leaving the screen stops the preview and rewinds it to the start.
        pausePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Ends the seek update loop and frees the player once the screen is gone.
        seekHandler.removeCallbacksAndMessages(null);
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Frees the player before leaving. setMediaPlay's error path also comes here after a
        // failed load.
        resetPlayer();
        super.onBackPressed();
    }

    void setVolume(String input)
    {
        try
        {
            // The output goes into the app folder under a timestamped name, such as VolumeAudio_
            // followed by the current milliseconds and ".mp3".
            File folder = new File(SAKET_Help.getFolderPath(mActivity));
            folder.mkdirs();
            String path = folder.getAbsolutePath() + "/VolumeAudio_" + System.currentTimeMillis() + ".mp3";
            final File f = new File(path);
            // Removes any file already at that name, so the encode writes a fresh file.
            if (f.exists())
            {
                f.delete();
            }
            // The arguments are the input, the volume filter at vol1, the ultrafast preset and the
            // output path. For example, with vol1 at 0.5 the filter reads "volume=0.5".
            String[] command = new String[]{"-i", input, "-filter:a", "volume=" + vol1, "-preset", "ultrafast", path};
            // The encode runs off the UI thread; the player opens once it has succeeded.
            SAKET_Help.execute(mActivity, progress, command, "Volume Failed", () ->
            {
                // The result is passed through the static field, which the music player screen can
                // read.
                SAKET_Help.mMusicPath = path;
                MediaScannerConnection.scanFile(mActivity, new String[]{path},
                        new String[]{"audio/*"}, null);
                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                // Also closes the category screen through its static reference, if that screen
                // still exists.
                if (SAKET_CategoryActivity.mActivity != null)
                {
                    SAKET_CategoryActivity.mActivity.finish();
                }
                finish();
            });
        }
        catch (Exception e)
        {

        }

    }

    private FrameLayout adContainerView;

    /**
     * Creates the banner in code and sizes it to the screen width. It then sets the layADs
     * container's height in pixels to match the banner, and loads an ad using a request from
     * ConsentSDK.
     */
    private void loadBanner()
    {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.sound_setvolume_banner);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        ViewGroup.LayoutParams params = findViewById(R.id.layADs).getLayoutParams();
        // The AdSize height is in dp, so it is converted to pixels and the result is cut off to an
        // int.
        params.height = (int) convertDpToPixel(adSize.getHeight(), this);

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Converts the screen width to dp. For example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline. For example, 50 dp at 440 dpi gives
        // 137.5 px.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

}
