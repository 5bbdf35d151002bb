/*
 * Lets the user pick two or more audio files from the app's external files directory and hands
 * them to the merge screen. On create, a background task walks the directory tree and collects
 * readable, non-empty, non-hidden .mp3, .aac and .wav files into musicpaths. Back on the UI thread
 * it sorts them with NameASS, binds them to SAKET_AudioAdapter2 together with selmusic, and wires
 * the search box to the adapter's filter. Taps toggle songs in selmusic by path, and done passes
 * selmusic to SAKET_MergeMusicActivity once it holds at least two.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import saket.bjg.supersoundeditor.adapter.SAKET_AudioAdapter2;
import saket.bjg.supersoundeditor.model.SAKET_Songs;

public class SAKET_MusicListActivity2 extends AppCompatActivity {

    TextView title;
    /**
     * Static handle to the running instance, used as the context for the adapter, helpers and the
     * done button; onDestroy clears it.
     */
    public static Activity mActivity;
    ImageView back, done;
    ListView list;
    ProgressDialog progress;
    /**
     * Every scanned song, filled off the UI thread by scanDirectory and sorted in onPostExecute;
     * row positions index into this list.
     */
    ArrayList<SAKET_Songs> musicpaths = new ArrayList<>();
    EditText search;
    /**
     * Sort key for NameASS: a character's rank is its index here, so digits come before uppercase
     * and uppercase before lowercase, and any character not listed ranks -1, ahead of all of them.
     */
    String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    SAKET_AudioAdapter2 audioAdapter2;
    /**
     * Songs currently ticked, matched by path; the adapter holds this same list to mark selected
     * rows.
     */
    ArrayList<SAKET_Songs> selmusic = new ArrayList<>();
    /**
     * One timestamp shared by the back, list and done handlers, so a single debounce window covers
     * all three.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_music_list);
        mActivity = SAKET_MusicListActivity2.this;
        SAKET_Help.FS(SAKET_MusicListActivity2.this);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Times are elapsedRealtime milliseconds; a tap that comes within Resize.Const of
                // the last accepted tap is dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        list = findViewById(R.id.music_list);
        search = findViewById(R.id.search);

        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("Loading...");

        // Both lists are emptied before the scan starts; onPreExecute clears musicpaths again on
        // the UI thread.
        selmusic.clear();
        musicpaths.clear();
        new MusicFinder().execute();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Position i is looked up in musicpaths, the full sorted list.
                SAKET_Songs songdata = musicpaths.get(i);

                // Toggle the tapped song in the selection
                boolean flag = false;
                int pos = 0;
                // The loop runs to the end, so if a path appears more than once pos holds the last
                // match and only that entry is removed.
                for (int j = 0; j < selmusic.size(); j++) {
                    if (selmusic.get(j).getPath().equals(songdata.getPath())) {
                        flag = true;
                        pos = j;
                    }
                }

                if (flag) {
                    selmusic.remove(pos);
                } else {
                    selmusic.add(songdata);
                }
                // Redraws the rows so the adapter, which reads the same selmusic list, shows the
                // new ticked state.
                audioAdapter2.notifyDataSetChanged();
            }
        });

        SAKET_Help.visible(done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // With 0 or 1 songs only a toast is shown. The list object itself is stored in the
                // static field, so any later change to selmusic here is also seen by the merge
                // screen.
                if (selmusic.size() >= 2) {
                    SAKET_MergeMusicActivity.myList = selmusic;
                    SAKET_Help.nextwithnew(mActivity, SAKET_MergeMusicActivity.class);
                } else SAKET_Help.Toast(mActivity, "Minimum 2 files");
            }
        });

        setLayout();
    }

    void setLayout() {
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        search.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(done, 80, 80, false);

        LinearLayout search_lay = findViewById(R.id.search_lay);
        SAKET_Help.setSize(search_lay, 890, 166, false);
        SAKET_Help.setMargin(search_lay, 0, 50, 0, 0, false);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the scan fills musicpaths while the non-cancelable progress dialog is showing.
     */
    class MusicFinder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            musicpaths.clear();
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String aVoid) {
            // Sorting happens before the adapter is built, so positions in musicpaths follow the
            // shown order.
            Collections.sort(musicpaths, new NameASS());
            progress.dismiss();

            audioAdapter2 = new SAKET_AudioAdapter2(mActivity, musicpaths, selmusic);
            list.setAdapter(audioAdapter2);

            // The watcher is attached only after audioAdapter2 exists, so filter is never called
            // on a null adapter.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the device locale before filtering, so "Song"
                    // is passed as "song".
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    audioAdapter2.filter(text);
                }
            });
            progress.dismiss();

            // Refreshes the rows once more 1000 ms after binding.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioAdapter2.notifyDataSetChanged();
                }
            }, 1000);

            super.onPostExecute(aVoid);
        }

        @Override
        protected String doInBackground(String... params) {
            // Scans the app-specific external files directory returned for a null type.
            File musicdir = new File(getExternalFilesDir(null) + "");
            scanDirectory(musicdir);
            return null;
        }
    }

    // Recursively collects readable .mp3/.aac/.wav files, skipping hidden entries
    void scanDirectory(File dir) {
        try {
            // listFiles() returns null when a directory can't be listed, and the resulting
            // exception is caught below. Each recursive call has its own try, so a failure in one
            // subfolder ends only that folder's scan.
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    if (!f.getName().startsWith(".")) {
                        scanDirectory(f);
                    }

                } else if (f.isFile()) {
                    if (f.canRead()) {
                        long length = f.length();
                        // Zero-length files and names starting with a dot are skipped.
                        if (length > 0 && !f.getName().startsWith(".")) {
                            // The extension test is case-sensitive, so a name ending in ".MP3" is
                            // not collected.
                            if ((f.getName().endsWith(".mp3")) ||
                                    (f.getName().endsWith(".aac")) ||
                                    (f.getName().endsWith(".wav"))) {
                                SAKET_Songs audiofile = new SAKET_Songs(f.getName(), f.getAbsolutePath());
                                musicpaths.add(audiofile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BG_MusicListActivity", e.toString());
        }
    }

    class NameASS implements Comparator<SAKET_Songs> {
        @Override
        public int compare(SAKET_Songs lhs, SAKET_Songs rhs) {
            int index = 0;
            int lhsASSIndex = 0;
            int rhsASSIndex = 0;
            // Walks both titles over the shorter length and stops after the first position whose
            // ranks differ; for "b1" vs "a9", 'b' ranks 37 and 'a' ranks 36, so the loop ends
            // after index 0.
            while (index < Math.min(lhs.getTitle().length(),
                    rhs.getTitle().length())
                    && lhsASSIndex == rhsASSIndex) {
                lhsASSIndex = ASSORDER.indexOf(lhs.getTitle().charAt(index));
                rhsASSIndex = ASSORDER.indexOf(rhs.getTitle().charAt(index));
                index++;
            }
            // Titles equal in rank over the shorter length are ordered by length, so "ab" sorts
            // before "abc" (2 − 3 = −1).
            if (lhsASSIndex == rhsASSIndex
                    && lhs.getTitle().length() != rhs.getTitle().length()) {
                return lhs.getTitle().length() - rhs.getTitle().length();
            }
            // Otherwise the rank gap decides: "Zed" (Z = 35) vs "apple" (a = 36) gives −1. Two
            // characters that are both outside ASSORDER rank -1 and count as equal.
            return lhsASSIndex - rhsASSIndex;
        }
    }

    @Override
    public void onBackPressed() {
        // This opens the category screen and finishes, so lists do not pile up on the back stack.
        startActivity(new Intent(SAKET_MusicListActivity2.this, SAKET_CategoryActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the destroyed activity is no longer held.
        mActivity = null;
    }
}
