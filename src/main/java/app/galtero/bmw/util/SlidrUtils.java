/*
 * Attaches swipe-to-close to an activity: a swipe from the left closes it once it passes 30
 * percent of the width or 100 in velocity, tinting with the theme's primary colors while sliding.
 * edgeOnly limits the gesture to the screen edge.
 */
package app.galtero.bmw.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import app.galtero.bmw.R;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;

public class SlidrUtils {
    public static SlidrInterface buildSlidr(Activity activity, boolean edgeOnly) {
        return Slidr.attach(activity, new SlidrConfig.Builder()
                .primaryColor(ContextCompat.getColor(activity, R.color.primary))
                .secondaryColor(ContextCompat.getColor(activity, R.color.primary_dark))
                .position(SlidrPosition.LEFT)
                .velocityThreshold(100f)
                .distanceThreshold(0.3f)
                .edge(edgeOnly)
                .edgeSize(1f)
                .sensitivity(1f)
                .build());
    }
}
