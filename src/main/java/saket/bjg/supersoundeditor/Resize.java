package saket.bjg.supersoundeditor;

import android.content.Context;
import android.view.View;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Screen size, tap debounce, the preloaded interstitial and the ad pacing shared by all screens.
 */
public class Resize {

    /** Set by SplashActivity from the display metrics. */
    public static int width, height;

    /** Tap debounce in ms. */
    public static long Const = 1000;

    /** The preloaded interstitial, null while none is held. */
    public static InterstitialAd interstitialAd;

    /** Pacing: window start (elapsedRealtime), window length, ad cap per window, ads shown in it. */
    public static long oneMinAds_TimeLeft = 0;
    public static long oneMinAds_TimeGap = Long.parseLong(SplashActivity.oneMinAds_TimeGap);
    public static long ads_CountGap = Long.parseLong(SplashActivity.ads_CountGap);
    public static long ads_CountLeft = 0;

    public static void setSize(View v, int w, int h, boolean keep) {
        SAKET_Help.setSize(v, w, h, keep);
    }

    public static void setMargin(View v, int l, int t, int r, int b) {
        SAKET_Help.setMargin(v, l, t, r, b, false);
    }

    /** Preloads one interstitial unless one is already held. */
    public static void loadInterstitial(Context context) {
        if (interstitialAd != null) return;
        InterstitialAd.load(context, SplashActivity.fullscreen_preload, ConsentSDK.getAdRequest(context),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }
}
