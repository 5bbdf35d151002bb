/*
 * Tests the compress screen and its three SAKET_Compress_Adapter lists for channels, sample rate
 * and bit rate. Rows are found by walking the view tree for clickable views that hold a choice
 * text. A row counts as chosen when its radio shows the radio_on drawable. The tests check the
 * default of each list, that each list keeps one choice, the properties of the written file, and
 * that a missing input keeps the screen open with a message.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saket.bjg.supersoundeditor.Host.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Compress: SAKET_CompressAudioActivity and its three choice lists. */
@RunWith(RobolectricTestRunner.class)
public class CompressTest {

    /** The tappable rows under view, each with its text. */
    private static void rows(View view, List<View> into) {
        // Only the adapter's item views carry both a click listener and a choice text. The walk
        // also descends into rows, but their children add nothing.
        if (view.hasOnClickListeners() && view.findViewById(R.id.choice_text) != null) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.choice_text)).getText().toString();
    }

    private static View row(SAKET_CompressAudioActivity screen, int list, String text) {
        List<View> all = new ArrayList<>();
        rows(screen.findViewById(list), all);
        // Takes the first row with that label and fails with a message if none is shown. Only rows
        // the RecyclerView has laid out are children, so only those can be found.
        View found = all.stream().filter(r -> label(r).equals(text)).findFirst().orElse(null);
        assertNotNull(text + " is not offered", found);
        return found;
    }

    /** The texts of the rows that show as chosen. */
    private static List<String> chosen(SAKET_CompressAudioActivity screen, int list) {
        List<View> all = new ArrayList<>();
        rows(screen.findViewById(list), all);
        List<String> on = new ArrayList<>();
        for (View r : all) {
            ImageView radio = r.findViewById(R.id.choice_radio);
            // Read from the resource id the radio's drawable was made from, the same id the
            // adapter sets for a chosen row.
            if (shadowOf(radio.getDrawable()).getCreatedFromResId() == R.drawable.radio_on) on.add(label(r));
        }
        return on;
    }

    @Test
    public void writesTheChosenChannelsRateAndBitRateAndOpensThePlayer() {
        // A 3 s stereo tone, so the mono choice and the length can both be checked on the output.
        tone(storage(), "talk.wav", 3, 2);
        tile(R.id.compress_audio);
        pick(follow(SAKET_MusicListActivity.class).findViewById(R.id.music_list), "talk.wav");
        SAKET_CompressAudioActivity screen = follow(SAKET_CompressAudioActivity.class);
        tap(row(screen, R.id.channel_list, "Mono"));
        tap(row(screen, R.id.hz_list, "22050Hz"));
        tap(row(screen, R.id.bit_list, "32kb/s"));
        tap(screen.findViewById(R.id.done));
        until(screen::isFinishing);
        follow(SAKET_MusicPlayerActivity.class);

        File out = new File(SAKET_Help.mMusicPath);
        assertTrue(out.getName(), out.getName().matches("CompressAudio_\\d+\\.mp3"));
        assertEquals("1", probe(out, "stream=channels"));
        assertEquals("22050", probe(out, "stream=sample_rate"));
        // The bit rate must be within 2 kb/s of the chosen 32 kb/s.
        assertEquals(32_000, Integer.parseInt(probe(out, "stream=bit_rate")), 2_000);
        assertEquals(3.0, seconds(out), 0.1);
    }

    @Test
    public void aFileGoneBeforeDoneKeepsTheScreenWithAMessage() {
        File gone = tone(storage(), "gone.wav", 1, 1);
        // The path is set directly, and the file is deleted only after the screen opens, so the
        // failure comes when Done is tapped.
        SAKET_Help.mAudioPath = gone.getAbsolutePath();
        SAKET_CompressAudioActivity screen = open(SAKET_CompressAudioActivity.class);
        assertTrue(gone.delete());
        tap(screen.findViewById(R.id.done));
        until(() -> "Compress Failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the screen stays open and no player screen was started.
        assertFalse(screen.isFinishing());
        assertNull(started());
    }

    @Test
    public void eachListStartsOnItsDefaultAndKeepsOneChoice() {
        SAKET_Help.mAudioPath = tone(storage(), "any.wav", 1, 1).getAbsolutePath();
        SAKET_CompressAudioActivity screen = open(SAKET_CompressAudioActivity.class);
        // The defaults are Stereo, 8000Hz and 64kb/s, each the only chosen row in its list.
        assertEquals(List.of("Stereo"), chosen(screen, R.id.channel_list));
        assertEquals(List.of("8000Hz"), chosen(screen, R.id.hz_list));
        assertEquals(List.of("64kb/s"), chosen(screen, R.id.bit_list));
        tap(row(screen, R.id.hz_list, "48000Hz"));
        tap(row(screen, R.id.hz_list, "16000Hz"));
        // Of two taps in a row only the last stays chosen, and the channel list is untouched, so
        // each list keeps its own choice.
        assertEquals(List.of("16000Hz"), chosen(screen, R.id.hz_list));
        assertEquals(List.of("Stereo"), chosen(screen, R.id.channel_list));
    }
}
