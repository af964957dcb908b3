package app.galtero.bmw.util;

import android.os.SystemClock;

public class ClickUtils {

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted click. A clock that went back
     * (a restarted uptime) counts as a new click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        if (lastClickTime != 0 && sinceLast >= 0 && sinceLast < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
