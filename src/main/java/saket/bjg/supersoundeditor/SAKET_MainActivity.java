/*
 * Home screen that opens SAKET_CategoryActivity from the start tile and shows Rate_activity's
 * dialog from the rate tile, both behind a one-second tap debounce, then sizes its views from the
 * 1080-wide design and asks for media read access.
 */
package saket.bjg.supersoundeditor;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: a start tile opening the tools and a rate tile showing the rate dialog. Asks for
 * read access to the device's audio and video, which the lists scan.
 */
public class SAKET_MainActivity extends AppCompatActivity {
    TextView title;
    ImageView start, rate;
    /**
     * Shared by both tiles, so a tap on either blocks the other for Resize.Const ms.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_main);
        SAKET_Help.FS(this);

        title = findViewById(R.id.title);
        start = findViewById(R.id.start);
        rate = findViewById(R.id.rate);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                SAKET_Help.nextwithnew(SAKET_MainActivity.this, SAKET_CategoryActivity.class);
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The rate dialog's completion callback does nothing on this screen.
                new Rate_activity(SAKET_MainActivity.this, new Rate_activity.onRateListener() {
                    @Override
                    public void onComplete() {
                    }
                }).show();
            }
        });

        setLay();
        askPermissions();
    }

    void setLay() {
        title.setTypeface(SAKET_Help.getTypeface(this, "Poppins-Regular.ttf"));
        // 700 by 240 design pixels: on a 1080-wide screen that is the size in pixels, and narrower
        // screens scale both sides by the same factor.
        SAKET_Help.setSize(start, 700, 240, false);
        SAKET_Help.setSize(rate, 700, 240, false);
        SAKET_Help.setMargin(rate, 0, 60, 0, 0, false);
    }

    /** READ_MEDIA_AUDIO and READ_MEDIA_VIDEO from API 33, READ_EXTERNAL_STORAGE below. */
    void askPermissions() {
        String[] wanted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            wanted = new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            wanted = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // 100 is the request code; this class does not override the result callback, so the answer
        // is not read here.
        requestPermissions(wanted, 100);
    }
}
