package app.galtero.bmw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.galtero.bmw.module.launch.ui.WelcomeActivity;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub server, runs WelcomeActivity under Robolectric (the app's host here)
 * and follows the screens that the app itself opens, printing what each one shows.
 * Not a test of its own (surefire's default includes leave it out); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity screen = welcome.get();
        for (int step = 0; step < 3 && screen != null; step++) {
            Activity current = screen;
            long end = System.currentTimeMillis() + 8000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                TestUtil.waitFor(() -> true);
                Thread.sleep(100);
                next = shadowOf(current).peekNextStartedActivity();
            }
            show(current);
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
