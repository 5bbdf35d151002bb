// Stand-in for Google Mobile Ads' LoadAdError: the error every ad load ends in here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** Code of the real SDK's "no fill": no ad was available for the request. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error a load gets, since no ad is ever served. */
    public static LoadAdError noAd() {
        return new LoadAdError(NO_FILL, "No ad is served (ads stand-in).");
    }
}
