package app.galtero.bmw;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.module.launch.ui.WelcomeActivity;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub server, runs WelcomeActivity under Robolectric (the app's host here)
 * and follows the screens that the app itself opens, printing what each one shows. On the model choice of a first run
 * it picks the first model listed, as a user would, and goes on to the main screen, where it stops.
 * Not a test of its own (surefire's default includes leave it out); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // A phone has an ANDROID_ID (the app sends its md5 as the udid); Robolectric's device has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "9774d56d682e549c");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity screen = welcome.get();
        for (int step = 0; step < 4 && screen != null; step++) {
            Activity current = screen;
            long end = System.currentTimeMillis() + 8000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                TestUtil.waitFor(() -> true);
                Thread.sleep(100);
                next = shadowOf(current).peekNextStartedActivity();
            }
            show(current);
            if (current instanceof MainActivity) {
                break;
            }
            if (next == null && pickFirstRow(current)) {
                TestUtil.waitFor(() -> true);
                next = shadowOf(current).peekNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            System.out.println("--> the app opens " + next.getComponent().getShortClassName());
            shadowOf(current).getNextStartedActivity();
            screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("== stopped");
    }

    /** Taps the first row of the screen's first list holding more than a header, as a user picking from it. */
    private static boolean pickFirstRow(Activity activity) {
        RecyclerView list = find(activity.getWindow().getDecorView());
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.hasOnClickListeners()) {
                System.out.println("--> the user picks the row " + text(row));
                row.performClick();
                return true;
            }
        }
        return false;
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 1) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return out.toString().trim();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
