/*
 * Robolectric tests of the main screen and its rate dialog, driven through the Host helpers by
 * opening SAKET_MainActivity, tapping views by id and reading the intents the screen starts.
 * rate() is the shared entry point. Each call opens a fresh main screen and takes the newest
 * dialog, so one test can call it twice and check both submit outcomes in turn.
 */
package saket.bjg.supersoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static saket.bjg.supersoundeditor.Host.*;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Main screen and rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Opens the main screen, past its permission request, and shows the rate dialog. */
    Dialog rate() {
        SAKET_MainActivity main = open(SAKET_MainActivity.class);
        // Takes the permission request the screen starts on opening, which the first test checks,
        // so a caller's next started() sees what the dialog itself starts.
        started();
        tap(main.findViewById(R.id.rate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Rate_activity);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void asksForMediaAccessOpensTheToolsAndShowsTheRateDialog() {
        SAKET_MainActivity main = open(SAKET_MainActivity.class);
        Intent ask = started();
        // Arrays.asList equality compares element by element, so both media permissions must be
        // asked for, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO),
                Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        tap(main.findViewById(R.id.start));
        follow(SAKET_CategoryActivity.class);
        rate();
    }

    @Test
    public void fewStarsSendFeedbackManyStarsOpenTheStore() {
        Dialog dialog = rate();
        // Three stars leads to feedback by mail and four stars leads to the store page, so the
        // split between the two lies between s3 and s4.
        tap(dialog.findViewById(R.id.s3));
        tap(dialog.findViewById(R.id.ivSubmit));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT. The typed getParcelableExtra
        // overload needs API 33 or later.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(dialog.isShowing());

        dialog = rate();
        tap(dialog.findViewById(R.id.s4));
        tap(dialog.findViewById(R.id.ivSubmit));
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the suffix is checked, so the host and path before the package id may change.
        assertTrue(store.getData().toString().endsWith("id=saket.bjg.supersoundeditor"));
    }

    @Test
    public void submitWithoutAStarAsksForOneAndLaterCloses() {
        Dialog dialog = rate();
        tap(dialog.findViewById(R.id.ivSubmit));
        assertEquals("Please Select at least one Star", ShadowToast.getTextOfLatestToast());
        // Without a star, submit only shows the toast and the dialog stays up.
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.ivLater));
        assertFalse(dialog.isShowing());
    }
}
