/*
 * Holds static state and helpers that the screens share. The three path fields carry the chosen
 * input and the produced result from one screen to the next. w, setSize and setMargin turn sizes
 * from a 1080-pixel-wide design into pixels for the current width, read from Resize.width once
 * SplashActivity sets it. execute runs an FFmpeg command on a worker thread behind a progress
 * dialog and resumes on the UI thread. The duration and audio-track probes return 0 or false
 * rather than throw when a file can't be read.
 */
package saket.bjg.supersoundeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Shared static helpers: the paths handed between screens, sizing from a 1080-wide design, files,
 * media probes and small UI shortcuts.
 */
public class SAKET_Help {

    /** Picked audio (editor input). */
    public static String mAudioPath;
    /** Result audio (player input). */
    public static String mMusicPath;
    /** Picked or result video. */
    public static String mVideoPath;

    /**
     * Fonts loaded from assets, keyed by asset name, so each font file is read once per process.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static ArrayList<String> ConvertList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * The result holds first, then second: with 2 and 3 items, first fills indexes 0 and 1 and
     * second is copied into 2 to 4.
     */
    public static String[] arrayMerge(String[] first, String[] second) {
        String[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        // Missing parent folders are created so the output stream can open; if that fails, opening
        // the stream throws.
        if (parent != null) parent.mkdirs();
        InputStream in = new FileInputStream(src);
        // The nested try blocks close the output before the input, and still close the input when
        // opening the output throws.
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the file, which ends the loop; each chunk of up to
                // 8192 bytes is written as it is read.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void deleteRecursive(File file) {
        // Children are removed first because File.delete on a directory only succeeds once it is
        // empty; a null listing skips straight to the delete attempt.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id, context.getTheme());
    }

    /** mm:ss, or hh:mm:ss from one hour on; also read by ffmpeg as -ss / -t. */
    public static String getDuration(long ms) {
        // Negative times count as 0 and the part under a second is dropped. Example: 3,725,000 ms
        // gives 3725 s, so h 1, m 2, s 5 and "01:02:05"; 65,000 ms gives "01:05".
        long total = Math.max(0, ms) / 1000;
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Results go here, under the app's external files folder; ".temp" below it is scratch. */
    public static String getFolderPath(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, so results then go
        // under the internal files folder.
        if (base == null) base = context.getFilesDir();
        File folder = new File(base, "SuperSoundEditor");
        // mkdirs runs on each lookup so callers can write at once; it does nothing when the folder
        // already exists.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static Typeface getTypeface(Context context, String name) {
        Typeface tf = typefaces.get(name);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, tf);
        }
        return tf;
    }

    /** Duration in ms, 0 when it cannot be read. */
    public static long getVideoDurationL(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure, from a bad path to a non-numeric duration, ends in 0; a missing
            // duration also gives 0.
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            // Release has its own try so a failure there cannot replace the value already
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void gone(View v) {
        v.setVisibility(View.GONE);
    }

    public static void visible(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /** True when one of the file's tracks is audio. */
    public static boolean isVideoHaveAudioTrack(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // Returns on the first audio track found; a file that can't be opened is logged
                // and counts as having no audio.
                if (mime != null && mime.startsWith("audio/")) return true;
            }
        } catch (Exception e) {
            showLog(e.toString());
        } finally {
            extractor.release();
        }
        return false;
    }

    public static void nextwithnew(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Sizing: design pixels of a 1080-wide screen, scaled to this screen's width.

    public static int w(int designPx) {
        // Before Resize.width is set (still 0) the system display width is used. Integer math
        // truncates: on a 720-wide screen w(80) is 80 * 720 / 1080 = 53.
        int width = Resize.width > 0 ? Resize.width : Resources.getSystem().getDisplayMetrics().widthPixels;
        return designPx * width / 1080;
    }

    /** Both sides scale with the screen width, so the design's shape is kept; the flag is the callers'. */
    public static void setSize(View v, int width, int height, boolean keep) {
        if (v == null) return;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A view not yet added to a parent may have no params; plain ones are created so the size
        // still applies.
        if (lp == null) lp = new ViewGroup.LayoutParams(0, 0);
        lp.width = w(width);
        lp.height = w(height);
        v.setLayoutParams(lp);
    }

    public static void setMargin(View v, int l, int t, int r, int b, boolean keep) {
        if (v == null) return;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Margins are set only when the params already support them; otherwise the call changes
        // nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(w(l), w(t), w(r), w(b));
            v.setLayoutParams(lp);
        }
    }

    public static ProgressDialog setPD(Context context, String msg, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(msg);
        pd.setCancelable(cancelable);
        return pd;
    }

    /**
     * FFmpeg blocks, so this runs the command off the UI thread with the progress dialog up. Back
     * on the UI thread it closes the dialog and goes on with then, or shows failed when the
     * command failed.
     */
    public static void execute(Activity activity, ProgressDialog progress, String[] command, String failed, Runnable then) {
        progress.show();
        // Each call makes a new thread pool; FFmpeg.execute blocks that worker until the command
        // ends and returns 0 on success.
        Executors.newCachedThreadPool().execute(() -> {
            int code = FFmpeg.execute(command);
            // The dialog and the callbacks touch views, so they run back on the UI thread.
            activity.runOnUiThread(() -> {
                progress.dismiss();
                if (code == 0) {
                    then.run();
                } else {
                    Toast(activity, failed);
                }
            });
        });
    }

    public static void showLog(String msg) {
        Log.e("SAKET", "" + msg);
    }
}
