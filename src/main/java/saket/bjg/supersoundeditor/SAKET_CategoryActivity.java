/*
 * Shows the category screen of the sound editor: a grid of eleven image tiles, each leading to one
 * audio or video tool, with an adaptive banner ad at the bottom. onCreate builds the screen in a
 * fixed order (banner, back button, temp-folder cleanup, view lookup, click wiring, sizing), and
 * each tile's click handler may show an interstitial ad before it navigates. Whether an ad is
 * tried depends on shared static state: this class's tap counter and flag, the cached interstitial
 * and frequency-cap counters held in Resize, and ad-unit strings and flags on SplashActivity.
 * Whatever happens to the ad (shown, dismissed, failed to load, failed to show, capped, or an
 * exception), every branch ends by navigating to the chosen tool's screen, and most also ask
 * Resize to load a fresh interstitial for next time.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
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

/**
 * Activity for the tool-category grid. Most of its code lives in the eleven click handlers built
 * in setClick. They all follow the same ad-then-navigate decision tree and differ only in the
 * value stored in change, the target activity, and the purpose extra. A change to the ad logic has
 * to be repeated in each handler, at both the cached-ad level and the freshly-loaded-ad level, or
 * the tiles will behave differently.
 */
public class SAKET_CategoryActivity extends AppCompatActivity {

    /**
     * Static reference to the current instance, set in onCreate. The ad callbacks pass it to
     * SAKET_Help.nextwithnew and to Intent constructors, so navigation goes through whichever
     * instance was created most recently, not necessarily the one that registered the callback.
     */
    public static Activity mActivity;
    ImageView back;
    TextView title;
    /**
     * One field per tool tile. init fills all eleven with findViewById, and setClick and setLay
     * both dereference them, so init must run before either one or the first setOnClickListener or
     * setSize call throws a NullPointerException.
     */
    ImageView edit_video,convert_audio,video_to_audio,edit_audio,merge_audio,trim_audio,set_volume,voice_change,change_speed,channel_change,compress_audio;

    /**
     * Intent extra key under which the int purpose code is sent to SAKET_MusicListActivity, so one
     * list screen can serve several tools.
     */
    static final String PURPOSE = "purpose";
    /**
     * Purpose codes 111 to 115. They are sent as the "purpose" extra, and onActivityResult also
     * compares them against the request code. Their values only need to be distinct from each
     * other and from any other request codes this activity receives.
     */
    static final int EDIT_AUDIO = 111;
    static final int TRIM_AUDIO = 112;
    static final int SET_VOLUME = 113;
    static final int VOICE_CHANGE = 114;
    /**
     * Compress has its own code, 115, and is the only tile that pairs a purpose extra with an
     * empty change string.
     */
    static final int COMPRESS = 115;

    /**
     * Public static tool marker, set just before each navigation. The handlers here store "ve"
     * (edit video), "v2a" (video to audio), "vc" (voice change), "cs" (change speed), "ca"
     * (convert audio), "cc" (channel change), or an empty string. Because it is static it survives
     * this instance and holds the last tool picked until it is written again. onCreate clears it
     * to empty.
     */
    public static String change;
    /**
     * Switch for tap alternation. When it equals "0" (ignoring case), every tile handler resets
     * categoryLoadAd to 0 before testing it, so each tap goes down the ad path. Any other value,
     * including the default "1", leaves the counter alone, so ads are tried only on alternate
     * taps.
     */
    public static String category_avoid_flag="1";
    /**
     * Static tap counter shared by all eleven tiles and kept across instances of this activity.
     * Each accepted tap ends with categoryLoadAd++, and the ad path runs only when the value is
     * even. Starting from 0, taps one, three and five try an ad, while taps two and four navigate
     * at once.
     */
    public static int categoryLoadAd =0;

    /**
     * Banner view built in code by loadBanner and added into ad_view_container. It is not declared
     * in the layout.
     */
    AdView adView;
    private FrameLayout adContainerView;

    /**
     * Time of the last accepted tap, in SystemClock.elapsedRealtime milliseconds. All eleven tiles
     * and the back button share this single field, so a tap on any of them blocks taps on all the
     * others for Resize.Const ms. It starts at 0, so the first tap passes once the device has been
     * up longer than that window.
     */
    private long mLastClickTime = 0;

    /**
     * Sets up the screen. The banner loads first, then the back button is wired, then the leftover
     * temp folder is removed, then views are found, then listeners are set, and sizes are applied
     * last. init must come before setClick and setLay because both use the fields it fills.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_category);
        // Published before anything else so that SAKET_Help calls and any callback firing later
        // can reach this instance through the static field.
        mActivity=this;

        SAKET_Help.FS(this);
        // Starts the Mobile Ads SDK with an empty completion listener. loadBanner runs right
        // after, without waiting for initialization to finish. The SDK accepts load requests made
        // before initialization completes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
            // The banner unit comes from SplashActivity.sound_category_banner, so that field must
            // be set before this screen opens or setAdUnitId receives whatever value it holds
            // then.
            loadBanner();


        title=findViewById(R.id.title);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce. If fewer than Resize.Const ms have passed since the last accepted tap,
                // the click is dropped without updating mLastClickTime. A burst of rapid taps
                // therefore counts from the first accepted tap, not the latest one.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Routes to this activity's own onBackPressed, which opens SAKET_MainActivity
                // rather than finishing this screen.
                onBackPressed();
            }
        });
        // Removes the hidden .temp folder under the app's folder path each time this screen is
        // created, so leftover files from earlier tool runs do not pile up. It relies on
        // SAKET_Help.deleteRecursive to handle the case where the folder does not exist.
        SAKET_Help.deleteRecursive(new File(SAKET_Help.getFolderPath(mActivity)+"/.temp"));
        // Finds every tile view. This must happen before setClick and setLay, which both
        // dereference those fields.
        init();
        setClick();
        setLay();
        // Clears the static tool marker, so a screen created here starts with no tool picked until
        // a tile is tapped.
        change="";

    }
    /**
     * Applies sizes and margins to the back button and the eleven tiles through SAKET_Help. Every
     * call passes false as its last argument. Values are given in whatever units
     * SAKET_Help.setSize and setMargin expect, not in raw pixels set here.
     */
    void setLay(){
        // Loads Poppins-Regular.ttf through SAKET_Help.getTypeface for the title. The file name
        // must match an asset the helper can find, or the typeface load fails.
        title.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        SAKET_Help.setSize(back,80,80,false);
        // The compress tile is sized 970 by 198 and gets a top margin of 50. The other ten tiles
        // share one size, 470 by 260, so a maintainer changing the grid only needs to edit those
        // repeated pairs.
        SAKET_Help.setSize(compress_audio,970,198,false);
        SAKET_Help.setMargin(compress_audio, 0,50,0,0,false);
        SAKET_Help.setSize(edit_video,470,260,false);
        SAKET_Help.setSize(edit_audio,470,260,false);
        SAKET_Help.setSize(merge_audio,470,260,false);
        SAKET_Help.setSize(trim_audio,470,260,false);
        SAKET_Help.setSize(set_volume,470,260,false);
        SAKET_Help.setSize(voice_change,470,260,false);
        SAKET_Help.setSize(change_speed,470,260,false);
        SAKET_Help.setSize(video_to_audio,470,260,false);
        SAKET_Help.setSize(convert_audio,470,260,false);
        SAKET_Help.setSize(channel_change,470,260,false);
        // Margin order is left, top, right, bottom, going by how the values vary. All tiles get a
        // top margin of 40, some get a left margin of 40, and edit_audio and channel_change also
        // get a bottom margin of 40.
        SAKET_Help.setMargin(edit_video, 0,40,0,0,false);
        SAKET_Help.setMargin(edit_audio, 0,40,0,40,false);
        SAKET_Help.setMargin(merge_audio, 0,40,0,0,false);
        SAKET_Help.setMargin(trim_audio, 40,40,0,0,false);
        SAKET_Help.setMargin(set_volume, 0,40,0,0,false);
        SAKET_Help.setMargin(voice_change, 40,40,0,0,false);
        SAKET_Help.setMargin(change_speed, 0,40,0,0,false);
        SAKET_Help.setMargin(video_to_audio, 40,40,0,0,false);
        SAKET_Help.setMargin(convert_audio, 40,40,0,0,false);
        SAKET_Help.setMargin(channel_change, 40,40,0,40,false);

    }

    /**
     * Looks up all eleven tile ImageViews by id. If a layout id is renamed, the matching field
     * stays null and the first use in setClick throws.
     */
    void init(){
        edit_video=findViewById(R.id.edit_video);
        edit_audio=findViewById(R.id.edit_audio);
        merge_audio=findViewById(R.id.merge_audio);
        trim_audio=findViewById(R.id.trim_audio);
        set_volume=findViewById(R.id.set_volume);
        voice_change=findViewById(R.id.voice_change);
        change_speed=findViewById(R.id.change_speed);
        video_to_audio=findViewById(R.id.video_to_audio);
        convert_audio=findViewById(R.id.convert_audio);
        channel_change=findViewById(R.id.channel_change);
        compress_audio=findViewById(R.id.compress_audio);
    }

    /**
     * Wires the eleven tiles. Each handler debounces, applies the alternation counter, and then,
     * on even counts, tries an interstitial: first the cached Resize.interstitialAd, otherwise a
     * fresh load when allowed, and navigates when the ad flow ends. On odd counts it navigates at
     * once. Every handler ends with categoryLoadAd++.
     */
    void setClick(){

        // Edit-video tile. Every exit sets change to "ve" and opens SAKET_VideoFolderActivity
        // through SAKET_Help.nextwithnew. If the ad is shown, navigation waits for the ad's
        // dismiss or show-failure callback. Otherwise it happens during the tap.
        edit_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared debounce as the back button. A tap within Resize.Const ms of any
                // accepted tap on this screen is ignored and does not advance categoryLoadAd.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // When category_avoid_flag is "0", the counter is forced back to 0 on every tap,
                // so the parity test below is always even for this tap and the ad path is taken
                // each time.
                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                // Alternation. With the counter at 0, 1, 2, 3, the taps go ad path, direct, ad
                // path, direct. The counter is read here and incremented only at the end of the
                // handler, after the ad flow has merely started, so the next tap sees the new
                // value even while an ad is still loading.
                if (categoryLoadAd % 2 == 0) {
                        // Covers only code that runs during the tap: the callback setup, show
                        // calls, dialog creation and the load request. The bodies of the ad
                        // callbacks run later, outside this try, so exceptions thrown in them are
                        // not caught here.
                        try {
                            // Uses the preloaded interstitial from Resize only when one exists and
                            // the category ad unit string is not "11" (compared ignoring case). If
                            // either check fails, control falls to the else branch, which may load
                            // a fresh ad.
                            if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                // Marks an interstitial as about to be shown through
                                // MyApplication.needToShow. The dismiss and show-failure callbacks
                                // set it back to false.
                                MyApplication.needToShow = true;
                                // The callback is attached to the shared cached ad object, so it
                                // replaces whatever callback another screen set earlier. The last
                                // registration decides where the user goes after the ad.
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Runs after the user closes the ad. It clears the showing
                                        // flag, counts one more shown ad toward the cap, requests
                                        // a replacement interstitial through
                                        // Resize.loadInterstitial, and only then navigates.
                                        MyApplication.needToShow = false;
                                        // Only a dismissed ad counts toward Resize.ads_CountGap. A
                                        // show failure does not increment the count, so a failed
                                        // show does not use up one of the allowed ads in the
                                        // current window.
                                        Resize.ads_CountLeft=Resize.ads_CountLeft+1;
                                        // Starts loading the next interstitial before leaving, so
                                        // a later tap, here or on another screen using Resize, may
                                        // find a cached ad ready.
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // The marker must be set before nextwithnew, so the opened
                                        // screen finds "ve" if it reads the static field while
                                        // starting.
                                        change = "ve";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // If the cached ad cannot be displayed, the user still
                                        // reaches the tool: the flag is cleared, a new ad is
                                        // requested, and navigation proceeds without counting an
                                        // ad.
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "ve";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Drops the static reference once the ad is on screen, so
                                        // the same ad object is not shown twice. The next tap
                                        // falls to the fresh-load branch until
                                        // Resize.loadInterstitial stores a new one.
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Frequency cap. If the time since Resize.oneMinAds_TimeLeft is
                                // under Resize.oneMinAds_TimeGap, the current window is still
                                // open. For example, with a window of 60000 ms that started 20000
                                // ms ago, the test passes, and the count test below decides
                                // whether one more ad may be shown.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    // Inside an open window an ad is shown only while fewer than
                                    // Resize.ads_CountGap ads have been dismissed. With a limit of
                                    // 2 and 2 already counted, the ad is skipped and the else
                                    // branch navigates at once.
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        // Cap reached. The cached ad is not shown, and not
                                        // consumed either, since interstitialAd is cleared only in
                                        // onAdShowedFullScreenContent. A replacement load is still
                                        // requested before navigating.
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "ve";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                    }
                                } else {
                                    // The window has expired, so a new one starts now with a count
                                    // of zero and the ad is shown. The count becomes 1 only when
                                    // the user dismisses it.
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    // Showing is asynchronous. Navigation for this branch happens
                                    // later, in onAdDismissedFullScreenContent or
                                    // onAdFailedToShowFullScreenContent, not here.
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                            } else {
                                // No cached ad, or the unit is "11". When the unit string is not
                                // "11", a fresh interstitial may be loaded on the spot. When it is
                                // "11", the code skips all ads and goes to the else branch further
                                // down.
                                if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                    // An on-demand load is tried only when
                                    // SplashActivity.ads_loading_flg equals "1". With any other
                                    // value the handler requests a background load through Resize
                                    // and navigates at once.
                                    if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                        // A non-cancelable "Please Wait..." dialog is created per
                                        // tap and captured by the load callbacks. Because it
                                        // cannot be cancelled, it blocks the screen until
                                        // onAdLoaded or onAdFailedToLoad dismisses it.
                                        final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Please Wait...");
                                        // The dialog is shown under the same cap test used for
                                        // showing ads. Inside an open window with the count
                                        // already at the limit, the load still starts but no
                                        // dialog appears, because the loaded ad will be skipped
                                        // anyway.
                                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                progressDialog.show();
                                            }
                                        } else {
                                            progressDialog.show();
                                        }

                                        // Loads an interstitial directly with the category unit id
                                        // and the request built by ConsentSDK.getAdRequest. The
                                        // result is handled in the callback and never stored in
                                        // Resize.interstitialAd.
                                        InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                                // This callback belongs to the freshly loaded ad. It
                                                // mirrors the cached-ad callback, but its
                                                // onAdShowedFullScreenContent does nothing, since
                                                // this ad was never stored in the shared field.
                                                ad.setFullScreenContentCallback(
                                                        new FullScreenContentCallback() {
                                                            @Override
                                                            public void onAdDismissedFullScreenContent() {
                                                                MyApplication.needToShow = false;
                                                                Resize.ads_CountLeft += 1;
                                                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                                change = "ve";
                                                                SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                                            }

                                                            @Override
                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                MyApplication.needToShow = false;
                                                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                                change = "ve";
                                                                SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                                            }

                                                            @Override
                                                            public void onAdShowedFullScreenContent() {

                                                            }
                                                        });
                                                // The flag is raised only once the ad has actually
                                                // arrived. If the load fails, needToShow is not
                                                // changed by this branch.
                                                MyApplication.needToShow = true;
                                                // The cap is checked again at load time, not reused
                                                // from the dialog decision, because the window may
                                                // have expired or other screens may have changed the
                                                // shared counters while the load ran.
                                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                        ad.show(SAKET_CategoryActivity.this);
                                                    } else {
                                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                        change = "ve";
                                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                                    }
                                                } else {
                                                    // The window has expired by the time the ad loaded,
                                                    // so the window and count are reset here just as in
                                                    // the cached branch, and then the ad is shown.
                                                    Resize.ads_CountLeft = 0;
                                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                    ad.show(SAKET_CategoryActivity.this);
                                                }
                                                // Dismissed after the show call in every outcome of
                                                // onAdLoaded. isShowing guards the case where the
                                                // cap kept the dialog from appearing.
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                change = "ve";
                                                SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                            }
                                        });
                                    } else {
                                        // On-demand loading is turned off, so no waiting happens
                                        // here. Resize is asked to preload for a later tap and
                                        // navigation happens right away.
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "ve";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                    }
                                } else {
                                    // The unit string is "11", so no interstitial is loaded on the
                                    // spot. Resize.loadInterstitial is still called before
                                    // navigating.
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    change = "ve";
                                    SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                }
                            }
                        }catch (Exception e){
                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                            change = "ve";
                            SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                        }
                    } else {
                        // Odd tap count: navigation without any ad work and without asking Resize
                        // to load anything.
                        change = "ve";
                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                    }

                // Runs on every accepted tap, whichever branch was taken, including taps where the
                // ad result arrives later. With the avoid flag at "0" the increment has no lasting
                // effect, because the next tap resets the counter first.
                categoryLoadAd++;
            }
        });

        // Video-to-audio tile. It follows the same ad flow as the edit-video tile, also opens
        // SAKET_VideoFolderActivity, and differs only in setting change to "v2a", so that marker
        // is the only thing that tells the two tools apart.
        video_to_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // "v2a" is written in each of the nine exits of this
                                        // handler. A new exit added to the tree needs it too, or
                                        // the folder screen would see whatever marker was set
                                        // last.
                                        change = "v2a";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "v2a";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Same shared frequency cap as the other tiles. Because the
                                // counters live in Resize, ads shown from any screen that updates
                                // them count toward this limit.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "v2a";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }

                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // Fresh load for the video-to-audio tile. It uses the same
                                    // unit id as every other tile, so any tile can consume the
                                    // category ad budget.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "v2a";
                                                            SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "v2a";
                                                            SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    change = "v2a";
                                                    SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            change = "v2a";
                                            SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    change = "v2a";
                                    SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                change = "v2a";
                                SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        change = "v2a";
                        SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                    }
                } else {
                    change = "v2a";
                    SAKET_Help.nextwithnew(mActivity, SAKET_VideoFolderActivity.class);
                }

                // The shared counter moves on here too, so the parity seen by the next tile
                // depends on taps on all tiles, not just this one.
                categoryLoadAd++;
            }
        });


        // Edit-audio tile. It opens SAKET_MusicListActivity with startActivity and the purpose
        // extra set to EDIT_AUDIO (111). It does not set change, so the static marker keeps its
        // earlier value.
        edit_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // The purpose is sent as an int extra under "purpose" on a
                                        // plain startActivity call, so this screen is not set up
                                        // here to receive a result for it.
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Same cap and count checks as above. Navigation with the
                                // EDIT_AUDIO purpose waits for the ad callbacks when an ad is
                                // shown.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for the edit-audio tile. The dialog, cap
                                    // recheck and failure fallback all match the other tiles.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                    startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                            startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                    startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                        startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                    }
                } else {
                    // Odd tap: the list screen opens straight away with purpose EDIT_AUDIO and no
                    // ad work.
                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                    startActivity(aa.putExtra(PURPOSE, EDIT_AUDIO));
                }

                // Counter advances after the edit-audio flow starts, as in every handler.
                categoryLoadAd++;
            }
        });


        // Merge-audio tile. It opens SAKET_MusicListActivity2 through SAKET_Help.nextwithnew with
        // no purpose extra and no change assignment, so the marker keeps its earlier value.
        merge_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // Every exit of the merge handler goes to
                                        // SAKET_MusicListActivity2, the only tile that targets
                                        // that class.
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Cap check for the merge tile's cached ad, identical to the other
                                // tiles and sharing the same Resize counters.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for merge. A loaded ad that the cap rejects
                                    // is dropped after navigation, since it is not stored
                                    // anywhere.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                    }
                } else {
                    // Odd tap: the merge list opens directly.
                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity2.class);
                }

                categoryLoadAd++;
            }
        });

        // Trim-audio tile. It sends SAKET_MusicListActivity the purpose TRIM_AUDIO (112) and
        // leaves change untouched.
        trim_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        // The trim purpose is sent on a plain startActivity, like
                                        // the other purpose-based tiles.
                                        startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Same frequency cap. With the window still open and the count at
                                // its limit, the trim list opens without an ad and a replacement
                                // is requested.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }

                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand interstitial for the trim tile. The final dialog
                                    // captured here belongs to this tap only.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                    startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                            startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                    startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                        startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                    }
                } else {
                    // Odd tap: the trim list opens directly with purpose 112.
                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                    startActivity(aa.putExtra(PURPOSE, TRIM_AUDIO));
                }

                categoryLoadAd++;
            }
        });
        // Set-volume tile. It opens SAKET_MusicListActivity with purpose SET_VOLUME (113) and does
        // not touch change.
        set_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // The cached-ad cap check repeats here. Keep it the same as in the
                                // other tiles so all tools share one ad budget.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }

                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for set-volume. The dialog is dismissed in
                                    // both onAdLoaded and onAdFailedToLoad.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                    startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                            startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                    startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                        startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                    }
                } else {
                    // Odd tap: the volume list opens directly.
                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                    startActivity(aa.putExtra(PURPOSE, SET_VOLUME));
                }

                categoryLoadAd++;
            }
        });

        // Voice-change tile. It sets change to "vc" and opens SAKET_MusicListActivity with purpose
        // VOICE_CHANGE (114) on every exit.
        voice_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // The marker is written before the Intent is built, so
                                        // both the static "vc" and the 114 extra are in place when
                                        // the list screen starts.
                                        change = "vc";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "vc";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Cap check for the voice-change cached ad, using the same shared
                                // window and count.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "vc";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for voice-change. Its callbacks set "vc"
                                    // again, since they run later and another tile may have
                                    // changed the marker in the meantime.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "vc";
                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "vc";
                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    change = "vc";
                                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                    startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            change = "vc";
                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                            startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    change = "vc";
                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                    startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                change = "vc";
                                Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        change = "vc";
                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                    }
                } else {
                    // Odd tap: "vc" is stored and the list opens with purpose 114.
                    change = "vc";
                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                    startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                }

                categoryLoadAd++;
            }
        });
        // Change-speed tile. It sends the same purpose code as voice-change, VOICE_CHANGE (114),
        // to SAKET_MusicListActivity. The only difference between the two tiles is that change is
        // set to "cs" instead of "vc".
        change_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // "cs" is the only value here that tells change-speed
                                        // apart from voice-change, because the purpose extra is
                                        // the same. Each exit of this handler must set it.
                                        change = "cs";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        // Purpose 114 again. onActivityResult maps that code to
                                        // SAKET_VoiceChangeActivity for both tiles.
                                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "cs";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Same cap logic for the change-speed cached ad.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "cs";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for change-speed. Its callbacks set "cs" and
                                    // send purpose 114, the same as the other exits of this
                                    // handler.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "cs";
                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "cs";
                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    change = "cs";
                                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                    startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            change = "cs";
                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                            startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    change = "cs";
                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                    startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                change = "cs";
                                Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        change = "cs";
                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                        startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                    }
                } else {
                    // Odd tap: "cs" is stored and the list opens with purpose 114.
                    change = "cs";
                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                    startActivity(aa.putExtra(PURPOSE, VOICE_CHANGE));
                }

                categoryLoadAd++;
            }
        });
        // Convert-audio tile. It sets change to "ca" and opens SAKET_MusicListActivity through
        // SAKET_Help.nextwithnew with no purpose extra.
        convert_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // Without a purpose extra, the "ca" marker is the only
                                        // input this handler gives the list screen.
                                        change = "ca";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "ca";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Cap check for the convert-audio cached ad.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "ca";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for convert-audio, with the same dialog and
                                    // fallback behaviour as the other tiles.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "ca";
                                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "ca";
                                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    change = "ca";
                                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            change = "ca";
                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    change = "ca";
                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                change = "ca";
                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        change = "ca";
                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                    }
                } else {
                    // Odd tap: "ca" is stored and the list opens directly.
                    change = "ca";
                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                }

                categoryLoadAd++;
            }
        });
        // Channel-change tile. It sets change to "cc" and opens SAKET_MusicListActivity with no
        // purpose extra, mirroring convert-audio.
        channel_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // "cc" and "ca" reach the same list screen the same way,
                                        // so the marker alone tells the two tools apart.
                                        change = "cc";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "cc";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Cap check for the channel-change cached ad.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "cc";
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for channel-change.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "cc";
                                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "cc";
                                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    change = "cc";
                                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            change = "cc";
                                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    change = "cc";
                                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                change = "cc";
                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        change = "cc";
                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                    }
                } else {
                    // Odd tap: "cc" is stored and the list opens directly.
                    change = "cc";
                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicListActivity.class);
                }
                // Counter increment for channel-change, run after whichever branch was taken.
                categoryLoadAd++;
            }
        });
        // Compress tile. It clears change to an empty string and opens SAKET_MusicListActivity
        // with purpose COMPRESS (115) on every exit.
        compress_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (category_avoid_flag.equalsIgnoreCase("0")){
                    categoryLoadAd=0;
                }

                if (categoryLoadAd % 2 == 0) {
                    try {
                        if (Resize.interstitialAd != null && !SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow=true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        // Writing the empty string stops a marker from an earlier
                                        // tile, such as "vc", from staying in the static field
                                        // when the compress list opens.
                                        change = "";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        // Purpose 115 tells the shared list screen which tool was
                                        // picked.
                                        startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Cap check for the compress cached ad, the last copy of the
                                // shared rule.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                        change = "";
                                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                        startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_CategoryActivity.this);
                                }
                        } else {
                            if (!SplashActivity.sound_category_intertial.equalsIgnoreCase("11")) {
                                if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                    final ProgressDialog progressDialog = new ProgressDialog(SAKET_CategoryActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            progressDialog.show();
                                        }
                                    } else {
                                        progressDialog.show();
                                    }

                                    // On-demand load for compress, behaving like the other tiles.
                                    InterstitialAd.load(SAKET_CategoryActivity.this, SplashActivity.sound_category_intertial, ConsentSDK.getAdRequest(SAKET_CategoryActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                            ad.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            Resize.ads_CountLeft += 1;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "";
                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                            change = "";
                                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                            startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {

                                                        }
                                                    });
                                            MyApplication.needToShow=true;
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    ad.show(SAKET_CategoryActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                                    change = "";
                                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                                    startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                ad.show(SAKET_CategoryActivity.this);
                                            }
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                            change = "";
                                            Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                            startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                        }
                                    });
                                } else {
                                    Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                    change = "";
                                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                    startActivity(aa.putExtra(PURPOSE, COMPRESS));
                                }
                            } else {
                                Resize.loadInterstitial(SAKET_CategoryActivity.this);

                                change = "";
                                Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                                startActivity(aa.putExtra(PURPOSE, COMPRESS));
                            }
                        }
                    }catch (Exception e){
                        Resize.loadInterstitial(SAKET_CategoryActivity.this);

                        change = "";
                        Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                        startActivity(aa.putExtra(PURPOSE, COMPRESS));
                    }
                } else {
                    // Odd tap: the marker is cleared and the list opens with purpose 115.
                    change = "";
                    Intent aa = new Intent(mActivity, SAKET_MusicListActivity.class);
                    startActivity(aa.putExtra(PURPOSE, COMPRESS));
                }

                // Final increment in the last handler. Because the counter is static, its parity
                // carries over the next time this screen is created.
                categoryLoadAd++;
            }
        });
    }

    /**
     * Routes a returning result to the matching editor screen. Each check needs both a request
     * code equal to one of the purpose constants and RESULT_OK. A cancelled or non-OK result opens
     * nothing. Because 114 maps only to SAKET_VoiceChangeActivity, a result with that code opens
     * the voice-change editor whichever tile led to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 111 with RESULT_OK opens SAKET_AudioEditActivity.
        if (requestCode == EDIT_AUDIO && resultCode == RESULT_OK) {
            SAKET_Help.nextwithnew(mActivity, SAKET_AudioEditActivity.class);
        }

        // Request 112 with RESULT_OK opens SAKET_TrimAudioActivity.
        if (requestCode == TRIM_AUDIO && resultCode == RESULT_OK) {
            SAKET_Help.nextwithnew(mActivity, SAKET_TrimAudioActivity.class);
        }

        // Request 113 with RESULT_OK opens SAKET_SetVolumeActivity.
        if (requestCode == SET_VOLUME && resultCode == RESULT_OK) {
            SAKET_Help.nextwithnew(mActivity, SAKET_SetVolumeActivity.class);
        }

        // Request 114 with RESULT_OK opens SAKET_VoiceChangeActivity.
        if (requestCode == VOICE_CHANGE && resultCode == RESULT_OK) {
            SAKET_Help.nextwithnew(mActivity, SAKET_VoiceChangeActivity.class);
        }

        // Request 115 with RESULT_OK opens SAKET_CompressAudioActivity. The checks are separate if
        // statements rather than else-if, but since the codes are distinct at most one of them can
        // match.
        if (requestCode == COMPRESS && resultCode == RESULT_OK) {
            SAKET_Help.nextwithnew(mActivity, SAKET_CompressAudioActivity.class);
        }
    }

    /**
     * Builds an anchored adaptive banner in code, adds it to the container, and sizes the layADs
     * view to the banner's height in pixels, so the space is reserved before the ad arrives.
     */
    private void loadBanner() {
        // Create a new ad view.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // The unit id must be set before loadAd. It is read from SplashActivity at the moment the
        // banner is built.
        adView.setAdUnitId(SplashActivity.sound_category_banner);
        // The view is added to its container before its size is known. The size is set a few lines
        // later, still before the load request.
        adContainerView.addView(adView);
        // The width comes from the current display, so the banner is sized for the orientation at
        // creation time.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Converts the banner height from dp to pixels. For example, a 50 dp banner at 480 dpi
        // becomes 50 * 480 / 160 = 150 px, and the cast drops any fraction.
        int heightPixel = (int) convertDpToPixel(adSize.getHeight(), this);
        // The layADs height is set by hand so the area matches the adaptive banner, whose height
        // differs from device to device.
        findViewById(R.id.layADs).getLayoutParams().height = heightPixel;

        // Start loading the ad in the background.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        // Starts the banner request with the same consent-aware AdRequest builder the
        // interstitials use.
        adView.loadAd(adRequest);
    }

    /**
     * Works out the screen width in dp and asks the SDK for an anchored adaptive banner size for
     * that width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Pixel width divided by density gives the width in dp, truncated to an int. For example,
        // 1080 px at density 3.0 gives 360 dp, and 720 px at density 2.0 also gives 360 dp.
        int densityPixels = (int) (outMetrics.widthPixels / outMetrics.density);
        // The SDK picks the banner height for this width, which loadBanner then turns into pixels
        // for layADs.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, densityPixels);
    }
    /**
     * Converts dp to px by scaling with densityDpi over the 160 dpi baseline.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast to float before dividing keeps the scale fractional. At 420 dpi, 100 dp becomes
        // 100 * 420 / 160 = 262.5 px, whereas integer division would give 100 * 2 = 200.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Back does not call the superclass. It starts SAKET_MainActivity with a plain Intent and no
     * flags, so this activity is not finished here and stays on the back stack under the new main
     * screen.
     */
    @Override
    public void onBackPressed() {
        // Both the hardware back key and the on-screen back button reach this method, the button
        // through its debounced click handler.
        Intent aa = new Intent(this, SAKET_MainActivity.class);
        startActivity(aa);
    }
}
