/*
 * Wraps a login request: onPreExecute shows a non-cancellable logging-in dialog held by the
 * activity, and onPostExecute reads the result map. Status 200 with errno 0 stores the login
 * flags, saves the user info and SIP account, restores this user's keyboard sound and background
 * from the local UserStore, and opens the main screen. Errno 404 asks the activity for its
 * unregistered dialog, and any other answer toasts the server's content or a network error. A null
 * map only dismisses the dialog.
 */
package com.dorrerel.superphone.user.view;

import android.app.Activity;
import android.text.TextUtils;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.login.SaveUserInfoTask;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

class LoginResultCallback extends AsyncTaskBase<Void, Map<String, Object>> {

	final LoginActivity activity;

	LoginResultCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog12 = new WaitDialog(activity);
		activity.loadingDialog12.setCancelable(false);
		activity.loadingDialog12.setCanceledOnTouchOutside(false);
		activity.loadingDialog12.showMessage(activity.getString(R.string.logining));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Map<String, Object> json) {
		if (json == null) {
			if (null != activity.loadingDialog12
					&& activity.loadingDialog12.isShowing()) {
				activity.loadingDialog12.cancel();
				activity.loadingDialog12 = null;
			}
		} else {
			try {
				Integer status = (Integer) json.get("status");
				// A missing status or errno becomes -2, which matches no case below and so leads
				// to the toast.
				status = (status == null ? -2 : status);
				Integer errno = (Integer) json.get("errno");
				errno = (errno == null ? -2 : errno);
				// Only 0 and 404 ever enter the switch, so it needs no default.
				if (200 == status && (errno == 0 || 404 == errno)) {
					switch (errno) {
					case 0:
						activity.fileHelper.putBoolean2("login_out", false);
						activity.fileHelper.putBoolean2("isShowFriend", false);

						UserInfo userInfo = (UserInfo) json.get("usinfo");
						Map<String, Object> assoc = new HashMap<String, Object>();
						assoc.put("info", userInfo);
						new SaveUserInfoTask(activity).execute(assoc);
						LoginApi.saveUserInfo(userInfo);
						// 保存号码密码
						SipManager.getInstance().saveAccount(
								userInfo.getLoginUserName(),
								userInfo.getUserCountry(), userInfo.getUserPassword(), userInfo.getUserToken(),
								userInfo.getUserId(), true);
						// 查看用户键盘声音选择类型
						com.dorrerel.superphone.more.entity.UserInfo userKeyTypeInfo = new UserStore(activity).findUserInfo(userInfo.getLoginUserName());

						// With no stored settings for this login name, the keyboard sound falls
						// back to 0; the skin is reset to 0 in every case.
						int playType = userKeyTypeInfo == null ? 0 : StringUtils.toInt(userKeyTypeInfo.getKeySoundId());
						activity.fileHelper.putInt2("currentKeyboardSound", playType);
						activity.fileHelper.putInt2("currentSkin", 0);
						// A missing background id also resets the background to 0.
						if (userKeyTypeInfo != null&& userKeyTypeInfo.getKeyBackgroundId() != null) {
							activity.fileHelper.putInt2("currentKeyBordBackGround",
									Integer.parseInt(userKeyTypeInfo.getKeyBackgroundId()));
						} else {
							activity.fileHelper.putInt2("currentKeyBordBackGround", 0);
						}
						
						IntentLauncher.openMainWithUser((Activity) activity, null, null);
						activity.finish();
						break;
					case 404:
						activity.showUnregisterDialog();
						break;
					}
				} else {
					String msg = (String) json.get("content");
					if (TextUtils.isEmpty(msg)) {
						msg = activity.getString(R.string.network_ungeilivale);
					}
					activity.showLongCenterToast(msg);
				}
			}finally {
				// Runs whether handling succeeded or threw; the field is nulled so the next login
				// creates its own dialog.
				if (null != activity.loadingDialog12 && activity.loadingDialog12.isShowing()) {
					activity.loadingDialog12.cancel();
					activity.loadingDialog12 = null;
				}
			}
		}
	}
}
