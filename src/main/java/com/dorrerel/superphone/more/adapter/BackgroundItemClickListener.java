/*
 * Acts on a tap on a background cell according to the state the item had when the cell was bound.
 * In state 0 or 5, ID "-1" sends callback code 1, ID "0" does nothing, and any other ID starts a
 * ResourceDownloadTask and logs event 9 with the resource name through AppUtils. In state 3, ID
 * "-1" again sends code 1 and other IDs send code 5 with name, ID and extra info. All other
 * states, 1 among them, are ignored.
 */
package com.dorrerel.superphone.more.adapter;

import android.view.View;

import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.more.asynctask.ResourceDownloadTask;
import com.dorrerel.superphone.more.entity.ResourceInfo;

import java.util.HashMap;
import java.util.Map;

class BackgroundItemClickListener implements View.OnClickListener {

	private final BackgroundGridAdapter adapter;
	private final ResourceInfo item;
	BackgroundItemClickListener(BackgroundGridAdapter adapter, ResourceInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == com.dorrerel.superphone.R.id.control_background_item_squareLayout) {
			if (item.getResourceState() == 0
					|| item.getResourceState() == 5) {
				// 下载
				if (item.getResourceId().equals("-1")) {
					adapter.callback.onResult(1, null);
				} else if (!item.getResourceId().equals("0")) {
					new ResourceDownloadTask(null).execute(new ResourceInfo[]{item});
					AppUtils.logUmengEvent(9, item.getResourceName());
				}
			} else if (item.getResourceState() == 3) {
				// 使用
				if (item.getResourceId().equals("-1")) {
					adapter.callback.onResult(1, null);
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("resourName", item.getResourceName());
					map.put("resourId", item.getResourceId());
					map.put("logoImageUrl", item.getExtraInfo());
					adapter.callback.onResult(5, map);
				}
			}

		}
	}

}
