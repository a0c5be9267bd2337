/*
 * Handles the reply to an experience-VIP request, with a blocking wait dialog kept in the
 * activity's progressDialog field from onPreExecute until a finally block in onPostExecute clears
 * it. The reply's errno picks the outcome. 0 saves the granted privilege locally, broadcasts a
 * user-info update and shows the success dialog. 1 shows a dialog saying none is available.
 * Anything else shows a retry toast.
 */
package com.dorrerel.superphone.more.view.member;

import android.app.Dialog;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;

import org.json.JSONObject;

class ExperienceVipTask extends AsyncTaskBase<Void, JSONObject> {
	
	final OpenMemberActivity activity;
	
	ExperienceVipTask(OpenMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override 
	protected void onPreExecute() {
		// Not cancelable, so the user cannot dismiss it before the reply arrives; onPostExecute
		// removes it.
		activity.progressDialog = new WaitDialog(activity);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.showMessage(activity.getString(R.string.public_dataload_default_tip));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		AppLogs.logDefault("GetExperienceVipTask result: " + result);
		
		// A null result keeps errno at -1 and reaches the default branch, so case 0 never reads a
		// null result.
		int errno = -1;
		if (result != null) {
			errno = result.optInt("errno", -1);
		}
		
		try {
			switch (errno) {
				case 0:
					// With {"errno":0,"data":{...}} the expire time and remaining minutes are
					// stored with vip "1" for the current user; if data is absent, storing and
					// broadcasting are skipped but the success dialog still shows.
					JSONObject data = result.optJSONObject("data");
					if (data != null) {
						MemberPrivilege priv = new MemberPrivilege();
						priv.setExpire_time(data.optString("expire_time"));
						priv.setSurplus_min_num(data.optString("surplus_min_num"));
						priv.setUser_id(UserSession.getUserId());
						priv.setVip("1");
						
						MemberPrivilegeStore store = new MemberPrivilegeStore(activity);
						store.savePrivilege(priv);

						BroadcastSender.sendUserInfoUpdate();
					}
					showExpVipDialog();
					break;
				case 1:
					showNoExpVipDialog();
					break;
				default:
					activity.showCenterToastRes(R.string.request_exp_vip_fail_and_try_later);
					break;
			}
		} finally {
			// Runs on every outcome, even if the switch throws, and nulls the field so a later
			// task builds a fresh dialog.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
				activity.progressDialog = null;
			}
		}
	}
	
	private void showExpVipDialog() {
		final Dialog dialog = new Dialog(activity, R.style.ExpVipTip_Dialog);
		dialog.setContentView(R.layout.exp_vip_tip_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.iknowButton).setOnClickListener(new ExpVipDialogClickListener(this, dialog));
		dialog.show();
	}

	private void showNoExpVipDialog() {
		CustomizeDialog dialog = new CustomizeDialog(activity);
		dialog.setTitle(R.string.no_exp_vip_tip_dialog_title);
		dialog.setMessage(activity.getString(R.string.no_exp_vip_tip_dialog_msg));
		dialog.setFlagVisible(false);
		dialog.setButtonTextRes(R.string.i_know, 
				R.string.i_want_bug,
				0);
		dialog.configure(DialogType.ok_cancel, new ExpVipDialogListener(this));
		dialog.show();
	}
}
