/*
 * Starts the app as the launcher would: it asks the package manager for the launch intent and
 * builds whichever activity that intent names. It then moves the main looper clock 3000 ms so that
 * the splash's delayed start fires. Finally it builds the activity the splash started and prints
 * the textTitle of each row the recycler view has laid out.
 */
package ua.pl.pokrova.lawofgod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android's launcher does, under Robolectric (the app's host here), and prints
 * the titles that the lesson list shows. Not a test: run by name, see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's intent rather than a fixed name, and asSubclass
        // throws if it is not an Activity.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // If the splash started nothing, next is null and the line below throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ViewGroup recycler = list.findViewById(R.id.recycler_view);
        // getChildCount counts only the rows laid out on screen, so a long list prints just those,
        // not every lesson.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            System.out.println(((TextView) recycler.getChildAt(i).findViewById(R.id.textTitle)).getText());
        }
    }
}
