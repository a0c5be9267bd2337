/*
 * Submits a password change. onPreExecute shows a blocking wait dialog in
 * activity.loadingDialog19. onPostExecute reads the baseEntity result and, on success, saves the
 * new password before finishing the screen. The finally block cancels the dialog whenever it is
 * non-null.
 */
package com.dorrerel.superphone.user.view;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.dao.UserDao;

import java.util.Map;

class UpdatePassTask extends AsyncTaskBase<Void, Map<String, Object>> {

	final View_User_UpdatePass activity;

	UpdatePassTask(View_User_UpdatePass activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog19 = new WaitDialog(activity);
		activity.loadingDialog19.setCancelable(false);
		activity.loadingDialog19.setCanceledOnTouchOutside(false);
		activity.loadingDialog19.showMessage(activity
				.getString(R.string.password_modifying));
	}

	@Override
	protected void onPostExecute(Map<String, Object> json) {
		BaseEntityInfo baseEntityInfo;
		try {
			baseEntityInfo = (BaseEntityInfo) json.get("baseEntity");
			// Errno 0 means success. Any other value shows the server's content text, or a generic
			// network message when that text is empty.
			if (baseEntityInfo.getErrno() == 0) {
				// 修改成功
				String newPwd = activity.newPwdEditText.getText().toString();
				PrefsStore fileHelper = new PrefsStore(activity);
				// Writes the new password and the already_set_pwd flag to preferences first. The
				// database update then finds the user by the username kept in those same
				// preferences.
				fileHelper.putString2("password", newPwd);
				fileHelper.putBoolean2("already_set_pwd", true);
				UserDao dao = new UserDao(DatabaseManager.getInstance()
						.getDefaultDatabase(), activity);
				dao.updatePassword(newPwd, fileHelper.getString("username"));
				activity.showCenterToastRes(R.string.modify_success);
				activity.finish();
			} else {
				// 修改失败，显示服务器提示
				String msg = baseEntityInfo.getContent();
				if (TextUtils.isEmpty(msg)) {
					msg = activity.getString(R.string.network_ungeilivale);
				}
				activity.showCenterToast(msg);
			}
		} finally {
			if (null != activity.loadingDialog19) {
				activity.loadingDialog19.cancel();
				activity.loadingDialog19 = null;
			}
		}
	}

}
