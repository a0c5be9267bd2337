/*
 * Runs ApkDownloadTask.download off the calling thread; its result is dropped, since outcomes
 * reach the task's handler.
 */
package com.dorrerel.superphone.common.util;

class DownloadThread extends Thread {
    final ApkDownloadTask task;

    DownloadThread(ApkDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.download();
    }


}
