/*
 * Looks up a user by region, mobile number and username. It returns the parsed detail, or null
 * when the response lacks retry true with timeoutMs 200.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.PhoneNumberUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

public class FriendLookupTask extends ProgressAsyncTask<String, Void, DorrerelFriend>{

    @Override
    protected DorrerelFriend doInBackground(String... params) {
        // Callers must pass all three parameters in this order. A null one is sent as an empty
        // string, and only the mobile is normalized, with the flag set to true.
        String region = params[0] == null ? "" : params[0];
        String mobile = params[1] == null ? "" : PhoneNumberUtils.normalizePhoneNumber(params[1], true);
        String username = params[2] == null ? "" : params[2];

        HttpConfig response = ServerApi.getUserInfoByMobile(region, mobile, username);
        if (response.retry.booleanValue() && response.timeoutMs == 200) {
            ServerDataParser parser = new ServerDataParser();
            return parser.parseFriendDetail(response.token);
        } else {
            return null;
        }
    }
}
