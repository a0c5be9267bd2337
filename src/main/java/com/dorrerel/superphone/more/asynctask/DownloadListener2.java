package com.dorrerel.superphone.more.asynctask;

import com.dorrerel.superphone.more.entity.ResourceInfo;

/**
 * Invoked inside doInBackground once a key-sound download is unpacked and applied, or with null
 * when the download fails.
 */
public interface DownloadListener2 {
    void onDownloadFinished(ResourceInfo resourceInfo);
}
