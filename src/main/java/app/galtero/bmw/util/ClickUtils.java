package app.galtero.bmw.util;

import android.os.SystemClock;

public class ClickUtils {

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
