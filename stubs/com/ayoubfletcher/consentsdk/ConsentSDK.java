// Stand-in for ConsentSDK: there is no consent service, so no user is placed in the EEA, no form
// is shown and ad requests are plain ones.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {

        /** The consent form; never shown here, but set before a ConsentCallback runs. */
        public static Dialog dialog;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }

    /** No consent service answers, so the location is never known to be in the EEA. */
    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    /**
     * No form is shown: the callback gets false on the main thread, with Builder.dialog set to an
     * unshown dialog so that dismissing it is harmless.
     */
    public void checkConsent(final ConsentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Builder.dialog == null) {
                    Builder.dialog = new Dialog(context);
                }
                callback.onResult(false);
            }
        });
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
