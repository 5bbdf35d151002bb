/*
 * Keeps one Google Mobile Ads app-open ad for the whole process and shows it on request. loadAd
 * fetches an ad with the unit from SplashActivity and the consent-aware request from ConsentSDK,
 * unless a load is running or an ad is already held. showAdIfAvailable either reports completion
 * at once or shows the held ad. When the ad is dismissed or fails to show, it is dropped, the
 * listener is told and the next load starts. The loading, showing and failure flags live in the
 * single manager, so every caller sees the same state.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app-open ad manager and the flag that tells whether a full-screen ad is on screen.
 */
public class MyApplication extends Application {

    /** True while a full-screen ad is being shown. */
    public static boolean needToShow;

    public AppOpenAdManager appOpenAdManager = new AppOpenAdManager();

    /**
     * Called once the ad step is over so the caller can go on; it is not called for a request that
     * arrives while a show is already in progress.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /** Shows the app-open ad if one is loaded; otherwise the listener is told at once. */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        appOpenAdManager.showAdIfAvailable(activity, listener);
    }

    public class AppOpenAdManager {
        private AppOpenAd appOpenAd;
        private boolean isLoadingAd;
        private boolean isShowingAd;
        /** Set when the last load failed; SplashActivity clears it. */
        public boolean isFaildLoadingAd;

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        /** Drops the loaded ad. */
        public void removeAppOpenContext() {
            appOpenAd = null;
        }

        /** Loads one app-open ad with unit SplashActivity.appopen. */
        public void loadAd(Context context) {
            // Keeps at most one ad held or in flight: a call while a load runs, or while an
            // unshown ad is held, does nothing.
            if (isLoadingAd || isAdAvailable()) return;
            isLoadingAd = true;
            AppOpenAd.load(context, SplashActivity.appopen, ConsentSDK.getAdRequest(context),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            isFaildLoadingAd = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            isFaildLoadingAd = true;
                        }
                    });
        }

        void showAdIfAvailable(final Activity activity, final OnShowAdCompleteListener listener) {
            // A second call during a show returns without calling its listener; only the first
            // caller is told when the ad closes.
            if (isShowingAd) return;
            if (!isAdAvailable()) {
                listener.onShowAdComplete();
                return;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isShowingAd = false;
                    listener.onShowAdComplete();
                    // An ad is shown once, so it is cleared and a fresh load starts with the
                    // activity as context, ready for the next call.
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    listener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            // Set before show so that a call arriving while the ad opens is turned away by the
            // check at the top.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
