/*
 * Finds every folder on shared external storage that directly holds at least one .mp4, .3gp or
 * .mkv file and lists them by name. FolderFinder runs scanDirectory on a worker thread, which
 * walks the tree recursively and records each qualifying file's parent folder once. Back on the UI
 * thread, the paths are sorted by folder name and names is rebuilt in the same order, so a row's
 * position indexes folders directly. A tap passes that path to SAKET_SVActivity as its FOLDER
 * extra.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import saket.bjg.supersoundeditor.adapter.SAKET_ArrayAdapter;

/**
 * Lists the folders on external storage that hold .mp4, .3gp or .mkv files; a tap opens
 * SAKET_SVActivity on that folder.
 */
public class SAKET_VideoFolderActivity extends AppCompatActivity {
    /** Finished by the editors once a result is written. */
    public static Activity mActivity;

    TextView title;
    ImageView back;
    ListView folder_list;
    ProgressDialog progress;
    /** Paths of the folders holding videos, and their names as shown. */
    ArrayList<String> folders = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    /**
     * Shared by the back button and the list, so a tap on either blocks both for Resize.Const ms.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_video_folder);
        mActivity = this;
        SAKET_Help.FS(this);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        folder_list = findViewById(R.id.folder_list);
        progress = SAKET_Help.setPD(this, "Loading...", false);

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

        folder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent i = new Intent(SAKET_VideoFolderActivity.this, SAKET_SVActivity.class);
                // Valid because names was built from folders after sorting, so row pos and
                // folders.get(pos) agree.
                i.putExtra(SAKET_SVActivity.FOLDER, folders.get(pos));
                startActivity(i);
            }
        });

        title.setTypeface(SAKET_Help.getTypeface(this, "Poppins-Regular.ttf"));
        SAKET_Help.setSize(back, 80, 80, false);

        new FolderFinder().execute();
    }

    /**
     * The suffix match is case-sensitive, so "clip.MP4" is not treated as video; SAKET_SVActivity
     * uses the same test.
     */
    static boolean isVideo(String name) {
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv");
    }

    /** Walks the tree as SAKET_MusicListActivity.scanDirectory does, noting each video's folder. */
    void scanDirectory(File dir) {
        try {
            // listFiles returns null for folders that can't be listed; the loop then throws and
            // the catch logs it. Only that folder is skipped, since each recursive call has its
            // own catch.
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    // Folders whose names start with a dot are not entered.
                    if (!file.getName().startsWith(".")) {
                        scanDirectory(file);
                    }
                } else if (file.isFile() && file.canRead() && file.getTotalSpace() > 0
                        && !file.getName().startsWith(".") && isVideo(file.getName())) {
                    String folder = file.getParentFile().getAbsolutePath();
                    // The contains check keeps each folder once even when it holds many videos.
                    if (!folders.contains(folder)) folders.add(folder);
                }
            }
        } catch (Exception e) {
            Log.e("VideoFolder", e.toString());
        }
    }

    class FolderFinder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Only folders is cleared here; names is rebuilt after the scan.
            folders.clear();
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            scanDirectory(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Sorted by the last path part ignoring case, so folders with the same name in
            // different places sit side by side.
            Collections.sort(folders, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return new File(a).getName().compareToIgnoreCase(new File(b).getName());
                }
            });
            progress.dismiss();
            names.clear();
            for (String folder : folders) names.add(new File(folder).getName());
            folder_list.setAdapter(new SAKET_ArrayAdapter(SAKET_VideoFolderActivity.this, names));
            super.onPostExecute(s);
        }
    }
}
