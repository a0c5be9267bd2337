/*
 * Finishes sending one media message after its file upload returns. On event 1 the HTTP reply is
 * checked; success replaces the body with the server's mid, sets progress 100 and state 1, sends
 * the message over SIP as Image or Sound, and stores state 1 through the DAO. Any other outcome
 * sets progress 0 and state 4 in memory and in the DAO, and the adapter then redraws.
 */
package com.dorrerel.superphone.chat.view;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MessageUploadCallback implements EventCallback {
	final ViewChatingActivity activity;
	final MessageInfo message;
	final MessageInfoDao sendCallback;

	MessageUploadCallback(ViewChatingActivity activity, MessageInfo message,
			MessageInfoDao sendCallback) {
		this.activity = activity;
		this.message = message;
		this.sendCallback = sendCallback;
	}

	@Override
	public void onEvent(int eventType, Object first, Object second, Object third) {
	}

	@Override
	public void onEvent(int eventType, Object data) {
		switch (eventType) {
		case 1:
			HttpConfig resp = (HttpConfig) data;
			boolean sent = false;
			// timeoutMs is compared as the reply status here, and token holds the response text
			// that is parsed as JSON.
			if (resp.timeoutMs == 200) {
				JSONObject reply = JsonUtils.parseJsonObject(resp.token, false);
				if (reply != null) {
					// errno must be a numeric string; parseInt throws NumberFormatException
					// otherwise.
					int errId = Integer
							.parseInt(JsonUtils.optStringValue(reply, "errno"));
					if (errId == 0) {
						String mid = "";
						// If mid is missing the exception is only logged and the message still
						// counts as sent.
						try {
							mid = reply.getString("mid");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						message.setBody(mid);
						message.setPace("100");
						message.setState(1);
						// Only CommType 1 and 2 are forwarded over SIP; any other type still gets
						// state 1.
						if (message.getCommType() == 1) {
							SipManager
									.getInstance()
									.sendMessage(
											activity.buildSendJson(message,
													"Image"),
											activity.userId);
						} else if (message.getCommType() == 2) {
							SipManager
									.getInstance()
									.sendMessage(
											activity.buildSendJson(message,
													"Sound"),
											activity.userId);
						}
						sendCallback
								.updateState(message.getMsgID(), 1);
						sent = true;
					}
				}
				// 上传失败
			}
			if (!sent) {
				message.setPace("0");
				message.setState(4);
				sendCallback.updateState(message
						.getMsgID(), 4);
			}
			// Runs on both branches; a 200 reply with bad JSON or a nonzero errno is marked failed
			// as well.
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
