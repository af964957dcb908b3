/*
 * Resolves a color attribute against the context's theme, returning 0 when the attribute has no
 * color, and recycles the TypedArray.
 */
package app.galtero.bmw.util;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {
    public static int getThemeColor(Context context, int attr) {
        int[] attrs = new int[]{attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        int theme_color = ta.getColor(0, 0);
        ta.recycle();
        return theme_color;
    }
}
