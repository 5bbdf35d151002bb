/*
 * Edits one audio file in either voice-change or speed-change mode, chosen by
 * SAKET_CategoryActivity.change. The input path comes from SAKET_Help.mAudioPath and is loaded
 * into a MediaPlayer for preview, with a seek bar that a Handler loop refreshes. Apply runs an
 * FFmpeg filter through SAKET_Help.execute, reading the original file and writing into a .temp
 * folder, then reloads the preview from the result and records it in AudioPath. Done copies
 * whatever AudioPath names into the app folder on a background task and opens the music player.
 * Each apply reads Original_Audio, so effects never stack.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class SAKET_VoiceChangeActivity extends AppCompatActivity {

    TextView title,start_time,end_time,txt_tone,tone_value,txt_speed,speed_value;
    ImageView back,done,play_pause,thumb;
    SeekBar player_seek,tone_seek,speed_seek;
    LinearLayout play_lay,vc_lay,speed_lay;
    Button apply;
    MediaPlayer mPlayer1;
    /**
     * AudioPath is the file that done will save: the original, or the latest processed temp file.
     * Original_Audio stays the unedited input that every apply reads.
     */
    String AudioPath,Original_Audio;
    Activity mActivity;
    /**
     * Holds the pitch step from -2 to 2, which the tone seek bar derives as progress minus 2.
     */
    int tone;
    ProgressDialog progress;
    Handler seekHandler = new Handler();
    /**
     * One timestamp is shared by back, done and apply, so a tap on any of them blocks all three
     * until the Resize.Const interval has passed.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_voice_change);

        mActivity=SAKET_VoiceChangeActivity.this;
        SAKET_Help.FS(SAKET_VoiceChangeActivity.this);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                new CopyFile(AudioPath).execute();
            }
        });
        // The dialog is created before setClick, because the apply listener and the CopyFile task
        // both use it.
        progress = SAKET_Help.setPD(mActivity,"Processing...",false);
        // init must run before setClick, since the listeners are attached to the views that init
        // looks up.
        init();
        setClick();
        Original_Audio=SAKET_Help.mAudioPath;
        AudioPath=SAKET_Help.mAudioPath;
        setMediaPlay(Original_Audio);

        // The mode string shows only the panel for that mode: "vc" shows the tone controls and
        // "cs" shows the speed controls and retitles the screen.
        if (SAKET_CategoryActivity.change.equals("vc")){

            SAKET_Help.visible(vc_lay);
            SAKET_Help.visible(txt_tone);

        }else if (SAKET_CategoryActivity.change.equals("cs")) {
            SAKET_Help.visible(speed_lay);
            SAKET_Help.visible(txt_speed);
            title.setText("Speed Change");

        }

        setLay();
    }

    void setLay(){

        title.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        start_time.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        end_time.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        txt_tone.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        tone_value.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        txt_speed.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        speed_value.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));



        SAKET_Help.setSize(back,80,80,false);
        SAKET_Help.setSize(done,80,80,false);

        SAKET_Help.setSize(thumb,1080,840,false);
        SAKET_Help.setSize(play_pause,144,144,false);
        SAKET_Help.setSize(apply,340,144,false);

        SAKET_Help.setMargin(play_lay,0,50,0,50,false);

        SAKET_Help.setSize(vc_lay,944,158,false);
        SAKET_Help.setMargin(vc_lay,0,50,0,50,false);

        SAKET_Help.setSize(speed_lay,944,158,false);
        SAKET_Help.setMargin(speed_lay,0,50,0,50,false);

    }

    /**
     * The seek bar defaults are set here, before setClick adds the listeners, so no listener fires
     * for them. For that reason tone is set to 0 by hand to match tone progress 2.
     */
    void init(){

        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);

        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        thumb = findViewById(R.id.thumb);
        play_lay = findViewById(R.id.play_lay);

        vc_lay = findViewById(R.id.vc_lay);
        speed_lay = findViewById(R.id.speed_lay);

        apply = findViewById(R.id.apply);
        txt_tone = findViewById(R.id.txt_tone);
        tone_value = findViewById(R.id.tone_value);
        tone_seek = findViewById(R.id.tone_seek);
        tone_seek.setMax(4);
        tone_seek.setProgress(2);
        tone=0;

        txt_speed = findViewById(R.id.txt_speed);
        speed_value = findViewById(R.id.speed_value);
        speed_seek = findViewById(R.id.speed_seek);
        // Progress 0..15 maps to a speed of (i+5)/10, which is 0.5x to 2.0x. The default progress
        // of 5 gives 1.0x.
        speed_seek.setMax(15);
        speed_seek.setProgress(5);
    }


    void setClick(){

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a start, pending seek updates are cleared so that only one refresh loop
                // is ever queued.
                if (mPlayer1.isPlaying()){
                    mPlayer1.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                }else {
                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();
                    mPlayer1.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The seek bar works in milliseconds, because seekUpdation sets its max to the
                    // player duration, so the progress value goes straight to seekTo.
                    mPlayer1.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                pausePlayer();

                if (SAKET_CategoryActivity.change.equals("vc")){

                    ChangeAudio(Original_Audio);

                }else if(SAKET_CategoryActivity.change.equals("cs")) {

                    // The speed is read back from the label text, so the "1.0x" check depends on
                    // the exact format written by the speed listener.
                    String speed = speed_value.getText().toString();
                    progress.setMessage("Speeding...");

                    // At 1.0x the original is reloaded without running FFmpeg, and done saves it.
                    if (speed.equals("1.0x")){
                        AudioPath=Original_Audio;
                        setMediaPlay(Original_Audio);
                    }else {
                        SpeedMP3(Original_Audio);
                    }
                }
            }
        });

        tone_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0..4 becomes a step of -2..2. For example, progress 1 gives a step of
                // -1.
                tone=i-2;
                tone_value.setText(tone+"");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        speed_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Float division gives the label. For example, i=10 gives (10+5)/10 = 1.5, shown
                // as "1.5x"; i=5 gives "1.0x".
                speed_value.setText(((float)(i+5)/10)+"x");

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }



    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();

        }
    };

    /**
     * Re-posts itself through run every 10 ms for as long as mPlayer1 is non-null, keeping the
     * elapsed time and seek position current. onDestroy stops the loop, and so does the play click
     * before it restarts it.
     */
    public void seekUpdation() {
        if(mPlayer1 != null){
            player_seek.setMax(mPlayer1.getDuration());
            String duration1 = SAKET_Help.getDuration(mPlayer1.getCurrentPosition());
            start_time.setText(duration1);
            player_seek.setProgress(mPlayer1.getCurrentPosition());
            seekHandler.postDelayed(run, 10);
        }

    }

    /**
     * Releases any previous player first, then prepares the new one synchronously, so the duration
     * label is correct as soon as this returns. If loading fails, the toast is the only signal,
     * and mPlayer1 still holds the new player.
     */
    void setMediaPlay(String path){
        resetPlayer();

        mPlayer1 = new MediaPlayer();
        try {
            mPlayer1.setDataSource(path);
            mPlayer1.prepare();

            String duration = SAKET_Help.getDuration(mPlayer1.getDuration());
            end_time.setText(duration);
            mPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_pause.setImageResource(R.drawable.play_button);
                }
            });
        } catch (Exception e) {
            SAKET_Help.Toast(mActivity,"Error Loading Audio");
        }

    }

    void resetPlayer(){
        if(mPlayer1 != null){
            mPlayer1.release();
        }
        // The field is cleared after release so that seekUpdation and pausePlayer, which check for
        // null, do not touch a released player.
        mPlayer1 = null;
    }

    void pausePlayer(){
        if (mPlayer1!=null){
            if  (mPlayer1.isPlaying()) {
                mPlayer1.pause();
                // The player is rewound only if it was playing. The play icon is reset in every
                // case.
                mPlayer1.seekTo(0);

            }
        }
        play_pause.setImageResource(R.drawable.play_button);
    }


    @Override
    protected void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The player is freed before leaving, so no audio continues once the screen closes.
        resetPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Ends the seek loop and frees the player when the screen goes, also after done.
        seekHandler.removeCallbacksAndMessages(null);
        resetPlayer();
        super.onDestroy();
    }

    void ChangeAudio(String path){
        // Output always goes to the same temp name, and any old copy is deleted first, so repeated
        // applies overwrite one file.
        File f=new File(SAKET_Help.getFolderPath(mActivity)+"/.temp");
        f.mkdirs();
        String newPath = f.getAbsolutePath()+"/ChangeAudio.mp3";

        File file=new File(newPath);
        if (file.exists()){   file.delete(); }

        // Tone step -2..2 mapped to a pitch ratio of level/4 (down) or 4/level (up)
        int level=tone;
        String filter=null;
        // Step 0 just reloads the original, and done saves it: the earlier result was deleted
        // above.
        if (level==0){

            pausePlayer();
            AudioPath=Original_Audio;
            setMediaPlay(Original_Audio);
            return;

        }else if (level<0){
            level=Math.abs(level);

            if (level==1){
                level=3;
            }
            // The input is first resampled to 44100 Hz, so the factors hold whatever its own rate.
            filter="aresample=44100,asetrate=44100*" + level + "/4,atempo=4/" + level;
        }else{
            // For step 1, level becomes 3: atempo 3/4 slows the audio, then asetrate 44100*4/3
            // raises the pitch by 4/3 and restores the speed. Step 2 uses 2/4 and 4/2.
            if (level==1){
                level=3;
            }
            filter="aresample=44100,atempo=" + level + "/4,asetrate=44100*4/"+ level;

        }

        if (AudioPath==null){
            return;
        }

        SAKET_Help.showLog(filter);
        // The encode runs off the UI thread; the output is loaded once it has succeeded.
        SAKET_Help.execute(mActivity, progress, new String[]{"-i",path,"-af",filter,"-preset","ultrafast",newPath}, "Change Failed", () -> {
            pausePlayer();

            // AudioPath is switched only in the success callback, so after a failed encode done
            // still saves the previous file.
            AudioPath=newPath;
            setMediaPlay(AudioPath);
        });
    }

    void SpeedMP3(String path){
        File f=new File(SAKET_Help.getFolderPath(mActivity)+"/.temp");
        f.mkdirs();
        String outPath = f.getAbsolutePath()+"/speed.mp3";

        File file=new File(outPath);
        if (file.exists()){   file.delete(); }

        String speed=speed_value.getText().toString();
        // Removing the suffix turns a label such as "1.5x" into "1.5", the number passed to
        // atempo.
        speed=speed.replace("x","");

        SAKET_Help.execute(mActivity, progress, new String[] { "-i",path, "-filter:a","atempo="+speed, "-vn",
                "-preset","ultrafast", outPath}, "Change Failed", () -> {
            SAKET_Help.showLog("Success Speeding");
            // Unlike ChangeAudio, this callback does not call pausePlayer. apply has already
            // paused the player, and setMediaPlay releases the old one anyway.
            AudioPath=outPath;
            setMediaPlay(outPath);
        });
    }


    /**
     * Copies the file chosen at done time into the app folder, off the UI thread. The source is
     * fixed in the constructor, and the execute arguments are ignored.
     */
    class CopyFile extends AsyncTask<String,String,String>{
        File sourceFile,destinationFile;

        public CopyFile(String path){
            sourceFile=new File(path);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                if (SAKET_CategoryActivity.change.equals("vc")){
                    // The destination name comes from the mode plus the current time in
                    // milliseconds, so each save creates a new file instead of overwriting an
                    // earlier one.
                    destinationFile=new File(SAKET_Help.getFolderPath(mActivity)+"/VoiceChangeAudio_" + System.currentTimeMillis()+".mp3");
                }else if (SAKET_CategoryActivity.change.equals("cs")){
                    destinationFile=new File(SAKET_Help.getFolderPath(mActivity)+"/ChangeSpeedAudio_" + System.currentTimeMillis()+".mp3");

                }

                SAKET_Help.copyFile(sourceFile,destinationFile);

                // Any exception from building the path or copying becomes "Fail", which
                // onPostExecute reports as "Save Failed".
                return  "Success";
            } catch (Exception e) {
                return "Fail";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.equals("Success")){
                // The temp folder can be deleted only after the copy has finished, because the
                // processed source file may live inside it.
                SAKET_Help.deleteRecursive(new File(SAKET_Help.getFolderPath(mActivity)+"/.temp"));
                progress.dismiss();

                SAKET_Help.mMusicPath=destinationFile.getAbsolutePath();

                // The new file is scanned so that other media apps can find it. The path is also
                // kept in SAKET_Help.mMusicPath for the next screen.
                MediaScannerConnection.scanFile(mActivity, new String[]{SAKET_Help.mMusicPath},
                        new String[]{ "audio/*" }, null);
                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);

                // The category screen is finished as well, so going back from the player skips
                // both editing screens.
                if (SAKET_CategoryActivity.mActivity!=null){
                    SAKET_CategoryActivity.mActivity.finish();
                }
                finish();

            } else {
                SAKET_Help.Toast(mActivity, "Save Failed");
            }

            progress.dismiss();

        }
    }
}
