/*
 * Opens the app as a launcher would, lets 5 s of looper time pass, builds the activity the first
 * screen started, and prints the visible texts of that activity depth first. open and print are
 * static, so other tests in the package can reuse them.
 */
package saket.bjg.supersoundeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: opens the app from its launcher intent as Android does, lets it run
 * until the next screen is up, and prints that screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so no activity class is
        // named here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity first = open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // If nothing was started within the 5 s, getNextStartedActivity returns null and open
        // fails with a NullPointerException at getComponent.
        Activity reached = open(shadowOf(first).getNextStartedActivity());
        System.out.println(reached.getClass().getSimpleName() + " reached from " + first.getClass().getSimpleName());
        print(reached.getWindow().getDecorView());
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The component's class is loaded by name. asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully up
        // before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void print(View view) {
        // isShown is false if the view or any ancestor is hidden or detached, so text on hidden
        // views is left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
