/*
 * Wraps an Android DownloadManager to queue a download into a given directory and to read its
 * progress and status back by download id. enqueueDownload returns the id that getDownloadStatus
 * and getDownloadProgress take. The read methods return fixed fallback values instead of throwing
 * when the row is missing or the query fails.
 */
package com.dorrerel.superphone.common.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class DownloadHelper {

	private DownloadManager downloadManager;

	public DownloadHelper(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}
	
	public DownloadManager getDownloadManager() {
		return downloadManager;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public long enqueueDownload(String uri, String localPath, String fileName, String type) {
		File saveDir = new File(localPath);
	    // Creates the directory chain when it is missing; if the path exists as a regular file,
	    // mkdirs fails, so this also returns -1 instead of an id.
	    if(!saveDir.exists() || !saveDir.isDirectory()) {
	        if(!saveDir.mkdirs()) {
	            return -1;
	        }
	    }
		DownloadManager.Request request = null;
		request = new DownloadManager.Request(Uri.parse(uri))
				.setDestinationUri(Uri.fromFile(new File(saveDir, fileName)))
				.setMimeType(type).setTitle(fileName);
		// A completion notification is requested only when SdkUtils.isNotificationSupported
		// returns true.
		if (SdkUtils.isNotificationSupported()) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		return downloadManager.enqueue(request);
	}

	public int getDownloadStatus(long id) {
		return queryIntColumn(id, DownloadManager.COLUMN_STATUS);
	}

	public int[] getDownloadProgress(long id) {
		// Slots hold bytes so far, total bytes and status; the defaults -1, -1, 0 remain when no
		// row matches or the query throws.
		final int[] progress = { -1, -1, 0 };

		DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				progress[0] = cursor.getInt(cursor
						.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				progress[1] = cursor.getInt(cursor
						.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				progress[2] = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return progress;
	}

	/**
	 * Returns -1 when no row matches or the query throws.
	 */
	private int queryIntColumn(long id, String column) {

		final DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(id);
		Cursor cursor = null;
		int intColumn = -1;
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				intColumn = cursor.getInt(cursor.getColumnIndex(column));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return intColumn;
	}
}
