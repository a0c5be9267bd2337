/*
 * Carries out the choice made in the call-log long-press menu. Each menu id that CallLogFragment
 * puts in the menu maps to one action here: a call through ShareCallHelper, the system call log, a
 * delete, the clear-all dialog, or a group call. Ids 10 and 11 are unblock and block paths. Both
 * put a wait dialog into the fragment's shared loadingDialog before their task starts, and
 * CallLogFragment.onData closes it. ShieldConfirmListener reads this listener's fragment and extra
 * fields back when a block is confirmed.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.task.BlacklistRemoveTask;
import com.dorrerel.superphone.group.view.SelectDorreRelFriendsActivity;

class CallLogActionListener implements OnMenuItemSelectListener {
	final CallLogFragment fragment;
	final PtopCallRecordsInfo info;
	/**
	 * Passed unchanged to BlacklistRemoveTask for id 10, and as the first of two arguments to
	 * BlacklistAddTask once ShieldConfirmListener's dialog is confirmed.
	 */
	final String extraA;
	final String extraB;
	
	CallLogActionListener(CallLogFragment fragment,PtopCallRecordsInfo info,String extraA,String extraB){
		this.fragment= fragment;
		this.info = info;
		this.extraA=extraA;
		this.extraB=extraB;
	}
	
	@Override
	public void onSelect(int menuIndex, MenuDialog dialog, Object arg1, Object arg2) {
		switch (menuIndex) {
		// 拨打电话
		case 1:
			ShareCallHelper.executeCallAction(1, fragment.getActivity(), info.userid, info.phone);
			break;
		// The network check comes before the wait dialog is created, so an offline tap shows only
		// a toast and leaves the fragment's loadingDialog untouched.
		case 10:
			if(!NetworkUtil.isNetworkAvailable()) {
				Toast.makeText(fragment.getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			fragment.loadingDialog = new WaitDialog(fragment.getActivity());
			fragment.loadingDialog.showMessage("正在处理...");
			new BlacklistRemoveTask(fragment).execute(extraA);
			break;
		case 11:
			MobclickAgent.onEvent(fragment.getActivity(), "DailLongPressShield");
			CustomizeDialog md = new CustomizeDialog(fragment.getActivity());
			md.setTitle("屏蔽此号码");
			md.setMessage("屏蔽后，你将不再收到对方的畅聊来电");
			// Nothing is blocked yet; the task starts only on OK, and ShieldConfirmListener gets
			// this listener so it can reach the fragment and both extra strings.
			md.configure(CustomzieHelp.DialogType.ok_cancel, new ShieldConfirmListener(this));
			md.show();
			break;
			
		case 2:
			ShareCallHelper.executeCallAction(2, fragment.getActivity(), info.userid, info.phone);
			break;
		case 3:
			// 查看系统通话记录
			if(null != info.phone) {
				IntentLauncher.openSystemCallLog(fragment.getActivity(), info.phone);
			}
			break;
		case 4:
			// 从通话记录中删除此条与其关联的通话记录
			fragment.deleteCallRecord(info);
			break;
		case 5:
			fragment.showClearLogsDialog();
			break;
		// 发起多人通话: the group of the record is called again (GroupChatGlobalReceiver); a
		// record without a group opens the friend picker.
		case 6:
			if (!TextUtils.isEmpty(info.userid)) {
				Intent intent = new Intent("com.dorrerel.group.calling.action");
				intent.putExtra("groupid", info.userid);
				// setPackage limits delivery of the group-call broadcast to receivers inside this
				// app.
				intent.setPackage(fragment.getActivity().getPackageName());
				fragment.getActivity().sendBroadcast(intent);
			} else {
				fragment.startActivity(new Intent(fragment.getActivity(), SelectDorreRelFriendsActivity.class));
			}
			break;
		default:
			break;
		}
	}
}
