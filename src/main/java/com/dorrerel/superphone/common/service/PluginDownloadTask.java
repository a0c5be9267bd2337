/*
 * Downloads the plugin APK from the first parameter URL into plugin.apk under the app root
 * directory, publishing percentage progress. It returns the file on HTTP 200, or null on any other
 * status or on an exception. The finally block closes both streams and disconnects in every case.
 */
package com.dorrerel.superphone.common.service;

import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class PluginDownloadTask extends ProgressAsyncTask<String, Integer, File> {

    final WXShareFriendsCircleService service;

    PluginDownloadTask(WXShareFriendsCircleService service) {
        this.service = service;
    }

    @Override
    protected File doInBackground(String... params) {
        String url = params[0];
        // The file name is fixed, so each download overwrites the previous one.
        File file = new File(AppDirs.rootDir, "plugin.apk");
        HttpURLConnection urlConnection = null;
        BufferedInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Requesting identity encoding keeps the body uncompressed, so the bytes read can be
            // compared with Content-Length.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {// 200表示下载成功
                // Content-Length is -1 when the server sends no length, which makes the computed
                // progress negative.
                int totalSize = urlConnection.getContentLength();// 文件总大小
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                fileOutputStream = new FileOutputStream(file);
                int downloadedSize = 0; // 下载长度
                int bufferSize;
                byte[] bufferBytes = new byte[1024 * 4];
                while (-1 != (bufferSize = inputStream.read(bufferBytes))) {
                    fileOutputStream.write(bufferBytes, 0, bufferSize);
                    downloadedSize += bufferSize;
                    // Float math avoids integer truncation: 2048 of 8192 bytes gives 0.25 × 100 =
                    // 25.
                    int progress = (int) (downloadedSize * 1f / totalSize * 100f);
                    publishProgress(progress);
                }
                fileOutputStream.close();
                inputStream.close();
            } else {
                // Non-200 responses return null without opening the output file.
                file = null;
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            AppLogs.logWarning("WXShareFriendsCircleService", e.toString());
            file = null;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return file;
    }

    /**
     * Swallows close errors so that cleanup in finally cannot replace the returned result with an
     * exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
