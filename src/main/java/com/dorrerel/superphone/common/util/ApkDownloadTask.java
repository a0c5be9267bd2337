/*
 * Downloads a file from a URL to local storage on a background thread and reports to an Android
 * Handler. startDownload hands this task to a DownloadThread, which calls download. download
 * streams the HTTP body into filePath in 1 KB chunks and posts message codes: 2022 with the
 * percent in arg1, 2023 with the path in obj and resultCode in arg1 on success, and 2024 on
 * failure. url, handler, filePath and resultCode are read only when download runs, so set them
 * before startDownload.
 */
package com.dorrerel.superphone.common.util;

import android.os.Handler;
import android.os.Message;

import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask {

    public ApkDownloadTask() {
    }

    /**
     * The handler receives every status message; with a null handler the send methods drop
     * messages silently.
     */
    public ApkDownloadTask(String url, Handler handler) {
    	this.url = url;
    	this.handler = handler;
    }
    
    Thread downloadThread = null;
    /**
     * Destination path; when null or empty, download falls back to apksDir plus "Superphone.apk".
     */
    public String filePath = null;
    /**
     * When true, download keeps the existing file, asks for the rest with a Range header and takes
     * totalSize as the full length instead of the response's content length.
     */
    private boolean resume = false;

    public void setFilePath(String path) {
        this.filePath = path;
    }

    /**
     * Each call creates and starts a new DownloadThread and returns at once; results arrive only
     * through the handler.
     */
    public void startDownload() {
        downloadThread = new DownloadThread(this);
        downloadThread.start();
    }

    private String url;
    private Handler handler;
    /**
	 * 断点下载时使用，apk所需的大小
	 */
	private long totalSize = 0;
	/**
	 * Echoed back unchanged as arg1 of the 2023 finished message.
	 */
	public int resultCode;

    /**
     * Returns true only after the whole body is written and 2023 is sent; any exception is logged
     * and ends in 2024 and false.
     */
    public boolean download() {
        try {
        	if(StringUtils.isEmpty(filePath)){
        		filePath = com.dorrerel.superphone.common.file.AppDirs.apksDir + "Superphone.apk";
        	}
            File file = new File(filePath);
            AppDirs ad = AppDirs.getInstance();
            // The second argument is true for a fresh download; a false result aborts with 2024
            // before any network access.
            if(!ad.ensureFile(file, !resume)){
                sendStatus(2024,null);
                return false;
            }
            long downloadSize = 0;
            if (resume) {
			    try {
			        // Only the length is read; an error leaves downloadSize at 0, so no Range
			        // header is sent.
			        RandomAccessFile raf = new RandomAccessFile(file, "r");
			        downloadSize = raf.length();
			    } catch (Exception ex) {
			    }
            }

            //设置断点续传从第几个字节开始下载一定要放在connection连接前使用
            URL downloadurl = new URL(url);
            HttpURLConnection downloadConnection = (HttpURLConnection) downloadurl
                    .openConnection();
            if (downloadSize > 0) {
                downloadConnection.setRequestProperty("Range", "bytes="
                        + downloadSize + "-" + totalSize);
            }

            InputStream input = null;
            FileOutputStream outputStream = null;
            try {
            input = downloadConnection.getInputStream();

            int read;
            byte[] buffer = new byte[1024];
            int lastProgress;
            long totalLength = 0;
            if (resume) {
                totalLength = totalSize;
                if(downloadSize > 0){
                	// Initial percent from the bytes already on disk, e.g. 300000 of 1200000 gives
                	// 25, sent before any new data arrives.
                	lastProgress = (int) ((downloadSize * 100) / totalLength);
                	sendProgress(2022,lastProgress);
                } else{
                	lastProgress = 0;
                }
            } else {
                // getContentLength returns -1 when the server sends no length; progress then comes
                // out negative and never exceeds lastProgress, so no 2022 messages go out, though
                // the download still completes.
                totalLength = downloadConnection.getContentLength();
                lastProgress = 0;
            }
            
            // Append mode keeps bytes already in the file, so a resumed download continues after
            // them.
            outputStream = new FileOutputStream(filePath, true);
            int totalReadSize = 0;
            while ((read = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                totalReadSize += read;
                // 100L forces long arithmetic before the division; e.g. 512000 of 1024000 bytes
                // gives 50. A message goes out only when the integer percent rises, so there is at
                // most one per percent step.
                int progress = (int) ((totalReadSize * 100L) / totalLength);
                if (progress > lastProgress) {
                	sendProgress(2022,progress);
                	lastProgress = progress;
                }
            }
            input.close();
            outputStream.close();
            sendFinished(2023,filePath,resultCode);
            return true;
            } finally {
                if (outputStream != null) {
                    try { outputStream.close(); } catch (Exception e) { }
                }
                if (input != null) {
                    try { input.close(); } catch (Exception e) { }
                }
                downloadConnection.disconnect();
            }
        } catch (Exception ex) {
        	AppLogs.logStackTrace(ex);
        }
        // Reached only through the catch, because the success path returns inside the try.
        sendStatus(2024,null);
        return false;
    }

    /**
     * Progress messages carry the percent in arg1 and leave obj empty.
     */
    private void sendProgress(int key,int progress) {
        if (null != handler) {
            Message msg = new Message();
            msg.what = key;
            msg.arg1 = progress;
            handler.sendMessage(msg);
        }

    }

    private void sendStatus(int key,Object payload) {
        if (null != handler) {
            Message msg = new Message();
            msg.what = key;
            msg.obj = payload;
            handler.sendMessage(msg);
        }
    }

	private void sendFinished(int key, Object payload, int resultCode) {
		if (null != handler) {
			Message msg = new Message();
			msg.what = key;
			msg.obj = payload;
			msg.arg1 = resultCode;
			handler.sendMessage(msg);
		}
	}
    
	public void setResultCode(int resultCode){
		this.resultCode = resultCode;
	}
	
	
}
