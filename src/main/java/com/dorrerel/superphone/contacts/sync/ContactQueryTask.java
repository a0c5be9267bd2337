/*
 * Filters the cached contacts by group, city, keyword and a "rencently" value, all taken from the
 * first map argument. The matching list goes to the callback with code 1 under the key
 * "resultList".
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人查询任务
 * 
 */
public class ContactQueryTask extends AsyncTask<Map<String, Object>, Integer, List<ContactInfo>> {
	private MapCallback callback;
	
	public ContactQueryTask(MapCallback callback){
		this.callback = callback;
	}
	
	@Override
	protected List<ContactInfo> doInBackground(Map<String, Object>... params) {
		//查询全部联系人或者单个分组中的联系人
		Long groupId = (Long) params[0].get("groupId");
		//根据城市条件查询联系人
		String cityName = (String) params[0].get("cityName");
		//根据关键词查询联系人
		String keyWord = (String) params[0].get("keyWord");
		
		//根据最近联系人查询联系人
		String rencently = (String) params[0].get("rencently");
		
		// A missing groupId becomes -1L. The other filters are passed through as they are,
		// including null.
		long fromGroupId = (groupId == null)? -1L : groupId;
		// Filtering runs over ContactCacheUtils' cache, not the contacts provider.
		List<ContactInfo> resultList = ContactCacheUtils.filterContacts(fromGroupId, cityName, keyWord, rencently);
		return resultList;
	}
	
	//查询结果发送
	@Override
	protected void onPostExecute(List<ContactInfo> result) {
		super.onPostExecute(result);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("resultList", result);
	    // The list is delivered on the result side of the task.
	    callback.onData(1, resultMap);
	}
}
