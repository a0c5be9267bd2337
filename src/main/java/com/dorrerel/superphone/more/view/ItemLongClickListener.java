/*
 * Long-press handler of the block list that checks the network, shows a wait dialog and starts a
 * removal task for the pressed user.
 */
package com.dorrerel.superphone.more.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.friends.task.BlacklistRemoveTask;

/**
 * A long press unblocks the user; the result comes back as onData 3.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BlockPersonListActivity activity;

	ItemLongClickListener(BlockPersonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press even when offline, so no item click follows it.
		if (!NetworkUtil.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return true;
		}
		BlacklistItem item = (BlacklistItem) activity.blockAdapter.getItem(position);
		// A new wait dialog is made on each press and kept on the activity field loadingDialog6.
		activity.loadingDialog6 = new WaitDialog(activity);
		activity.loadingDialog6.showMessage("正在处理...");
		// Only the user's id is passed to the removal task.
		new BlacklistRemoveTask(activity).execute(item.userId);
		return true;
	}
}
