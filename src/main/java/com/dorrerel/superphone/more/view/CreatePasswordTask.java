/*
 * Shows a wait dialog while the task runs, then handles the result map on the UI thread. The
 * dialog is kept in the activity's loadingDialog7 field, which is how onPostExecute finds it to
 * close it. On success the typed password is saved to preferences and to the user database, and
 * the activity finishes. On failure the server's message, or a fallback string, is shown as a
 * toast.
 */
package com.dorrerel.superphone.more.view;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.dao.UserDao;

import java.util.Map;

class CreatePasswordTask extends AsyncTaskBase<Void, Map<String, Object>> {
	final CreatePasswordActivity activity;

	CreatePasswordTask(CreatePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog ignores both back and outside touches, so the user cannot leave the screen
		// while the task is running.
		activity.loadingDialog7 = new WaitDialog(activity);
		activity.loadingDialog7.setCancelable(false);
		activity.loadingDialog7.setCanceledOnTouchOutside(false);
		activity.loadingDialog7.showMessage(activity
				.getString(R.string.password_creating));
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		try {
			BaseEntityInfo baseEntity = (BaseEntityInfo) result
					.get("baseEntity");
			// errno 0 is the success case. The password is read again from passwordEdit here, so
			// it is whatever the field holds when the task completes.
			if (baseEntity.getErrno() == 0) {
				String password = activity.passwordEdit.getText().toString();
				PrefsStore mPrefsStore = new PrefsStore(activity);
				mPrefsStore.putString2("password", password);
				mPrefsStore.putBoolean2("already_set_pwd", Boolean.valueOf(true));
				DatabaseManager mManager = DatabaseManager.getInstance();
				UserDao userDao = new UserDao(mManager.getDefaultDatabase(),
						activity);
				userDao.updatePassword(password,
						mPrefsStore.getString("username"));
				activity.showLongCenterToastRes(R.string.create_success);
				activity.finish();
				return;
			}
			String content = baseEntity.getContent();
			// A null or empty server message falls back to the network-error string.
			if (TextUtils.isEmpty(content)) {
				content = activity.getString(R.string.network_ungeilivale);
			}
			activity.showLongCenterToast(content);
		} finally {
			// This block runs after the success return and after any exception as well, so the
			// dialog is closed and the field is cleared in every case.
			if (activity.loadingDialog7 != null) {
				activity.loadingDialog7.cancel();
				activity.loadingDialog7 = null;
			}
		}
	}
}
