// Stand-in for Google Mobile Ads' FullScreenContentCallback: events of a full-screen ad (never
// raised here, as no ad is ever loaded).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
