/*
 * Builds the ordered list of SIP servers from a response object whose errno is 0, taking entries
 * from its voip array first and then from its server array. Server entries are kept and placed by
 * type according to transport: 0 keeps all of them, 1 keeps only tcp and 2 keeps only non-tcp.
 * Voip entries are kept whatever the transport.
 */
package com.dorrerel.superphone.common.json;

import com.milenex.entity.SipServerInfo;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SipServerParser {
	public List<SipServerInfo> parseSipServers(String jsonInfo, int transport){
		
		// A nonzero or absent errno gives an empty list, and a JSONException returns the entries
		// collected before it.
		List<SipServerInfo> lst = new ArrayList<SipServerInfo>();
		try {
			JSONObject r = JsonUtils.parseJsonObject(jsonInfo, false);
			if (r != null) {
				if (r.has("errno") && r.getInt("errno") == 0) {
					
					if (r.has("voip")) {
						JSONArray jsons = (JSONArray) r.get("voip");
						if (jsons != null && jsons.length() > 0) {
							for (int i = 0; i < jsons.length(); i++) {
								SipServerInfo info = new SipServerInfo();
								JSONObject o = (JSONObject) jsons.get(i);
								// The ip, port and type keys are each required, because getString
								// throws when one is absent; an empty value only leaves that field
								// unset.
								if(!StringUtils.isEmpty(o.getString("ip"))) {
								   // The ip comes encoded; what CryptoUtil.encrypt makes of it is
								   // stored, the address LoginTask gives the engine.
								   info.setSipIp(CryptoUtil.encrypt(o.getString("ip")));	
								}
								if(!StringUtils.isEmpty(o.getString("port"))) {
								   info.setSipPort(o.getString("port"));	
								}
								if(!StringUtils.isEmpty(o.getString("type"))) {
								   info.setSipType(o.getString("type"));	
								}
								info.setVoip(true);
								lst.add(info);
							}
						}
					}
					if (r.has("server")) {
						JSONArray jsons = (JSONArray) r.get("server");
						if (jsons != null && jsons.length() > 0) {
							for (int i = 0; i < jsons.length(); i++) {
								SipServerInfo info = new SipServerInfo();
								info.setVoip(false);
								JSONObject o = (JSONObject) jsons.get(i);
								if(!StringUtils.isEmpty(o.getString("ip"))) {
								  info.setSipIp(CryptoUtil.encrypt(o.getString("ip")));	
								}
								if(!StringUtils.isEmpty(o.getString("port"))) {
								 info.setSipPort(o.getString("port"));	
								}
								if(!StringUtils.isEmpty(o.getString("type"))) {
								 info.setSipType(o.getString("type"));	
								}
								// tcp 服务器放在列表最前, 其余追加到末尾
								if(!StringUtils.isEmpty(o.getString("type")) && o.getString("type").equals("tcp")) {
									// Each kept tcp entry is inserted at index 0, so tcp servers
									// end up ahead of the voip ones and in reverse of their array
									// order. With voip [V1], server [T1 tcp, U1 udp, T2 tcp] and
									// transport 0, the list grows to [T1,V1], then [T1,V1,U1],
									// then [T2,T1,V1,U1]; with transport 1 it ends as [T2,T1,V1].
									if(transport == 1 || transport == 0)
								        lst.add(0, info);
									}
								else {
									if(transport == 2 || transport == 0)
								        lst.add(info);
								}
								
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppLogs.logStackTrace(e);
		}
		
		return lst;
	}

}
