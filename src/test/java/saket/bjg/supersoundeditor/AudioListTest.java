/*
 * Tests the audio list that the tool tiles open: which files the storage scan keeps, their order,
 * the search filter, and what a pick does. A pick either opens the next tool, returns the path to
 * a caller, or opens a convert dialog whose result ends in the player. Convert runs through a
 * shared helper that waits on background work before following the player screen.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import saket.bjg.supersoundeditor.model.SAKET_Songs;

/** Pick audio, convert audio, channel change. */
@RunWith(RobolectricTestRunner.class)
public class AudioListTest {

    /**
     * Reads the adapter's current rows, so after a search it returns only the matches.
     */
    static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            t.add(((SAKET_Songs) list.getAdapter().getItem(i)).getTitle());
        }
        return t;
    }

    @Test
    public void listsAudioInTitleOrderFiltersAndOpensTheEditor() {
        tone(storage(), "beta.mp3", 1, 1);
        tone(new File(storage(), "Music"), "Alpha.wav", 1, 1);
        tone(storage(), "7up.aac", 1, 1);
        // A dot-named file, a file in a dot-named folder and an .ogg file are all left out of the
        // three titles expected below.
        tone(storage(), ".hidden.mp3", 1, 1);
        tone(new File(storage(), ".cache"), "skipped.mp3", 1, 1);
        tone(storage(), "notes.ogg", 1, 1);
        tile(R.id.trim_audio);
        SAKET_MusicListActivity list = follow(SAKET_MusicListActivity.class);
        ListView rows = list.findViewById(R.id.music_list);
        until(() -> rows.getAdapter() != null);
        // The expected order puts the digit-led title first, then Alpha, then beta.
        assertEquals(List.of("7up.aac", "Alpha.wav", "beta.mp3"), titles(rows));

        ((EditText) list.findViewById(R.id.search)).setText("ALP");
        assertEquals(List.of("Alpha.wav"), titles(rows));
        pick(rows, "Alpha.wav");
        follow(SAKET_TrimAudioActivity.class);
        // The stored path includes the Music subfolder, so the scan reached files below the
        // storage root.
        assertEquals(new File(storage(), "Music/Alpha.wav").getAbsolutePath(), SAKET_Help.mAudioPath);
    }

    @Test
    public void pickerReturnsTheChosenPath() {
        File song = tone(storage(), "mix.mp3", 1, 1);
        SAKET_CategoryActivity.change = "";
        SAKET_MusicListActivity list = open(SAKET_MusicListActivity.class,
                new android.content.Intent(app(), SAKET_MusicListActivity.class).putExtra("purpose", 506));
        pick(list.findViewById(R.id.music_list), "mix.mp3");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
        assertEquals(song.getAbsolutePath(), SAKET_Help.mAudioPath);
    }

    /** Picks the file in the list the tile opened, chooses the dialog's option and converts. */
    static File convert(int tile, String name, int option) {
        tile(tile);
        SAKET_MusicListActivity list = follow(SAKET_MusicListActivity.class);
        pick(list.findViewById(R.id.music_list), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(option));
        tap(dialog.findViewById(R.id.convert));
        // No screen may have started right after the tap; a conversion already done would mean it
        // ran on the UI thread. follow then waits for the background work.
        assertNull("converted on the UI thread", started());
        follow(SAKET_MusicPlayerActivity.class);
        return new File(SAKET_Help.mMusicPath);
    }

    @Test
    public void convertsToTheChosenFormatAndOpensThePlayer() {
        tone(storage(), "voice.wav", 2, 1);
        File out = convert(R.id.convert_audio, "voice.wav", R.id.lay_mp3);
        assertTrue(out.getName().matches("ConvertAudio_\\d+\\.mp3"));
        assertEquals("mp3", probe(out, "stream=codec_name"));
        // The 2 s input keeps its length within 0.1 s after conversion.
        assertEquals(2.0, seconds(out), 0.1);
    }

    @Test
    public void changesChannelsAndOpensThePlayer() {
        tone(storage(), "duet.mp3", 1, 2);
        // The tone is made in stereo, so one channel in the output shows the mono option was
        // applied.
        File out = convert(R.id.channel_change, "duet.mp3", R.id.lay_mono);
        assertTrue(out.getName().matches("ChannelAudio_\\d+\\.mp3"));
        assertEquals("1", probe(out, "stream=channels"));
    }
}
