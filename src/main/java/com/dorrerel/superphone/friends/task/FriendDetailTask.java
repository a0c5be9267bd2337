/*
 * Fetches one user's detail from the server by user id and hands it to a detail screen.
 * doInBackground requests user info for params[0]. It returns the friend parsed from token, or
 * null on a failed response or any exception. onPostExecute then wraps that result in a map for
 * the callback.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.chat.view.SecretaryDetailActivity;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.contacts.view.activity.ContactDetailActivity;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class FriendDetailTask extends AsyncTask<Long, Integer, DorrerelFriend>{
    private MapCallback callback;
    /**
     * @param callback 结果回调方法
     */
    public FriendDetailTask(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected DorrerelFriend doInBackground(Long... params) {
        try {
            new ServerApi(SuperphoneApplication.getAppContext());
            HttpConfig httpConfig = ServerApi.getUserInfo(params[0]);
            // A false retry or a timeoutMs other than 200 ends the task with null before any
            // parsing.
            if (!httpConfig.retry.booleanValue() || httpConfig.timeoutMs != 200) {
                return null;
            }
            ServerDataParser parser = new ServerDataParser();
            return parser.parseFriendDetail(httpConfig.token);
        } catch (Exception e) {
            // Any exception, from the request or from parsing, is logged under the "devuser" tag.
            // The task then yields null instead of failing.
            AppLogs.logStackTrace("devuser", e);
        }
        return null;
    }

    /**
     * 异步任务执行完之后调用
     * @param dorrerelFriend 异步任务执行后返回的结果
     */
    @Override
    protected void onPostExecute(DorrerelFriend dorrerelFriend) {
        super.onPostExecute(dorrerelFriend);
        // The map is built even when the result is null, so receivers must check the
        // "dorrerelFriend" value.
        Map<String, Object> map = new HashMap<>();
        map.put("dorrerelFriend", dorrerelFriend);
        // Only these four activity types are notified, each with code 1 and the friend, which may
        // be null, under "dorrerelFriend". Any other callback gets nothing.
        if (callback instanceof FriendDetailActivity){
            callback.onData(1, map);
        } else if (callback instanceof ContactDetailActivity){
            callback.onData(1, map);
        } else if (callback instanceof DorrerelUserDetailActivity){
            callback.onData(1, map);
        } else if (callback instanceof SecretaryDetailActivity){
            callback.onData(1, map);
        }
    }
}
