/*
 * Runs the block once the confirm dialog opened by CallLogActionListener's id 11 is accepted. On
 * OK it either toasts that the network is unavailable, or opens the fragment's wait dialog and
 * starts BlacklistAddTask with the listener's two extra strings. CallLogFragment.onData later
 * closes that dialog.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.widget.Toast;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.friends.task.BlacklistAddTask;

class ShieldConfirmListener implements DialogCallback{
	final CallLogActionListener actionListener;
	ShieldConfirmListener(CallLogActionListener listener){
		this.actionListener =listener;
	}
	
	@Override
	public void onPick(CustomzieHelp.DialogPick dialogPick, CustomizeDialog dialog, Object arg1, Object arg2) {
		switch (dialogPick) {
		case ok:
			if(!NetworkUtil.isNetworkAvailable()) {
				Toast.makeText(actionListener.fragment.getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			}else {
				actionListener.fragment.loadingDialog = new WaitDialog(actionListener.fragment.getActivity());
				actionListener.fragment.loadingDialog.showMessage("正在处理...");
				new BlacklistAddTask(actionListener.fragment).execute(actionListener.extraA,actionListener.extraB);
			}
			break;
		// Cancel or any other pick leaves everything as it was.
		default:
			break;
		}
	}
}
