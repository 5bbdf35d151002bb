/*
 * Edits the sound of one video. The first audio stream of SAKET_Help.mVideoPath is encoded to
 * CurrentAudio.aac, and a copy of the video without audio plays in the VideoView while the extract
 * plays beside it in mPlayer1; picked music can preview in mPlayer2. Pitch, mix and fade edits
 * each run an FFmpeg command on files in the .temp folder and move AudioPath to the command's
 * output, while Original_Audio keeps the first extract for reset. The mix is a chain of callbacks:
 * cutMP3, then two ToAAC passes, then MixAudio. Done muxes the silent video with AudioPath into a
 * new mp4, deletes .temp and opens the player screen.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import saket.bjg.supersoundeditor.adapter.SAKET_ArrayAdapter;
import saket.bjg.supersoundeditor.adapter.SAKET_MyCV_Adapter;

/**
 * Audio playback is split from the video so each edit can be heard at once: the VideoView carries
 * only pictures, and pausePlayer rewinds all players together so they start aligned.
 */
public class SAKET_VideoEditActivity extends AppCompatActivity {
    VideoView bg_video;
    ImageView play_pause, thumb, back, done;
    TextView start_time, end_time, title;
    SeekBar player_seek, tone_seek, sv_seek, mv_seek;
    Activity mActivity;
    RelativeLayout center_lay;
    LinearLayout play_lay, main_lay, vc_lay, mix_lay;
    Button mixing, reset, voice_change, fade_in, fade_out, vc_cancel, vc_confirm, ma_cancel, ma_confirm;
    /**
     * new_url is the source video and VideoPath its silent copy. AudioPath is the working audio
     * that each edit reads and replaces. Original_Audio is the first extract, which reset goes
     * back to.
     */
    String new_url, Original_Audio = null, VideoPath, AudioPath = null;
    TextView tone_value, add_music, sv_value, mv_value, txt_tone, txt_sv, txt_mv;
    /**
     * mPlayer1 plays AudioPath and mPlayer2 previews the picked music. Either may be null after
     * resetPlayer, which is why most callers check mPlayer2 first.
     */
    MediaPlayer mPlayer1, mPlayer2;
    /**
     * Volumes from 0 to 1, taken from the 0–100 sliders; for example slider 75 gives 0.75. They
     * set the preview volume and also become the FFmpeg volume filter in ToAAC.
     */
    float vol1, vol2;
    ProgressDialog progress;
    Handler seekHandler = new Handler();
    /**
     * Pitch step from -2 to 2, set from tone_seek as progress minus 2, so the slider's middle
     * position 2 means no change.
     */
    int tone;
    /**
     * Request code for the music list, also sent to it as the PURPOSE extra; onActivityResult
     * matches on it.
     */
    static final int SEL_MUSIC = 155;
    /**
     * second tells ToAAC which of its two passes is running. pitchDone blocks a second voice
     * change until reset clears it.
     */
    boolean second, pitchDone;

    /**
     * One timestamp shared by every debounced button, so a tap on any of them within Resize.Const
     * milliseconds of a tap on another is ignored as well.
     */
    private long mLastClickTime = 0;

    /**
     * Setup order matters: init must find the views before setClick attaches listeners and setLay
     * styles them, and progress must exist before fastaac, because RemoveAudio dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_video_edit);
        mActivity = SAKET_VideoEditActivity.this;
        SAKET_Help.FS(mActivity);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The debounce compares against elapsedRealtime, which keeps counting through
                // sleep, so wall-clock changes cannot wrongly block a tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Rewinds the preview, so nothing keeps playing while the export runs.
                pausePlayer();

                Log.i("TAG1234", "onClick: about to execute");

                // fade buttons read "Fade In <n>s" or "Fade In off"
                String fadein = fade_in.getText().toString();
                String fadeout = fade_out.getText().toString();

                String[] fadeInWords = fadein.split(" ");
                String[] fadeOutWords = fadeout.split(" ");

                // The last space-separated word is either "off" or "<n>s". For example, "Fade In
                // 5s" gives "5" and then 5, and "Fade Out off" gives 0. fadeDialog and reset
                // must keep writing labels in this form, or parseInt throws.
                String fadeinTime = fadeInWords[fadeInWords.length - 1];
                String fadeoutTime = fadeOutWords[fadeOutWords.length - 1];

                int fadeInV = 0;
                int fadeOutV = 0;
                if (!fadeinTime.equals("off")) {
                    fadeinTime = fadeinTime.replace("s", "");
                    fadeInV = Integer.parseInt(fadeinTime);
                }
                if (!fadeoutTime.equals("off")) {
                    fadeoutTime = fadeoutTime.replace("s", "");
                    fadeOutV = Integer.parseInt(fadeoutTime);
                }

                progress.setMessage("Editing...");
                progress.show();
                final int finalFadeInV = fadeInV;
                final int finalFadeOutV = fadeOutV;
                // FFmpeg.execute blocks until its command ends, so the export runs on a pool
                // thread, which keeps the UI thread free while the dialog shows.
                ExecutorService executor = Executors.newCachedThreadPool();
                executor.execute(() -> {

                    // With both fades off, the current AudioPath is muxed as is. Otherwise SetFade
                    // first writes fade.aac from AudioPath and then calls AddAudio itself.
                    if (finalFadeInV == 0 && finalFadeOutV == 0) {
                        AddAudio(VideoPath);
                    } else {
                        SetFade(AudioPath, finalFadeInV, finalFadeOutV);
                    }

                    // After a successful export, AddAudio finishes this activity, so the dismiss
                    // is skipped once the activity is finishing.
                    runOnUiThread(() -> {
                        if (progress.isShowing())
                            if (!isFinishing())
                                progress.dismiss();
                    });
                });
            }
        });
        progress = SAKET_Help.setPD(mActivity, "Analyzing...", false);
        init();
        setClick();
        // SAKET_Help.mAudioPath is static and shared, so it is cleared here; a path left over from
        // another screen would otherwise look like picked music.
        Original_Audio = null;
        AudioPath = null;
        SAKET_Help.mAudioPath = null;
        vol1 = 1;
        vol2 = 1;
        pitchDone = false;
        setLay();

        // Without an audio track there is nothing for fastaac to extract, so the screen closes at
        // once.
        if (SAKET_Help.isVideoHaveAudioTrack(new_url)) {
            fastaac(new_url);
        } else {
            SAKET_Help.Toast(mActivity, "Video has No Audio. So, No Edit can perform.");
            onBackPressed();
        }

    }

    /**
     * setTypeFace runs first because it also looks up the txt_* views, which init does not find.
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
        SAKET_Help.setSize(reset, 958, 172, false);
        SAKET_Help.setMargin(voice_change, 40, 0, 0, 0, true);
        SAKET_Help.setMargin(fade_in, 0, 40, 0, 0, true);
        SAKET_Help.setMargin(fade_out, 40, 40, 0, 0, true);
        SAKET_Help.setMargin(reset, 0, 40, 0, 0, true);
        SAKET_Help.setSize(vc_cancel, 340, 144, false);
        SAKET_Help.setSize(vc_confirm, 340, 144, false);
        SAKET_Help.setMargin(vc_confirm, 40, 0, 0, 0, true);
        SAKET_Help.setSize(ma_cancel, 340, 144, false);
        SAKET_Help.setSize(ma_confirm, 340, 144, false);
        SAKET_Help.setMargin(ma_confirm, 40, 0, 0, 0, true);
    }

    void setTypeFace() {
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        start_time.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        end_time.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        fade_in.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        fade_out.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_tone = findViewById(R.id.txt_tone);
        txt_sv = findViewById(R.id.txt_sv);
        txt_mv = findViewById(R.id.txt_mv);
        txt_tone.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        tone_value.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_sv.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        sv_value.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        txt_mv.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        mv_value.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
    }

    void init() {
        bg_video = findViewById(R.id.bg_video);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        thumb = findViewById(R.id.thumb);
        // The video to edit arrives through the static SAKET_Help.mVideoPath, set before this
        // screen opens.
        new_url = SAKET_Help.mVideoPath;

        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        main_lay = findViewById(R.id.main_lay);
        mix_lay = findViewById(R.id.mix_lay);
        vc_lay = findViewById(R.id.vc_lay);
        mixing = findViewById(R.id.mixing);
        reset = findViewById(R.id.reset);
        fade_in = findViewById(R.id.fade_in);
        fade_out = findViewById(R.id.fade_out);
        voice_change = findViewById(R.id.voice_change);
        vc_cancel = findViewById(R.id.vc_cancel);
        vc_confirm = findViewById(R.id.vc_confirm);
        tone_value = findViewById(R.id.tone_value);
        tone_seek = findViewById(R.id.tone_seek);
        // The range 0–4 with progress 2 gives tone 0. tone is also set directly, because the
        // slider listener is not attached yet when progress is set here.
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
        // Both volume sliders start at 100, which matches vol1 and vol2 being 1 in onCreate.
        sv_seek.setMax(100);
        sv_seek.setProgress(100);
        mv_seek = findViewById(R.id.mv_seek);
        mv_seek.setMax(100);
        mv_seek.setProgress(100);
    }

    void setClick() {
        // Play or pause is decided by the VideoView alone, and mPlayer1 and mPlayer2 simply follow
        // it.
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                thumb.setVisibility(View.GONE);
                if (bg_video.isPlaying()) {
                    bg_video.pause();
                    mPlayer1.pause();
                    if (mPlayer2 != null)
                        mPlayer2.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                } else {
                    // Old seek callbacks are dropped before seekUpdation starts, so repeated plays
                    // do not stack several 10 ms loops.
                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();
                    bg_video.start();
                    mPlayer1.start();
                    if (mPlayer2 != null)
                        mPlayer2.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });
        voice_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // A pitch change is applied at most once per reset, because each change reads
                // AudioPath, which may already hold a changed file.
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
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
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
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                progress.setMessage("Processing...");
                progress.show();
                ExecutorService executor = Executors.newCachedThreadPool();
                executor.execute(() -> {
                    // ChangeAudio posts its own player and view work to the UI thread. The panel
                    // is closed afterwards by the synthetic cancel click.
                    ChangeAudio(AudioPath);
                    runOnUiThread(() -> {
                        if (progress.isShowing())
                            if (!isFinishing())
                                progress.dismiss();
                        // The confirm tap's debounce time must not swallow this synthetic click.
                        mLastClickTime = 0;
                        vc_cancel.performClick();
                    });
                });
            }
        });
        mixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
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
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Cancelling the mix discards the music preview and the picked path. Restoring
                // sv_seek to 100 sets vol1 back to 1 on mPlayer1 through the slider listener.
                if (mPlayer2 != null)
                    mPlayer2.reset();
                mPlayer2 = null;
                pausePlayer();
                sv_seek.setProgress(100);
                vol1 = 1;
                add_music.setText("Add Music");
                SAKET_Help.mAudioPath = null;
                SAKET_Help.visible(main_lay);
                goneAll();
            }
        });
        tone_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 0 gives tone -2 and progress 4 gives tone 2.
                tone = progress - 2;
                tone_value.setText("" + tone);
            }
        });
        sv_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sv_value.setText(progress + "%");
                // For example, progress 40 gives 0.4, applied to both channels of the working
                // audio.
                vol1 = progress / 100f;
                mPlayer1.setVolume(vol1, vol1);
            }
        });
        mv_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mv_value.setText(progress + "%");
                // vol2 is stored even while no music is picked, so setMediaPlay2 and the second
                // ToAAC pass use it later.
                vol2 = progress / 100f;
                if (mPlayer2 != null)
                    mPlayer2.setVolume(vol2, vol2);
            }
        });
        add_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The chosen file comes back through SAKET_Help.mAudioPath, which onActivityResult
                // reads.
                Intent intent = new Intent(mActivity, SAKET_MusicListActivity.class);
                startActivityForResult(intent.putExtra(SAKET_CategoryActivity.PURPOSE, SEL_MUSIC), SEL_MUSIC);
            }
        });
        ma_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // Only the static picked path is checked, so a music choice must be made in this
                // panel before mixing.
                if (SAKET_Help.mAudioPath == null) {
                    SAKET_Help.Toast(mActivity, "Select Music First");
                } else {
                    progress.setMessage("Mixing...");
                    // second=false makes the first ToAAC pass work on AudioPath at vol1 before the
                    // music pass at vol2.
                    second = false;
                    cutMP3(SAKET_Help.mAudioPath);
                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // Reset goes back to the first extract and drops pitch, mix and fade choices. The
                // fade labels are rewritten in the "off" form that Done parses.
                AudioPath = Original_Audio;

                vol1 = 1;
                // This slider change sets the volume on the old mPlayer1. setMediaPlay then builds
                // a new player, which picks up vol1=1.
                sv_seek.setProgress(100);
                setMediaPlay(AudioPath);
                SAKET_Help.mAudioPath = null;
                pitchDone = false;

                fade_in.setText("Fade In off");
                fade_out.setText("Fade Out off");

                SAKET_Help.Toast(mActivity, "Reset");
            }
        });

        fade_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                // fadeDialog writes the chosen length into this button's label; Done later reads
                // it back from the label.
                fadeDialog(fade_in, 1);
            }
        });

        fade_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Resize.Const) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pausePlayer();
                fadeDialog(fade_out, 2);
            }
        });
    }

    @Override
    protected void onPause() {
        // Leaving the screen rewinds everything, and the thumbnail covers the stopped video until
        // play is pressed.
        pausePlayer();
        // The seek loop stops here; the play button starts it again.
        seekHandler.removeCallbacksAndMessages(null);
        thumb.setVisibility(View.VISIBLE);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While a panel is open, back returns to the main panel instead of leaving the screen.
        if (main_lay.getVisibility() == View.GONE) {
            SAKET_Help.visible(main_lay);
            goneAll();
        } else {

            // Players are released and video playback stopped before leaving, so no sound outlives
            // the screen.
            resetPlayer();
            bg_video.stopPlayback();
            super.onBackPressed();
        }
    }

    /**
     * Posted by seekUpdation; each run posts the next one, which keeps the seek bar moving.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * The bar's max is reset to the video duration in milliseconds on each tick. cutMP3 later
     * reads that max as the video length.
     */
    public void seekUpdation() {
        player_seek.setMax(bg_video.getDuration());
        String sTime = SAKET_Help.getDuration(bg_video.getCurrentPosition());
        start_time.setText(sTime);
        player_seek.setProgress(bg_video.getCurrentPosition());
        seekHandler.postDelayed(run, 10);
    }

    /**
     * Hides both sub-panels; callers show main_lay themselves.
     */
    void goneAll() {
        SAKET_Help.gone(vc_lay);
        SAKET_Help.gone(mix_lay);
    }

    /**
     * Writes ChangeAudio.aac from Path, which callers pass as AudioPath. It runs on a pooled
     * thread, so its player and view work is posted to the UI thread.
     */
    void ChangeAudio(String Path) {
        // All intermediate files live in .temp, which AddAudio deletes after a successful export.
        final File folder = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        folder.mkdirs();
        String fname = folder.getAbsolutePath() + "/ChangeAudio.aac";
        File file = new File(fname);
        // A stale output from an earlier run is removed so the command writes a fresh file.
        if (file.exists())
            file.delete();
        String cmd = "";

        // Tone 0 means no filter is needed. The current audio is just reloaded, and pitchDone
        // stays false.
        // The step is worked on in level, so the slider's tone stays as set for the next apply.
        int level = tone;
        if (level == 0) {
            runOnUiThread(() -> {
                pausePlayer();
                setMediaPlay(AudioPath);
                vc_cancel.performClick();
            });
            return;
        } else if (level < 0) {
            level = Math.abs(level);
            if (level == 1)
                level = 3;
            // Worked values for the tone slider: tone -2 gives "asetrate=44100*2/4,atempo=4/2",
            // and tone -1 is turned into 3, giving "asetrate=44100*3/4,atempo=4/3". asetrate
            // changes pitch and speed together, and the atempo factor is the inverse, so the
            // duration stays the same. The input is first resampled to 44100 Hz, so these factors
            // hold whatever its own rate.
            cmd = "aresample=44100,asetrate=44100*" + level + "/4,atempo=4/" + level;

        } else if (level > 0) {
            // Raising the pitch: tone 2 gives "atempo=2/4,asetrate=44100*4/2". The tempo halves,
            // which doubles the length, and the doubled rate restores the length while raising the
            // pitch ×2. Tone 1 becomes 3, which gives a ×4/3 pitch.
            if (level == 1)
                level = 3;
            cmd = "aresample=44100,atempo=" + level + "/4,asetrate=44100*4/" + level;

        }
        // Checked after the tone-0 return, so a null AudioPath runs no command.
        if (AudioPath == null) return;
        SAKET_Help.showLog(cmd);
        //FFmpeg pitch
        int code = FFmpeg.execute(new String[]{
                "-i",
                Path,
                "-af",
                cmd,
                "-preset",
                "ultrafast",
                fname});
        // On failure, AudioPath and pitchDone stay as they were, so the user can try again.
        runOnUiThread(() -> {
            if (code != 0) {
                SAKET_Help.Toast(mActivity, "Edit Failed");
                return;
            }
            pitchDone = true;
            pausePlayer();
            // Later edits and the export read the pitched file.
            AudioPath = fname;
            setMediaPlay(fname);
        });

    }

    /**
     * Cuts the picked music to the video length, then starts the ToAAC passes. The video length is
     * player_seek's max, which is valid only after seekUpdation has run; RemoveAudio's automatic
     * play makes that happen.
     */
    void cutMP3(String audio) {
        final File folder = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        folder.mkdirs();
        String fname = folder.getAbsolutePath() + "/cutmp3.mp3";
        File file = new File(fname);
        if (file.exists())
            file.delete();
        // The picked music is cut to the video's length and encoded to mp3.
        execute(new String[]{
                "-i", audio, "-ss", SAKET_Help.getDuration(0), "-t", SAKET_Help.getDuration(player_seek.getMax()), "-async", "1", "-preset",
                "ultrafast", fname}, () -> {
            // The cut file replaces the picked path, so the second ToAAC pass reads the trimmed
            // music.
            SAKET_Help.mAudioPath = fname;
            ToAAC(AudioPath);
        });

    }

    /**
     * Runs twice. On the first pass, AudioPath is written at vol1 to toMP32.mp3, AudioPath moves
     * there and the method calls itself on the music. On the second, the music is written at vol2
     * to toMP31.mp3 and MixAudio follows. For example, vol1 0.5 gives the filter "volume=0.5".
     */
    void ToAAC(String Path) {
        final File folder = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        folder.mkdirs();
        String fname;
        String volume;
        if (second) {
            fname = folder.getAbsolutePath() + "/toMP31.mp3";
            volume = "volume=" + vol2;
        } else {
            fname = folder.getAbsolutePath() + "/toMP32.mp3";
            volume = "volume=" + vol1;
        }
        File file = new File(fname);
        if (file.exists())
            file.delete();
        execute(new String[]{
                "-i",
                Path,
                "-filter:a",
                volume,
                "-preset",
                "ultrafast",
                fname}, () -> {
            if (second) {
                SAKET_Help.mAudioPath = fname;
                MixAudio();
            } else {
                AudioPath = fname;
                second = true;
                ToAAC(SAKET_Help.mAudioPath);
            }
        });
    }

    /**
     * Mixes the two volume-adjusted tracks. The choice of duration keeps the mix as long as the
     * working audio either way: 30 s audio with 20 s music picks longest, which gives 30 s, and 30
     * s audio with 45 s music picks shortest, which also gives 30 s.
     */
    void MixAudio() {
        final File folder = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        folder.mkdirs();
        String fname = folder.getAbsolutePath() + "/MixAudio.aac";
        String duration;
        File file = new File(fname);
        if (file.exists())
            file.delete();
        double al1 = SAKET_Help.getVideoDurationL(AudioPath);
        double al2 = SAKET_Help.getVideoDurationL(SAKET_Help.mAudioPath);
        if (al1 > al2) {
            duration = "longest";
        } else {
            duration = "shortest";
        }
        execute(new String[]{
                "-i",
                AudioPath,
                "-i",
                SAKET_Help.mAudioPath,
                "-filter_complex",
                "amix=inputs=2:duration=" + duration,
                "-preset",
                "ultrafast",
                fname}, () -> {
            // The volumes are now part of the mixed file, so the picked music is cleared and vol1
            // goes back to 1. The cancel click closes the mix panel because goneAll hides both
            // panels.
            add_music.setText("Add Music");
            SAKET_Help.mAudioPath = null;

            pausePlayer();
            AudioPath = fname;
            sv_seek.setProgress(100);
            vol1 = 1;
            setMediaPlay(fname);
            progress.cancel();
            vc_cancel.performClick();
        });
    }

    /**
     * A mix step's command runs off the UI thread (see SAKET_Help.execute); a failed command ends
     * the mix with a message. The last step closes its panel with a synthetic click on a debounced
     * button, which the confirm tap's time would otherwise swallow.
     */
    void execute(String[] command, Runnable then) {
        // Success resets the debounce time before the next step, so a step that ends with a
        // synthetic click is not ignored.
        SAKET_Help.execute(mActivity, progress, command, "Edit Failed", () -> {
            mLastClickTime = 0;
            then.run();
        });
    }

    /**
     * Runs on the UI thread and blocks until FFmpeg ends. Both paths are set to the output without
     * checking the result code. Any exception is swallowed, and RemoveAudio is then not reached.
     */
    void fastaac(String path) {
        try {
            final File folder = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
            folder.mkdirs();
            File mSrc = new File(folder.getAbsolutePath(), "CurrentAudio.aac");
            if (mSrc.exists())
                mSrc.delete();
            // Encodes only the first audio stream into CurrentAudio.aac, whatever its codec.
            FFmpeg.execute(new String[]{
                    "-i",
                    path,
                    "-c:a",
                    "aac",
                    "-map",
                    "0:a:0",
                    "-preset",
                    "ultrafast",
                    mSrc.getAbsolutePath()});
            Original_Audio = mSrc.getAbsolutePath();
            AudioPath = mSrc.getAbsolutePath();
            SAKET_Help.showLog("Extract audio");
            // RemoveAudio must follow the extraction: it writes into .temp, created above, and
            // loads Original_Audio into mPlayer1.
            RemoveAudio(new_url);
        } catch (Exception e) {

        }

    }

    /**
     * Copies the video stream without re-encoding and drops audio (-an), so the VideoView shows
     * pictures only.
     */
    void RemoveAudio(String path) {
        final File folder = new File(SAKET_Help.getFolderPath(mActivity));
        folder.mkdirs();
        String fname = folder.getAbsolutePath() + "/.temp/noAudio.mp4";
        File file = new File(fname);
        if (file.exists())
            file.delete();
        FFmpeg.execute(new String[]{
                "-i",
                path,
                "-c",
                "copy",
                "-an",
                "-preset",
                "ultrafast",
                fname});
        VideoPath = fname;
        bg_video.setVideoPath(fname);
        // The dialog closes once the video is ready. A zero duration means the player could not
        // read the file, so the screen closes.
        bg_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.dismiss();
                String finalTime = SAKET_Help.getDuration(bg_video.getDuration());
                end_time.setText(finalTime);
                if (bg_video.getDuration() == 0) {
                    SAKET_Help.Toast(mActivity, "Video Not Supported");
                    onBackPressed();
                }
            }
        });
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The video starts again from 0 on play, so the sound is rewound with it.
                mPlayer1.pause();
                mPlayer1.seekTo(0);
                if (mPlayer2 != null) {
                    mPlayer2.pause();
                    mPlayer2.seekTo(0);
                }
                play_pause.setImageResource(R.drawable.play_button);

            }
        });

        // The extract is loaded before the play click, because that click starts mPlayer1. The
        // thumbnail skips Glide's caches because noAudio.mp4 is rewritten at the same path in each
        // session.
        setMediaPlay(Original_Audio);
        play_pause.performClick();
        Glide.with(mActivity).load(VideoPath).diskCacheStrategy(
                DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(thumb);
        progress.dismiss();
        SAKET_Help.showLog("Remove Audio");
    }


    /**
     * resetPlayer also releases mPlayer2, so any music preview is dropped until music is picked
     * again. Preparation is synchronous; on failure, mPlayer1 stays a new, unprepared player.
     */
    void setMediaPlay(String path) {
        Log.i("TAG1324", "setMediaPlay: " + path);
        resetPlayer();
        mPlayer1 = new MediaPlayer();
        try {
            mPlayer1.setDataSource(path);
            mPlayer1.prepare();
            mPlayer1.setVolume(vol1, vol1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG1234", "setMediaPlay: " + e);
            SAKET_Help.Toast(mActivity, "Error Loading Audio");
        }

    }

    /**
     * Unlike setMediaPlay, only the music player is replaced, and the working audio keeps playing.
     */
    void setMediaPlay2(String path) {
        if (mPlayer2 != null)
            mPlayer2.release();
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
     * Setting the fields to null lets later null checks skip players that are already released.
     */
    void resetPlayer() {
        if (mPlayer1 != null)
            mPlayer1.release();
        mPlayer1 = null;
        if (mPlayer2 != null)
            mPlayer2.release();
        mPlayer2 = null;
    }

    @Override
    protected void onDestroy() {
        // Frees both players when the screen goes, also after an export.
        resetPlayer();
        super.onDestroy();
    }

    /**
     * Rewinds the video and both audio players to 0, so that the next play starts them aligned.
     * The audio players are rewound also when the user had paused them.
     */
    void pausePlayer() {
        // The video is rewound even when it was not playing, which keeps its position matched to
        // the rewound audio.
        bg_video.pause();
        bg_video.seekTo(0);
        if (mPlayer1 != null) {
            if (mPlayer1.isPlaying())
                mPlayer1.pause();
            mPlayer1.seekTo(0);
        }
        if (mPlayer2 != null) {
            if (mPlayer2.isPlaying())
                mPlayer2.pause();
            mPlayer2.seekTo(0);
        }
        play_pause.setImageResource(R.drawable.play_button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is used; cancelling the music list leaves the panel unchanged.
        if (requestCode == SEL_MUSIC && resultCode == Activity.RESULT_OK) {

            SAKET_Help.Toast(mActivity, "Music Set");
            setMediaPlay2(SAKET_Help.mAudioPath);
            File music = new File(SAKET_Help.mAudioPath);
            add_music.setText(music.getName());
        }
    }

    /**
     * The parameter fadeType selects the label: 1 writes "Fade In …" and any other value writes
     * "Fade out …". The chosen item is appended unchanged, so items must be "off" or "<n>s".
     */
    void fadeDialog(Button btn, int fadeType) {
        // The dialog's items come from R.array.fade, and the dialog writes the chosen value into
        // btn's label when an item is tapped.
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saket_list_popup);
        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);
        TextView title = dialog.findViewById(R.id.title);
        title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
        SAKET_Help.setSize(mainLay, 924, 906, false);
        String[] fades = this.getResources().getStringArray(R.array.fade);

        if (fadeType == 1) {
            title.setText("Fade In");
        } else {
            title.setText("Fade out");
        }
        GridView list = dialog.findViewById(R.id.list);
        ArrayList<String> arr = new ArrayList<String>();
        for (String fade : fades) {
            arr.add(fade);
        }
        list.setAdapter(new SAKET_ArrayAdapter(this, arr));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View v, int grid_position, long id) {
                String time = arr.get(grid_position);
                if (!time.equals("off")) {
                    time = time.replace("s", "");
                    int t = Integer.parseInt(time);

                    // A fade must be strictly shorter than half the video in whole seconds. For a
                    // 15 000 ms video, half is 7, so "5s" is accepted and "7s" or "8s" is refused.
                    int duration_half = (bg_video.getDuration() / 1000) / 2;

                    if (duration_half > t) {
                        if (fadeType == 1) {
                            btn.setText("Fade In " + arr.get(grid_position));
                        } else {
                            btn.setText("Fade out " + arr.get(grid_position));
                        }

                    } else {
                        SAKET_Help.Toast(mActivity, "Audio length is not matched");
                    }


                } else {
                    if (fadeType == 1) {
                        btn.setText("Fade In " + arr.get(grid_position));
                    } else {
                        btn.setText("Fade out " + arr.get(grid_position));
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds one filter chain with a fade-in at the start and a fade-out ending at the video's
     * end. For a 30 s video with a 5 s fade-out, the result is "afade=t=out:st=25:d=5". The result
     * code is not checked, and AudioPath moves to fade.aac either way.
     */
    void SetFade(String audioPath, int fadeInSecs, int fadeOutSecs) {
        final File folder = new File(SAKET_Help.getFolderPath(mActivity) + "/.temp");
        folder.mkdirs();
        String fname = folder.getAbsolutePath() + "/fade.aac";
        File file = new File(fname);
        if (file.exists())
            file.delete();


        FFmpeg.execute(new String[]{
                "-i",
                audioPath,
                "-af",
                // A side set to off gets the pass-through anull, because afade reads d=0 as its
                // default length of one second.
                (fadeInSecs > 0 ? "afade=t=in:ss=0:d=" + fadeInSecs : "anull") + "," + (fadeOutSecs > 0 ? "afade=t=out:st=" + ((bg_video.getDuration() / 1000) - fadeOutSecs) + ":d=" + fadeOutSecs : "anull"),
                "-preset",
                "ultrafast",
                fname});


        // AddAudio muxes whatever AudioPath names, so the faded file must be set here first.
        AudioPath = fname;

        AddAudio(VideoPath);

    }

    /**
     * Reads the silent video's length with a temporary player in whole seconds, e.g. 12 345 ms
     * gives 12, and passes it to -t to cut the output. If preparing fails, videodura stays 0.
     */
    void AddAudio(String videoPath) {
        final File folder = new File(SAKET_Help.getFolderPath(mActivity));
        folder.mkdirs();
        // The timestamp in the name makes each export a new file, so earlier exports are kept.
        String fname = folder.getAbsolutePath() + "/Video_" + System.currentTimeMillis() + ".mp4";
        File file = new File(fname);
        if (file.exists())
            file.delete();

        long videodura = 0;
        MediaPlayer mPlayer3 = new MediaPlayer();
        try {
            mPlayer3.setDataSource(videoPath);
            mPlayer3.prepare();
            videodura = mPlayer3.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPlayer3.release();

        // The video stream is copied and the audio is re-encoded to AAC, taking video from the
        // first input and audio from AudioPath. A failed export stays on this screen.
        int code = FFmpeg.execute(new String[]{
                "-i",
                videoPath,
                "-ss",
                "0",
                "-i",
                AudioPath,
                "-c:v",
                "copy",
                "-c:a",
                "aac",
                "-strict",
                "experimental",
                "-t",
                videodura + "",
                "-preset",
                "ultrafast",
                fname});
        if (code != 0) {
            runOnUiThread(() -> SAKET_Help.Toast(mActivity, "Export Failed"));
            return;
        }

        // After success, the temporary files are deleted and the media scanner indexes the new
        // file. The player screen then gets the export's path through SAKET_Help.mVideoPath.
        progress.dismiss();
        SAKET_Help.deleteRecursive(new File(
                SAKET_Help.getFolderPath(mActivity) + "/.temp"));
        MediaScannerConnection.scanFile(mActivity,
                new String[]{fname}, new String[]{"video/*"}, null);
        SAKET_Help.mVideoPath = fname;

        SAKET_MyCV_Adapter.showVideoAds = 0;
        SAKET_Help.nextwithnew(mActivity, SAKET_Video_Player.class);

        // Earlier screens are closed through their static activity references, so back from the
        // player does not return to them.
        if (SAKET_CategoryActivity.mActivity != null)
            SAKET_CategoryActivity.mActivity.finish();
        if (SAKET_VideoFolderActivity.mActivity != null)
            SAKET_VideoFolderActivity.mActivity.finish();
        if (SAKET_SVActivity.mActivity != null)
            SAKET_SVActivity.mActivity.finish();
        finish();

    }


}
