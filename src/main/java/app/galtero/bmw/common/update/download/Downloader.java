/*
 * Downloads a URL to a file on a new thread and reports back through a static Handler. The worker
 * posts messages with what 2 (success, with the File), 3 (progress, with byte counts) or 4
 * (failure, with the exception text), and handleMessage turns each into a call on the stored
 * DownloadListener. listener and lastUpdateTime are static, so each download call replaces the
 * listener that receives all later messages, including messages from a download still running, and
 * the progress throttle is shared by all downloads.
 */
package app.galtero.bmw.common.update.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import app.galtero.bmw.common.update.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    private static DownloadListener listener;
    private static long lastUpdateTime;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * loads this class, and the listener callbacks run on that thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 2:
                    File file = (File) bundle.getSerializable("file");
                    listener.onSuccess(file);
                    break;
                case 3:
                    long currentLength = bundle.getLong("currentLength");
                    long fileLength = bundle.getLong("fileLength");
                    listener.onProgress(currentLength, fileLength);
                    break;
                case 4:
                    listener.onFailure((String) msg.obj);
                    break;
            }
        }
    };

    public static void download(@NonNull final String url,
                               @NonNull final String savePath,
                               @NonNull final String fileName,
                               @NonNull final DownloadListener listener) {

        Downloader.listener = listener;
        new Thread() {
            @Override
            public void run() {
                super.run();

                InputStream is = null;
                OutputStream os = null;
                HttpURLConnection connection = null;
                try {
                    URL urlObj = new URL(url);
                    connection = (HttpURLConnection) urlObj.openConnection();
                    connection.connect();
                    // Returns -1 when the server sends no length; in that case no progress
                    // messages are sent, only success or failure.
                    int fileLength = connection.getContentLength();

                    is = connection.getInputStream();
                    // Creates the target directory and any missing parents; the result of mkdirs
                    // is not checked, and a failure surfaces when the output stream is opened.
                    File dir = new File(savePath);
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    File file = new File(savePath, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    os = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int currentLength = 0;
                    int length;
                    Bundle bundle = new Bundle();
                    while ((length = is.read(buffer)) != -1) {
                        currentLength += length;
                        os.write(buffer, 0, length);
                        if (fileLength > 0) {
                            // Reports progress at most once per second, and always when the count
                            // reaches fileLength so the final total is reported. Example: a
                            // 10,000-byte file read in 4096-byte chunks within one second reports
                            // 4096 (the first check passes), skips 8192, and reports 10,000.
                            if (systemTimeCheck() || currentLength >= fileLength) {
                                lastUpdateTime = System.currentTimeMillis();
                                Message progressCallback = new Message();
                                progressCallback.what = 3; // update callback
                                bundle = new Bundle();
                                bundle.putLong("currentLength", currentLength);
                                bundle.putLong("fileLength", fileLength);
                                progressCallback.setData(bundle);
                                handler.sendMessage(progressCallback);
                            }

                        }
                    }

                    // Closed before success is posted so every written byte is in the file when
                    // the listener receives it; the second close in finally has no further effect.
                    os.close();
                    // download success
                    Message successCall = new Message();
                    successCall.what = 2;
                    bundle = new Bundle();
                    bundle.putSerializable("file", file);
                    successCall.setData(bundle);
                    handler.sendMessage(successCall);

                } catch (Exception e) {
                    Message errorCall = new Message();
                    errorCall.what = 4;
                    errorCall.obj = e.toString();
                    handler.sendMessage(errorCall);
                } finally {
                    try {
                        if (os != null)
                            os.close();
                    } catch (IOException e) {

                    }
                    try {
                        if (is != null)
                            is.close();
                        if (connection != null)
                            connection.disconnect();
                    } catch (IOException e) {

                    }
                }
            }
        }.start();
    }

    /**
     * True once at least 1000 ms have passed since the last progress report. lastUpdateTime starts
     * at 0, so the first check always passes.
     */
    private static boolean systemTimeCheck() {
        return System.currentTimeMillis() - lastUpdateTime >= 1000;
    }
}
