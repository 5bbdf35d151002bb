/*
 * Shows a splash screen while it gathers ad and screen settings, then handles the consent check
 * and a full-screen ad before opening SAKET_MainActivity. onCreate sets up the views and calls
 * getOnlineIds. That method first fills the public static settings from the "bdcPref" cache, then
 * tries to override them from a remote '#'-separated key$value text file fetched with OkHttp.
 * Every outcome of that fetch ends in next(), which may show the ConsentSDK form and then calls
 * goToMain. goToMain loads an app open ad and, two seconds later, a splash interstitial, whose
 * callbacks end in navigateTo. Other classes read the settings from the static fields; some of
 * them also get copies pushed into adapters, activities and Resize.
 */
package saket.bjg.supersoundeditor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import saket.bjg.supersoundeditor.adapter.SAKET_MyCS_Adapter;
import saket.bjg.supersoundeditor.adapter.SAKET_MyCV_Adapter;
import saket.bjg.supersoundeditor.adapter.SAKET_MyVideo_Adapter;

public class SplashActivity extends AppCompatActivity {

    /**
     * Public static, so other classes can read it without an instance; onCreate sets it to 1 on
     * every creation of this screen.
     */
    public static int checkAds;
    public static long appopen_splashtime = 30L;
    /** Address of the remote config file; a run or test may point it elsewhere. */
    public static String configUrl = "https://config-host.example/app_config_V9.txt";
    /**
     * Both views are looked up in init() and must be set before ReSize() and the Glide load, which
     * work on them.
     */
    ImageView logo, gif;
    Context context;

    /**
     * These initializers only last until getOnlineIds() runs. After that every field holds the
     * value cached in "bdcPref", or that method's default ("11" for most keys, "1" for the avoid
     * flags, the initial values for the two ad gaps), and then the remote value if the fetch
     * succeeds.
     */
    public static String ads_loading_flg = "1", nativeTextColor = "#000000", nativeBtnColor = "#4286F4", category_avoid_flag = "1", trim_audio_avoid_flag = "1", mycv_avoid_flag = "1", mycs_avoid_flag = "1", audio_edit_avoid_flag = "1", marge_music_avoid_flag = "1", fullscreen_splash_int_new = "11", appopen = "11", nativeBgColor = "#ffffff", fullscreen_preload = "11", isShowInterestialSplash = "0", pubid = "11", sound_videotoaudio_banner = "11", myvideo_avoid_flag = "1", ads_loading_flg_all = "1", sound_audiofrag_banner = "11", sound_setvolume_banner = "11", sound_compress_banner = "11", sound_mergeaudio_banner = "11", sound_videofrag_banner = "11", sound_mycs_intertial = "11", sound_trimaudio_intertial = "11", sound_sv_banner = "11", sound_audioedit_banner = "11", sound_videoedit_banner = "11", sound_trimaudio_banner = "11", sound_creationvideo_banner = "11", sound_audioedit_intertial = "11", sound_category_intertial = "11", sound_marge_music_intertial = "11", sound_category_banner = "11", sound_mycv_intertial = "11", sound_myvideo_intertial = "11", sound_videoplayer_banner = "11", sound_musicplayer_banner = "11", sound_creationaudio_banner = "11", sound_mian_native = "11", oneMinAds_TimeGap = "60000", ads_CountGap = "4";
    /**
     * Kept as fields because the editor is created on the UI thread in getOnlineIds and used later
     * from the OkHttp callback to save the fetched values.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    /**
     * Whole seconds left in the createTimer countdown, rounded up. goToMain and onFinish reset it
     * to 0.
     */
    private long secondsRemaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the screen on stops the display from sleeping while the splash waits on the
        // network and the ads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);
        context = this;
        checkAds = 1;
        // Must come before ReSize() and the Glide call, since both dereference the views that
        // init() finds.
        init();
        ReSize();
        // A failed Glide load is caught and ignored, so a broken loading animation never stops
        // getOnlineIds from running below.
        try {
            Glide.with(SplashActivity.this).load(R.drawable.loading).into(gif);
        } catch (Exception e) {
            e.getMessage();
        }
        // Called last because it starts the asynchronous chain that ends in next() and, through
        // it, leaves this screen.
        getOnlineIds();
    }

    private void init() {
        logo = findViewById(R.id.smain_logo);
        gif = findViewById(R.id.splashgif);
    }

    private void ReSize() {
        // The display size in pixels is stored in Resize's static fields before the three sizing
        // calls that follow.
        Resize.width = getResources().getDisplayMetrics().widthPixels;
        Resize.height = getResources().getDisplayMetrics().heightPixels;
        Resize.setSize(logo, 1080, 1178, false);
        Resize.setMargin(gif, 0, 0, 0, 160);
        Resize.setSize(gif, 300, 300, false);

    }

    private void getOnlineIds() {

        // The cache is read on every launch before any network call. If the fetch fails or there
        // is no network, next() and the later screens use the values from the last successful
        // fetch, or these defaults on a first run.
        sharedPreferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "11");

        ads_loading_flg_all = sharedPreferences.getString("ads_loading_flg_all", "11");
        isShowInterestialSplash = sharedPreferences.getString("isShowInterestialSplash", "11");
        sound_audioedit_banner = sharedPreferences.getString("sound_audioedit_banner", "11");
        sound_category_banner = sharedPreferences.getString("sound_category_banner", "11");
        sound_compress_banner = sharedPreferences.getString("sound_compress_banner", "11");
        sound_mergeaudio_banner = sharedPreferences.getString("sound_mergeaudio_banner", "11");
        sound_creationaudio_banner = sharedPreferences.getString("sound_creationaudio_banner", "11");
        sound_audiofrag_banner = sharedPreferences.getString("sound_audiofrag_banner", "11");
        sound_musicplayer_banner = sharedPreferences.getString("sound_musicplayer_banner", "11");
        sound_videofrag_banner = sharedPreferences.getString("sound_videofrag_banner", "11");
        sound_setvolume_banner = sharedPreferences.getString("sound_setvolume_banner", "11");
        sound_sv_banner = sharedPreferences.getString("sound_sv_banner", "11");
        sound_trimaudio_banner = sharedPreferences.getString("sound_trimaudio_banner", "11");

        sound_videotoaudio_banner = sharedPreferences.getString("sound_videotoaudio_banner", "11");
        sound_videoplayer_banner = sharedPreferences.getString("sound_videoplayer_banner", "11");
        sound_videoedit_banner = sharedPreferences.getString("sound_videoedit_banner", "11");

        sound_creationvideo_banner = sharedPreferences.getString("sound_creationvideo_banner", "11");

        myvideo_avoid_flag = sharedPreferences.getString("myvideo_avoid_flag", "1");

        mycv_avoid_flag = sharedPreferences.getString("mycv_avoid_flag", "1");
        category_avoid_flag = sharedPreferences.getString("category_avoid_flag", "1");
        audio_edit_avoid_flag = sharedPreferences.getString("audio_edit_avoid_flag", "1");
        marge_music_avoid_flag = sharedPreferences.getString("marge_music_avoid_flag", "1");
        trim_audio_avoid_flag = sharedPreferences.getString("trim_audio_avoid_flag", "1");
        mycs_avoid_flag = sharedPreferences.getString("mycs_avoid_flag", "1");
        // The screens and adapters read their own copies of the avoid flags.
        SAKET_MyVideo_Adapter.myvideo_avoid_flag = myvideo_avoid_flag;
        SAKET_MyCV_Adapter.mycv_avoid_flag = mycv_avoid_flag;
        SAKET_MyCS_Adapter.mycs_avoid_flag = mycs_avoid_flag;
        SAKET_AudioEditActivity.audio_edit_avoid_flag = audio_edit_avoid_flag;
        SAKET_CategoryActivity.category_avoid_flag = category_avoid_flag;
        SAKET_TrimAudioActivity.trim_audio_avoid_flag = trim_audio_avoid_flag;
        SAKET_MergeMusicActivity.marge_music_avoid_flag = marge_music_avoid_flag;

        fullscreen_preload = sharedPreferences.getString("fullscreen_preload", "11");

        sound_myvideo_intertial = sharedPreferences.getString("sound_myvideo_intertial", "11");
        sound_mycv_intertial = sharedPreferences.getString("sound_mycv_intertial", "11");

        sound_audioedit_intertial = sharedPreferences.getString("sound_audioedit_intertial", "11");
        sound_category_intertial = sharedPreferences.getString("sound_category_intertial", "11");
        sound_marge_music_intertial = sharedPreferences.getString("sound_marge_music_intertial", "11");
        sound_trimaudio_intertial = sharedPreferences.getString("sound_trimaudio_intertial", "11");
        sound_mycs_intertial = sharedPreferences.getString("sound_mycs_intertial", "11");

        nativeTextColor = sharedPreferences.getString("nativeTextColor", "#000000");
        nativeBtnColor = sharedPreferences.getString("nativeBtnColor", "#4286F4");
        nativeBgColor = sharedPreferences.getString("nativeBgColor", "#ffffff");

        oneMinAds_TimeGap = sharedPreferences.getString("oneMinAds_TimeGap", "60000");
        ads_CountGap = sharedPreferences.getString("ads_CountGap", "4");
        // Parsed once here from the cached strings, e.g. "60000" becomes 60000L and "4" becomes
        // 4L. The remote branch below repeats this for fresh values.
        Resize.oneMinAds_TimeGap = Long.parseLong(oneMinAds_TimeGap);
        Resize.ads_CountGap = Long.parseLong(ads_CountGap);
        sound_mian_native = sharedPreferences.getString("sound_mian_native", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        fullscreen_splash_int_new = sharedPreferences.getString("fullscreen_splash_int_new", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        // Without a connection the fetch is skipped and next() runs at once with the cached
        // values.
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(configUrl).build();
                // enqueue runs the request asynchronously, so getOnlineIds returns immediately and
                // the splash stays up until one of the callbacks calls next().
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            // An error status is handled as a failed request: the cached
                            // values stay and the splash moves on.
                            response.close();
                            onFailure(call, new IOException("Unexpected code " + response));
                        } else {
                            Headers responseHeaders = response.headers();
                            // The headers are only printed to standard output and have no effect
                            // on the parsing below.
                            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                            }
                            // string() reads the whole body into memory and closes it. The trim
                            // removes leading and trailing whitespace, so the last entry carries
                            // no trailing newline.
                            String responseData = response.body().string();
                            String string = responseData.trim();
                            // Entries are separated by '#', each written as key$value
                            String[] entries = string.split("#");
                            // Example: the body "ads_CountGap$4#oneMinAds_TimeGap$60000" splits
                            // into two entries. For each entry, splitting on "\\$" (escaped
                            // because '$' is a regex anchor) gives the key at index 0 and the
                            // value at index 1.
                            for (int i = 0; i < entries.length; i++) {
                                // The key is trimmed so line breaks around '#' still match a case.
                                // A key with no case is skipped. When a key repeats, the later
                                // entry overwrites the earlier one.
                                String key = entries[i].split("\\$")[0].trim();
                                switch (key) {
                                    case "myvideo_avoid_flag":
                                        // The chained assignment updates this class's field and
                                        // the adapter's copy in one step. Later readers of the
                                        // adapter see the remote value, and the field is what gets
                                        // saved to the cache below.
                                        SAKET_MyVideo_Adapter.myvideo_avoid_flag = myvideo_avoid_flag = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "mycv_avoid_flag":
                                        SAKET_MyCV_Adapter.mycv_avoid_flag = mycv_avoid_flag = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "mycs_avoid_flag":
                                        SAKET_MyCS_Adapter.mycs_avoid_flag = mycs_avoid_flag = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "audio_edit_avoid_flag":
                                        SAKET_AudioEditActivity.audio_edit_avoid_flag = audio_edit_avoid_flag = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "category_avoid_flag":
                                        SAKET_CategoryActivity.category_avoid_flag = category_avoid_flag = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "trim_audio_avoid_flag":
                                        SAKET_TrimAudioActivity.trim_audio_avoid_flag = trim_audio_avoid_flag = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "marge_music_avoid_flag":
                                        SAKET_MergeMusicActivity.marge_music_avoid_flag = marge_music_avoid_flag = entries[i].split("\\$")[1].trim();
                                        break;

                                    // Flags and ad keys from here on are only held in this class's
                                    // static fields, read by other classes, and saved below.
                                    case "ads_loading_flg":
                                        ads_loading_flg = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "ads_loading_flg_all":
                                        ads_loading_flg_all = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "isShowInterestialSplash":
                                        isShowInterestialSplash = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_audioedit_banner":
                                        sound_audioedit_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_compress_banner":
                                        sound_compress_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_mergeaudio_banner":
                                        sound_mergeaudio_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_category_banner":
                                        sound_category_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_creationaudio_banner":
                                        sound_creationaudio_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_audiofrag_banner":
                                        sound_audiofrag_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_musicplayer_banner":
                                        sound_musicplayer_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_videofrag_banner":
                                        sound_videofrag_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_setvolume_banner":
                                        sound_setvolume_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_sv_banner":
                                        sound_sv_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_trimaudio_banner":
                                        sound_trimaudio_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_videotoaudio_banner":
                                        sound_videotoaudio_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_videoplayer_banner":
                                        sound_videoplayer_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_videoedit_banner":
                                        sound_videoedit_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_creationvideo_banner":
                                        sound_creationvideo_banner = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "fullscreen_preload":
                                        fullscreen_preload = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "sound_myvideo_intertial":
                                        sound_myvideo_intertial = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "sound_mycv_intertial":
                                        sound_mycv_intertial = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "sound_audioedit_intertial":
                                        sound_audioedit_intertial = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_category_intertial":
                                        sound_category_intertial = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_marge_music_intertial":
                                        sound_marge_music_intertial = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_trimaudio_intertial":
                                        sound_trimaudio_intertial = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "sound_mycs_intertial":
                                        sound_mycs_intertial = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "nativeTextColor":
                                        // The remote file gives colours without '#', so it is
                                        // added here; for example, "nativeBtnColor$4286F4" gives
                                        // "#4286F4". The saved value already has '#', which is why
                                        // the cache read above uses it as is.
                                        nativeTextColor = "#" + entries[i].split("\\$")[1].trim();
                                        break;

                                    case "nativeBtnColor":
                                        nativeBtnColor = "#" + entries[i].split("\\$")[1].trim();
                                        break;

                                    case "nativeBgColor":
                                        nativeBgColor = "#" + entries[i].split("\\$")[1].trim();
                                        break;

                                    case "oneMinAds_TimeGap":
                                        // These two keys are kept here as strings for the cache
                                        // and parsed to long into Resize, which reads them.
                                        Resize.oneMinAds_TimeGap = Long.parseLong(oneMinAds_TimeGap = entries[i].split("\\$")[1].trim());
                                        break;
                                    case "ads_CountGap":
                                        // Example: "ads_CountGap$4" stores "4" in the field for
                                        // the cache and 4L in Resize.ads_CountGap.
                                        Resize.ads_CountGap = Long.parseLong(ads_CountGap = entries[i].split("\\$")[1].trim());
                                        break;
                                    case "sound_mian_native":
                                        sound_mian_native = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "appopen":
                                        appopen = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "pubid":
                                        // pubid is later passed to the ConsentSDK builder, and
                                        // fullscreen_splash_int_new is the ad unit used by
                                        // loadSplashInterstitial. Both run after this loop,
                                        // through next(), so they see the remote values.
                                        pubid = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "fullscreen_splash_int_new":
                                        fullscreen_splash_int_new = entries[i].split("\\$")[1].trim();
                                        break;
                                }

                            }
                            // Every field read from the cache is written back, not only the keys
                            // present in the response. The next launch therefore gets a merge: the
                            // remote value where the file had one, otherwise the previously cached
                            // value.
                            myEdit.putString("ads_loading_flg", ads_loading_flg);
                            myEdit.putString("ads_loading_flg_all", ads_loading_flg_all);
                            myEdit.putString("isShowInterestialSplash", isShowInterestialSplash);
                            myEdit.putString("sound_audioedit_banner", sound_audioedit_banner);
                            myEdit.putString("sound_category_banner", sound_category_banner);
                            myEdit.putString("sound_compress_banner", sound_compress_banner);
                            myEdit.putString("sound_mergeaudio_banner", sound_mergeaudio_banner);
                            myEdit.putString("sound_creationaudio_banner", sound_creationaudio_banner);
                            myEdit.putString("sound_audiofrag_banner", sound_audiofrag_banner);
                            myEdit.putString("sound_musicplayer_banner", sound_musicplayer_banner);
                            myEdit.putString("sound_videofrag_banner", sound_videofrag_banner);
                            myEdit.putString("sound_setvolume_banner", sound_setvolume_banner);
                            myEdit.putString("sound_sv_banner", sound_sv_banner);
                            myEdit.putString("sound_trimaudio_banner", sound_trimaudio_banner);
                            myEdit.putString("sound_videotoaudio_banner", sound_videotoaudio_banner);
                            myEdit.putString("sound_videoplayer_banner", sound_videoplayer_banner);
                            myEdit.putString("sound_videoedit_banner", sound_videoedit_banner);
                            myEdit.putString("sound_creationvideo_banner", sound_creationvideo_banner);
                            myEdit.putString("myvideo_avoid_flag", myvideo_avoid_flag);
                            myEdit.putString("mycv_avoid_flag", mycv_avoid_flag);
                            myEdit.putString("category_avoid_flag", category_avoid_flag);
                            myEdit.putString("audio_edit_avoid_flag", audio_edit_avoid_flag);
                            myEdit.putString("marge_music_avoid_flag", marge_music_avoid_flag);
                            myEdit.putString("trim_audio_avoid_flag", trim_audio_avoid_flag);
                            myEdit.putString("mycs_avoid_flag", mycs_avoid_flag);
                            myEdit.putString("fullscreen_preload", fullscreen_preload);
                            myEdit.putString("sound_myvideo_intertial", sound_myvideo_intertial);
                            myEdit.putString("sound_mycv_intertial", sound_mycv_intertial);
                            myEdit.putString("nativeTextColor", nativeTextColor);
                            myEdit.putString("nativeBtnColor", nativeBtnColor);
                            myEdit.putString("nativeBgColor", nativeBgColor);
                            myEdit.putString("ads_CountGap", ads_CountGap);
                            myEdit.putString("oneMinAds_TimeGap", oneMinAds_TimeGap);
                            myEdit.putString("sound_audioedit_intertial", sound_audioedit_intertial);
                            myEdit.putString("sound_category_intertial", sound_category_intertial);
                            myEdit.putString("sound_marge_music_intertial", sound_marge_music_intertial);
                            myEdit.putString("sound_trimaudio_intertial", sound_trimaudio_intertial);
                            myEdit.putString("sound_mycs_intertial", sound_mycs_intertial);
                            myEdit.putString("sound_mian_native", sound_mian_native);
                            myEdit.putString("appopen", appopen);
                            myEdit.putString("fullscreen_splash_int_new", fullscreen_splash_int_new);
                            Log.e("TAG", "appopen: " + appopen);
                            myEdit.putString("pubid", pubid);
                            // commit() writes synchronously. Here it runs on OkHttp's background
                            // thread, so it doesn't block the UI, and it finishes before next() is
                            // posted.
                            myEdit.commit();
                            // Moves to the UI thread for the same reason as in onFailure.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // getOnlineIds itself runs on the UI thread, so an exception while building or
                // enqueueing the request can call next() directly.
                next();
            }
        } else {
            next();
        }
    }

    /**
     * The consent form is shown only when no earlier consent is recorded, a network is up and the
     * SDK reports the user inside the EEA. For example, a user outside the EEA goes straight to
     * goToMain, and since isDone is never set, the check runs again on each launch.
     */
    void next() {
        // The builder is rebuilt on each call, so it uses pubid as it stands after the cache read
        // and any remote override.
        initConsentSDK(getApplicationContext());
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The answer is recorded before leaving, so later launches skip the form. The
                    // dialog is closed through the static dialog field on ConsentSDK.Builder.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }


    /**
     * Starts an app open ad load tied to this activity, then waits two seconds before requesting
     * the splash interstitial. The interstitial's own callbacks decide when to move on.
     */
    public void goToMain() {
        secondsRemaining = 0;
        // When an app open ad is already available, removeAppOpenContext is called on the manager
        // before the fresh loadAd.
        if (((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.removeAppOpenContext();
        }
        ((MyApplication) getApplication()).appOpenAdManager.loadAd(SplashActivity.this);
        // The no-argument Handler binds to the calling thread's looper. goToMain() is always
        // reached on the UI thread, so loadSplashInterstitial() runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSplashInterstitial();
            }
        }, 2000);
    }

    /**
     * Reports true only when an active network exists and is connected; no active network yields
     * null and so false. getOnlineIds, next and the countdown ticks all use it.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Held as a field so the instance built in initConsentSDK is the one whose checkConsent
     * callback next() waits on.
     */
    private ConsentSDK consentSDK;

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(pubid) // Add your admob publisher id
                .build();
    }

    /**
     * Consent state lives in its own "consentpreff" file, apart from the ad settings in "bdcPref".
     * apply() saves asynchronously.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Defaults to false, so a first launch, or one before any consent answer, counts as not done.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * Counts down seconds*1000 ms in 1000 ms ticks. Each tick past the first whole second checks,
     * in order, for no network, a failed app open ad load, then a ready app open ad; the first
     * match leaves the splash and cancels the timer.
     */
    private void createTimer(final long seconds) {
        CountDownTimer countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. With seconds = 30, 29500 ms left gives 29+1 = 30,
                // which is not below 30 and skips the checks, while 28500 ms gives 29 and runs
                // them.
                secondsRemaining = ((millisUntilFinished / 1000)) + 1;
                // Losing the network leaves the splash at once, without waiting for an ad.
                if (secondsRemaining < seconds && !isNetworkAvailable()) {
                    MyApplication.needToShow = false;
                    navigateTo();
                    cancel();
                } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {
                    MyApplication.needToShow = false;
                    ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                    navigateTo();
                    cancel();
                } else if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                    // Show the ad, and go to the next screen.
                    Application application = getApplication();
                    // If the application is not an instance of MyApplication, start the
                    // main screen without showing the app open ad.
                    if (!(application instanceof MyApplication)) {
                        MyApplication.needToShow = false;
                        navigateTo();
                        cancel();
                        return;
                    }
                    // Show the app open ad.
                    ((MyApplication) application)
                            .showAdIfAvailable(
                                    SplashActivity.this,
                                    new MyApplication.OnShowAdCompleteListener() {
                                        @Override
                                        public void onShowAdComplete() {
                                            MyApplication.needToShow = false;
                                            navigateTo();
                                            // After the app open ad completes, the time is
                                            // recorded as elapsed realtime and the ad count in
                                            // Resize goes up by one. These sit beside the
                                            // oneMinAds_TimeGap and ads_CountGap values set from
                                            // the config.
                                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                            Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        }
                                    });
                    // Canceled right after the show request, so later ticks can neither show the
                    // ad again nor navigate; navigation comes only from the completion listener.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                secondsRemaining = 0;
                Application application = getApplication();

                // If the application is not an instance of MyApplication, start the
                // main screen without showing the app open ad.
                if (!(application instanceof MyApplication)) {
                    MyApplication.needToShow = false;
                    navigateTo();
                    return;
                }

                // Show the app open ad.
                ((MyApplication) application)
                        .showAdIfAvailable(
                                SplashActivity.this,
                                new MyApplication.OnShowAdCompleteListener() {
                                    @Override
                                    public void onShowAdComplete() {
                                        MyApplication.needToShow = false;
                                        navigateTo();
                                    }
                                });
            }
        };
        countDownTimer.start();
    }


    /**
     * Loads the splash interstitial and shows it as soon as it loads. Every outcome (dismissed,
     * failed to show, failed to load) reloads the shared interstitial through Resize and calls
     * navigateTo, so the splash never stays up waiting for the ad.
     */
    private void loadSplashInterstitial() {
        Log.i("TAG212", "loadpsplshInterestial: 1");
        // Uses fullscreen_splash_int_new as the ad unit ID, from the cache or the remote file,
        // with the request built by ConsentSDK.getAdRequest.
        InterstitialAd.load(this, fullscreen_splash_int_new, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        MyApplication.needToShow = false;
                        Resize.loadInterstitial(getApplicationContext());
                        navigateTo();
                        Log.i("TAG212", "loadpsplshInterestial: 2");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        MyApplication.needToShow = false;
                        Resize.loadInterstitial(getApplicationContext());
                        navigateTo();
                        Log.i("TAG212", "loadpsplshInterestial: 3");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.i("TAG212", "loadpsplshInterestial: 4");
                        // Called when fullscreen content is shown.
                    }
                });
                // Set to true just before the ad is shown. Both dismissal and show-failure set it
                // back to false before navigating.
                MyApplication.needToShow = true;
                interstitialAd.show(SplashActivity.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On a load failure the app moves on straight away instead of waiting.
                Resize.loadInterstitial(getApplicationContext());
                navigateTo();
                Log.i("TAG212", "loadpsplshInterestial: 5");
            }
        });

    }


    /**
     * Starts an interstitial preload through Resize before opening the main screen, so one can be
     * ready there.
     */
    private void navigateTo() {
        Resize.loadInterstitial(getApplicationContext());
        startActivity(new Intent(SplashActivity.this, SAKET_MainActivity.class));
    }
}
