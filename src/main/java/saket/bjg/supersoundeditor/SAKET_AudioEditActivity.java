/*
 * Runs an audio editor on one working file: the input path arrives through the static
 * SAKET_Help.mAudioPath, plays in a MediaPlayer, and each successful edit (pitch, music mix, trim,
 * speed) runs an ffmpeg-style command on AudioPath and makes its output the new AudioPath. While
 * an edit is set up, a panel takes the place of the main button grid. A panel closes when main_lay
 * is shown and goneAll runs, often through a synthetic cancel click. Mixing is a chain, cutMP3
 * then ToAAC twice then MixAudio, whose steps share AudioPath, SAKET_Help.mAudioPath and the
 * second flag. The done button writes the final file, with any fades, into the app folder, may
 * show an interstitial ad and opens SAKET_MusicPlayerActivity.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

import saket.bjg.supersoundeditor.adapter.SAKET_ArrayAdapter;
import saket.bjg.supersoundeditor.view.SAKET_VideoSliceSeekBarH;

public class SAKET_AudioEditActivity extends AppCompatActivity {

    /**
     * Same object as this, kept for the inner classes and lambdas that need the Activity.
     */
    Activity mActivity;

    RelativeLayout center_lay;
    LinearLayout play_lay;
    ImageView play_pause,done,back,thumb;
    TextView start_time, end_time,title;
    SeekBar player_seek;
    /**
     * mPlayer1 plays the current working file. mPlayer2 exists only while picked music is
     * previewed and is null otherwise, so every use of it is null-checked.
     */
    MediaPlayer mPlayer1, mPlayer2;


    ProgressDialog progress;
    /**
     * main_lay holds the edit buttons; the other layouts are panels shown in its place, and
     * onBackPressed decides what back does by whether main_lay is GONE.
     */
    LinearLayout main_lay, mix_lay, vc_lay, trim_lay, trim_lay2, speed_lay;

    // main_lay
    Button mixing, voice_change, change_speed, fade_in, fade_out, trim, reset;

    // mix_lay
    TextView add_music;
    Button ma_cancel, ma_confirm;

    // vc_lay
    TextView tone_value;
    SeekBar tone_seek;
    Button vc_cancel, vc_confirm;

    /**
     * AudioPath is the file every edit reads and the done button saves, replaced by each
     * successful edit's output. Original_Audio keeps the input so reset can return to it.
     */
    String AudioPath,Original_Audio;
    /**
     * Volumes in 0..1, vol1 for the main track and vol2 for the picked music; used for preview and
     * baked in by the two ToAAC passes when mixing.
     */
    float vol1, vol2;
          /**
           * Pitch step in -2..2, from tone_seek's progress 0..4 minus 2.
           */
          int tone;
          /**
           * Each is set after its edit succeeds and blocks a second edit of that kind until reset
           * clears it.
           */
          boolean pitchDone,speedDone;
    /**
     * Request code for picking music, also passed as the PURPOSE extra to the music list.
     */
    static final int SEL_MUSIC = 506;

    // trim_lay2
    Button trim_cancel, trim_confirm;
    SAKET_VideoSliceSeekBarH seek_bar;
    /**
     * leftTime and rightTime show the trim thumbs' positions; TrimMP3 reads leftTime's text
     * directly as its start time, so it must stay in SAKET_Help.getDuration's format.
     */
    TextView leftTime, rightTime;

    // speed_lay
    TextView speed_value;
    SeekBar speed_seek;
    Button speed_cancel, speed_confirm;

    TextView txt_tone, txt_sv, txt_mv, txt_speed;
    SeekBar sv_seek, mv_seek;
    TextView sv_value, mv_value;
    /**
     * Banner created in loadBanner and placed in ad_view_container.
     */
    AdView adView;
    private FrameLayout adContainerView;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_audio_edit);
        mActivity=this;
        SAKET_Help.FS(this);


       // Nothing waits for this callback, so loadBanner's request goes out right away.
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
                // Taps closer than Resize.Const ms to the last accepted tap are dropped.
                // mLastClickTime is shared by all debounced buttons, so one tap also blocks the
                // others for that window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // Fade lengths are read back from the button labels, using only the last word,
                // which is "off" or "<n>s". Example: "Fade In 5s" gives 5 and "Fade out off" gives
                // 0. fadeDialog and reset must keep writing labels in this form.
                String inLabel = fade_in.getText().toString();
                String outLabel = fade_out.getText().toString();
                String[] inWords = inLabel.split(" ");
                String[] outWords = outLabel.split(" ");
                String inWord = inWords[inWords.length - 1];
                String outWord = outWords[outWords.length - 1];
                int fi = 0, fo = 0;
                if (!inWord.equals("off")) {
                    inWord = inWord.replace("s", "");
                    fi = Integer.parseInt(inWord);
                }
                if (!outWord.equals("off")) {
                    outWord = outWord.replace("s", "");
                    fo = Integer.parseInt(outWord);
                }

                progress.setMessage("Editing...");
                // With both fades off no command is needed, so CopyFile copies AudioPath unchanged
                // to a new EditAudio_<millis>.mp3; otherwise SetFade writes that file through
                // afade. Both then clear the scratch folder, scan the new file and open the player
                // screen.
                if (fi == 0 && fo == 0) {
                    new CopyFile(AudioPath).execute();

                } else {
                    SetFade(AudioPath, fi, fo);
                }
            }
        });
        // One progress dialog is reused by every edit with a changing message; it must exist
        // before any handler can run.
        progress = SAKET_Help.setPD(mActivity, "Analyzing...", false);
        // init must run before setClick, setMediaPlay and setLay, since all three use the views it
        // looks up.
        init();
        setClick();
        // The static field is cleared right after reading, so it can later hold the picked music
        // for mixing.
        Original_Audio = SAKET_Help.mAudioPath;
        AudioPath = SAKET_Help.mAudioPath;
        SAKET_Help.mAudioPath = null;

        // Volumes start at 1 before setMediaPlay, which applies vol1 to the new player.
        vol1 = 1;
        vol2 = 1;
        pitchDone = false;
        speedDone = false;
        // If loading fails, setMediaPlay calls onBackPressed, which leaves the screen when
        // main_lay is showing.
        setMediaPlay(AudioPath);
        setLay();
    }

    /**
     * Passes fixed design sizes and margins to SAKET_Help.setSize and setMargin. Two 458-wide grid
     * buttons with the 40 margin between them make 458 + 40 + 458 = 956, beside reset's 958;
     * confirm buttons sit 40 from their cancel buttons.
     */
    void setLay() {
        setTypeFace();

        SAKET_Help.setSize(back, 80, 80, false);
        SAKET_Help.setSize(done, 80, 80, false);
        SAKET_Help.setSize(center_lay, 1080, 656, false);
        SAKET_Help.setSize(play_pause, 144, 144, false);
        SAKET_Help.setMargin(play_lay, 0, 50, 0, 50, true);

        SAKET_Help.setSize(mixing, 458, 172, false);
        SAKET_Help.setSize(voice_change, 458, 172, false);
        SAKET_Help.setSize(fade_in, 458, 172, false);
        SAKET_Help.setSize(fade_out, 458, 172, false);
        SAKET_Help.setSize(trim, 458, 172, false);
        SAKET_Help.setSize(change_speed, 458, 172, false);
        SAKET_Help.setSize(reset, 958, 172, false);

        SAKET_Help.setMargin(voice_change, 40, 0, 0, 0, true);
        SAKET_Help.setMargin(fade_in, 0, 40, 0, 0, true);
        SAKET_Help.setMargin(fade_out, 40, 40, 0, 0, true);
        SAKET_Help.setMargin(trim, 0, 40, 0, 0, true);
        SAKET_Help.setMargin(change_speed, 40, 40, 0, 0, true);
        SAKET_Help.setMargin(reset, 0, 40, 0, 40, true);

        SAKET_Help.setSize(vc_cancel, 340, 144, false);
        SAKET_Help.setSize(vc_confirm, 340, 144, false);
        SAKET_Help.setMargin(vc_confirm, 40, 0, 0, 0, true);

        SAKET_Help.setSize(ma_cancel, 340, 144, false);
        SAKET_Help.setSize(ma_confirm, 340, 144, false);
        SAKET_Help.setMargin(ma_confirm, 40, 0, 0, 0, true);

        SAKET_Help.setSize(trim_lay2, 940, 232, false);
        SAKET_Help.setSize(trim_cancel, 340, 144, false);
        SAKET_Help.setSize(trim_confirm, 340, 144, false);
        SAKET_Help.setMargin(trim_confirm, 40, 0, 0, 0, true);

        SAKET_Help.setSize(speed_cancel, 340, 144, false);
        SAKET_Help.setSize(speed_confirm, 340, 144, false);
        SAKET_Help.setMargin(speed_confirm, 40, 0, 0, 0, true);

    }

    /**
     * Applies one font to the time labels, fade buttons and panel labels. It also looks up
     * txt_tone, txt_sv, txt_mv and txt_speed, which init does not, so those fields stay null until
     * this runs.
     */
    void setTypeFace() {
        title.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        start_time.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        end_time.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        fade_in.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        fade_out.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        txt_tone = findViewById(R.id.txt_tone);
        txt_sv = findViewById(R.id.txt_sv);
        txt_mv = findViewById(R.id.txt_mv);
        txt_speed = findViewById(R.id.txt_speed);
        txt_tone.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        tone_value.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        txt_sv.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        sv_value.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        txt_mv.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        mv_value.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        txt_speed.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        speed_value.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        leftTime.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        rightTime.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
    }

    /**
     * Looks up views and sets slider ranges. Each slider starts at its neutral value: tone 2 of 4
     * gives tone 0, volume 100 of 100 gives 1.0, and speed 5 of 15 gives (5 + 5) / 10 = 1.0x.
     */
    void init() {
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        thumb = findViewById(R.id.thumb);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);

        main_lay = findViewById(R.id.main_lay);
        mix_lay = findViewById(R.id.mix_lay);
        vc_lay = findViewById(R.id.vc_lay);
        trim_lay = findViewById(R.id.trim_lay);
        trim_lay2 = findViewById(R.id.trim_lay2);
        speed_lay = findViewById(R.id.speed_lay);

        mixing = findViewById(R.id.mixing);
        reset = findViewById(R.id.reset);
        fade_in = findViewById(R.id.fade_in);
        fade_out = findViewById(R.id.fade_out);
        trim = findViewById(R.id.trim);
        change_speed = findViewById(R.id.change_speed);
        voice_change = findViewById(R.id.voice_change);

        vc_cancel = findViewById(R.id.vc_cancel);
        vc_confirm = findViewById(R.id.vc_confirm);

        tone_value = findViewById(R.id.tone_value);
        tone_seek = findViewById(R.id.tone_seek);
        tone_seek.setMax(4);
        tone_seek.setProgress(2);
        tone = 0;

        add_music = findViewById(R.id.add_music);
        SAKET_Help.setSize(add_music, 400, 140, false);
        ma_cancel = findViewById(R.id.ma_cancel);
        ma_confirm = findViewById(R.id.ma_confirm);

        sv_value = findViewById(R.id.sv_value);
        mv_value = findViewById(R.id.mv_value);
        sv_seek = findViewById(R.id.sv_seek);
        sv_seek.setMax(100);
        sv_seek.setProgress(100);
        mv_seek = findViewById(R.id.mv_seek);
        mv_seek.setMax(100);
        mv_seek.setProgress(100);

        seek_bar = findViewById(R.id.seek_bar);
        leftTime = findViewById(R.id.leftTime);
        rightTime = findViewById(R.id.rightTime);

        trim_cancel = findViewById(R.id.trim_cancel);
        trim_confirm = findViewById(R.id.trim_confirm);

        speed_value = findViewById(R.id.speed_value);
        speed_cancel = findViewById(R.id.speed_cancel);
        speed_confirm = findViewById(R.id.speed_confirm);
        speed_seek = findViewById(R.id.speed_seek);
        speed_seek.setMax(15);
        speed_seek.setProgress(5);
    }


    /**
     * Wires every control. Most handlers begin with the shared debounce check and pausePlayer,
     * which also rewinds the preview; panels close by showing main_lay and calling goneAll.
     */
    void setClick() {

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here keeps the position, unlike pausePlayer, which rewinds to 0. Picked
                // music, when loaded, follows the main player.
                if (mPlayer1.isPlaying()) {
                    mPlayer1.pause();
                    if (mPlayer2 != null)
                        mPlayer2.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                } else {
                    // Pending seek updates are cleared before a new loop starts, so only one chain
                    // of 10 ms updates runs.
                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();
                    mPlayer1.start();
                    if (mPlayer2 != null)
                        mPlayer2.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; otherwise the progress set by seekUpdation would seek the
                // players every 10 ms. Progress is in ms because player_seek's max is mPlayer1's
                // duration.
                if (fromUser) {
                    mPlayer1.seekTo(progress);
                    if (mPlayer2 != null)
                        mPlayer2.seekTo(progress);
                }
            }
        });

        voice_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayer();
                // After a pitch edit the panel stays closed until reset clears pitchDone.
                if (pitchDone) {
                    SAKET_Help.Toast(mActivity, "Audio Change Only Apply Once Reset And Try Again");
                } else {
                    SAKET_Help.gone(main_lay);
                    SAKET_Help.visible(vc_lay);
                }
            }
        });

        vc_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                SAKET_Help.visible(main_lay);
                goneAll();
            }
        });

        vc_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                progress.setMessage("Processing...");
                // Applies the slider's tone to the current file; tone 0 only reloads and closes
                // the panel.
                ChangeAudio(AudioPath);
            }
        });

        mixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                SAKET_Help.gone(main_lay);
                SAKET_Help.visible(mix_lay);
            }
        });

        ma_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Canceling a mix drops the previewed music: its player is released, the main
                // volume returns to 100%, and the shared path is cleared so ma_confirm asks for a
                // pick again. vol2 and mv_seek keep their values.
                if (mPlayer2 != null) {
                    mPlayer2.release();
                }
                mPlayer2 = null;
                pausePlayer();
                // setProgress fires sv_seek's listener, which sets vol1 and mPlayer1's volume; the
                // next line sets the same value.
                sv_seek.setProgress(100);
                vol1 = 1;
                add_music.setText("Add Music");
                SAKET_Help.mAudioPath = null;
                SAKET_Help.visible(main_lay);
                goneAll();
            }
        });

        tone_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: progress 3 gives tone 1, shown as "1"; progress 0 gives -2.
                tone = progress - 2;
                tone_value.setText("" + tone);

            }
        });

        sv_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sv_value.setText(progress + "%");
                // Example: progress 40 gives 0.4, applied at once to both channels of the preview.
                vol1 = progress / 100f;
                mPlayer1.setVolume(vol1, vol1);
            }
        });

        mv_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mv_value.setText(progress + "%");
                // vol2 is kept even with no music loaded; setMediaPlay2 applies it later, and the
                // second ToAAC pass writes it into the music.
                vol2 = progress / 100f;
                if (mPlayer2 != null)
                    mPlayer2.setVolume(vol2, vol2);
            }
        });

        add_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // onActivityResult reads the chosen path from SAKET_Help.mAudioPath when this
                // request returns RESULT_OK.
                Intent intent = new Intent(mActivity, SAKET_MusicListActivity.class);
                intent.putExtra(SAKET_CategoryActivity.PURPOSE, SEL_MUSIC);
                startActivityForResult(intent, SEL_MUSIC);
            }
        });

        ma_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // Null means no music was picked, or a cancel, reset or finished mix cleared it.
                if (SAKET_Help.mAudioPath == null) {
                    SAKET_Help.Toast(mActivity, "Select Music First");
                    return;
                }
                progress.setMessage("Mixing...");
                // second = false makes the first ToAAC pass work on the main track; the chain sets
                // it to true for the music pass.
                second = false;
                cutMP3(SAKET_Help.mAudioPath);

            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // Reset returns to the input file and clears both edit flags and the fade labels;
                // setMediaPlay also releases any music player. The labels keep the last word "off"
                // that the done button parses.
                AudioPath = Original_Audio;
                vol1 = 1;
                sv_seek.setProgress(100);
                setMediaPlay(AudioPath);
                SAKET_Help.mAudioPath = null;
                pitchDone = false;
                speedDone = false;
                fade_in.setText("Fade In off");
                fade_out.setText("Fade Out off");
                SAKET_Help.Toast(mActivity, "Reset");

            }
        });

        fade_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // 1 selects fade in; the chosen length lives only in the button's label.
                fadeDialog(fade_in, 1);
            }
        });

        fade_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                fadeDialog(fade_out, 2);
            }
        });

        trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                SAKET_Help.gone(main_lay);
                // The duration in ms becomes the trim bar's range, so thumbs and labels are in ms.
                final int dur = mPlayer1.getDuration();
                SAKET_Help.visible(trim_lay);
                // The bar is set on a later turn of the UI thread, after trim_lay has been made
                // visible.
                seek_bar.post(new Runnable() {
                    @Override
                    public void run() {
                        rightTime.setText(SAKET_Help.getDuration(dur));
                        leftTime.setText(SAKET_Help.getDuration(0L));

                        // Both thumbs start at the ends, which trim_confirm treats as nothing to
                        // trim.
                        seek_bar.setMaxValue(dur);
                        seek_bar.setLeftProgress(0);
                        seek_bar.setRightProgress(dur);

                    }
                });


            }
        });

        seek_bar.setSeekBarChangeListener(new SAKET_VideoSliceSeekBarH.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                rightTime.setText(SAKET_Help.getDuration(rightThumb));
                leftTime.setText(SAKET_Help.getDuration(leftThumb));
            }
        });

        trim_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                goneAll();
                SAKET_Help.visible(main_lay);
            }
        });

        trim_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                progress.setMessage("Trimming...");
                // Example: thumbs at 0 and at the maximum mean the whole track, so no command runs
                // and the panel stays open.
                boolean wholeTrack = seek_bar.getLeftProgress() == 0;
                wholeTrack &= seek_bar.getRightProgress() == seek_bar.getMax();
                if (wholeTrack) {
                    SAKET_Help.Toast(mActivity, "Nothing to Trim");
                } else {
                    TrimMP3(AudioPath);
                }

            }
        });

        change_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                if (speedDone) {
                    SAKET_Help.Toast(mActivity, "Audio Speed Only Apply Once Reset And Try Again");
                } else {
                    SAKET_Help.gone(main_lay);
                    SAKET_Help.visible(speed_lay);
                    // The panel always opens at 1.0x, since progress 5 gives (5 + 5) / 10.
                    speed_value.setText("1.0x");
                    speed_seek.setProgress(5);
                }
            }
        });

        speed_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..15 maps to 0.5x..2.0x in steps of 0.1; example progress 10 gives
                // 1.5, shown as "1.5x". SpeedMP3 passes this text, without the x, to atempo.
                float s = (progress + 5) / 10f;

                speed_value.setText(s + "x");
            }
        });

        speed_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                goneAll();
                SAKET_Help.visible(main_lay);
            }
        });

        speed_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // A float 1.0 prints as "1.0", so "1.0x" means no change and the panel just closes
                // without a command.
                String s = speed_value.getText().toString();
                progress.setMessage("Speeding...");
                if (s.equals("1.0x")) {
                    // The debounce time this tap just set must not swallow the synthetic click.
                    mLastClickTime = 0;
                    speed_cancel.performClick();
                } else {
                    SpeedMP3(AudioPath);
                }
            }
        });

    }




    @Override
    protected void onPause() {
        // Leaving the screen, including for the music picker, pauses and rewinds both players.
        pausePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the seek loop and frees the players when the screen goes, also after a save.
        seekHandler.removeCallbacksAndMessages(null);
        resetPlayer();
        super.onDestroy();
    }

    /**
     * An edit's command runs off the UI thread (see SAKET_Help.execute); a failed command ends the
     * edit with a message. The rest closes its panel with a synthetic click on a debounced button,
     * which the confirm tap's time would otherwise swallow.
     */
    void execute(String[] command, Runnable then) {
        SAKET_Help.execute(mActivity, progress, command, "Edit Failed", () -> {
            mLastClickTime = 0;
            then.run();
        });
    }

    @Override
    public void onBackPressed() {
        // With a panel open, back only returns to the button grid; otherwise the players are
        // released before the activity finishes.
        if (main_lay.getVisibility() == View.GONE) {
            SAKET_Help.visible(main_lay);
            goneAll();
        } else {
            resetPlayer();
            super.onBackPressed();
        }
    }

    /**
     * Elapsed realtime of the last accepted debounced tap. Setting it to 0 lets the next tap
     * through, which execute's wrapper and some handlers do before a synthetic click.
     */
    private long mLastClickTime = 0;

    /**
     * Runs seekUpdation on the UI thread; run reposts itself through this handler.
     */
    Handler seekHandler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Copies mPlayer1's position to start_time and player_seek, then repeats in 10 ms. The loop
     * stops only once mPlayer1 is null, as after resetPlayer, and keeps running while playback is
     * paused.
     */
    public void seekUpdation() {
        if (mPlayer1 != null) {
            // The max is refreshed on each tick, so it follows a newly loaded file.
            player_seek.setMax(mPlayer1.getDuration());
            String time = SAKET_Help.getDuration(mPlayer1.getCurrentPosition());
            start_time.setText(time);
            player_seek.setProgress(mPlayer1.getCurrentPosition());
            seekHandler.postDelayed(run, 10);
        }
    }

    /**
     * Replaces the preview with the file at path: both players are released, mPlayer1 is prepared
     * synchronously, the end time and seek range are set, and vol1 is applied. Any music preview
     * is lost, since resetPlayer also releases mPlayer2. On failure it backs out through
     * onBackPressed and shows a toast.
     */
    void setMediaPlay(String path) {
        try {
            resetPlayer();

            mPlayer1 = new MediaPlayer();
            mPlayer1.setDataSource(path);
            mPlayer1.prepare();
            String time = SAKET_Help.getDuration(mPlayer1.getDuration());
            player_seek.setMax(mPlayer1.getDuration());
            end_time.setText(time);
            // When the main track ends, the music is paused and rewound and the play icon is
            // shown. A later start of mPlayer1 begins from the start, as MediaPlayer does after
            // completion.
            mPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mPlayer2 != null) {
                        mPlayer2.pause();
                        mPlayer2.seekTo(0);
                    }
                    play_pause.setImageResource(R.drawable.play_button);
                }
            });

            mPlayer1.setVolume(vol1, vol1);

        } catch (Exception e) {
            onBackPressed();
            SAKET_Help.Toast(mActivity, "Error Loading Audio");
        }
    }

    /**
     * Loads the picked music into mPlayer2 at vol2; the play and seek controls then start, pause
     * and seek it together with mPlayer1.
     */
    void setMediaPlay2(String path) {
        if (mPlayer2 != null) {
            mPlayer2.release();
        }
        mPlayer2 = new MediaPlayer();
        try {

            mPlayer2.setDataSource(path);
            mPlayer2.prepare();
            mPlayer2.setVolume(vol2, vol2);
        } catch (Exception e) {
            SAKET_Help.Toast(mActivity, "Error Loading Audio");
        }
    }

    /**
     * Both players are released. Setting mPlayer1 to null also stops the seekUpdation loop.
     */
    void resetPlayer() {
        if (mPlayer1 != null) {
            mPlayer1.release();
        }
        mPlayer1 = null;

        if (mPlayer2 != null) {
            mPlayer2.release();
        }
        mPlayer2 = null;

    }

    /**
     * Each playing player is paused and rewound to 0, and the play icon is shown. Null players are
     * skipped, so it works after resetPlayer.
     */
    void pausePlayer() {
        if (mPlayer1 != null && mPlayer1.isPlaying()) {
            mPlayer1.pause();
            mPlayer1.seekTo(0);
        }

        if (mPlayer2 != null && mPlayer2.isPlaying()) {
            mPlayer2.pause();
            mPlayer2.seekTo(0);
        }

        play_pause.setImageResource(R.drawable.play_button);
    }

    /**
     * Hides every panel; callers show main_lay alongside it.
     */
    void goneAll() {
        SAKET_Help.gone(vc_lay);
        SAKET_Help.gone(mix_lay);
        SAKET_Help.gone(trim_lay);
        SAKET_Help.gone(speed_lay);
    }

    /**
     * Shifts pitch by tone steps while keeping the length, writing .temp/ChangeAudio.mp3. On
     * success the output becomes AudioPath, pitchDone is set and the panel closes.
     */
    void ChangeAudio(String path) {

        try {
            File base1 = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
            base1.mkdirs();
            String output = base1.getAbsolutePath() + "/ChangeAudio.mp3";
            File file = new File(output);
            // Any old output is deleted first, since the command carries no -y flag to overwrite
            // it.
            if (file.exists()) {
                file.delete();
            }

            // Tone 0 runs no command. It reloads the current file, closes the panel, and leaves
            // pitchDone false, so a pitch change can still be applied later.
            // The step is worked on in level, so the slider's tone stays as set for the next apply.
            int level = tone;
            String filter;
            if (level == 0) {
                pausePlayer();
                setMediaPlay(AudioPath);
                // The confirm tap has just set the shared debounce time; the synthetic click must
                // still close the panel.
                mLastClickTime = 0;
                vc_cancel.performClick();
                return;
            } else if (level < 0) {
                level = Math.abs(level);
                if (level == 1) {
                    level = 3;
                }
                // Negative tones use the magnitude over 4. asetrate changes the sample rate, which
                // shifts pitch and speed together, and atempo then restores the speed. Because
                // magnitude 1 was turned into 3, step ±1 uses a factor of 3/4 and step ±2 uses
                // 2/4. Example: tone -2 gives asetrate=44100*2/4 (22050) and atempo=4/2 (2.0).
                // Tone -1 gives 33075 and 4/3. The input is first resampled to 44100 Hz, so these
                // factors hold whatever its own rate.
                filter = "aresample=44100,asetrate=44100*" + level + "/4,atempo=4/" + level;
            } else {
                // Positive tones reverse the order: atempo slows first, then asetrate raises rate
                // and pitch. Example: tone 2 gives atempo=2/4 (0.5) and asetrate=44100*4/2
                // (88200); tone 1 gives 3/4 and 58800. The two factors cancel in length.
                if (level == 1) {
                    level = 3;
                }
                filter = "aresample=44100,atempo=" + level + "/4,asetrate=44100*4/" + level;
            }
            // With no current file nothing runs, and the panel stays open.
            if (AudioPath == null){
                return;
            }

            SAKET_Help.showLog(filter);

            String[] command = {"-i", path, "-af", filter, "-preset", "ultrafast", output};

            // The output is loaded only once the command has finished and succeeded.
            execute(command, () -> {
                pitchDone = true;
                pausePlayer();
                AudioPath = output;
                setMediaPlay(AudioPath);

                progress.cancel();
                vc_cancel.performClick();
            });

        } catch (Exception e) {
        }
    }

    /**
     * fadeType 1 selects fade in; any other value selects fade out.
     */
    void fadeDialog(final Button edt , final int fadeType) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saket_list_popup);
        LinearLayout main_layy = dialog.findViewById(R.id.mainLay);
        SAKET_Help.setSize(main_layy, 924, 906, false);

        TextView title = dialog.findViewById(R.id.title);
        title.setTypeface(SAKET_Help.getTypeface(mActivity,"Poppins-Regular.ttf"));
        // Each option is "off" or a number followed by "s"; the parsing below and in the done
        // button relies on that form.
        String[] list1 = getResources().getStringArray(R.array.fade);
            if(fadeType == 1){
                title.setText("Fade In");
            }else{
                title.setText("Fade out");
            }

        GridView list = dialog.findViewById(R.id.list);
        final ArrayList<String> arrayList = new ArrayList<String>();
        for (String value : list1) {
            arrayList.add(value);
        }

        SAKET_ArrayAdapter adp = new SAKET_ArrayAdapter(SAKET_AudioEditActivity.this, arrayList);
        list.setAdapter(adp);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                String temp = arrayList.get(arg2);
                // "off" is always accepted and writes a label ending in "off".
                if (temp.equals("off")) {

                    if(fadeType == 1) {
                        edt.setText("Fade In " + arrayList.get(arg2));
                    }else {
                        edt.setText("Fade out " + arrayList.get(arg2));
                    }
                } else {
                    // Example: "5s" becomes 5.
                    temp = temp.replace("s", "");
                    int k = Integer.parseInt(temp);
                    // A length is accepted only below half the track in whole seconds. Example: 95
                    // 400 ms gives 95 / 2 = 47, so 5 s is accepted and 50 s is refused with a
                    // toast and an unchanged label.
                    if (mPlayer1.getDuration() / 1000 / 2 > k) {
                        if(fadeType == 1) {
                            edt.setText("Fade In " + arrayList.get(arg2));
                        }else {
                            edt.setText("Fade out " + arrayList.get(arg2));
                        }
                    } else {
                        SAKET_Help.Toast(mActivity, "Audio length is not matched");
                    }
                }

                // The dialog closes after any pick, accepted or not.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing; on RESULT_OK the path in SAKET_Help.mAudioPath is
        // previewed and its file name shown on add_music.
        if (requestCode == SEL_MUSIC && resultCode == RESULT_OK) {
            SAKET_Help.Toast(mActivity, "Music Set");
            setMediaPlay2(SAKET_Help.mAudioPath);
            add_music.setText(new File(SAKET_Help.mAudioPath).getName());
        }
    }

    /**
     * First step of the mix chain: cuts the picked music at path into .temp/cutmp3.mp3.
     */
    void cutMP3(String path) {
        File base1 = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        base1.mkdirs();
        String output = base1.getAbsolutePath() + "/cutmp3.mp3";
        File file = new File(output);
        if (file.exists()) {
            file.delete();
        }

        // The picked music is cut to the main track's length and encoded to mp3.
        // player_seek's max is mPlayer1's duration, set in setMediaPlay. Example: a 90 000 ms main
        // track gives -ss of 0 and -t of 90 000 ms, both formatted by getDuration.
        execute(new String[]{"-i",
                path,
                "-ss", SAKET_Help.getDuration(0L),
                "-t", SAKET_Help.getDuration(player_seek.getMax()),
                "-async", "1", "-preset", "ultrafast",
                output}, () -> {
            // The cut music replaces the picked path, and the volume pass on the main track
            // starts.
            SAKET_Help.mAudioPath = output;
            ToAAC(AudioPath);
        });
    }

    /**
     * Applies a volume filter in two passes chosen by second. The first (second false) writes the
     * main track at vol1 to toMP32.mp3, makes it AudioPath, sets second and calls itself on the
     * music. The second writes the music at vol2 to toMP31.mp3, stores it in SAKET_Help.mAudioPath
     * and calls MixAudio. Example: vol1 0.4 gives "volume=0.4", and vol1 1 gives "volume=1.0".
     */
    void ToAAC(String path) {
        File base1 = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        base1.mkdirs();
        String output, vol;
        if (second) {
            output = base1.getAbsolutePath() + "/toMP31.mp3";
            vol = "volume=" + vol2;
        } else {
            output = base1.getAbsolutePath() + "/toMP32.mp3";
            vol = "volume=" + vol1;
        }
        File file = new File(output);
        if (file.exists()) {
            file.delete();
        }
        execute(new String[]{"-i",
                path,
                "-filter:a",
                vol,
                "-preset", "ultrafast",
                output}, () -> {
            if (second) {
                SAKET_Help.mAudioPath = output;
                MixAudio();
            } else {
                AudioPath = output;
                second = true;
                ToAAC(SAKET_Help.mAudioPath);
            }
        });
    }

    /**
     * Last step of the mix chain: mixes AudioPath and the music with amix into .temp/MixAudio.aac,
     * which becomes the new AudioPath.
     */
    void MixAudio() {
        File base1 = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        base1.mkdirs();
        String output = base1.getAbsolutePath() + "/MixAudio.aac";
        File file = new File(output);
        if (file.exists()) {
            file.delete();
        }
        // amix ends with the longest input when the main track is longer than the music by
        // getVideoDurationL's measure, and with the shortest otherwise.
        boolean result = SAKET_Help.getVideoDurationL(AudioPath) > SAKET_Help.getVideoDurationL(SAKET_Help.mAudioPath);
        String s;
        if (result)
            s = "longest";
        else
            s = "shortest";

        execute(new String[]{"-i",
                AudioPath,
                "-i",
                SAKET_Help.mAudioPath,
                "-filter_complex",
                "amix=inputs=2:duration=" + s,
                "-preset", "ultrafast",
                output}, () -> {
            // After mixing, the music is cleared, and the main volume returns to 100% because the
            // mix already carries vol1. The cancel click closes mix_lay through goneAll.
            add_music.setText("Add Music");
            SAKET_Help.mAudioPath = null;
            pausePlayer();

            AudioPath = output;
            sv_seek.setProgress(100);
            vol1 = 1;
            setMediaPlay(AudioPath);
            progress.cancel();
            vc_cancel.performClick();
        });
    }

    /**
     * Selects the ToAAC pass; ma_confirm sets it to false before each mix.
     */
    boolean second;

    /**
     * Cuts the current file to the span between the trim thumbs; the output becomes AudioPath and
     * the panel closes.
     */
    void TrimMP3(String path) {
        File base1 = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        base1.mkdirs();
        // A second trim reads the first one's file, so it writes the other scratch name.
        String output = base1.getAbsolutePath() + (path.endsWith("/trimmp3.mp3") ? "/trimmp3b.mp3" : "/trimmp3.mp3");
        File file = new File(output);
        if (file.exists()) {
            file.delete();
        }

        // -ss takes the left label's text, which the seek bar listener keeps in sync with the left
        // thumb. -t is the selected span. Example: thumbs at 5 000 and 20 000 ms start at 5 s and
        // keep 15 s.
        execute(new String[]{"-i",
                path,
                "-ss", leftTime.getText().toString(),
                "-t", SAKET_Help.getDuration(seek_bar.getRightProgress() - seek_bar.getLeftProgress()),
                "-async", "1",
                "-preset", "ultrafast",
                output}, () -> {
            AudioPath = output;
            setMediaPlay(AudioPath);
            trim_cancel.performClick();
        });
    }

    /**
     * Changes tempo by the factor on speed_value with atempo, which keeps pitch, into
     * .temp/speed.mp3; -vn drops any video stream. On success it sets speedDone, loads the output
     * and closes the panel.
     */
    void SpeedMP3(String path) {
        File base1 = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        base1.mkdirs();
        String output = base1.getAbsolutePath() + "/speed.mp3";
        File file = new File(output);
        if (file.exists()) {
            file.delete();
        }

        execute(new String[]{"-i",
                path, "-filter:a",
                "atempo="+speed_value.getText().toString().replace("x",""),
                "-vn",
                "-preset",
                "ultrafast",
                output}, () -> {
            speedDone = true;
            SAKET_Help.showLog("Success Speeding");
            AudioPath = output;
            setMediaPlay(AudioPath);
            // trim_cancel's handler hides every panel, so it also closes speed_lay.
            trim_cancel.performClick();
        });
    }



    /**
     * Writes the final file from inPath, with a fade in of i seconds and a fade out of o seconds,
     * to a new EditAudio_<millis>.mp3 in the app folder, then runs the same finish steps as
     * CopyFile.
     */
    void SetFade(String inPath, int i, int o) {

        File base2 = new File(SAKET_Help.getFolderPath(mActivity));
        base2.mkdirs();
        String output = base2.getAbsolutePath() + "/EditAudio_" + System.currentTimeMillis() + ".mp3";
        File file = new File(output);
        if (file.exists()) {
            file.delete();
        }


        // The length is truncated to whole seconds, and the fade out starts o seconds before the
        // end. Example: 95 400 ms with o = 5 gives x = 95, st=90 and d=5. A side set to off gets
        // the pass-through anull, because afade reads d=0 as its default length of one second.
        int x = mPlayer1.getDuration() / 1000;
        int y = x - o;
        String fadeIn = i > 0 ? "afade=t=in:ss=0:d=" + i : "anull";
        String fadeOut = o > 0 ? "afade=t=out:st=" + y + ":d=" + o : "anull";
        execute(new String[]{"-i",
                inPath,
                "-af",
                fadeIn + "," + fadeOut,
                "-preset", "ultrafast",
                output}, () -> {
            // Scratch files from all edits are deleted only after the final file exists.
            SAKET_Help.deleteRecursive(new File(SAKET_Help.getFolderPath(mActivity) + "/.temp"));
            progress.dismiss();
            // The saved path goes to the next screen through the static SAKET_Help.mMusicPath.
            SAKET_Help.mMusicPath = output;
            // Registers the file with the media store so other apps can list it.
            MediaScannerConnection.scanFile(mActivity, new String[]{output}, new String[]{
                    "audio/*"}, null);
                // With audio_edit_avoid_flag "0" the counter resets each time, so every save tries
                // an ad; otherwise only saves with an even count do. Example: counts 0, 1, 2 try
                // an ad on the first and third save.
                if (audio_edit_avoid_flag.equalsIgnoreCase("0")){
                    audio_editLoadAd = 0;
                }
            if(audio_editLoadAd % 2 ==0) {
                try {
                    // A preloaded shared ad is used if present, unless the configured unit id is
                    // the string "11"; that id goes to the final branch with no ad.
                    if (Resize.interstitialAd != null && !SplashActivity.sound_audioedit_intertial.equalsIgnoreCase("11")) {

                        // MyApplication.needToShow stays true until dismissal or a show failure
                        // resets it.
                        MyApplication.needToShow = true;
                        // Dismissal raises the shown count; dismissal and show failure both reload
                        // a shared ad and leave for the player screen.
                        Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                // nextwithnew opens the player screen; the category screen, if
                                // still open, finishes along with this one.
                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                if (SAKET_CategoryActivity.mActivity != null) {
                                    SAKET_CategoryActivity.mActivity.finish();
                                }
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                if (SAKET_CategoryActivity.mActivity != null) {
                                    SAKET_CategoryActivity.mActivity.finish();
                                }
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // A shown ad is used once, so the shared slot is cleared;
                                // Resize.loadInterstitial refills it after dismissal or failure.
                                Resize.interstitialAd = null;
                            }

                        });
                        // Within Resize.oneMinAds_TimeGap ms of the window start, an ad shows only
                        // while Resize.ads_CountLeft, which dismissals raise, is below
                        // Resize.ads_CountGap. Once the window has passed, it restarts now with a
                        // count of 0 and the ad shows.
                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                Resize.interstitialAd.show(this);
                            } else {
                                Resize.loadInterstitial(this);
                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                if (SAKET_CategoryActivity.mActivity != null) {
                                    SAKET_CategoryActivity.mActivity.finish();
                                }
                                finish();
                            }
                        } else {
                            Resize.ads_CountLeft = 0;
                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                            Resize.interstitialAd.show(this);
                        }
                    } else if (!SplashActivity.sound_audioedit_intertial.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Please Wait...");
                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                progressDialog.show();
                            }
                        } else {
                            progressDialog.show();
                        }
                        // The loaded ad goes through the same window and count checks as the
                        // preloaded one.
                        InterstitialAd.load(this, SplashActivity.sound_audioedit_intertial, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                        if (SAKET_CategoryActivity.mActivity != null) {
                                            SAKET_CategoryActivity.mActivity.finish();
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                        if (SAKET_CategoryActivity.mActivity != null) {
                                            SAKET_CategoryActivity.mActivity.finish();
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                });
                                MyApplication.needToShow = true;
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        interstitialAd.show(SAKET_AudioEditActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                        if (SAKET_CategoryActivity.mActivity != null) {
                                            SAKET_CategoryActivity.mActivity.finish();
                                        }
                                        finish();
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    interstitialAd.show(SAKET_AudioEditActivity.this);
                                }
                                // The dialog may never have been shown, so it is dismissed only
                                // while showing.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                if (SAKET_CategoryActivity.mActivity != null) {
                                    SAKET_CategoryActivity.mActivity.finish();
                                }
                                finish();
                            }
                        });
                    } else {
                        // No ad available: one is reloaded for later and the screen goes straight
                        // on.
                        Resize.loadInterstitial(this);
                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                        if (SAKET_CategoryActivity.mActivity != null) {
                            SAKET_CategoryActivity.mActivity.finish();
                        }
                        finish();
                    }
                } catch (Exception e) {
                    Resize.loadInterstitial(this);
                    SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                    if (SAKET_CategoryActivity.mActivity != null) {
                        SAKET_CategoryActivity.mActivity.finish();
                    }
                    finish();
                }
            }else {
                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                if (SAKET_CategoryActivity.mActivity != null) {
                    SAKET_CategoryActivity.mActivity.finish();
                }
                finish();
              }
            // Counts saves for the every-other-save rule; static, so it carries across editor
            // screens in the process.
            audio_editLoadAd = audio_editLoadAd + 1;
        });
    }

    /**
     * Static, shared by every editor instance in the process.
     */
    public static int audio_editLoadAd = 0;
    /**
     * Only "0" changes behavior, making every save try an ad.
     */
    public static  String audio_edit_avoid_flag = "1";

    /**
     * With no fade set, copies the current file unchanged, off the UI thread, to a new
     * EditAudio_<millis>.mp3. On success it finishes the same way as SetFade.
     */
    class CopyFile extends AsyncTask<String, String, String> {
        File f1, f2;

        public CopyFile(String s) {
            f1 = new File(s);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // The millisecond timestamp gives each save a new file name.
                f2 = new File(SAKET_Help.getFolderPath(mActivity) + "/EditAudio_" + System.currentTimeMillis() + ".mp3");
                SAKET_Help.copyFile(f1, f2);
                return "Success";
            } catch (Exception e) {
                return "Fail";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On "Fail" only the progress dialog is dismissed and the screen stays as it was.
            if (s.equals("Success")) {

                SAKET_Help.deleteRecursive(new File(SAKET_Help.getFolderPath(mActivity) + "/.temp"));
                progress.dismiss();
                SAKET_Help.mMusicPath = f2.getAbsolutePath();
                MediaScannerConnection.scanFile(mActivity, new String[]{SAKET_Help.mMusicPath}, new String[]{
                        "audio/*"}, null);
                if (audio_edit_avoid_flag.equalsIgnoreCase("0")){
                    audio_editLoadAd = 0;
                }
                    if(audio_editLoadAd % 2 == 0) {
                        try {
                            if (Resize.interstitialAd != null && !SplashActivity.sound_audioedit_intertial.equalsIgnoreCase("11")) {

                                MyApplication.needToShow = true;
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                        if (SAKET_CategoryActivity.mActivity != null) {
                                            SAKET_CategoryActivity.mActivity.finish();
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                        if (SAKET_CategoryActivity.mActivity != null) {
                                            SAKET_CategoryActivity.mActivity.finish();
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Resize.interstitialAd = null;
                                    }

                                });
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(SAKET_AudioEditActivity.this);
                                    } else {
                                        Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                        if (SAKET_CategoryActivity.mActivity != null) {
                                            SAKET_CategoryActivity.mActivity.finish();
                                        }
                                        finish();
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(SAKET_AudioEditActivity.this);
                                }
                            } else if (!SplashActivity.sound_audioedit_intertial.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                ProgressDialog progressDialog = new ProgressDialog(SAKET_AudioEditActivity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Please Wait...");
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        progressDialog.show();
                                    }
                                } else {
                                    progressDialog.show();
                                }
                                InterstitialAd.load(SAKET_AudioEditActivity.this, SplashActivity.sound_audioedit_intertial, ConsentSDK.getAdRequest(SAKET_AudioEditActivity.this), new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                                Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                                if (SAKET_CategoryActivity.mActivity != null) {
                                                    SAKET_CategoryActivity.mActivity.finish();
                                                }
                                                finish();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                MyApplication.needToShow = false;
                                                Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                                if (SAKET_CategoryActivity.mActivity != null) {
                                                    SAKET_CategoryActivity.mActivity.finish();
                                                }
                                                finish();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                            }

                                        });
                                        MyApplication.needToShow = true;
                                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                interstitialAd.show(SAKET_AudioEditActivity.this);
                                            } else {
                                                Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                                if (SAKET_CategoryActivity.mActivity != null) {
                                                    SAKET_CategoryActivity.mActivity.finish();
                                                }
                                                finish();
                                            }
                                        } else {
                                            Resize.ads_CountLeft = 0;
                                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                            interstitialAd.show(SAKET_AudioEditActivity.this);
                                        }
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                        if (SAKET_CategoryActivity.mActivity != null) {
                                            SAKET_CategoryActivity.mActivity.finish();
                                        }
                                        finish();
                                    }
                                });
                            } else {
                                Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                                SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                                if (SAKET_CategoryActivity.mActivity != null) {
                                    SAKET_CategoryActivity.mActivity.finish();
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            Resize.loadInterstitial(SAKET_AudioEditActivity.this);
                            SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                            if (SAKET_CategoryActivity.mActivity != null) {
                                SAKET_CategoryActivity.mActivity.finish();
                            }
                            finish();
                        }

                    }else {
                        SAKET_Help.nextwithnew(mActivity, SAKET_MusicPlayerActivity.class);
                        if (SAKET_CategoryActivity.mActivity != null) {
                            SAKET_CategoryActivity.mActivity.finish();
                        }
                        finish();
                    }
                    audio_editLoadAd = audio_editLoadAd + 1;
                }


            // Runs for both results; on success it repeats the earlier dismiss.
            progress.dismiss();
        }


    }
    /**
     * Adds an adaptive banner sized to the screen width and sets layADs' height to the banner's
     * height in pixels before requesting an ad.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashActivity.sound_audioedit_banner);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Dynamically set the height of the LinearLayout based on the ad size
        View adMobcontainerLinearLayout = findViewById(R.id.layADs);
        ViewGroup.LayoutParams layoutParams = adMobcontainerLinearLayout.getLayoutParams();
        // Example: a 50 dp banner at 440 dpi gives 50 × 440 / 160 = 137.5, truncated to 137 px.
        layoutParams.height = (int) convertDpToPixel(adSize.getHeight(), this);
       AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }
    /**
     * Width in dp is pixels over density; example 1080 px at density 2.75 gives 392.7, truncated
     * to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int)(widthPixels/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Scales dp by densityDpi / 160, the baseline density; example 16 dp at 320 dpi gives 32 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
