/*
 * Handles the callback-call request for VOIPBackDialActivity. Before the request it plays a notice
 * and shows a status text. Afterwards it reads errno from the JSON, stores it in the activity and
 * branches on it. Success keeps the session key, server IP, hint and timeout and marks the call
 * active. The listed error codes play a voice notice and either switch to the failure buttons or
 * close the screen. Every outcome ends by stopping the halo and posting FinishAfterRunnable on the
 * shared handler, after 5 s or after the server's timeout.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.text.TextUtils;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.receiver.PhoneReceiver;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.util.CallNoticePlayer;
import com.dorrerel.superphone.more.share.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class VoipBackDialTask extends AsyncTaskBase<Void, JSONObject> {

    final VOIPBackDialActivity owner;

    VoipBackDialTask(VOIPBackDialActivity owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        CallNoticePlayer.playCallNotice(R.raw.member_free_call_cost_free_minutes, false);
        owner.callStateTextView.setText(R.string.call_status_mainreaded);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // Stays -1 when the response is null, so a failed request reaches the default branch.
        int showGotoCallType = -1;
        AppLogs.logDefault("RequestVOIPBackDialTask result: " + (jsonObject == null ? "null" : jsonObject.toString()));
        long delay = 5000L;
        try {

            if (jsonObject != null) {
                // A missing or non-numeric errno also yields -1.
                showGotoCallType = jsonObject.optInt("errno", -1);
                if (jsonObject.has("content")) {
                    owner.hint = jsonObject.getString("content");
                }
            }
            owner.errorCode = showGotoCallType;
            switch (showGotoCallType) {
                case 0:
                    // jsonObject cannot be null here, because a null response keeps the code at
                    // -1.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        owner.sessionKey = data.optString("sessionkey");
                        owner.serverIp = data.optString("ip");
                        // optString returns an empty string for a missing field, so a data object
                        // without hint clears any content text read above.
                        owner.hint = data.optString("hint");
                        try {
                            String timeStr = data.optString("time");
                            // A missing or non-numeric time throws inside parseInt and is
                            // swallowed, keeping the previous timeout (15 by default).
                            owner.callTimeoutSeconds = Integer.parseInt(timeStr);
                        } catch (Exception e) {
                        }
                    }

                    // Only when neither content nor data.hint supplied text is the formatted tip
                    // with the username used.
                    owner.hint = TextUtils.isEmpty(owner.hint)
                            ? owner.getString(R.string.format_voip_back_dial_tip, UserSession.getUsername())
                            : owner.hint;

                    owner.showCallConnected();
                    owner.callSuccessButtonLayout.setVisibility(View.INVISIBLE);

                    // e.g. a time of "20" gives a 20000 ms delay; every other branch keeps 5000
                    // ms.
                    delay = 1000 * owner.callTimeoutSeconds;
                    PhoneReceiver.callActive = true;
                    break;
                case 612:
                case 609:
                case 611:
                case 608:
                    // The upload_auto_contacts_flag preference picks both the voice clip and the
                    // status text, switching to the automatic system-call wording when set.
                    CallNoticePlayer.playCallNotice(owner.fileStore.getBoolean("upload_auto_contacts_flag")
                            ? R.raw.contact_unconnect_auto_go_system_call : R.raw.no_connect, false);
                    // voip线路未开通
                    owner.callStateTextView.setText(owner.fileStore.getBoolean("upload_auto_contacts_flag")
                            ? R.string.auto_go_system_call_tip
                            : R.string.call_error_text4);
                    owner.updateCallViews(1, showGotoCallType);
                    break;

                case 610:
                    CallNoticePlayer.playCallNotice(owner.fileStore.getBoolean("upload_auto_contacts_flag")
                            ? R.raw.contact_unconnect_auto_go_system_call : R.raw.no_connect, false);
                    // voip线路未开通
                    owner.callStateTextView.setText(owner.fileStore.getBoolean("upload_auto_contacts_flag")
                            ? R.string.auto_go_system_call_tip
                            : R.string.call_error_text4);
                    // Unlike 608, 609, 611 and 612, this code also saves the record and finishes
                    // at once. ShowBuyTipRunnable is then posted on the status view 500 ms later.
                    owner.updateCallViews(1, showGotoCallType);
                    owner.stopHeadCircleAnimation();
                    owner.reportCallEnd();
                    owner.finish();
                    owner.callStateTextView.postDelayed(new ShowBuyTipRunnable(this), 500);
                    break;

                case 607:
                    CallNoticePlayer.playCallNotice(R.raw.call_busy, false);
                    // 忙
                    owner.callStateTextView.setText(R.string.call_status_userbusy);
                    owner.updateCallViews(1, showGotoCallType);
                    break;

                case 617:
                case 618:
                case 619:
                    CallNoticePlayer.playCallNotice(owner.fileStore.getBoolean("upload_auto_contacts_flag")
                            ? R.raw.no_voip_minutes_auto_go_system_call : R.raw.no_voip_minutes_can_not_free_call, false);
                    // These codes close the screen and hand over to the shared call-fail dialog
                    // with type 3 and the code, without saving the record here.
                    owner.finish();
                    ShareCallHelper.showCallFailDialog(3, showGotoCallType);
                    break;

                default:
                    // Any other code, including -1 from a null or errno-less response, is treated
                    // as a network failure.
                    CallNoticePlayer.playCallNotice(owner.fileStore.getBoolean("upload_auto_contacts_flag")
                            ? R.raw.net_error_auto_go_system_call : R.raw.net_error_can_not_free_call, false);
                    // 网络异常，自动挂断，或前往系统呼叫
                    owner.callStateTextView.setText(owner.fileStore.getBoolean("upload_auto_contacts_flag")
                            ? R.string.auto_go_system_call_by_network_error_tip
                            : R.string.call_failed_by_network_unavailable);
                    owner.updateCallViews(1, showGotoCallType);
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs for every branch and after a JSONException, so the halo
            // always stops and the delayed runnable is always posted with the delay chosen above.
            owner.stopHeadCircleAnimation();
            VOIPBackDialActivity.mainHandler.postDelayed(new FinishAfterRunnable(this), delay);
        }
    }  // endof onPostExecute(JSONObject jsonObject)

}
