/*
 * Holds the absolute path of the app cache directory, read once when the class loads.
 */
package app.galtero.bmw.common;

import app.galtero.bmw.app.App;

public class CachePath {

    public static final String cachePath = App.getInstance().getCacheDir()
            .getAbsolutePath();
}
