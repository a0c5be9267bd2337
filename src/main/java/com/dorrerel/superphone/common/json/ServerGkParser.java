/*
 * Reads the server's configuration response into a ServerGkInfo when errno is 0, and as a side
 * effect writes the first jifen_data entry into PrefsStore. The preference writes happen before
 * the other fields are read, so they persist even if a later key is missing. Optional parts
 * (jifen_data, upgrate, cluster_config, adapter) are checked with has(), and audiotime and smstime
 * fall back to defaults. Most other top-level keys are required; a missing one ends parsing with
 * the object filled only up to that point.
 */
package com.dorrerel.superphone.common.json;

import com.milenex.entity.ServerGkInfo;
import com.milenex.entity.UpgrateInfo;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器公告服务器解析类
 *
 */
public class ServerGkParser {
	
	/**
	 * 解析公告
	 */
	public ServerGkInfo parseGkInfo(String json) {
		// Stays null for a null parse result or a missing or non-zero errno. Once created, it is
		// returned even if a later key fails.
		ServerGkInfo gkInfo = null;
		try {
			JSONObject jsonObject = JsonUtils.parseJsonObject(json, false);
			if (jsonObject != null && jsonObject.has("errno")
					&& jsonObject.getInt("errno") == 0) {
				gkInfo = new ServerGkInfo();
				
				//积分兑换 start
				if(jsonObject.has("jifen_data")){
					JSONArray jsonArray = jsonObject.getJSONArray("jifen_data");
					// Only element 0 is read; an empty array writes nothing and leaves the stored
					// values unchanged.
					if(jsonArray.length()>0){
						PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
						JSONObject json2 = jsonArray.getJSONObject(0);
						store.putString2("jifenduihuan_show", json2.getString("show"));
						store.putString2("jifenduihuan_url", json2.getString("url"));
						store.putString2("jifenduihuan_img", json2.getString("img"));
						store.putString2("jifenduihuan_hint", json2.getString("hint"));
					}
				}
				//积分兑换 end
				
				if (jsonObject.has("upgrate")) {
					JSONObject object = jsonObject.getJSONObject("upgrate");
					if (object != null) {
						
						// filesize arrives as a string and defaults to 0 when absent or empty. A
						// non-numeric value throws NumberFormatException, which the JSONException
						// catch does not handle, so it reaches the caller.
						Long filesize=0l;
						if(object.has("filesize")){
							String strSize=object.getString("filesize");
							if(!StringUtils.isEmpty(strSize)){
								filesize=Long.parseLong(strSize);
							}
						}
						// version defaults to the empty string when absent, while content,
						// download and upgrade stay required.
						String version="";
						if(object.has("version")){
							version=object.getString("version");
						}
						gkInfo.setEntity(new UpgrateInfo(object
								.getString("content"), object
								.getString("download"), object.getInt("upgrade"), filesize,
								version));
					}
				}
				
				// audiotime defaults to 20 and smstime to 30 when the key is missing or not a
				// number.
				gkInfo.setAudiotime(jsonObject.optInt("audiotime",20));
				gkInfo.setSmstime(jsonObject.optInt("smstime",30));

				gkInfo.setAudiomobile(jsonObject.getString("audiomobile"));//语音外呼
				gkInfo.setUnitchange(jsonObject.getDouble("unitchange"));//金币怎么兑换语音时长(多少个金币兑换1分钟语音)

				gkInfo.setHoldingtime(jsonObject.getInt("holdingtime"));//录音时长

				gkInfo.setSharetime(jsonObject.getInt("sharetime"));//分享获取时长

				gkInfo.setNewtheme(jsonObject.getInt("newtheme"));
				gkInfo.setNewmusic(jsonObject.getInt("newmusic"));

				gkInfo.setNewkeybg(jsonObject.getInt("newkeybg"));//更换键盘背景
				gkInfo.setNewrecommend(jsonObject.getInt("newrecommend"));//显示推荐页签
				gkInfo.setSmscounts(jsonObject.getInt("smscounts"));
				
				gkInfo.setSecondip(jsonObject.getString("secondip"));
				
				gkInfo.setQqgroup(jsonObject.getString("qqgroup"));
				
				gkInfo.setSd_url(jsonObject.getString("sd_url"));
				gkInfo.setHd_url(jsonObject.getString("hd_url"));
				
				gkInfo.setShowWeiXinFriends(jsonObject.getString("showWeiXinFriends")); //是否在分享页显示微信好友
				gkInfo.setShowWeiXinFriendsCircle(jsonObject.getString("showWeiXinFriendsCircle")); //是否在分享页显示微信朋友圈
				gkInfo.setShowWeiXinFriendsCircleTop(jsonObject.getString("showWeiXinFriendsCircleTop")); //是否将微信朋友圈在分享页置顶
				gkInfo.setShareWeiXinId(jsonObject.getString("shareWeiXinId"));
				
				gkInfo.setShow_qq(jsonObject.getString("show_qq")); //是否有qq好友分享
				gkInfo.setShow_qzone(jsonObject.getString("show_qzone")); //是否有qq空间分享
				
				gkInfo.setShow_send_vcoin(jsonObject.getInt("show_send_vcoin"));//是否显示送金币
				
				gkInfo.setA(jsonObject.getString("a"));
				gkInfo.setP(jsonObject.getString("p"));
				gkInfo.setU(jsonObject.getString("u"));
				
				// Once cluster_config exists, all three cluster limits are required.
				if(jsonObject.has("cluster_config")){
					JSONObject jsonObject1=jsonObject.getJSONObject("cluster_config");
					gkInfo.setMaxcallcount(jsonObject1.getInt("maxcallcount"));
					gkInfo.setMaxusercount(jsonObject1.getInt("maxusercount"));
					gkInfo.setMaxmiccount(jsonObject1.getInt("maxmiccount"));
				}
				
				if(jsonObject.has("adapter")){
					JSONObject jsonObject1=jsonObject.getJSONObject("adapter");
					// adapter is stored as its whole JSON text, not as separate fields.
					if(jsonObject1!=null&&!StringUtils.isEmpty(jsonObject1.toString())){
						gkInfo.setVoice_adapter(jsonObject1.toString());
					}
				}
				
				gkInfo.setFps(jsonObject.getInt("fps"));
				gkInfo.setNewvip(jsonObject.getInt("newvip"));
				gkInfo.setExperience_vip(jsonObject.getString("experience_vip")); //体验VIP包月天数
				
				// voip is required, and only its android string is kept. newfind is read last, so
				// a failure on voip leaves newfind unset.
				JSONObject jsonObjectVOIP = jsonObject.getJSONObject("voip");
				gkInfo.setVoip(jsonObjectVOIP.getString("android"));
				gkInfo.setNewfind(jsonObject.getInt("newfind"));
			}
		} catch (JSONException e) {
			// Errors are both printed and written through AppLogs.
			e.printStackTrace();
			AppLogs.logStackTrace(e);
		}
		return gkInfo;
	}
}
