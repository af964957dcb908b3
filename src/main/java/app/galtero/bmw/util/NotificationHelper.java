/*
 * Posts three kinds of status-bar notification: one that opens an APK file for install when
 * tapped, a determinate progress bar, and one that starts a given service when tapped. Each builds
 * a NotificationCompat, replaces its defaults and flags after build(), and posts it under id 0, so
 * a call replaces whatever notification this helper showed before.
 */
package app.galtero.bmw.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

public class NotificationHelper {
    public static void showInstallNotification(Context context, File file, int iconResId, String contentTitle, String contentText, boolean playSound) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent();
        // The intent is started from outside any activity, so it needs a new task to launch in.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(iconResId)
                .setContentTitle(contentTitle)
                .setContentText(contentText);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call updates the existing
        // PendingIntent's data to the newest file instead of keeping the first one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        // Setting defaults after build() enables the default sound; FLAG_ONLY_ALERT_ONCE then
        // limits it to the first post while a notification with this id is still showing.
        notification.defaults = Notification.DEFAULT_SOUND;

        // playSound only picks the flags: true leaves the notification clearable, false adds
        // FLAG_NO_CLEAR so "clear all" keeps it; the sound default is set in both cases.
        notification.flags = playSound ? Notification.FLAG_ONLY_ALERT_ONCE : Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;

        mNM.notify(0, notification);
    }

    public static void showProgressNotification(Context context, int currentProgress, int max, int iconResId, String contentTitle, boolean playSound) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(false)
                .setShowWhen(false)
                .setSmallIcon(iconResId)
                .setContentTitle(contentTitle)
                .setProgress(max, currentProgress, false);
        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_SOUND;

        notification.flags = playSound ? Notification.FLAG_ONLY_ALERT_ONCE : Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;

        mNM.notify(0, notification);
    }

    public static void showServiceNotification(Context context, Intent intent, int iconResId, String contentTitle, String contentText, boolean playSound) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(iconResId)
                .setContentTitle(contentTitle)
                .setContentText(contentText);
        // Tapping starts the given intent with startService rather than opening an activity.
        PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_SOUND;

        notification.flags = playSound ? Notification.FLAG_ONLY_ALERT_ONCE : Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
        mNM.notify(0, notification);
    }
}
