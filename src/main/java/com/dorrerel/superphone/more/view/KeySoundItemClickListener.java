/*
 * Handles taps on the key-sound list. A tap is ignored while isBusy is set; otherwise it stops any
 * running preview and acts on the item's state. States 0, 5 and 2 start a ResourceDownloadTask.
 * State 3 saves the sound as current and applies it on a new thread. Both paths go ahead only for
 * VIP users or items whose score is not "1".
 */
package com.dorrerel.superphone.more.view;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.asynctask.ResourceDownloadTask;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

class KeySoundItemClickListener implements AdapterView.OnItemClickListener {
	final KeySoundSettingActivity activity;
	final MemberPrivilegeStore privilegeStore;

	KeySoundItemClickListener(KeySoundSettingActivity activity,
			MemberPrivilegeStore memberPrivilegeStore) {
		this.activity = activity;
		privilegeStore = memberPrivilegeStore;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		if (!activity.isBusy) {
			// Clearing isDownloading makes KeySoundPreviewRunnable return at its next check. The
			// 300 ms pause matches that loop's per-sound sleep, so it has seen the flag before a
			// new action starts.
			if (activity.isDownloading) {
				activity.isDownloading = false;
				try {
					Thread.sleep(300L);
				} catch (InterruptedException e) {
				}
			}
			
			ResourceInfo soundEntity = (ResourceInfo) activity.soundItems.get(index);
			AppLogs.logWarning("kds","点击播放："+soundEntity.getResourceId());
			if ((soundEntity.getResourceState() == 0)
					|| (soundEntity.getResourceState() == 5)
					|| (soundEntity.getResourceState() == 2)) {
				MemberPrivilege memberPrivilege = privilegeStore
						.loadPrivilege(UserSession.getUserId());
				// && binds tighter than ||, so this reads as (VIP) or (score not "1"). For
				// example, a score "0" item plays for anyone, while a score "1" item plays only
				// when the stored privilege has vip "1".
				if (memberPrivilege != null
						&& "1".equals(memberPrivilege.getVip())
						|| !"1".equals(soundEntity.getScore())) {
					AppUtils.logUmengEvent(7, ((ResourceInfo) activity.soundItems
							.get(index)).getResourceName());
					// State 5 is reset to state 0 with 0 percent progress and written to soundDb
					// before the task starts, so the download begins from a clean record.
					if (soundEntity.getResourceState() == 5) {
						soundEntity.setResourceState(0);
						soundEntity.setDownloadPercent(0);
						activity.soundDb.updateResourceState(soundEntity);
					}
					// isBusy is set before execute, so further taps are ignored until
					// KeySoundPlayCallback clears it.
					activity.isBusy = true;
					ResourceDownloadTask downloadTask = new ResourceDownloadTask(
							new KeySoundPlayCallback(this));
					downloadTask.execute(new ResourceInfo[] { soundEntity });
					activity.soundAdapter.selectedPosition = index;
					activity.soundAdapter.notifyDataSetChanged();
					return;
				}
				// Reached for a score "1" item when the user has no privilege record or vip is not
				// "1".
				activity.showOpenMemberDialog();
				return;
			}
			// States other than 0, 2, 3 and 5 match neither branch, so the tap does nothing.
			if (soundEntity.getResourceState() == 3) {
				MemberPrivilege memberPrivilege = privilegeStore
						.loadPrivilege(UserSession.getUserId());
				if (memberPrivilege != null
						&& "1".equals(memberPrivilege.getVip())
						|| !"1".equals(soundEntity.getScore())) {
					int soundId = StringUtils.toInt(soundEntity.getResourceId());
					new PrefsStore(activity).putInt2("currentKeyboardSound",
							soundId);
					UserStore userStore = new UserStore(activity);
					UserInfo userInfo = userStore.findUserInfo(UserSession
							.getUsername());
					if (userInfo != null) {
						userInfo.setKeySoundId((new StringBuilder())
								.append(soundId).toString());
						userStore.updateUserInfo(userInfo);
					}
					// The row is marked as selected before the thread starts. KeySoundPlayRunnable
					// then sets and clears isBusy itself.
					activity.soundAdapter.selectedPosition = index;
					activity.soundAdapter.notifyDataSetChanged();
					Thread thread = new Thread(new KeySoundPlayRunnable(this,
							soundEntity));
					thread.start();
					return;
				}
				activity.showOpenMemberDialog();
				return;
			}
		}
	}
}
