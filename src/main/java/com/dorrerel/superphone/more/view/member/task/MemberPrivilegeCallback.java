/*
 * Callback that runs around a MemberTask. Before the request it shows a non-cancelable wait
 * dialog; afterwards it validates the response, stores the raw privilege data and broadcasts the
 * update. Each UI step requires task.activity to be non-null and getMenuFlag to return true, so a
 * task built without an activity runs without dialog or toasts. The dialog is kept in
 * task.loadingDialog so that the post step can close the one the pre step opened.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import org.json.JSONObject;

class MemberPrivilegeCallback extends AsyncTaskBase<Void, JSONObject> {

    final MemberTask
            task;

    MemberPrivilegeCallback(MemberTask task) {
        this.task = task;
    }

    @Override
    protected void onPreExecute() {
        if (task.activity != null && task.activity.getMenuFlag()) {
            task.loadingDialog = new WaitDialog(task.activity);
            task.loadingDialog.setCancelable(false);
            task.loadingDialog.setCanceledOnTouchOutside(false);
            task.loadingDialog.showMessage(task.activity.getString(R.string.public_dataload_default_tip));
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        AppLogs.logDefault("memberPrivilegeTaskCallBack result: " + (result == null ? "null" : result.toString()));
        try {
            // A missing errno counts as -1, so a null result and any nonzero or absent errno are
            // all treated as a network error.
            if (result == null || result.optInt("errno", -1) != 0) {
                if (task.activity != null && task.activity.getMenuFlag()) {
                    task.activity.showCenterToastRes(R.string.network_error_and_try_later);
                }
                return;
            }
            String data = result.optString("data");
            // The data is parsed only as a check; what gets saved is the raw string, not the
            // parsed object.
            if (new ServerDataParser().parseMemberPrivilege(data) == null) {
                if (task.activity != null && task.activity.getMenuFlag()) {
                    task.activity.showCenterToastRes(R.string.network_error_and_try_later);
                }
                return;
            }

            MemberPrivilegeStore store = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
            store.saveRaw(data);
            BroadcastSender.sendVipInfoUpdated();
        } finally {
            if (task.activity != null && task.activity.getMenuFlag() && task.loadingDialog != null) {
                task.loadingDialog.cancel();
                task.loadingDialog = null;
            }
        }
    }
}
