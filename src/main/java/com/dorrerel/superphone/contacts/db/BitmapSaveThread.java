/*
 * Writes one bitmap to a file path as a JPEG on its own thread once started; failures are only
 * logged, so the caller gets no result back.
 */
package com.dorrerel.superphone.contacts.db;

import android.graphics.Bitmap;

import com.dorrerel.superphone.common.file.AppLogs;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapSaveThread extends Thread {

	final String path;
	final Bitmap bitmap;

	BitmapSaveThread(String path, Bitmap bitmap) {

		this.path = path;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		
		try {
    		FileOutputStream fosPortrait = new FileOutputStream(path);
            if (fosPortrait != null) {
            	try {
            		// Quality 100 is the highest JPEG setting; the stream is closed in finally
            		// even if compress or flush throws.
            		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fosPortrait);
            		fosPortrait.flush();
            	} finally {
            		fosPortrait.close();
            	}
            }
        } catch (FileNotFoundException e) {
        	AppLogs.logStackTrace(e);
        } catch (IOException e) {
			e.printStackTrace();
		}
	}

}
