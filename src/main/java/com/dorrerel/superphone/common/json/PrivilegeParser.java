/*
 * Turns the text of a JSON array of member privileges into Privilege objects carrying remark,
 * item_name and logo_url.
 */
package com.dorrerel.superphone.common.json;

import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.view.member.entity.Privilege;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//会员特权列表
public class PrivilegeParser {
	public List<Privilege> parsePrivileges(String jsonInfo) {
		// Empty input returns null, while a parse failure returns the list built so far, possibly
		// empty, so callers must handle both results.
		List<Privilege> privileges = null ;
		if(StringUtils.isEmpty(jsonInfo))
			return privileges;

		privileges = new ArrayList<Privilege>();
		try {
			JSONArray jsonArray = new JSONArray(jsonInfo);
			if(jsonArray!=null&&jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Privilege priv = new Privilege();
					JSONObject jsondata = (JSONObject) jsonArray.get(i);
					// All three keys are required: a missing one throws JSONException, which stops
					// the loop and drops this element and every later one.
					priv.setRemark(jsondata.getString("remark"));
					priv.setItem_name(jsondata.getString("item_name"));
					priv.setLogo_url(jsondata.getString("logo_url"));
					privileges.add(priv);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		    AppLogs.logStackTrace(e);
		}
		
		return privileges;
	}

}
