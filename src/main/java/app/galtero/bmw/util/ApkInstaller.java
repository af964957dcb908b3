/*
 * Three static helpers on a Context: the installed versionCode read from PackageManager, the
 * package name reused as a folder name, and an ACTION_VIEW intent that hands an APK file to the
 * system installer.
 */
package app.galtero.bmw.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * The installed version, the app's folder name on storage, and the install prompt for a downloaded APK.
 */
public class ApkInstaller {

    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version, so any positive version compared against it counts
            // as newer.
            return 0;
        }
    }

    public static String getAppDirName(Context context) {
        return context.getPackageName();
    }

    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity start the installer screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type is what routes the file to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
