/*
 * Lets the user pick channel count, sample rate and bitrate from three grids and re-encode the
 * current audio to MP3 with FFmpeg. Each grid is a SAKET_Compress_Adapter over a string array with
 * a starting choice, and Compress reads the three selections when done is tapped. The work runs in
 * TestAsync: the progress dialog shows first, then Compress runs on the background thread with
 * SAKET_Help.mAudioPath as input. On success Next stores the output path, scans it, opens the
 * music player and finishes this screen, plus the category screen when its reference is set. A
 * banner ad sized to the screen width loads at the bottom.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;

import saket.bjg.supersoundeditor.adapter.SAKET_Compress_Adapter;

public class SAKET_CompressAudioActivity extends AppCompatActivity {
    public static String campress_avoid_flag = "1";
    public static int campressLoadAd;
    public static int showAds;
    AdView adView;
    ImageView done, back;
    Activity mActivity;
    TextView title, txt_channel, txt_hz, txt_bit;
    RecyclerView channel_list, hz_list, bit_list;
    ArrayList<String> channel_array;
    SAKET_Compress_Adapter channel_adapter;
    ArrayList<String> hz_array;
    SAKET_Compress_Adapter hz_adapter;
    ArrayList<String> bit_array;
    SAKET_Compress_Adapter bit_adapter;
    ProgressDialog progress;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_compress_audio);

        // This activity, used as the Context for helpers, adapters and the progress dialog.
        mActivity = SAKET_CompressAudioActivity.this;

        SAKET_Help.FS(mActivity);

        // The completion callback is empty; the banner is requested right after without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadBanner();

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click less than Resize.Const milliseconds after the last accepted one is
                // dropped; back and done share mLastClickTime, so a tap on one also blocks a quick
                // tap on the other.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                SAKET_CompressAudioActivity.this.onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Each accepted tap starts a new task, which shows the dialog and compresses on a
                // background thread.
                new TestAsync().execute();
            }
        });

        // Created before any task can run, because onPreExecute shows it and both Next and
        // onPostExecute dismiss it.
        progress = SAKET_Help.setPD(mActivity, "Compressing...", false);

        init();
        setLay();
    }

    void init() {
        channel_list = findViewById(R.id.channel_list);
        hz_list = findViewById(R.id.hz_list);
        bit_list = findViewById(R.id.bit_list);

        txt_channel = findViewById(R.id.txt_channel);
        txt_hz = findViewById(R.id.txt_hz);
        txt_bit = findViewById(R.id.txt_bit);

        // The third argument is the entry each grid starts with. Compress parses the selected
        // strings, so bitrate entries must end in "kb/s", rate entries in "Hz", and two channels
        // must be labelled "Stereo".
        channel_array = SAKET_Help.ConvertList(getResources().getStringArray(R.array.channel));
        channel_adapter = new SAKET_Compress_Adapter(mActivity, channel_array, "Stereo");
        channel_list.setAdapter(channel_adapter);
        // Three columns per grid.
        channel_list.setLayoutManager(new GridLayoutManager(mActivity, 3));

        hz_array = SAKET_Help.ConvertList(getResources().getStringArray(R.array.frequency));
        hz_adapter = new SAKET_Compress_Adapter(mActivity, hz_array, "8000Hz");
        hz_list.setAdapter(hz_adapter);
        hz_list.setLayoutManager(new GridLayoutManager(mActivity, 3));

        bit_array = SAKET_Help.ConvertList(getResources().getStringArray(R.array.kbs));
        bit_adapter = new SAKET_Compress_Adapter(mActivity, bit_array, "64kb/s");
        bit_list.setAdapter(bit_adapter);
        bit_list.setLayoutManager(new GridLayoutManager(mActivity, 3));
    }

    void setLay() {

        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_channel.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_hz.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_bit.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(done, 80, 80, false);
    }

    /**
     * Runs on the background thread. On a failed conversion a message is shown, and any exception
     * is only printed; either way the progress dialog is closed in onPostExecute and the user
     * stays on this screen.
     */
    void Compress(String path) {
        try {
            File file = new File(SAKET_Help.getFolderPath(mActivity));

            file.mkdirs();
            // The millisecond timestamp gives each run a distinct name, so the delete below only
            // matters when a file with that exact name already exists.
            String outPath = file.getAbsolutePath() + "/CompressAudio_" + System.currentTimeMillis() + ".mp3";

            File file2 = new File(outPath);
            if (file2.exists()) file2.delete();

            // Example: "64kb/s", "8000Hz" and "Stereo" become bit "64", hz "8000" and channel "2",
            // giving -b:a 64k -ar 8000 -ac 2; any channel label other than "Stereo" maps to "1".
            String bit = bit_adapter.getSelected().replace("kb/s", "");
            String hz = hz_adapter.getSelected().replace("Hz", "");
            String channel = channel_adapter.getSelected().equals("Stereo") ? "2" : "1";

            // A failed conversion keeps the user here with a message; the dialog closes in
            // onPostExecute.
            if (FFmpeg.execute(new String[]{"-i", path, "-codec:a", "libmp3lame", "-b:a", bit + "k", "-ar", hz, "-ac", channel, "-preset", "ultrafast", outPath}) != 0) {
                // Posted through runOnUiThread because Compress runs on the task's background
                // thread.
                runOnUiThread(() -> SAKET_Help.Toast(mActivity, "Compress Failed"));
                return;
            }

            Next(outPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void Next(String path) {
        // Clears the .temp folder under the output folder, then stores the new path in
        // SAKET_Help.mMusicPath before the player screen is opened.
        SAKET_Help.deleteRecursive(new File(SAKET_Help.getFolderPath(mActivity) + "/.temp"));
        progress.dismiss();
        SAKET_Help.mMusicPath = path;
        MediaScannerConnection.scanFile(mActivity, new String[]{path}, new String[]{"audio/*"}, null);
        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
        // The category screen is finished along with this one when its static reference is
        // non-null.
        if (SAKET_CategoryActivity.mActivity != null) SAKET_CategoryActivity.mActivity.finish();
        finish();
    }

    /**
     * Elapsed-realtime timestamp of the last accepted back or done click, starting at 0.
     */
    private long mLastClickTime = 0;

    class TestAsync extends AsyncTask<Void, Integer, String> {
        String TAG = getClass().getSimpleName();

        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        protected String doInBackground(Void... arg0) {
            Compress(SAKET_Help.mAudioPath);
            // The returned string only reaches onPostExecute, which does not use it.
            return "You are at PostExecute";
        }

        protected void onProgressUpdate(Integer... arg0) {
            super.onProgressUpdate(arg0);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
        }
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.sound_compress_banner);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        View layAds = findViewById(R.id.layADs);
        ViewGroup.LayoutParams layoutParams = layAds.getLayoutParams();
        // The banner height in dp is converted to pixels and written into the layADs params, so
        // that view reserves the banner's height.
        int height = (int) convertDpToPixel(adSize.getHeight(), this);
        layoutParams.height = height;
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 px wide at density 3.0 gives a 360 dp ad width.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over DENSITY_DEFAULT (160) is the dp-to-pixel scale; for example, 50 dp at
        // 480 dpi gives 50 × 3 = 150 px.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
