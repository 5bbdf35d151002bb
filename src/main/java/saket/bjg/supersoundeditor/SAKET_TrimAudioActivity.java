/*
 * Lets the user mark a start and end point in an audio file with a two-thumb seek bar, preview
 * that span, and save it as a new MP3. onCreate wires the buttons and a banner. It then reads the
 * source path, and init prepares a MediaPlayer on it and sizes the seek bar to its duration once
 * the view has been laid out. During preview, seekUpdation reposts itself every 10 ms through
 * seekHandler until playback reaches the right thumb, and stopplay cancels that loop. After a
 * successful trim, the done button stores the output path and opens the player screen, on
 * alternate trims after offering an interstitial.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

import saket.bjg.supersoundeditor.view.SAKET_VideoSliceSeekBarH;

public class SAKET_TrimAudioActivity extends AppCompatActivity {
    TextView title, leftTime, rightTime;
    ImageView back, done, thumb, play_pause;
    SAKET_VideoSliceSeekBarH seek_bar;
    /**
     * Built on the main thread with the activity, so its callbacks run on the main looper.
     * stopplay clears everything it holds.
     */
    Handler seekHandler = new Handler();
    LinearLayout trim_lay;
    MediaPlayer mPlayer1;
    /**
     * Filled from SAKET_Help.mAudioPath in onCreate before init hands it to setDataSource.
     */
    String Original_Audio;
    Activity mActivity;
    /**
     * Elapsed-realtime stamp of the last accepted tap, shared by back and done, so a quick tap on
     * either one right after the other is also ignored.
     */
    private long mLastClickTime = 0;
    ProgressDialog progress;
    AdView adView;
    private FrameLayout adContainerView;
    public static String trim_audio_avoid_flag = "1";
    /**
     * Static, so it counts successful trims across every instance in the process. An even value
     * leads to the interstitial branch, an odd one goes straight to the player screen.
     */
    public static int trim_audioLoadAd =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_trim_audio);
        mActivity = this;
        SAKET_Help.FS(SAKET_TrimAudioActivity.this);

        // The completion listener is empty, so loadBanner below does not wait for initialization
        // to finish.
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
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const)
                    return;

                mLastClickTime = SystemClock.elapsedRealtime();

                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the debounce check, so even an ignored tap changes the dialog text.
                // The dialog itself is created later in onCreate, which is fine because no click
                // can arrive before onCreate returns.
                progress.setMessage("Loading...");
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const)
                    return;

                mLastClickTime = SystemClock.elapsedRealtime();
                // Stops preview playback and the polling loop before the trim starts.
                stopplay();
                // The trim is refused only when both thumbs sit at the ends of the full range. The
                // single & evaluates both comparisons but gives the same result as &&. For
                // example, with max 180000, left 0 and right 180000, a toast is shown and no file
                // is written.
                boolean nothing_to_trim = seek_bar.getLeftProgress() == 0 & seek_bar.getRightProgress() == seek_bar.getMax();
                if (nothing_to_trim) {
                    SAKET_Help.Toast(mActivity, "Nothing to Trim");
                } else {
                    TrimMP3(Original_Audio);
                }

            }
        });
        progress = SAKET_Help.setPD(mActivity, "Trimming...", false);
        // Must be set before init, which passes it to setDataSource.
        Original_Audio = SAKET_Help.mAudioPath;
        // init has to run before setClick and setLay because it looks up the views they use.
        // title, back and done were found earlier.
        init();
        setClick();
        setLay();
    }

    void setLay() {
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        leftTime.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        rightTime.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(done, 80, 80, false);
        SAKET_Help.setSize(thumb, 1080, 840, false);
        SAKET_Help.setSize(play_pause, 144, 144, false);
        SAKET_Help.setMargin(play_pause, 0, 50, 0, 50, false);
        SAKET_Help.setSize(trim_lay, 940, 232, false);
    }

    void init() {
        thumb = findViewById(R.id.thumb);
        trim_lay = findViewById(R.id.trim_lay);
        seek_bar = findViewById(R.id.seek_bar);
        leftTime = findViewById(R.id.leftTime);
        rightTime = findViewById(R.id.rightTime);
        play_pause = findViewById(R.id.play_pause);
        // If any player step throws, a toast is shown and onBackPressed leaves the screen.
        try {
            mPlayer1 = new MediaPlayer();
            mPlayer1.setDataSource(Original_Audio);
            // This is the synchronous prepare, so getDuration is valid as soon as it returns.
            mPlayer1.prepare();
            // Posted to the seek bar so the range is applied after the view is attached. Durations
            // are in milliseconds: a 95000 ms file gets max 95000 with thumbs at 0 and 95000, so
            // the whole file starts out selected. A min difference of 0 lets the two thumbs meet.
            seek_bar.post(new Runnable() {
                @Override
                public void run() {
                    rightTime.setText(SAKET_Help.getDuration(mPlayer1.getDuration()));
                    seek_bar.setMaxValue(mPlayer1.getDuration());
                    seek_bar.setLeftProgress(0);
                    seek_bar.setRightProgress(mPlayer1.getDuration());
                    seek_bar.setProgressMinDiff(0);
                }
            });
            // Only resets the icon. The polling loop stops on its own once the position reaches
            // the right thumb.
            mPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_pause.setImageResource(R.drawable.play_button);
                }
            });
        } catch (Exception e) {
            SAKET_Help.Toast(mActivity, "Load Failed");
            onBackPressed();
        }

    }

    void setClick() {
        // Every thumb move seeks the player to the left thumb, even during playback, and refreshes
        // both labels. TrimMP3 later reads the left label's text as its start time, so the label
        // must track the thumb.
        seek_bar.setSeekBarChangeListener(new SAKET_VideoSliceSeekBarH.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                mPlayer1.seekTo(leftThumb);
                rightTime.setText(SAKET_Help.getDuration(rightThumb));
                leftTime.setText(SAKET_Help.getDuration(leftThumb));
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback always restarts from the left thumb. The polling loop is started just
                // before start().
                if (mPlayer1.isPlaying())
                    stopplay();
                else {
                    mPlayer1.seekTo(seek_bar.getLeftProgress());
                    seekUpdation();
                    mPlayer1.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });
    }

    /**
     * Kept as one instance so seekHandler can repost it and stopplay can cancel it with the other
     * queued callbacks.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and polling, so no posted callback keeps touching the
        // player in the background.
        stopplay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in init.
        mPlayer1.release();
    }

    public void seekUpdation() {
        // Each poll moves the play marker to the current position and schedules the next poll,
        // until the position reaches the right thumb. With right at 30000, a position of 30005
        // calls stopplay instead.
        int current_pos = mPlayer1.getCurrentPosition();
        if (current_pos < seek_bar.getRightProgress()) {
            seek_bar.videoPlayingProgress(current_pos);
            seekHandler.postDelayed(run, 10); // poll again after 10 ms
        } else {
            stopplay();
        }
    }

    void stopplay() {
        // A null token removes every pending callback and message, which cancels the queued run.
        seekHandler.removeCallbacksAndMessages(null);
        mPlayer1.pause();
        play_pause.setImageResource(R.drawable.play_button);
        seek_bar.removeVideoStatusThumb();
    }

    void TrimMP3(String input) {
        try {
            // Creates the output folder if it is missing. The name includes the current
            // millisecond time, so each trim gets a fresh file name.
            File file = new File(SAKET_Help.getFolderPath(mActivity));
            file.mkdirs();
            String output = file.getAbsolutePath() + "/TrimAudio_" + System.currentTimeMillis() + ".mp3";
            File f = new File(output);
            if (f.exists()) {
                f.delete();
            }
            // The start is the left label's formatted text. The length is right minus left in
            // milliseconds, formatted by getDuration. For example, thumbs at 10000 and 25000 give
            // -t getDuration(15000). The other options are passed to the command as written.
            String[] commands = {"-i", input, "-ss", leftTime.getText().toString(), "-t", SAKET_Help.getDuration(seek_bar.getRightProgress() - seek_bar.getLeftProgress()), "-async", "1", "-preset", "ultrafast", output};
            // FFmpeg runs off the UI thread; the rest runs back on it once the trim has succeeded,
            // so the file exists before it is scanned and handed to the player screen. A failed
            // trim stays on this screen.
            SAKET_Help.execute(mActivity, progress, commands, "Trim Failed", () -> {
                // Stores the new file's path in the shared static field before navigating.
                SAKET_Help.mMusicPath = output;
                // Asks the media scanner to index the new file as audio. The null callback means
                // nothing waits for the scan to finish.
                MediaScannerConnection.scanFile(mActivity, new String[]{output}, new String[]{"audio/*"}, null);
                // A flag equal to "0" resets the counter before every choice. That sends each trim
                // down the interstitial branch, and the increment at the end then only ever raises
                // it back to 1.
                if(trim_audio_avoid_flag.equalsIgnoreCase("0")) {
                    trim_audioLoadAd=0;
                }
                // An interstitial is offered only on every other trim
                if(trim_audioLoadAd%2 != 0 ){
                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                    if (SAKET_CategoryActivity.mActivity != null) {
                        SAKET_CategoryActivity.mActivity.finish();
                    }
                    finish();
                }
                else {
                    try {
                        // Uses the preloaded ad held in Resize.interstitialAd unless the unit
                        // string equals "11". Every outcome below ends the same way: it opens the
                        // player screen, finishes the category screen if one is still held, and
                        // finishes this one.
                        if (Resize.interstitialAd != null && !SplashActivity.sound_trimaudio_intertial.equalsIgnoreCase("11")) {
                            // Set while an ad is on screen and cleared in the dismiss and failure
                            // callbacks.
                            MyApplication.needToShow = true;
                            Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    // Only a dismissed ad counts toward the per-window total. A
                                    // failure to show does not add to it.
                                    Resize.ads_CountLeft++;
                                    Resize.loadInterstitial(mActivity);
                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                    if (SAKET_CategoryActivity.mActivity != null) {
                                        SAKET_CategoryActivity.mActivity.finish();
                                    }
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.needToShow = false;
                                    Resize.loadInterstitial(mActivity);
                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                    if (SAKET_CategoryActivity.mActivity != null) {
                                        SAKET_CategoryActivity.mActivity.finish();
                                    }
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared once shown so the same ad is not shown twice. A
                                    // replacement is requested on dismiss or failure.
                                    Resize.interstitialAd = null;

                                }
                            });
                            // Rate limit. While less than oneMinAds_TimeGap has passed since the
                            // window started, an ad is shown only if fewer than ads_CountGap have
                            // been dismissed; otherwise the user moves on without one. Once the
                            // window has expired, the count resets to 0 and a new window starts
                            // now.
                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                    Resize.interstitialAd.show(mActivity);
                                } else {
                                    Resize.loadInterstitial(mActivity);
                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                    if (SAKET_CategoryActivity.mActivity != null) {
                                        SAKET_CategoryActivity.mActivity.finish();
                                    }
                                    finish();
                                }
                            } else {
                                Resize.ads_CountLeft = 0;
                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                Resize.interstitialAd.show(mActivity);
                            }

                        } else if (!SplashActivity.sound_trimaudio_intertial.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                            ProgressDialog progressDialog = new ProgressDialog(mActivity);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Please Wait...");
                            // The wait dialog appears only when the rate limit would let the ad
                            // show. The load still happens either way.
                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                    progressDialog.show();
                                }
                            } else {

                                progressDialog.show();
                            }
                            // The load callbacks return on the main thread, so they can start and
                            // finish activities directly.
                            InterstitialAd.load(mActivity, SplashActivity.sound_trimaudio_intertial, ConsentSDK.getAdRequest(mActivity), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            Resize.ads_CountLeft++;
                                            Resize.loadInterstitial(mActivity);
                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                            if (SAKET_CategoryActivity.mActivity != null) {
                                                SAKET_CategoryActivity.mActivity.finish();
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            Resize.loadInterstitial(mActivity);
                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                            if (SAKET_CategoryActivity.mActivity != null) {
                                                SAKET_CategoryActivity.mActivity.finish();
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    // The same window and count check as above, applied to the ad
                                    // that was just loaded.
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            interstitialAd.show(mActivity);
                                        } else {
                                            Resize.loadInterstitial(mActivity);
                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                            if (SAKET_CategoryActivity.mActivity != null) {
                                                SAKET_CategoryActivity.mActivity.finish();
                                            }
                                            finish();
                                        }
                                    } else {
                                        Resize.ads_CountLeft = 0;
                                        Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                        interstitialAd.show(mActivity);
                                    }
                                    // Dismissed after show is requested, whichever branch ran.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Resize.loadInterstitial(mActivity);
                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                    if (SAKET_CategoryActivity.mActivity != null) {
                                        SAKET_CategoryActivity.mActivity.finish();
                                    }
                                    finish();
                                }
                            });
                        } else {
                            // No ad applies, so this requests a fresh preload and navigates at
                            // once.
                            Resize.loadInterstitial(mActivity);
                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                            if (SAKET_CategoryActivity.mActivity != null) {
                                SAKET_CategoryActivity.mActivity.finish();
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        Resize.loadInterstitial(mActivity);
                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                        if (SAKET_CategoryActivity.mActivity != null) {
                            SAKET_CategoryActivity.mActivity.finish();
                        }
                        finish();
                    }
                }
                try
                {
                    // Runs after either branch, once per successful trim, which is what alternates
                    // the ad choice.
                    trim_audioLoadAd ++;
                }
                catch (Exception e)
                {

                }
            });
        } catch (final Exception e) {

        }
    }
    /**
     * Sizes the banner container to the adaptive banner's height before loading, so the layout
     * reserves the space before the ad arrives.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.sound_trimaudio_banner);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // The ad size height is in dp, so it is converted to pixels for the layout params.
        findViewById(R.id.layADs).getLayoutParams().height = ((int) convertDpToPixel(adSize.getHeight(), SAKET_TrimAudioActivity.this));

        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp. For example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi. For example, 50 dp on a 420 dpi screen is 50 × 420 / 160 =
        // 131.25 px.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

}
