/*
 * Drives the app under Robolectric and prints what each screen shows. `main` runs the inner test
 * class through `JUnitCore`, so that the Robolectric runner builds the Android environment, and
 * then prints each failure's trace. The test opens the launcher intent and then handles the steps
 * in order. `follow` drains the main looper and opens every activity the app has started. `open`
 * builds one activity and prints its visible texts through `print`. After each step, `current`
 * always holds the last activity opened.
 */
package com.lorverio.whatsus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app the way Android does, under Robolectric (the app's Android host here): launches
 * the manifest's launcher activity, follows each activity it starts and prints each screen
 * reached with the texts it shows. Steps, from -Dstart.steps, run in order on the screen shown:
 * a view id name clicks that view if it is shown, "back" presses Back, "restart" starts the app
 * again with its data kept.
 */
public class StartApp {
    public static void main(String[] args) {
        // The runner must come from JUnit, because Robolectric's Android classes only work inside
        // `RobolectricTestRunner`. A plain `main` could not build activities.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run passed, so a calling script can test it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // The same launcher intent is kept for "restart". That step reopens the manifest's
            // entry activity in the same application, where stored data is still present.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity current = follow(open(launcher));
            // With no property, `"".split` yields one empty token, which the check below skips.
            // Trimming first keeps leading whitespace from adding an empty first token. For
            // example, " btnGo back " becomes ["btnGo", "back"].
            for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("> " + step);
                if (step.equals("restart")) {
                    current = open(launcher);
                } else if (step.equals("back")) {
                    current.onBackPressed();
                } else {
                    // `getIdentifier` returns 0 when no id has that name. The 0 case then counts
                    // as "no view" without calling `findViewById`.
                    int id = context.getResources().getIdentifier(step, "id", context.getPackageName());
                    View view = id == 0 ? null : current.findViewById(id);
                    if (view == null) {
                        System.out.println("  no view '" + step + "' on this screen");
                        continue;
                    }
                    // `isShown` is false when this view or any ancestor is not visible, so a
                    // hidden view is never clicked.
                    if (!view.isShown()) {
                        System.out.println("  view '" + step + "' is not shown, so it is not clicked");
                        continue;
                    }
                    view.performClick();
                }
                // `open` inside `follow` has already printed any new screen. The screen is printed
                // again only when the step opened nothing, after idling so the step's own effects
                // appear.
                Activity before = current;
                current = follow(current);
                if (current == before) {
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("screen: " + current.getClass().getSimpleName());
                    print(current.getWindow().getDecorView(), "  ");
                }
            }
        }

        /** Runs what is due, then opens each activity the app started, until none is left. */
        private static Activity follow(Activity current) throws ClassNotFoundException {
            Intent next;
            while (true) {
                // Advancing the clock by 600 ms lets delayed posts run before the start queue is
                // read, for example a splash screen that starts the next screen later.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                // Reading the next started activity removes it from the application's queue. Each
                // start is therefore opened once, in the order it was made.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    return current;
                }
                // An intent with no component cannot be loaded by class name. It is printed, and
                // the current screen is kept.
                if (next.getComponent() == null) {
                    System.out.println("  hands on to another app: " + next);
                    return current;
                }
                current = open(next);
            }
        }

        private static Activity open(Intent intent) throws ClassNotFoundException {
            // This throws `ClassNotFoundException` when the component's class is not on the test
            // classpath, and `ClassCastException` when it is not an `Activity`.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // `setup` takes the activity through create, start, resume and making it visible, so
            // its views exist before printing.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // "(finishing)" marks screens that finished during their own setup, such as screens
            // that only forward to another one.
            System.out.println("screen: " + type.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            return activity;
        }

        private static void print(View view, String indent) {
            // Views that are `INVISIBLE` or `GONE` are skipped together with their whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // A pager with an adapter prints its slide count. Because it is also a `ViewGroup`,
            // its attached pages are still printed below.
            if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
                System.out.println(indent + "slides: " + ((ViewPager) view).getAdapter().getCount());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                // Children get the same indent as their parent, so the output is flat rather than
                // nested.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }
    }
}
