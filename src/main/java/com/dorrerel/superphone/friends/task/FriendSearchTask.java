/*
 * Searches the friend list for a keyword in the background and returns the matches to the callback
 * with code 1 under "resultList".
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendSearchTask extends AsyncTask<Map<String, Object>, Integer, List<DorrerelFriend>> {
    private MapCallback callback;

    /**
     * @param callback 结果回调方法
     */
    public FriendSearchTask(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<DorrerelFriend> doInBackground(Map<String, Object>... params) {
        // The keyword must sit under the exact key "keyWord" in the first map. A missing key gives
        // a null keyword, which is passed on to searchFriends.
        final String keyword = (String) params[0].get("keyWord");
        return FriendListHelper.searchFriends(keyword);
    }

    /**
     * 异步任务执行完之后调用
     *
     * @param list 异步任务执行后返回的结果
     */
    @Override
    protected void onPostExecute(List<DorrerelFriend> list) {
        super.onPostExecute(list);
        Map<String, Object> map = new HashMap<>();
        map.put("resultList", list);
        callback.onData(1, map);
    }
}
