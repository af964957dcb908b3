/*
 * Callbacks Downloader delivers on its handler thread: byte progress, then either the saved file
 * or the error text.
 */
package app.galtero.bmw.common.update.listener;

import java.io.File;

/**
 * file download listener
 */
public interface DownloadListener {

    void onSuccess(File file);
    void onProgress(long currentLength, long fileLength);
    void onFailure(String errorInfo);
}
