package app.galtero.bmw;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import app.galtero.bmw.util.ClickUtils;

import static org.robolectric.Shadows.shadowOf;

/** Waits for work on background threads (network, rx io) while running the main looper; finds and taps views as a user does. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Scrolls the list to its end as a user's fling does: it comes to rest there. */
    public static void flingToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown TextView under root with exactly this text, or null. */
    public static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the list until a row shows the text, and returns that row, or null. */
    public static View row(RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int c = 0; c < list.getChildCount(); c++) {
            if (text(list.getChildAt(c), text) != null) return list.getChildAt(c);
        }
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (text(list.getChildAt(c), text) != null) return list.getChildAt(c);
            }
        }
        return null;
    }

    /** Clicks as a user does, not faster than the app's double-tap guard, then lets posted work run. */
    public static void click(View view) {
        // The guard's last click is static; Robolectric restarts the clock for each test.
        if ((long) ReflectionHelpers.getStaticField(ClickUtils.class, "lastClickTime") > SystemClock.elapsedRealtime()) {
            ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
