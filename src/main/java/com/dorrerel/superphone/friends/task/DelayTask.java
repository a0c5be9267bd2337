/*
 * Waits a given number of milliseconds off the main thread, then reports code 4 with no data to
 * its callback.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;

public class DelayTask extends AsyncTask<Integer, Integer, Void>{
    private MapCallback callback;
    /**
     * @param callback 结果回调方法
     */
    public DelayTask(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        try{
            // params[0] is the delay in milliseconds. An interrupt ends the wait early, and the
            // callback still runs afterwards.
            Thread.sleep(params[0]);
        } catch (InterruptedException e){}
        return null;
    }

    /**
     * 异步任务执行完之后调用
     * @param v 异步任务执行后返回的结果
     */
    @Override
    protected void onPostExecute(Void v) {
        callback.onData(4, null);
    }
}
