/*
 * Receives the dial list broadcast, updates the shared in-memory call record list in AppState, and
 * then asks for a call log refresh through BroadcastSender. The int extra "type" selects the work.
 * Type 2 puts a new record at the head of the list, folding the current head into it when both
 * describe the same call. Type 16 writes a contact name, key and id onto every record with a
 * matching phone, and type 17 clears the name and id on matching records. Other types and other
 * actions change nothing.
 */
package com.dorrerel.superphone.dial.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

public class CallLogsUpdateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dorrerel.dial.list.action".equals(action)) {
			String phone;

			// A missing type extra gives 0, which falls to the default branch and does nothing.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 2:
				Bundle bundle = intent.getExtras();
				PtopCallRecordsInfo cp2p = (PtopCallRecordsInfo) bundle.getSerializable("p2p");
				if (cp2p != null) {
					// 将PTOP线程的电话记录放到全局变量里
					PtopCallRecordsInfo c = null;
					if (!AppState.callRecords.isEmpty()) {
						c = AppState.callRecords.get(0);
					}
					// The head is merged only when it is a p2p or voip call, the two statuses are
					// equal or neither is miss, and the two share a non-empty user id or a
					// non-empty phone that matches once a leading 0086 is dropped. For example,
					// 00861234 and 1234 match.
					if (c != null
                    // 判断两条通话记录是否属于同一次通话
							&& ("p2p".equals(c.calltype) || "voip".equals(c.calltype)) && (cp2p.status.equals(c.status) || !("miss".equals(cp2p.status) || "miss".equals(c.status)))
							&& ((!TextUtils.isEmpty(cp2p.userid) && TextUtils.equals(cp2p.userid, c.userid)) || (!TextUtils.isEmpty(cp2p.phone) && TextUtils.equals(
									phone = cp2p.phone.startsWith("0086") ? cp2p.phone.substring(4) : cp2p.phone, phone = c.phone != null && c.phone.startsWith("0086") ? c.phone.substring(4) : c.phone)))) {
						// The old head and its own nested records move into the new record, so
						// grouping stays one level deep. The head is removed before the new record
						// goes in at index 0.
						cp2p.callRecords.add(c);
						if (c.callRecords != null) {
							cp2p.callRecords.addAll(c.callRecords);
						}
						AppState.callRecords.remove(c);
					}
					AppState.callRecords.add(0, cp2p);
					BroadcastSender.sendCallLogsUpdate();
				}
				break;
			case 16:
				phone = intent.getStringExtra("phone");
				String friendName = intent.getStringExtra("name");
				String key = intent.getStringExtra("key");
				Long id = intent.getLongExtra("phoneContactID", 0L);
				// Matching here is exact string equality with no 0086 stripping, and every
				// matching record is updated, not just the first.
				for (int i = 0; i < AppState.callRecords.size(); i++) {
					PtopCallRecordsInfo c = AppState.callRecords.get(i);
					if (c.phone != null && c.phone.equals(phone)) {
						c.nickname = friendName;
						c.key = key;
						c.phoneContactID = id;
					}
				}
				BroadcastSender.sendCallLogsUpdate();
				break;
			case 17:
				phone = intent.getStringExtra("phone");
				for (int i = 0; i < AppState.callRecords.size(); i++) {
					PtopCallRecordsInfo info = AppState.callRecords.get(i);
					if (TextUtils.isEmpty(info.phone)) {
						continue;
					}
					if (info.phone.equals(phone)) {
						info.nickname = null;
						info.phoneContactID = 0L;
					}
				}
				BroadcastSender.sendCallLogsUpdate();
				break;
			default:
				break;
			}
		}
	}

}
