/*
 * Finds audio files on external storage, shows them in a searchable list, and sends the chosen
 * file on to another screen. A SongFinder task scans storage in the background into the shared
 * songs list, sorts it with NameASS, then hands it to the adapter and attaches the search filter.
 * A tap follows SAKET_CategoryActivity.change: "ca" opens a format-conversion dialog and "cc"
 * opens a channel-count dialog. Otherwise the path goes into SAKET_Help.mAudioPath and an editor
 * is started or the picker returns. Both dialogs keep their choice in the shared type field and
 * run a command through SAKET_Help.execute, whose success callback Next opens the player and
 * closes this flow.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import saket.bjg.supersoundeditor.adapter.SAKET_SongAdapter;
import saket.bjg.supersoundeditor.model.SAKET_Songs;

public class SAKET_MusicListActivity extends Activity {
    public static String music_list_avoid_flag = "1";
    static public int music_listLoadAd = 0;
    private FrameLayout adContainerView;

    ImageView back;
    TextView title;
    EditText search;

    ListView music_list;
    SAKET_SongAdapter adapter;


    /**
     * Filled only by scanDirectory on the background thread, then sorted and given to the adapter
     * in onPostExecute; item clicks read paths from it by list position.
     */
    ArrayList<SAKET_Songs> songs = new ArrayList<>();
    public Activity mActivity;
    ProgressDialog progress;
    /**
     * Rank table for NameASS: a character's index here is its sort key, so digits come before
     * uppercase letters and uppercase letters before lowercase ones.
     */
    String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    LinearLayout search_lay;
    /**
     * Request code tested in onActivityResult; an OK result for it makes this screen also finish
     * with RESULT_OK.
     */
    int CUT = 111;
    TextView txt_mp3, txt_wav, txt_aac;
    LinearLayout lay_mp3, lay_wav, lay_aac;
    ImageView radio_mp3, radio_wav, radio_aac;
    /**
     * Choice shared between dialog listeners and the convert handlers: "mp3", "wav" or "aac" in
     * the conversion dialog, "stereo" or "mono" in the channel dialog, and the channel dialog then
     * overwrites it with "2" or "1" before CC reads it.
     */
    String type;
    /**
     * One timestamp serves both the back button and list taps, so an accepted tap on either blocks
     * the other for the same interval.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_music_list);
        mActivity = SAKET_MusicListActivity.this;
        SAKET_Help.FS(SAKET_MusicListActivity.this);

        Intent i = getIntent();
        // Falls back to -1 when the caller sent no purpose, which matches none of the switch cases
        // below.
        int purpose = i.getIntExtra(SAKET_CategoryActivity.PURPOSE, -1);

        // One progress dialog is reused for the whole screen: shown while scanning, then given a
        // new message for each conversion and dismissed in Next.
        progress = SAKET_Help.setPD(mActivity, "Loading...", false);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        search = findViewById(R.id.search);



        music_list = findViewById(R.id.music_list);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap that comes less than Resize.Const milliseconds after the last
                // accepted tap is dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        // Clearing here and again in onPreExecute keeps a rescan from appending duplicates to an
        // earlier list.
        songs.clear();
        new SongFinder().execute();

        music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The mode is read at tap time from a static field on the category screen, so it
                // reflects whatever that screen last set.
                if (SAKET_CategoryActivity.change.equals("ca")) {
                    CA_dialog(songs.get(pos).getPath());
                } else if (SAKET_CategoryActivity.change.equals("cc")) {
                    CC_dialog(songs.get(pos).getPath());
                } else {
                    // The path is stored before any activity starts, because the started screens
                    // read it from this shared field.
                    SAKET_Help.mAudioPath = songs.get(pos).getPath();

                    switch (purpose) {
                        case SAKET_CategoryActivity.EDIT_AUDIO:
                            startActivity(new Intent(SAKET_MusicListActivity.this, SAKET_AudioEditActivity.class));
                            break;
                        case SAKET_CategoryActivity.TRIM_AUDIO:
                            startActivity(new Intent(SAKET_MusicListActivity.this, SAKET_TrimAudioActivity.class));
                            break;
                        case SAKET_CategoryActivity.SET_VOLUME:
                            startActivity(new Intent(SAKET_MusicListActivity.this, SAKET_SetVolumeActivity.class));
                            break;
                        case SAKET_CategoryActivity.VOICE_CHANGE:
                            startActivity(new Intent(SAKET_MusicListActivity.this, SAKET_VoiceChangeActivity.class));
                            break;
                        case SAKET_CategoryActivity.COMPRESS:
                            startActivity(new Intent(SAKET_MusicListActivity.this, SAKET_CompressAudioActivity.class));
                            break;
                        // For the two editors' SEL_MUSIC codes the list acts as a picker, and the
                        // caller reads the path from SAKET_Help.mAudioPath. Any purpose not
                        // listed, including the -1 default, only stores the path.
                        case SAKET_AudioEditActivity.SEL_MUSIC:
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case SAKET_VideoEditActivity.SEL_MUSIC:
                            setResult(RESULT_OK);
                            finish();
                            break;

                    }
                }
            }

        });

        setLayout();

    }

    /**
     * Applies the font and sizes the back button and search bar through SAKET_Help, passing the
     * numbers through unchanged.
     */
    void setLayout() {
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        search.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(back, 80, 80, false);


        search_lay = findViewById(R.id.search_lay);
        SAKET_Help.setSize(search_lay, 890, 166, false);
        SAKET_Help.setMargin(search_lay, 0, 50, 0, 0, false);


    }


    /**
     * Walks the tree depth first and skips any file or folder whose name starts with ".". It adds
     * each readable, non-empty file ending in ".mp3", ".aac" or ".wav" as a song named by its file
     * name. The suffix test is case-sensitive, so "a.mp3" is kept and "A.MP3" is not.
     */
    void scanDirectory(File dir) {

        try {
            // listFiles gives null for a folder it cannot read; the loop then throws, and the
            // catch below logs it and ends the scan of that folder only.
            File listFile[] = dir.listFiles();

            for (File file : listFile) {
                if (file.isDirectory()) {
                    if (!file.getName().startsWith(".")) {
                        scanDirectory(file);
                    }

                } else {

                    if (file.isFile() && (file.canRead()) && (file.length() > 0) && !file.getName().startsWith(".")) {
                        if (file.getName().endsWith(".mp3") || file.getName().endsWith(".aac") || file.getName().endsWith(".wav")) {
                            songs.add(new SAKET_Songs(file.getName(), file.getAbsolutePath()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Songs_Freg", e.toString());
        }

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the CUT request closes this screen.
        if (resultCode == RESULT_OK && requestCode == CUT) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Builds the format-conversion dialog and preselects an output format different from the
     * source's extension.
     */
    void CA_dialog(String path) {
        Dialog dialog = new Dialog(SAKET_MusicListActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saket_ca_popup);

        LinearLayout main = dialog.findViewById(R.id.mainLay);
        SAKET_Help.setSize(main, 884, 654, false);

        TextView title = dialog.findViewById(R.id.title);
        txt_mp3 = dialog.findViewById(R.id.txt_mp3);
        txt_wav = dialog.findViewById(R.id.txt_wav);
        txt_aac = dialog.findViewById(R.id.txt_aac);
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_mp3.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_wav.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_aac.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        ImageView convert = dialog.findViewById(R.id.convert);
        SAKET_Help.setSize(convert, 738, 138, false);

        lay_mp3 = dialog.findViewById(R.id.lay_mp3);
        lay_wav = dialog.findViewById(R.id.lay_wav);
        lay_aac = dialog.findViewById(R.id.lay_aac);
        radio_mp3 = dialog.findViewById(R.id.radio_mp3);
        radio_wav = dialog.findViewById(R.id.radio_wav);
        radio_aac = dialog.findViewById(R.id.radio_aac);

        // A ".wav" source hides the WAV row and defaults to mp3, and ".aac" hides the AAC row and
        // also defaults to mp3. Any other source hides the MP3 row and defaults to wav. Only that
        // last branch lights a radio at the start.
        if (path.endsWith("wav")) {
            type = "mp3";
            SAKET_Help.gone(lay_wav);

        } else if (path.endsWith("aac")) {
            type = "mp3";
            SAKET_Help.gone(lay_aac);
        } else {
            type = "wav";
            SAKET_Help.gone(lay_mp3);
            txt_wav.setTextColor(SAKET_Help.getColor(mActivity,R.color.blue));
            radio_wav.setImageResource(R.drawable.pradio_on);

        }


        // Each row resets all three indicators through unSelectAll, then marks itself and records
        // its format in type.
        lay_mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAll();
                radio_mp3.setImageResource(R.drawable.pradio_on);
                txt_mp3.setTextColor(SAKET_Help.getColor(mActivity,R.color.blue));
                type = "mp3";
            }
        });

        lay_wav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAll();
                radio_wav.setImageResource(R.drawable.pradio_on);
                txt_wav.setTextColor(SAKET_Help.getColor(mActivity,R.color.blue));
                type = "wav";
            }
        });

        lay_aac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAll();
                radio_aac.setImageResource(R.drawable.pradio_on);
                txt_aac.setTextColor(SAKET_Help.getColor(mActivity,R.color.blue));
                type = "aac";
            }
        });

        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message is set before the call because SAKET_Help.execute receives this same
                // progress dialog.
                progress.setMessage("Converting...");

                if (type.equals("mp3")) {

                    mp3(path);
                } else if (type.equals("wav")) {
                    wav(path);
                } else {
                    aac(path);
                }

                // The dialog closes as soon as the command is handed off; Next runs later from the
                // success callback.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Turns off all three radios and text colours, including the row hidden for the source format.
     */
    void unSelectAll() {
        radio_mp3.setImageResource(R.drawable.pradio_off);
        radio_wav.setImageResource(R.drawable.pradio_off);
        radio_aac.setImageResource(R.drawable.pradio_off);

        txt_mp3.setTextColor(Color.BLACK);
        txt_wav.setTextColor(Color.BLACK);
        txt_aac.setTextColor(Color.BLACK);
    }

    /**
     * Writes to "ConvertAudio_<current millis>.mp3" in the app folder; the time in the name keeps
     * runs distinct, and any file already at that path is deleted first.
     */
    void mp3(String path) {
        File folder = new File(SAKET_Help.getFolderPath(mActivity));
        folder.mkdirs();
        String outpath = folder.getAbsolutePath() + "/ConvertAudio_" + System.currentTimeMillis() + ".mp3";

        File fout = new File(outpath);
        if (fout.exists()) {
            fout.delete();
        }
        // Input path, libmp3lame as the audio encoder, and the output path last.
        String[] command = new String[]{"-i", path, "-codec:a", "libmp3lame", "-preset", "ultrafast", outpath};

        SAKET_Help.execute(mActivity, progress, command, "Convert Failed", () -> Next(outpath));
    }

    void aac(String path) {
        File folder = new File(SAKET_Help.getFolderPath(mActivity));
        folder.mkdirs();
        String outpath = folder.getAbsolutePath() + "/ConvertAudio_" + System.currentTimeMillis() + ".aac";

        File fout = new File(outpath);
        if (fout.exists()) {
            fout.delete();
        }

        String[] command = new String[]{"-i", path, "-codec:a", "aac", "-preset", "ultrafast", outpath};

        // Next runs only after the command has finished and succeeded.
        SAKET_Help.execute(mActivity, progress, command, "Convert Failed", () -> Next(outpath));
    }

    void wav(String path) {
        File folder = new File(SAKET_Help.getFolderPath(mActivity));
        folder.mkdirs();
        String outpath = folder.getAbsolutePath() + "/ConvertAudio_" + System.currentTimeMillis() + ".wav";

        File fout = new File(outpath);
        if (fout.exists()) {
            fout.delete();
        }
        // Decodes to 16-bit little-endian PCM with two channels, so the WAV output is stereo
        // whatever the source had.
        String[] command = new String[]{"-i", path, "-acodec", "pcm_s16le", "-ac", "2", "-preset", "ultrafast", outpath};

        // On success Next receives the new WAV path; on failure SAKET_Help.execute is given
        // "Convert Failed" as its message.
        SAKET_Help.execute(mActivity, progress, command, "Convert Failed", () -> Next(outpath));
    }

    /**
     * Success step shared by every conversion: it clears the ".temp" folder, stores the output
     * path in mMusicPath and asks the media scanner to index it. Then it opens the player and
     * finishes both the category screen and this one, so Back does not return to the list.
     */
    void Next(String path) {
        SAKET_Help.deleteRecursive(new File(SAKET_Help.getFolderPath(mActivity) + "/.temp"));

        progress.dismiss();
        SAKET_Help.mMusicPath = path;
        MediaScannerConnection.scanFile(mActivity, new String[]{path}, new String[]{"audio/*"}, null);
        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
        if(SAKET_CategoryActivity.mActivity != null){
            SAKET_CategoryActivity.mActivity.finish();
        }
        finish();
    }

    /**
     * Builds the channel dialog; type starts as "stereo" even though neither radio is changed
     * until a row is tapped.
     */
    void CC_dialog(String path) {

        Dialog dialog = new Dialog(SAKET_MusicListActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saket_cc_popup);


        LinearLayout main = dialog.findViewById(R.id.mainLay);
        SAKET_Help.setSize(main, 884, 654, false);

        TextView title = dialog.findViewById(R.id.title);
        TextView txt_stereo = dialog.findViewById(R.id.txt_stereo);
        TextView txt_mono = dialog.findViewById(R.id.txt_mono);

        ImageView convert = dialog.findViewById(R.id.convert);

        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_stereo.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_mono.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));

        SAKET_Help.setSize(convert, 738, 138, false);


        LinearLayout lay_stereo = dialog.findViewById(R.id.lay_stereo);
        LinearLayout lay_mono = dialog.findViewById(R.id.lay_mono);
        final ImageView radio_stereo = dialog.findViewById(R.id.radio_stereo);
        final ImageView radio_mono = dialog.findViewById(R.id.radio_mono);

        type = "stereo";

        lay_stereo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_stereo.setImageResource(R.drawable.pradio_on);
                radio_mono.setImageResource(R.drawable.pradio_off);

                txt_stereo.setTextColor(SAKET_Help.getColor(mActivity,R.color.blue));
                txt_mono.setTextColor(Color.BLACK);

                type = "stereo";
            }
        });

        lay_mono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_stereo.setImageResource(R.drawable.pradio_off);
                radio_mono.setImageResource(R.drawable.pradio_on);

                txt_mono.setTextColor(SAKET_Help.getColor(mActivity,R.color.blue));
                txt_stereo.setTextColor(Color.BLACK);

                type = "mono";
            }
        });

        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progress.setMessage("Changing...");

                // Turns the choice into the channel count CC passes after "-ac": stereo gives "2",
                // and anything else, in practice mono, gives "1".
                if (type.equals("stereo")) {
                    type = "2";
                } else {
                    type = "1";
                }

                CC(path);

                // As in the conversion dialog, the dialog is dismissed while the command may still
                // be running.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Re-encodes the file as MP3 with the channel count held in type, writing to
     * "ChannelAudio_<current millis>.mp3".
     */
    void CC(String path) {

        try {
            File folder = new File(SAKET_Help.getFolderPath(mActivity));
            folder.mkdirs();
            String outpath = folder.getAbsolutePath() + "/ChannelAudio_" + System.currentTimeMillis() + ".mp3";

            File fout = new File(outpath);
            if (fout.exists()) {
                fout.delete();
            }
            // type must already hold "1" or "2" here, because it is passed straight as the
            // channel-count argument.
            String[] command = new String[]{"-i", path, "-codec:a", "libmp3lame", "-ac", type, "-preset", "ultrafast", outpath};
            SAKET_Help.execute(mActivity, progress, command, "Convert Failed", () -> Next(outpath));

        } catch (Exception e) {
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which does the
     * slow storage walk; the songs list is only read for display after the walk ends.
     */
    class SongFinder extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            songs.clear();
            progress.show();
            super.onPreExecute();
        }

        protected void onPostExecute(String args) {

            // Sorting happens before the adapter is built, so the list first appears in NameASS
            // order.
            Collections.sort(songs, new NameASS());

            progress.dismiss();

            adapter = new SAKET_SongAdapter(SAKET_MusicListActivity.this,
                    songs);
            music_list.setAdapter(adapter);

            // The watcher is attached only after the adapter exists, because every text change
            // calls adapter.filter with the query lowercased in the device locale.
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    String text = search.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });

            progress.dismiss();
            super.onPostExecute(args);

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Starts the recursive scan at the root of external storage.
            File targetLocation = new File("" + Environment.getExternalStorageDirectory());
            scanDirectory(targetLocation);

            return null;
        }
    }


    /**
     * Opens the category screen without calling super, so Back does not by itself finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SAKET_MusicListActivity.this, SAKET_CategoryActivity.class));
    }

    /**
     * Walks both titles while the ranks match and compares the ranks at the first position that
     * differs. With the table above, "a1" against "aB" gives 1 - 11 = -10, so "a1" sorts first. If
     * one title is a prefix of the other, the shorter comes first: "ab" against "abc" gives 2 - 3
     * = -1. A character missing from the table ranks -1, before '0', so a space and '_' count as
     * equal.
     */
    class NameASS implements Comparator<SAKET_Songs> {
        // Order of sorting
        public int compare(SAKET_Songs a, SAKET_Songs b) {
            int n1 = 0, n2 = 0;
            int i = 0;
            while ((i < Math.min(a.getTitle().length(), b.getTitle().length()))
                    && (n1 == n2)) {
                n1 = ASSORDER.indexOf((a.getTitle().charAt(i)));
                n2 = ASSORDER.indexOf((b.getTitle().charAt(i)));
                i++;
            }
            // Ranks still equal at the end means no differing character was found within the
            // shorter length. Two empty titles give 0 - 0 = 0.
            if ((n1 == n2) && (a.getTitle().length() != b.getTitle().length())) {

                return (a.getTitle().length() - b.getTitle().length());
            } else {
                return (n1 - n2);
            }

        }
    }
}
