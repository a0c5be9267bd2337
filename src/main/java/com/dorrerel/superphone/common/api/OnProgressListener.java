package com.dorrerel.superphone.common.api;

/**
 * 监听进度的接口。
 */
public interface OnProgressListener {

    /**
     * 进度更新的回调方法。
     *
     * @param progress 需要更新的进度值。
     */
    void onProgress(int progress);
}
