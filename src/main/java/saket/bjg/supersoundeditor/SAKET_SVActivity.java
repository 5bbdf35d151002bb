/*
 * Shows the videos of one folder, passed as the FOLDER extra, as rows in a RecyclerView. onCreate
 * wires the views and starts VideoFinder. VideoFinder lists the folder on a worker thread, sorts
 * the entries by name and keeps readable, visible files with a video extension, probing each one's
 * duration and size. Back on the UI thread, it hands the finished list to SAKET_MyVideo_Adapter.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import saket.bjg.supersoundeditor.adapter.SAKET_MyVideo_Adapter;
import saket.bjg.supersoundeditor.model.SAKET_VideoData;

/**
 * The videos of one folder (intent extra FOLDER) in a RecyclerView; SAKET_MyVideo_Adapter opens
 * the editor chosen by SAKET_CategoryActivity.change.
 */
public class SAKET_SVActivity extends AppCompatActivity {
    /** Intent extra: the folder's absolute path. */
    public static final String FOLDER = "folder";
    /** Finished by the editors once a result is written. */
    public static Activity mActivity;

    TextView title;
    ImageView back;
    RecyclerView video_list;
    ProgressDialog progress;
    ArrayList<SAKET_VideoData> videos = new ArrayList<>();
    String folder;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_sv);
        // Overwritten by each new instance, so it points at the most recently created list screen.
        mActivity = this;
        SAKET_Help.FS(this);

        folder = getIntent().getStringExtra(FOLDER);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        video_list = findViewById(R.id.video_list);
        progress = SAKET_Help.setPD(this, "Loading...", false);

        // Without the extra the title keeps its layout text and the list stays empty.
        if (folder != null) title.setText(new File(folder).getName());
        title.setTypeface(SAKET_Help.getTypeface(this, "Poppins-Regular.ttf"));
        SAKET_Help.setSize(back, 80, 80, false);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        video_list.setLayoutManager(new LinearLayoutManager(this));
        new VideoFinder().execute();
    }

    /**
     * Case-sensitive suffix check; .mp4 and any other name fall through to video/mp4.
     */
    static String mimeOf(String name) {
        if (name.endsWith(".3gp")) return "video/3gpp";
        if (name.endsWith(".mkv")) return "video/x-matroska";
        return "video/mp4";
    }

    class VideoFinder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before the worker adds to it, so a rerun does not keep old
            // rows.
            videos.clear();
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // A missing extra or a folder that can't be listed returns with no videos;
            // onPostExecute still sets an empty adapter.
            File[] files = folder == null ? null : new File(folder).listFiles();
            if (files == null) return null;
            // Sorted by name ignoring case, so "b.mp4" comes after "A.mp4".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                String name = f.getName();
                if (f.isFile() && f.canRead() && !name.startsWith(".") && SAKET_VideoFolderActivity.isVideo(name)) {
                    // Each file is opened to read its duration, which is why the scan runs off the
                    // UI thread.
                    videos.add(new SAKET_VideoData(name,
                            SAKET_Help.getDuration(SAKET_Help.getVideoDurationL(f.getAbsolutePath())),
                            mimeOf(name),
                            Formatter.formatShortFileSize(SAKET_SVActivity.this, f.length()),
                            f.getAbsolutePath()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();
            // The adapter is created only after the worker ends, so it never sees the list while
            // it is being filled.
            video_list.setAdapter(new SAKET_MyVideo_Adapter(SAKET_SVActivity.this, videos));
            super.onPostExecute(s);
        }
    }
}
