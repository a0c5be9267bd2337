/*
 * Asks the server to remove a friend by user id and tells the calling screen the outcome.
 * doInBackground keeps the id in userId so onPostExecute can report it. It returns false when the
 * response lacks retry true with timeoutMs 200, and otherwise the parsed boolean.
 */
package com.dorrerel.superphone.friends.task;

import android.widget.Toast;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.friends.view.activity.FriendActivity;
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class RemoveFriendTask extends AsyncTask<Long, Integer, Boolean>{
    private MapCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute, which runs afterwards, so the callback
     * gets the id that was sent.
     */
    private long userId = 0;
    /**
     * @param callback 结果回调方法
     */
    public RemoveFriendTask(MapCallback callback) {
        this.callback = callback;
    }
    //将选择的好友从好友列表中移除
    @Override
    protected Boolean doInBackground(Long... params) {
        userId = params[0];
        HttpConfig httpConfig = new ServerApi(SuperphoneApplication.getAppContext())
                .deleteFriend(params[0]);
        if (!httpConfig.retry.booleanValue() || httpConfig.timeoutMs != 200) {
            return false;
        }
        ServerDataParser parser = new ServerDataParser();
        return parser.parseBooleanResult(httpConfig.token);
    }

    /**
     * 异步任务执行完之后调用
     * @param result 异步任务执行后返回的结果
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (result){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", userId);
            // On success a FriendActivity gets code 3 and a FriendDetailActivity gets code 2, each
            // with the id under "userId". Other callbacks are not called.
            if (callback instanceof FriendActivity){
                callback.onData(3, map);
            }else if (callback instanceof FriendDetailActivity){
                callback.onData(2, map);
            }
        } else {
            // Failure shows a long toast, and only a FriendActivity is told, with code 3 and a
            // null map.
            Toast.makeText(SuperphoneApplication.getAppContext(), "移除失败!", Toast.LENGTH_LONG).show();
            if (callback instanceof FriendActivity){
                callback.onData(3, null);
            }
        }
    }
}
