/*
 * Fetches a list of ResourceInfo in the background through ResourceListLoader and hands it to a
 * MapCallback under the key resourceResult. The first parameter is the mode and the second the
 * page size. The mode is saved in a field and also picks the callback code in onPostExecute.
 */
package com.dorrerel.superphone.more.asynctask;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.network.ResourceListLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadResourceListTask extends
		AsyncTask<Integer, Integer, List<ResourceInfo>> {

	/** 数据监听器 **/
	private MapCallback listener;

	/**
	 * Stays 0 when execute gets no parameters; the list is then empty and no callback fires.
	 */
	int mode = 0;

	public LoadResourceListTask(MapCallback listener) {
		this.listener = listener;

	}

	@Override
	protected List<ResourceInfo> doInBackground(Integer... params) {
		List<ResourceInfo> resources = new ArrayList<ResourceInfo>();
		ResourceListLoader loader = new ResourceListLoader();

		if (params.length > 0) {
			this.mode = params[0];
			int psize = params[1];

			resources = loader.fetchResourceList(mode, psize);
		}
		return resources;
	}

	protected void onPostExecute(List<ResourceInfo> result) {
		HashMap<String, Object> results = new HashMap<String, Object>();
		results.put("resourceResult", result);
		if (listener != null) {
			// Mode 1 reports code 1, mode 2 reports code 2 and mode 3 reports code 0; any other
			// mode delivers nothing.
			if (this.mode == 1) {
				listener.onData(1, results);
			} else if (mode == 2) {
				listener.onData(2, results);

			} else if (this.mode == 3) {
				listener.onData(0, results);
			}
		}
		super.onPostExecute(result);
	}

}
