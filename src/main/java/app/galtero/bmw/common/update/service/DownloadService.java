/*
 * Reads the download parameters from the start intent's extras and hands them to startDownload. It
 * then turns progress, success and failure into notifications. The service stops itself once the
 * download finishes, whether it succeeds or fails.
 */
package app.galtero.bmw.common.update.service;

import android.content.Intent;

import app.galtero.bmw.util.NotificationHelper;

import java.io.File;

/**
 * Downloads the APK named by the extras, shows progress in a notification, then offers the install
 * when the md5 matches (see BaseService).
 */
public class DownloadService extends BaseService {

    private int iconResId;
    private boolean isShowProgress;
    private String appName;
    /**
     * Kept so the failure notification can resend the same intent, with all its extras, when
     * retried.
     */
    private Intent intent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        String md5 = intent.getStringExtra("md5");
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String filePath = intent.getStringExtra("filePath");
        String fileName = intent.getStringExtra("fileName");
        // -1 when the caller gives no icon.
        iconResId = intent.getIntExtra("iconResId", -1);
        isShowProgress = intent.getBooleanExtra("isShowProgress", false);
        appName = intent.getStringExtra("appName");
        startDownload(downloadUrl, filePath, fileName, md5, true);
        // START_NOT_STICKY means the system does not restart the service if it is killed
        // mid-download.
        return START_NOT_STICKY;
    }

    @Override
    public void onDownloadProgress(int loadedLength, int total) {
        // Progress notifications appear only when the caller asked for them. Success and failure
        // are always shown.
        if (isShowProgress) {
            NotificationHelper.showProgressNotification(this, loadedLength, total, iconResId, "正在下载" + appName, false);
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        NotificationHelper.showInstallNotification(this, file, iconResId, appName, "下载完成,点击安装", false);
        // Ends the service once the install notification is posted.
        stopSelf();
    }

    @Override
    public void onDownloadFailed(String message) {
        NotificationHelper.showServiceNotification(this, intent, iconResId, appName, "下载失败,点击重试", true);
        stopSelf();
    }
}
