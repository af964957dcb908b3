/*
 * Shows the given text in a short-duration Snackbar anchored to the given view.
 */
package app.galtero.bmw.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtils {
    public static void showSnackbar(View view,String string) {
        Snackbar.make(view, string, Snackbar.LENGTH_SHORT).show();
    }
}
