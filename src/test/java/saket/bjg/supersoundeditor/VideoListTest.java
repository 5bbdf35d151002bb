/*
 * Drives video picking from the tools tile. The tile opens a folder list that loads
 * asynchronously, and a folder opens a RecyclerView of its videos. A row then opens the editor and
 * sets SAKET_Help.mVideoPath. The static helpers are shared with the editor and video-to-audio
 * tests, so they must wait for each scan before reading rows. One test checks which folders and
 * files are listed and in what order. The other checks that a row tapped while an ad loads covers
 * the list with a dialog.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import saket.bjg.supersoundeditor.adapter.SAKET_MyVideo_Adapter;

/** Pick video: tools tile, folder list, the folder's videos, a row opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /** Waits for the folder scan, then taps the folder row with that name. */
    static void folder(ListView list, String name) {
        // The folder scan fills the adapter later, so the list is read only once an adapter is
        // set.
        until(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                // Moves the clock 1.1 s ahead so the row click is spaced out in time from the tile
                // tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail(name + " is not listed");
    }

    /** The row views of the video list, once its scan has filled it. */
    static List<View> rows(SAKET_SVActivity screen) {
        RecyclerView list = screen.findViewById(R.id.video_list);
        // The RecyclerView's first child is a ViewGroup holding the row views. The test waits
        // until that child has at least one row.
        until(() -> ((ViewGroup) list.getChildAt(0)).getChildCount() > 0);
        ViewGroup content = (ViewGroup) list.getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) rows.add(content.getChildAt(i));
        return rows;
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    /** Tools tile, then the folder and the video's row, as a user picks a video. */
    static void pickVideo(int tile, String folderName, String videoName) {
        tile(tile);
        folder(follow(SAKET_VideoFolderActivity.class).findViewById(R.id.folder_list), folderName);
        for (View row : rows(follow(SAKET_SVActivity.class))) {
            if (name(row).equals(videoName)) {
                tap(row);
                return;
            }
        }
        fail(videoName + " is not listed");
    }

    @Test
    public void listsVideoFoldersThenTheirVideosAndOpensTheEditor() {
        File camera = new File(storage(), "DCIM/Camera");
        video(camera, "walk.mp4", 1, true);
        video(camera, "Beach.mkv", 1, true);
        tone(camera, "voice.mp3", 1, 1);
        video(new File(storage(), "clips"), "old.3gp", 1, false);
        video(new File(storage(), ".thumbnails"), "hidden.mp4", 1, true);
        video(new File(storage(), "Download"), ".secret.mp4", 1, true);
        tone(new File(storage(), "Music"), "song.mp3", 1, 1);
        SAKET_MyVideo_Adapter.myvideoLoadAd = 0;

        tile(R.id.edit_video);
        SAKET_VideoFolderActivity folders = follow(SAKET_VideoFolderActivity.class);
        ListView list = folders.findViewById(R.id.folder_list);
        until(() -> list.getAdapter() != null);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(list.getAdapter().getItem(i));
        // Only folders holding videos appear. .thumbnails and the dot-file in Download are left
        // out, and so is Music, which holds only an mp3. clips is kept even though its video has
        // no sound.
        assertEquals(List.of("Camera", "clips"), shown);

        folder(list, "Camera");
        List<View> rows = rows(follow(SAKET_SVActivity.class));
        assertEquals(2, rows.size());
        // voice.mp3 is left out. Beach.mkv comes before walk.mp4.
        assertEquals(List.of("Beach.mkv", "walk.mp4"), List.of(name(rows.get(0)), name(rows.get(1))));
        tap(rows.get(1));
        Intent editor = started();
        assertNotNull("no editor was started", editor);
        assertEquals(SAKET_VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        // The row puts its file's absolute path into the static field that the editor reads.
        assertEquals(new File(camera, "walk.mp4").getAbsolutePath(), SAKET_Help.mVideoPath);
    }

    @Test
    public void aRowTappedWhileTheAdLoadsHoldsTheListBehindItsDialog() {
        video(new File(storage(), "DCIM/Camera"), "walk.mp4", 1, true);
        SAKET_MyVideo_Adapter.myvideoLoadAd = 0;
        // Saves the static ad settings so that finally can put them back for the other tests.
        String unit = SplashActivity.sound_myvideo_intertial, loading = SplashActivity.ads_loading_flg;
        SplashActivity.sound_myvideo_intertial = "unit";
        SplashActivity.ads_loading_flg = "1";
        // The cap is reached, so the ad that loads will not show.
        Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
        // Sets the count to its gap value and the time to now.
        Resize.ads_CountLeft = Resize.ads_CountGap;
        try {
            tile(R.id.edit_video);
            folder(follow(SAKET_VideoFolderActivity.class).findViewById(R.id.folder_list), "Camera");
            View row = rows(follow(SAKET_SVActivity.class)).get(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            row.performClick();
            // A dialog shows as soon as the row is clicked, before any idle, so the list behind it
            // cannot take another tap.
            assertTrue("another row can be tapped while the ad loads", ShadowDialog.getLatestDialog().isShowing());
            idle();
            // After idle() the editor opens even though no ad was shown.
            follow(SAKET_VideoEditActivity.class);
        } finally {
            SplashActivity.sound_myvideo_intertial = unit;
            SplashActivity.ads_loading_flg = loading;
            // Sets the count back to 0, not to a saved value.
            Resize.ads_CountLeft = 0;
        }
    }
}
