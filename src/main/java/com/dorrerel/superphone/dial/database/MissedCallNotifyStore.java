/*
 * Keeps a list of missed call notifications as a JSON array in the misscallnotifinfo preference.
 * Each entry is an object with an int code and a phone string, mapped from a ValueLabel's value
 * and label. Every change reads the whole array, edits it in memory and writes it back. The
 * synchronized static methods serialize these read-modify-write cycles within the process. Newest
 * entries sit at the front, and entries are removed and counted by exact phone match.
 */
package com.dorrerel.superphone.dial.database;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.entity.ValueLabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissedCallNotifyStore
{
	public static String toJsonString(ArrayList<ValueLabel> data) {
		String json = "";
		try {
			JSONArray arr = new JSONArray();
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (ValueLabel p : data) {
				// One map is reused for every element. This works because the JSONObject
				// constructor copies the current entries, and both keys are overwritten on each
				// pass.
				map.put("code", p.getValue());
				map.put("phone", p.getLabel());
				JSONObject jo = new JSONObject(map);
				arr.put(jo);
			}
			// Any exception leaves json as the empty string, which the callers treat as nothing to
			// write.
			json = arr.toString();

		} catch (Exception e) {
		}

		return json;
	}
	
	public static ArrayList<ValueLabel> parseList(String json) {
		// Empty input returns null. A parse error returns whatever entries were read before it,
		// possibly an empty list.
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<ValueLabel> list = new ArrayList<ValueLabel>();

		try {
			JSONArray jsonarry = new JSONArray(json);
			if (jsonarry != null && jsonarry.length() > 0) {
				for (int i = 0; i < jsonarry.length(); i++) {
					ValueLabel info = new ValueLabel();
					JSONObject jsonobj = (JSONObject) jsonarry.get(i);
					info.setValue(jsonobj.getInt("code"));
					info.setLabel(jsonobj.getString("phone"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppLogs.logStackTrace(e);
		}
		return list;
	}
	
	public synchronized static void addMissedCall(ValueLabel label) {
		ArrayList<ValueLabel> callInfos;
		String ret;
		PrefsStore store=new PrefsStore(SuperphoneApplication.getAppContext());
		String json = store.getString("misscallnotifinfo");
		if (StringUtils.isEmpty(json)) {
			callInfos = new ArrayList<ValueLabel>();
			callInfos.add(label);
			ret = toJsonString(callInfos);
		} else {
			// json is non-empty here, so parseList returns a list rather than null. The new label
			// goes to index 0 so the newest call comes first.
			callInfos = parseList(json);
			callInfos.add(0, label);
			ret = toJsonString(callInfos);
		}

		if (!StringUtils.isEmpty(ret)) {
			store.putString2("misscallnotifinfo", ret);
		}
	}
	
	public synchronized static void removeMissedCall(ValueLabel label) {
		PrefsStore sp = new PrefsStore(SuperphoneApplication.getAppContext());
		String json = sp.getString("misscallnotifinfo");
		if (!StringUtils.isEmpty(json)) {
			ArrayList<ValueLabel> array = parseList(json);
			if (array != null && array.size() > 0) {
				ArrayList<ValueLabel> newArray = new ArrayList<ValueLabel>();
				for (ValueLabel callinfo : array) {
					// A null label on the argument skips every entry and leaves newArray empty, so
					// the stored list is rewritten as an empty array. Stored entries with a null
					// phone are dropped as well.
					if (label.getLabel() == null) {
						continue;
					}
					if (callinfo.getLabel() == null) {
						continue;
					}
					if (!callinfo.getLabel().equals(label.getLabel())) {
						newArray.add(callinfo);
					}
				}

				if (newArray != null) {
					String ret = toJsonString(newArray);
					if (!StringUtils.isEmpty(ret)) {
						sp.putString2("misscallnotifinfo", ret);
					}
				}
			}
		}
	}
	
	public synchronized static int countMissedCalls(String phone) {
		int count = 0;
		
		PrefsStore sp = new PrefsStore(SuperphoneApplication.getAppContext());
		String json = sp.getString("misscallnotifinfo");
		if (!StringUtils.isEmpty(json)) {
			ArrayList<ValueLabel> array = parseList(json);
			if (array != null && array.size() > 0) {
				for (ValueLabel callinfo : array) {
					if (callinfo != null && callinfo.getLabel() != null) {
						// The count is the number of stored entries whose phone equals the
						// argument exactly. For example, three missed calls from one phone give 3.
						if (callinfo.getLabel().equals(phone)) {
							count++;
						}
					}
				}
			}
		}
		
		return count;
	}
}
