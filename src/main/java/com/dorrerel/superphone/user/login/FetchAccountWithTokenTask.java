/*
 * Runs AccountApi.fetchAccountWithToken in the background with mobile, country code, password and
 * token, in that order; the country code is prefixed with "00" before sending.
 */
package com.dorrerel.superphone.user.login;

import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;

import java.util.Map;

public class FetchAccountWithTokenTask extends ProgressAsyncTask<String, Void, Map<String, Object>> {
    @Override
    protected Map<String, Object> doInBackground(String... params) {
        return new AccountApi().fetchAccountWithToken(params[0],"00" + params[1], params[2], params[3] );
    }
}
