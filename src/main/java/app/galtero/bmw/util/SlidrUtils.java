package app.galtero.bmw.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import app.galtero.bmw.R;
import app.galtero.bmw.widget.slidr.Slidr;
import app.galtero.bmw.widget.slidr.model.SlidrConfig;
import app.galtero.bmw.widget.slidr.model.SlidrInterface;
import app.galtero.bmw.widget.slidr.model.SlidrPosition;

public class SlidrUtils {
    /**
     * Attaches swipe-to-dismiss from the left, using the primary and primary_dark colors. edgeOnly
     * is passed straight into the config.
     */
    public static SlidrInterface buildSlidr(Activity activity, boolean edgeOnly) {
        return Slidr.attach(activity, new SlidrConfig.SlidrConfigBuilder()
                .a(ContextCompat.getColor(activity, R.color.primary))
                .b(ContextCompat.getColor(activity, R.color.primary_dark))
                .position(SlidrPosition.LEFT)
                .b(100f)
                .c(0.3f)
                .a(edgeOnly)
                .d(1f)
                .a(1f)
                .build());
    }
}
