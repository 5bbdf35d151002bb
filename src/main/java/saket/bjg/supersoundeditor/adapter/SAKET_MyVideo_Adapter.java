/*
 * Lists videos, each row showing a title, a duration, format and size line, and a Glide thumbnail.
 * A tap stores the row's play URL in SAKET_Help.mVideoPath and opens the video edit or
 * video-to-audio screen, chosen by SAKET_CategoryActivity.change. Before opening, every second
 * accepted tap (or every tap when myvideo_avoid_flag is "0") tries an interstitial ad. It uses the
 * preloaded Resize.interstitialAd if set, or else a fresh load behind a progress dialog. Shown ads
 * are paced by Resize's window and count fields, which this class reads and updates, and each ad
 * path calls SAKET_Help.nextwithnew for the chosen screen once the ad closes, fails or is skipped.
 */
package saket.bjg.supersoundeditor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import saket.bjg.supersoundeditor.MyApplication;
import saket.bjg.supersoundeditor.R;
import saket.bjg.supersoundeditor.Resize;
import saket.bjg.supersoundeditor.SAKET_CategoryActivity;
import saket.bjg.supersoundeditor.SAKET_Help;
import saket.bjg.supersoundeditor.SAKET_Video2AudioActivity;
import saket.bjg.supersoundeditor.SAKET_VideoEditActivity;
import saket.bjg.supersoundeditor.SplashActivity;
import saket.bjg.supersoundeditor.model.SAKET_VideoData;

public class SAKET_MyVideo_Adapter extends RecyclerView.Adapter<SAKET_MyVideo_Adapter.MyViewHolder> {
    /**
     * Static, so it counts taps that reached the "ve" or "v2a" branch across all adapters, and an
     * ad is tried only when it is even. Example: at 0 an ad is tried and it becomes 1, the next
     * tap at 1 opens the screen directly and makes it 2.
     */
    public static int myvideoLoadAd;
    /**
     * When "0", each tap resets myvideoLoadAd to 0 before the parity check, so every tap reaching
     * a branch tries an ad.
     */
    public static String myvideo_avoid_flag = "1";
    /**
     * Static so the static MyViewHolder can reach it for typefaces; each new adapter overwrites
     * it, and it is the Context used for Glide, the dialog, ad loads and the Activity cast that
     * shows ads.
     */
    static Context mContext;
    ArrayList<SAKET_VideoData> list;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, shared by all rows of this
     * adapter; starting at 0 lets the first tap through unless the device booted less than
     * Resize.Const ms ago.
     */
    private long mLastClickTime = 0;

    public SAKET_MyVideo_Adapter(Context mContext, ArrayList<SAKET_VideoData> list) {
        SAKET_MyVideo_Adapter.mContext = mContext;
        // The caller's list object is kept, not copied, and read on every bind and count.
        this.list = list;
    }

    @Override
    public SAKET_MyVideo_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saket_myvideo_adapter, parent, false);
        return new SAKET_MyVideo_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SAKET_MyVideo_Adapter.MyViewHolder holder, int position) {
        // Final so the click listener built below captures this row's item.
        final SAKET_VideoData val = list.get(position);
        holder.name.setText(val.getTitle());

        // Joins duration, MIME subtype and size with six spaces between them; a type of
        // "video/mp4" shows as "mp4".
        String data = val.getDuration() + "      " + val.getType().replace("video/", "") + "      " + val.getSize();
        holder.artist.setText(data);

        // The thumbnail is loaded from the play URL itself, through the static mContext.
        Glide.with(mContext).load(val.getPlayUrl()).into(holder.img);

        // A new listener replaces the old one on each bind, so a recycled row opens the video it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a tap that comes less than Resize.Const ms after the last accepted one on
                // any row; e.g. last tap at 10000 ms and Resize.Const of 1000: a tap at 10500 is
                // dropped, one at 11000 passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Set before branching, so the path is already in place whichever branch opens the
                // next screen, including one opened later from an ad callback.
                SAKET_Help.mVideoPath = val.getPlayUrl();

                // Any other value of change opens nothing and leaves myvideoLoadAd unchanged.
                if (SAKET_CategoryActivity.change.equals("ve")) {
                    if (myvideo_avoid_flag.equalsIgnoreCase("0")) {
                        myvideoLoadAd = 0;
                    }
                    // Even count tries an ad; odd count opens the screen at once in the else
                    // branch.
                    if (myvideoLoadAd % 2 == 0) {

                        try {
                            // When the ad unit id in sound_myvideo_intertial is "11", neither the
                            // preloaded ad nor a new load is used and the screen opens directly.
                            if (Resize.interstitialAd != null && !SplashActivity.sound_myvideo_intertial.equalsIgnoreCase("11")) {
                                // preloaded ad is available
                                MyApplication.needToShow = true;
                                // The dismiss and failed-to-show callbacks clear needToShow, start
                                // a new preload and open the screen, so the screen opens only
                                // after the ad is gone; only a dismissed ad adds to ads_CountLeft.
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft++;
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared once the ad is on screen so a later tap does not
                                        // show this ad object again and takes the load path until
                                        // Resize.interstitialAd is set again.
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Pacing: within oneMinAds_TimeGap ms of the window start
                                // oneMinAds_TimeLeft, an ad shows only while ads_CountLeft is
                                // below ads_CountGap. After the window passes, the count resets to
                                // 0 and a new window starts now. Example with a gap of 2: two
                                // dismissed ads in one window make the count 2, so a third tap
                                // there skips the ad.
                                if ((SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft) < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show((Activity) mContext);
                                    } else {
                                        // Cap reached: no ad is shown, a preload is requested and
                                        // the screen opens at once.
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                    }
                                } else {
                                    // A new window starts with this ad, so its dismissal makes the
                                    // count 1.
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show((Activity) mContext);
                                }

                            } else {
                                if (!SplashActivity.sound_myvideo_intertial.equalsIgnoreCase("11")) {
                                    // An ad is loaded on demand only when ads_loading_flg is "1";
                                    // otherwise the screen opens without one.
                                    if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                        final ProgressDialog progressDialog = new ProgressDialog(mContext);
                                        // Not cancelable, so the user cannot act while the ad
                                        // loads, also when the cap keeps the ad from showing: a
                                        // second row tapped meanwhile would open a screen too.
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Please Wait...");
                                        progressDialog.show();
                                        // The request comes from ConsentSDK.getAdRequest, and the
                                        // result arrives later in one of the two callbacks while
                                        // the dialog blocks the screen.
                                        InterstitialAd.load(mContext, SplashActivity.sound_myvideo_intertial, ConsentSDK.getAdRequest(mContext),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        // This freshly loaded ad is never stored in
                                                        // Resize.interstitialAd, so its show callback has
                                                        // nothing to clear; its dismiss and failure
                                                        // callbacks match the preloaded path.
                                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                            @Override
                                                            public void onAdDismissedFullScreenContent() {
                                                                MyApplication.needToShow = false;
                                                                Resize.ads_CountLeft++;
                                                                Resize.loadInterstitial(mContext);
                                                                SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                                            }

                                                            @Override
                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                MyApplication.needToShow = false;
                                                                Resize.loadInterstitial(mContext);
                                                                SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                                            }

                                                            @Override
                                                            public void onAdShowedFullScreenContent() {
                                                            }
                                                        });

                                                        // Set only once the load has finished; the same
                                                        // pacing check as for the preloaded ad then decides
                                                        // whether to show it.
                                                        MyApplication.needToShow = true;
                                                        if ((SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft) < Resize.oneMinAds_TimeGap) {
                                                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                                interstitialAd.show((Activity) mContext);
                                                            } else {
                                                                // Over the cap the fresh ad is left unused, a
                                                                // preload is requested and the screen opens.
                                                                Resize.loadInterstitial(mContext);
                                                                SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                                            }
                                                        } else {
                                                            Resize.ads_CountLeft = 0;
                                                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                            interstitialAd.show((Activity) mContext);
                                                        }

                                                        // Dismissed after show is called.
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // The dialog closes first, then a preload is
                                                        // requested and the screen opens without an ad.
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        Resize.loadInterstitial(mContext);
                                                        SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                                    }
                                                });
                                    } else {
                                        // On-demand loading is off, so only a preload is requested
                                        // before opening.
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                    }
                                } else {
                                    Resize.loadInterstitial(mContext);
                                    SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown in this block while the tap is handled, such as
                            // a ClassCastException when mContext is not an Activity, ends with a
                            // preload request and the screen opening.
                            Resize.loadInterstitial(mContext);
                            SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                        }

                    } else {
                        // Odd count: no ad and no preload request, the screen opens directly.
                        SAKET_Help.nextwithnew(mContext, SAKET_VideoEditActivity.class);
                    }
                    // Counted after either outcome, so unless the flag is "0", ad attempts
                    // alternate with direct opens.
                    myvideoLoadAd = myvideoLoadAd + 1;
                } else if (SAKET_CategoryActivity.change.equals("v2a")) {

                    // Same flow as the "ve" branch, with SAKET_Video2AudioActivity as the screen
                    // each path opens.
                    if (myvideo_avoid_flag.equalsIgnoreCase("0")) {
                        myvideoLoadAd = 0;
                    }
                    if (myvideoLoadAd % 2 == 0) {
                        try {
                            if (Resize.interstitialAd != null && !SplashActivity.sound_myvideo_intertial.equalsIgnoreCase("11")) {
                                // preloaded ad is available
                                MyApplication.needToShow = true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft++;
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as in the "ve" branch, so this ad object is not
                                        // shown twice.
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Same window and count pacing as the "ve" branch.
                                if ((SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft) < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show((Activity) mContext);
                                    } else {
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show((Activity) mContext);
                                }

                            } else {
                                if (!SplashActivity.sound_myvideo_intertial.equalsIgnoreCase("11")) {
                                    if (SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                        final ProgressDialog progressDialog = new ProgressDialog(mContext);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Please Wait...");
                                        // Shown for every load, as above, so no second row opens.
                                        progressDialog.show();

                                        // Loaded with the same ad unit id as the "ve" branch, so
                                        // both screens share one ad unit.
                                        InterstitialAd.load(mContext, SplashActivity.sound_myvideo_intertial, ConsentSDK.getAdRequest(mContext),
                                                new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {

                                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                            @Override
                                                            public void onAdDismissedFullScreenContent() {
                                                                MyApplication.needToShow = false;
                                                                Resize.ads_CountLeft++;
                                                                Resize.loadInterstitial(mContext);
                                                                SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                                            }

                                                            @Override
                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                MyApplication.needToShow = false;
                                                                Resize.loadInterstitial(mContext);
                                                                SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                                            }

                                                            @Override
                                                            public void onAdShowedFullScreenContent() {
                                                            }
                                                        });

                                                        MyApplication.needToShow = true;
                                                        if ((SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft) < Resize.oneMinAds_TimeGap) {
                                                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                                interstitialAd.show((Activity) mContext);
                                                            } else {
                                                                Resize.loadInterstitial(mContext);
                                                                SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                                            }
                                                        } else {
                                                            Resize.ads_CountLeft = 0;
                                                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                            interstitialAd.show((Activity) mContext);
                                                        }

                                                        // Closed only after show or the cap's skip has run,
                                                        // as in the "ve" branch.
                                                        if (progressDialog.isShowing())
                                                            progressDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        // The dialog closes before the fallback opens the
                                                        // screen without an ad.
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        Resize.loadInterstitial(mContext);
                                                        SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                                    }
                                                });
                                    } else {
                                        Resize.loadInterstitial(mContext);
                                        SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                    }
                                } else {
                                    Resize.loadInterstitial(mContext);
                                    SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                                }
                            }
                        } catch (Exception e) {
                            Resize.loadInterstitial(mContext);
                            SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                        }
                    } else {
                        SAKET_Help.nextwithnew(mContext, SAKET_Video2AudioActivity.class);
                    }
                    // Incremented after either outcome, exactly as in the "ve" branch.
                    myvideoLoadAd = myvideoLoadAd + 1;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's list each time it is asked.
        return list.size();
    }


    /**
     * Static nested class, so it reaches the adapter's mContext only because that field is static
     * too.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLay;
        public TextView name;
        public ImageView video_icon;
        public ImageView video_play;
        public TextView artist;
        public RoundedImageView img;

        public MyViewHolder(View view) {
            super(view);
            mainLay = view.findViewById(R.id.mainLay);

            name = view.findViewById(R.id.name);
            artist = view.findViewById(R.id.artist);
            img = view.findViewById(R.id.img);
            video_icon = view.findViewById(R.id.video_icon);
            video_play = view.findViewById(R.id.video_play);

            // Sizes are applied once when a holder is created, not on bind, so recycled rows keep
            // them.
            SAKET_Help.setSize(mainLay, 1080, 300, false);
            SAKET_Help.setSize(img, 276, 200, false);
            SAKET_Help.setSize(video_icon, 60, 60, false);
            SAKET_Help.setSize(video_play, 112, 112, false);

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Fonts are loaded through SAKET_Help.getTypeface with the static mContext, once per
            // holder rather than per bind.
            name.setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));
            artist.setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));
            // Corner radius is computed by SAKET_Help.w(17) and set per holder like the sizes
            // above.
            img.setCornerRadius(SAKET_Help.w(17));

        }
    }
}
