// Stand-in for Google Mobile Ads' AdView: no ad is ever served; the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** There is no ad service: the request is dropped and the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
