/*
 * Base for a started, unbound Service whose startDownload runs Downloader and forwards its
 * callbacks to three abstract hooks. After a successful download with install set, the file is
 * installed through ApkInstaller only when its MD5 matches the expected value; otherwise a warning
 * toast is shown.
 */
package app.galtero.bmw.common.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import app.galtero.bmw.common.update.download.Downloader;
import app.galtero.bmw.common.update.listener.DownloadListener;
import app.galtero.bmw.module.discover.citypick.util.ToastUtils;
import app.galtero.bmw.util.ApkInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class BaseService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void startDownload(String url, String savePath, String fileName, String md5, final boolean install) {
        Downloader.download(url, savePath, fileName, new DownloadListener() {
            @Override
            public void onSuccess(File file) {

                // Runs before the checksum check, so subclasses see every finished file whether or
                // not it is installed.
                onDownloadSuccess(file);

                // The digest is computed only when install is true, because && short-circuits, so
                // a plain download never rereads the file.
                if (install && matchesMd5(file, md5)) {
                    ApkInstaller.install(BaseService.this, file);
                } else if (install) {

                    ToastUtils.show(BaseService.this.getApplicationContext(), "安装包被劫持了,请从应用市场搜索更新/(ㄒoㄒ)/~~");

                }
            }

            @Override
            public void onProgress(long currentLength, long fileLength) {
                // Byte counts are narrowed to int to fit the hook signature.
                onDownloadProgress((int)currentLength, (int)fileLength);
            }

            @Override
            public void onFailure(String errorInfo) {

                onDownloadFailed(errorInfo);

            }
        });
    }

    /**
     * Streams the file through MD5 in 4096-byte chunks and formats the digest as 32 lowercase hex
     * characters. It compares them, ignoring case, to the trimmed expected value. A null file, a
     * null or blank md5, or any exception gives false, which blocks installation.
     */
    private static boolean matchesMd5(File file, String md5) {
        if (file == null || md5 == null || md5.trim().isEmpty()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes as two hex digits, so byte -1 becomes
                // "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public abstract void onDownloadProgress(int loadedLength, int total);

    public abstract void onDownloadSuccess(File file);

    public abstract void onDownloadFailed(String message);
}
