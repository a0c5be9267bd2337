/*
 * Runs UserApi.queryBaseEntity in the background, passing params[0] and params[1] unchanged as
 * appKey and appSecret.
 */
package com.dorrerel.superphone.user.login;

import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;

import java.util.Map;

public class QueryBaseEntityTask extends ProgressAsyncTask<String, Void, Map<String, Object>> {
	@Override
	protected Map<String, Object> doInBackground(String... params) {
		return new UserApi().queryBaseEntity(params[0], params[1]);
	}
}
