/*
 * Shows the songs in the shared static myList as a list the user can reorder by dragging, then
 * joins them in that order into one MP3 with FFmpeg. On creation each song is wrapped in a Pair
 * for the drag adapter, a background task sums the track lengths behind a loading dialog, and a
 * banner is loaded when five or more songs are listed. The done button copies the new order back
 * into myList, merges on a pooled thread, and on success Next records and scans the output, then
 * opens the player, sometimes after an interstitial. Static counters shared across instances
 * decide which merges try to show an ad.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import saket.bjg.supersoundeditor.adapter.SAKET_ItemAdapter;
import saket.bjg.supersoundeditor.model.SAKET_Songs;

public class SAKET_MergeMusicActivity extends AppCompatActivity {

    DragListView list;
    Activity mContext;
    TextView title;
    ImageView back, done;
    ProgressDialog progress;
    int duration;
    /**
     * Each pair holds the song's index in myList when the screen was built, together with the
     * song; this list, not myList, is what the adapter is given.
     */
    ArrayList<Pair<Long, SAKET_Songs>> songs = new ArrayList<>();
    SAKET_ItemAdapter adapter;
    /**
     * Static, so it is shared by every instance. onCreate and GetDuration read it, and setList
     * overwrites it, so the order chosen here stays in place after the activity closes.
     */
    public static ArrayList<SAKET_Songs> myList = new ArrayList<>();
    AdView adView;
    private FrameLayout adContainerView;

    /**
     * When this is "0", Next resets marge_musicLoadAd to 0 before testing it, so every merge takes
     * the ad path.
     */
    public static String marge_music_avoid_flag = "1";
    /**
     * Counts calls to Next. Even values try an ad and odd values skip it, so with the flag left at
     * "1" the first merge (0) tries an ad, the second (1) does not, and so on.
     */
    public static int marge_musicLoadAd = 0;
    /**
     * Back and done share this timestamp, so an accepted tap on either one blocks both buttons for
     * the same interval.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_merge_music);
        this.mContext = this;
        SAKET_Help.FS(this);
        this.progress = SAKET_Help.setPD(this.mContext, "Loading...", false);
        this.title = findViewById(R.id.title);
        this.back = findViewById(R.id.back);
        this.done = findViewById(R.id.done);

        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // elapsedRealtime is in milliseconds, so a tap is ignored unless at least
                // Resize.Const ms have passed since the last accepted tap.
                if (SystemClock.elapsedRealtime() - SAKET_MergeMusicActivity.this.mLastClickTime >= Resize.Const) {
                    SAKET_MergeMusicActivity.this.mLastClickTime = SystemClock.elapsedRealtime();
                    onBackPressed();
                }
            }
        });
        this.list = findViewById(R.id.list);

        this.done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - SAKET_MergeMusicActivity.this.mLastClickTime >= Resize.Const) {
                    SAKET_MergeMusicActivity.this.mLastClickTime = SystemClock.elapsedRealtime();
                    // This must run before MergeAudio, because MergeAudio builds its command from
                    // myList rather than from songs.
                    SAKET_MergeMusicActivity.this.setList();
                    SAKET_MergeMusicActivity.this.progress.setMessage("Merging...");
                    SAKET_MergeMusicActivity.this.progress.show();
                    // FFmpeg.execute blocks until the merge ends, so it runs here rather than on
                    // the main thread.
                    Executors.newCachedThreadPool().execute(() -> {
                        SAKET_MergeMusicActivity.this.MergeAudio();
                        SAKET_MergeMusicActivity.this.runOnUiThread(() -> {
                            // Next may already have finished the activity; the dialog is still
                            // closed so that its window does not outlive the screen.
                            if (SAKET_MergeMusicActivity.this.progress.isShowing()) {
                                SAKET_MergeMusicActivity.this.progress.dismiss();
                            }
                        });
                    });
                }
            }
        });
        this.songs.clear();
        for (int i = 0; i < myList.size(); i++) {
            // The key is the song's starting position, e.g. the third song gets key 2.
            this.songs.add(new Pair<>((long) i, myList.get(i)));
        }

        // With fewer than five songs, no banner is requested and the ad container is left as the
        // layout defines it.
        if (myList.size() >= 5) {
            loadBanner();
        }
        // GetDuration shows the "Loading..." dialog and dismisses it once every path has been
        // measured.
        new GetDuration().execute(new String[0]);
        this.list.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.adapter = new SAKET_ItemAdapter(this.songs, R.layout.saket_merge_list_adapter, R.id.drag, true, this.mContext);
        this.list.setAdapter(this.adapter, false);
        // Items can only be dragged up and down.
        this.list.setCanDragHorizontally(false);

        setLayout();
    }

    void setLayout() {
        this.title.setTypeface(SAKET_Help.getTypeface(this.mContext, "Poppins-Regular.ttf"));
        SAKET_Help.setSize(this.back, 80, 80, false);
        SAKET_Help.setSize(this.done, 80, 80, false);
    }

    /**
     * Replaces the contents of myList with the second member of each pair, in the order songs
     * currently holds them.
     */
    void setList() {
        myList.clear();
        for (int i = 0; i < this.songs.size(); i++) {
            myList.add(this.songs.get(i).second);
        }
    }

    void MergeAudio() {
        File direct = new File(SAKET_Help.getFolderPath(this.mContext));
        direct.mkdirs();
        // The millisecond timestamp makes the name distinct for merges started at different
        // moments; any file with the same name is deleted first.
        String filename = new File(direct.getAbsolutePath(), "Merge_" + System.currentTimeMillis() + ".mp3").getAbsolutePath();
        File fdelete = new File(filename);
        if (fdelete.exists()) {
            fdelete.delete();
        }
        StringBuilder filter_complex = new StringBuilder();
        // "[i:0]" selects stream 0 of input i, so two songs give "[0:0][1:0]". Concat then joins
        // them with n equal to the song count, no video (v=0) and one audio stream (a=1) labelled
        // [out].
        for (int i = 0; i < myList.size(); i++) {
            filter_complex.append("[");
            filter_complex.append(i);
            filter_complex.append(":0]");
        }

        // Slot 0 is left empty and removed before execution; inputs fill the "-i <path>" pairs after it.
        String[] complexCommand = new String[((myList.size() * 2) + 1)];
        // For two songs the array has length 5. Step i2=1 fills slots 1 and 2 with "-i" and the
        // path of song 0, and step i2=3 fills slots 3 and 4 with "-i" and the path of song 1.
        for (int i2 = 1; i2 < complexCommand.length; i2 += 2) {
            complexCommand[i2] = "-i";
            complexCommand[i2 + 1] = myList.get(i2 / 2).getPath();
        }
        // "-map [out]" makes the concat result the only stream written to the output file, which
        // is the last argument.
        complexCommand = SAKET_Help.arrayMerge(complexCommand, new String[]{
                "-filter_complex",
                filter_complex + "concat=n=" + myList.size() + ":v=0:a=1[out]",
                "-map",
                "[out]",
                "-preset",
                "ultrafast",
                filename
        });

        // Runs synchronously on the executor thread. Next is called only when the merge worked.
        if (FFmpeg.execute(removeTheElement(complexCommand)) != 0) {
            // On failure Next is not called. The runnable queued by the done handler still
            // dismisses the "Merging..." dialog.
            runOnUiThread(() -> SAKET_Help.Toast(this.mContext, "Merge Failed"));
            return;
        }
        // Dialogs and ads must be handled on the main thread.
        runOnUiThread(() -> Next(filename));
    }

    // Returns a copy of the array without its first element.
    private String[] removeTheElement(String[] arr) {
        // A null or empty array is returned unchanged, not copied.
        if (arr == null || arr.length <= 0) {
            return arr;
        }

        String[] anotherArray = new String[arr.length - 1];
        // k trails i by one, so arr[1] lands in anotherArray[0] and every later element shifts
        // down by one.
        for (int i = 0, k = 0; i < arr.length; i++) {

            if (i == 0) {
                continue;
            }

            anotherArray[k++] = arr[i];
        }
        return anotherArray;
    }

    void Next(String filename) {
        // The path is kept in a static field of SAKET_Help rather than passed to the next screen.
        SAKET_Help.mMusicPath = filename;
        // Asks the system media scanner to index the new file as audio. No completion callback is
        // used.
        MediaScannerConnection.scanFile(this.mContext, new String[]{SAKET_Help.mMusicPath}, new String[]{"audio/*"}, null);
        if (marge_music_avoid_flag.equalsIgnoreCase("0")) {
            marge_musicLoadAd = 0;
        }

        // Odd counts skip every ad check and open the player at once.
        if (marge_musicLoadAd % 2 != 0) {
            SAKET_Help.nextwithnew(this.mContext, SAKET_MusicPlayerActivity.class);
            finish();

        } else {
            try {
                // A new ad is needed when no ad is cached, or when the unit string is "11";
                // otherwise the cached ad is used in the branch below.
                if (Resize.interstitialAd == null || SplashActivity.sound_marge_music_intertial.equalsIgnoreCase("11")) {
                    // In this case the code does not wait for an ad. It starts a background
                    // preload and leaves at once.
                    if (SplashActivity.sound_marge_music_intertial.equalsIgnoreCase("11") || !SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        Resize.loadInterstitial(this);
                        SAKET_Help.nextwithnew(this.mContext, SAKET_MusicPlayerActivity.class);
                        finish();
                    } else {
                        // This dialog is separate from the activity's progress dialog and covers
                        // only the ad load.
                        final ProgressDialog progress = new ProgressDialog(this);
                        progress.setCancelable(false);
                        progress.setMessage("Please Wait...");

                        // The dialog appears only when the ad would actually be shown: either the
                        // time window is still open and the count is below the cap, or the window
                        // has expired.
                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                progress.show();
                            }
                        } else {
                            progress.show();
                        }

                        // Loading is asynchronous. Next returns, and the counter below is
                        // incremented before either callback runs.
                        InterstitialAd.load(this, SplashActivity.sound_marge_music_intertial, ConsentSDK.getAdRequest(this),
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {

                                        // Dismissing and failing to show both preload the next ad,
                                        // open the player and finish. Only a dismissal adds to
                                        // ads_CountLeft.
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                Resize.ads_CountLeft++;
                                                Resize.loadInterstitial(SAKET_MergeMusicActivity.this);
                                                SAKET_Help.nextwithnew(SAKET_MergeMusicActivity.this.mContext, SAKET_MusicPlayerActivity.class);
                                                finish();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                                MyApplication.needToShow = false;
                                                Resize.loadInterstitial(SAKET_MergeMusicActivity.this);
                                                SAKET_Help.nextwithnew(SAKET_MergeMusicActivity.this.mContext, SAKET_MusicPlayerActivity.class);
                                                finish();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                            }
                                        });
                                        // needToShow is set before the ad can show, and both
                                        // outcome callbacks clear it.
                                        MyApplication.needToShow = true;
                                        // Ads are rate-limited. Within oneMinAds_TimeGap ms of
                                        // oneMinAds_TimeLeft, an ad is shown only while
                                        // ads_CountLeft is below ads_CountGap. With a cap of 2, a
                                        // third ad inside the window is skipped. Once the window
                                        // has passed, the count resets and the window restarts
                                        // now.
                                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                interstitialAd.show(SAKET_MergeMusicActivity.this);
                                            } else {
                                                Resize.loadInterstitial(SAKET_MergeMusicActivity.this);
                                                SAKET_Help.nextwithnew(SAKET_MergeMusicActivity.this.mContext, SAKET_MusicPlayerActivity.class);
                                                finish();
                                            }
                                        } else {
                                            Resize.ads_CountLeft = 0L;
                                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                            interstitialAd.show(SAKET_MergeMusicActivity.this);
                                        }

                                        // Runs after show has been requested, so the wait dialog
                                        // closes whether the ad was shown or skipped.
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // If the load fails, the user still reaches the player,
                                        // and another preload is started.
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        Resize.loadInterstitial(SAKET_MergeMusicActivity.this);
                                        SAKET_Help.nextwithnew(SAKET_MergeMusicActivity.this.mContext, SAKET_MusicPlayerActivity.class);
                                        finish();
                                    }
                                });
                    }
                } else {
                    // Same rate-limit logic as the freshly loaded ad, but applied to the ad kept
                    // in Resize.interstitialAd.
                    MyApplication.needToShow = true;
                    Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            Resize.ads_CountLeft++;
                            Resize.loadInterstitial(SAKET_MergeMusicActivity.this);
                            SAKET_Help.nextwithnew(SAKET_MergeMusicActivity.this.mContext, SAKET_MusicPlayerActivity.class);
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            MyApplication.needToShow = false;
                            Resize.loadInterstitial(SAKET_MergeMusicActivity.this);
                            SAKET_Help.nextwithnew(SAKET_MergeMusicActivity.this.mContext, SAKET_MusicPlayerActivity.class);
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the cached ad once it is on screen stops it from being
                            // shown a second time. Its replacement comes from the loadInterstitial
                            // calls in the other callbacks.
                            Resize.interstitialAd = null;
                        }
                    });

                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                            Resize.interstitialAd.show(SAKET_MergeMusicActivity.this);
                        } else {
                            Resize.loadInterstitial(SAKET_MergeMusicActivity.this);
                            SAKET_Help.nextwithnew(SAKET_MergeMusicActivity.this.mContext, SAKET_MusicPlayerActivity.class);
                            finish();
                        }
                    } else {
                        Resize.ads_CountLeft = 0L;
                        Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                        Resize.interstitialAd.show(SAKET_MergeMusicActivity.this);
                    }
                }
            } catch (Exception e) {
                Resize.loadInterstitial(this);
                SAKET_Help.nextwithnew(this.mContext, SAKET_MusicPlayerActivity.class);
                finish();
            }

        }
        // Incremented on every path, including the one that skipped the ad, so ad attempts
        // alternate across merges.
        marge_musicLoadAd++;
    }

    /**
     * Adds up the lengths of every path in myList off the main thread and stores the total in
     * duration.
     */
    public class GetDuration extends AsyncTask<String, String, String> {
        public GetDuration() {
        }

        @Override
        protected void onPreExecute() {
            // Uses the same dialog as merging, which still carries the "Loading..." message set in
            // onCreate.
            SAKET_MergeMusicActivity.this.progress.show();
            SAKET_MergeMusicActivity.this.duration = 0;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            long myduration = 0;
            for (int i = 0; i < SAKET_MergeMusicActivity.myList.size(); i++) {
                myduration += SAKET_Help.getVideoDurationL(SAKET_MergeMusicActivity.myList.get(i).getPath());
            }
            // Integer division truncates, e.g. 3500 + 2700 = 6200 becomes 6.
            SAKET_MergeMusicActivity.this.duration = (int) (myduration / 1000);
            return null;
        }

        @Override
        protected void onPostExecute(String myresult) {
            SAKET_MergeMusicActivity.this.progress.dismiss();
            super.onPostExecute(myresult);
        }
    }

    private void loadBanner() {
        // The banner is added to the ad container, and its parent layADs is resized so that it
        // takes exactly the banner's height.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.sound_mergeaudio_banner);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // The height is in dp, so it is converted to pixels. For example, 50 dp at 420 dpi gives
        // 131.25, which is cast to 131.
        int heightPixels = (int) convertDpToPixel(adSize.getHeight(), this);
        findViewById(R.id.layADs).getLayoutParams().height = heightPixels;
        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, which is the unit the adaptive size call
        // expects. For example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so the factor is 1 on a 160 dpi screen and 2 on a 320 dpi
        // screen.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }


}
