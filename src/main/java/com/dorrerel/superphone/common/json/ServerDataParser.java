/*
 * Turns server response strings into app entities: friend lists and details, blacklist entries,
 * upgrade info, contact-backup info, privilege and membership data, flip ads and product details,
 * plus several errno checks. Most methods first parse the text with JsonUtils.parseJsonObject and
 * read fields only when a top-level errno equals 0. The methods share no state. Except where
 * noted, each catches its exceptions and returns a fallback (an empty or partly filled list, null,
 * false or a default object) instead of throwing. Mobile-number fields are passed through
 * CryptoUtil before being stored.
 */
package com.dorrerel.superphone.common.json;

import com.milenex.entity.UpgrateInfo;
import com.dorrerel.superphone.ad.entity.FlipAdInfo;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactBackupCloudInfo;
import com.dorrerel.superphone.contacts.entity.ContactTypeEntry;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.entity.Privilege;
import com.dorrerel.superphone.more.entity.Privilege.PrivilegeSubItem;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.Coupon;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.entity.PayProductDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * android服务器解析数据
 * 
 */
public class ServerDataParser {

	/**
	 * 格式化添加好友的查找结果
	 * 
	 * @param result
	 *            请求加好友的结果
	 */

	public List<DorrerelFriend> parseFriendList(String result) {
		// Returns empty when the input is empty, errno is missing or non-zero, or the list is
		// empty. An exception partway through the loop keeps the friends added so far.
		List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();
		try {
			if (!StringUtils.isEmpty(result)) {

				// Passes true as the second argument, where the other parsers here pass false.
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, true);

				if (jsonobject != null && jsonobject.has("errno")
						&& jsonobject.getInt("errno") == 0) {

					JSONArray array = jsonobject.getJSONArray("list");

					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							// Each list element must be a JSON object; any other element type
							// fails the cast and ends parsing with the friends collected up to
							// that point.
							JSONObject json = (JSONObject) array.get(i);

							DorrerelFriend friend = new DorrerelFriend();
							// userid arrives as a string and is converted by StringUtils.toLong.
							friend.userId = StringUtils.toLong(json
									.getString("userid"));
							// username and the two formatted numbers hold the output of
							// CryptoUtil.encrypt, not the raw mobile strings.
							friend.username = CryptoUtil.encrypt(json
									.getString("mobile"));

							friend.phoneNum1 = CryptoUtil.encrypt(json
									.getString("mobile_format1"));
							friend.phoneNum2 = CryptoUtil.encrypt(json
									.getString("mobile_format2"));

							friend.vip = StringUtils.toInt(json.getString("vip"));
							friend.nickname = json.getString("name");
							friend.remark = json.getString("remark");
							friend.headPicUrl = json.getString("imageurl_large");
							friend.smallHeadPicUrl = json.getString("imageurl");
							friend.signature = json.getString("sign");
							friend.birthday = json.getString("birthday");
							friend.isOnline = json.getString("online");

							// islunar is optional here: a missing or non-integer value falls back
							// to 0 instead of aborting the whole list.
							try {
								friend.islunar = json.getInt("islunar");
							} catch (Exception e) {
								friend.islunar = 0;
							}

							// 将用户号码去掉12593前缀
							if (friend.username.startsWith("12593")) {
								friend.username = friend.username.substring(5);
							}
							friends.add(friend);
						}
					}
				}
			}

		} catch (Exception e) {
		}

		return friends;
	}

	/**
	 * 解析上传通讯录的结果
	 * 
	 * @param result
	 *            上传通讯录的结果
	 */

	public List<DorrerelFriend> parseUploadFriends(String result) {

		// Uses the same field mapping as parseFriendList, but parses with false, logs the raw text
		// and stamps each friend with addFriendTimestamp.
		List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();
		try {
			if (!StringUtils.isEmpty(result)) {
				AppLogs.logDefault("parseUploadContacts:" + result);
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				if (jsonobject != null && jsonobject.has("errno")
						&& jsonobject.getInt("errno") == 0) {
					JSONArray array = jsonobject.getJSONArray("list");

					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = (JSONObject) array.get(i);
							DorrerelFriend friend = new DorrerelFriend();
							friend.userId = StringUtils.toLong(json
									.getString("userid"));
							friend.username = CryptoUtil.encrypt(json
									.getString("mobile"));

							friend.phoneNum1 = CryptoUtil.encrypt(json
									.getString("mobile_format1"));
							friend.phoneNum2 = CryptoUtil.encrypt(json
									.getString("mobile_format2"));

							friend.vip = StringUtils.toInt(json.getString("vip"));
							friend.nickname = json.getString("name");
							friend.remark = json.getString("remark");
							friend.headPicUrl = json.getString("imageurl_large");
							friend.smallHeadPicUrl = json.getString("imageurl");
							friend.signature = json.getString("sign");
							friend.birthday = json.getString("birthday");
							friend.isOnline = json.getString("online");

							// The time is read per friend inside the loop, so it records when the
							// response was parsed on the device.
							friend.addFriendTimestamp = System
									.currentTimeMillis();
							try {
								friend.islunar = json.getInt("islunar");
							} catch (Exception e) {
								friend.islunar = 0;
							}

							// 将用户号码去掉12593前缀
							if (friend.username.startsWith("12593")) {
								friend.username = friend.username.substring(5);
							}

							friends.add(friend);
						}
					}
				}
			}

		} catch (Exception e) {
		}

		return friends;
	}

	/**
	 * 解析好友详情
	 */
	public DorrerelFriend parseFriendDetail(String result) {
		// Stays null unless errno is 0. Once the friend is created, a later exception (for example
		// a missing islunar) returns this partly filled object rather than null.
		DorrerelFriend friend = null;
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				if (jsonobject != null) {
					AppLogs.logWarning("alice", "parseFriendDetail:"
							+ jsonobject.toString());
					if (jsonobject.has("errno")
							&& jsonobject.getInt("errno") == 0) {
						// Details sit under a nested data object rather than in a list.
						JSONObject json = jsonobject.getJSONObject("data");
						friend = new DorrerelFriend();
						friend.userId = json.getLong("userid");

						friend.country = json.getString("country");
						String tempUsername = CryptoUtil.encrypt(json
								.getString("mobile"));
						// username drops as many leading characters as country has; a
						// four-character country removes the first four. A country longer than the
						// string throws and ends parsing.
						friend.username = tempUsername.substring(friend.country
								.length());
						// phoneNum1 keeps the full value, including the country part.
						friend.phoneNum1 = tempUsername;
						// replaceFirst swaps the first "00" found anywhere in the string for "+",
						// so "0086..." becomes "+86...".
						friend.phoneNum2 = tempUsername.replaceFirst("00", "+");

						friend.nickname = json.getString("name");
						friend.headPicUrl = json.getString("imageurl_large");
						friend.smallHeadPicUrl = json.getString("imageurl");
						friend.vip = StringUtils.toInt(json.getString("vip"));
						friend.sex = StringUtils.toInt(json.getString("sex"));
						friend.birthday = json.getString("birthday");
						friend.signature = json.getString("sign");
						// area is province and city joined with no separator.
						friend.area = json.getString("province") + json.getString("city");
						// Unlike the list parsers, islunar is required here and has no fallback.
						friend.islunar = json.getInt("islunar");
					}
				}
			}
		} catch (Exception e) {
		}

		return friend;
	}

	/**
	 * Returns true only when the text parses and has errno equal to 0. A null parse result throws
	 * on has(), and the catch turns that into false.
	 */
	public boolean parseBooleanResult(String result) {
		boolean success = false;
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);

				if (jsonobject.has("errno")) {
					int errno = jsonobject.getInt("errno");
					if (errno == 0) {
						success = true;
					}
				}
			}

		} catch (Exception e) {
		}

		return success;
	}

	/**
	 * Returns upgrade info only when errno is 0, an upgrate object is present and its upgrade
	 * value is non-zero; otherwise returns null.
	 */
	public UpgrateInfo parseUpgrade(String result) {
		UpgrateInfo upgrade = null;
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);

				if (jsonobject.has("errno")) {
					int errno = jsonobject.getInt("errno");
					if (errno == 0) {
						// getJSONObject throws for a missing key rather than returning null, so a
						// response without upgrate ends in the catch and returns null.
						JSONObject json = jsonobject.getJSONObject("upgrate");

						// upgrade为0时不返回升级信息
						if (json != null && json.getInt("upgrade") != 0) {

							// Unlike in ServerGkParser, filesize and version are required here; if
							// either is missing, the call throws and the result stays null.
							upgrade = new UpgrateInfo(
									json.getString("content"),
									json.getString("download"),
									json.getInt("upgrade"),
									json.getLong("filesize"),
									json.getString("version"));

						}
					}
				}
			}

		} catch (Exception e) {
		}

		return upgrade;
	}

	/**
	 * Returns the entries parsed before any failure, and logs the failure's stack trace.
	 */
	public List<BlacklistItem> parseBlacklist(String result) {
		List<BlacklistItem> friends = new ArrayList<BlacklistItem>();
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				if (jsonobject != null && jsonobject.has("errno")
						&& jsonobject.getInt("errno") == 0) {
					JSONArray array = jsonobject.getJSONArray("list");

					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = (JSONObject) array.get(i);
							BlacklistItem friend = new BlacklistItem();
							// Unlike DorrerelFriend, every field here stays a string, islunar
							// included.
							friend.userId = json.getString("userid");
							friend.name = json.getString("name");
							// The three mobile fields go through CryptoUtil.encrypt; the other
							// fields are stored as read.
							friend.mobile = CryptoUtil.encrypt(json.getString("mobile"));
							friend.mobile_format1 = CryptoUtil.encrypt(json.getString("mobile_format1"));
							friend.mobile_format2 = CryptoUtil.encrypt(json.getString("mobile_format2"));
							friend.imageurl = json.getString("imageurl");
							friend.imageurl_large = json.getString("imageurl_large");
							friend.addtime = json.getString("addtime");
							friend.birthday = json.getString("birthday");
							friend.islunar = json.getString("islunar");
							friend.online = json.getString("online");
							friend.sign= json.getString("sign");
							friends.add(friend);
						}
					}
				}
			}

		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}

		return friends;
	}

	/**
	 * Same errno-equals-0 test as parseBooleanResult.
	 */
	public boolean parseStatusResult(String result) {
		boolean success = false;
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);

				if (jsonobject.has("errno")) {
					int errno = jsonobject.getInt("errno");
					if (errno == 0) {
						success = true;
					}
				}
			}

		} catch (Exception e) {
		}

		return success;
	}

	/**
	 * 解析通讯录备份信息的文本信息
	 */
	public ContactBackupCloudInfo parseContactBackupCloudInfo(String result) {
		// Always returns an object; its fields keep the constructor's values unless errno is 0.
		ContactBackupCloudInfo info = new ContactBackupCloudInfo();
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				// Logging runs before the errno check, so every non-empty response that parses is
				// written to the log. A null parse result throws here, and the default info is
				// returned.
				AppLogs.logWarning("bob",
						"parseContactBackupCloudInfo:" + jsonobject.toString());
				if (jsonobject.has("errno")) {
					int errno = jsonobject.getInt("errno");

					if (errno == 0) {
						// errno is copied only on success, so a failed response leaves errno at
						// whatever ContactBackupCloudInfo starts with.
						info.errno = errno;
						info.content = jsonobject.getString("content");
						info.num = jsonobject.getInt("num");
						info.date = jsonobject.getString("date");
						info.autoupload = jsonobject.getInt("autoupload");
					}
				}
			}
		} catch (Exception e) {
		}

		return info;
	}

	/**
	 * 解析新的备份信息
	 */
	public ContactTypeEntry parseContactBackupInfo(String result) {
		// Reuses ContactTypeEntry as a holder: typeId gets errno (always 0 when set), typeName
		// gets the content text and typeValue gets the date.
		ContactTypeEntry info = new ContactTypeEntry();
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				if (jsonobject.has("errno")) {
					int errno = jsonobject.getInt("errno");

					if (errno == 0) {
						info.typeId = errno;
						info.typeName = jsonobject.getString("content");
						info.typeValue = jsonobject.getString("date");
					}
				}
			}
		} catch (Exception e) {
		}

		return info;
	}

	/**
	 * 解析结果
	 */
	public boolean parseSimpleResult(String result) {
		// Same errno-equals-0 test as parseBooleanResult and parseStatusResult.
		boolean success = false;
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				if (jsonobject.has("errno")) {
					int errno = jsonobject.getInt("errno");
					if (errno == 0) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
		}

		return success;
	}

	public String parseBackupDownContacts(String result) {
		// Stays null unless errno is 0 and a contacts string is present.
		String contacts = null;
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonobject = JsonUtils.parseJsonObject(result, false);
				AppLogs.logWarning("bob",
						"parseBackupDownContacts:" + jsonobject.toString());

				if (jsonobject.has("errno")) {
					int errno = jsonobject.getInt("errno");
					if (errno == 0) {
						contacts = jsonobject.getString("contacts");
                        // The contacts text is run through CryptoUtil.encryptWithKey with a fixed
                        // key before it is returned.
                        contacts = CryptoUtil.encryptWithKey(contacts, "REPLACE_WITH_KEY");
					}
				}

			}
		} catch (Exception e) {
			AppLogs.logStackTrace("bob", e);
		}

		return contacts;
	}

	/**
	 * 解析特权列表
	 */
	public List<Privilege> parsePrivileges(String result) {
		// There is no errno check: the top-level data array is read directly, and a missing array
		// leaves the list empty.
		List<Privilege> list = new ArrayList<Privilege>();
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonObject = JsonUtils.parseJsonObject(result, false);
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					// Each entry has its own nested data array of sub-items. The Privilege is
					// added only after all of its sub-items parse, so a failing entry is left out
					// while earlier entries are kept.
					Privilege privilege = new Privilege();
					JSONObject json1 = array.getJSONObject(i);
					privilege.setLogo_url(json1.getString("logo_url"));
					privilege.setPrivilege_hint(json1
							.getString("privilege_hint"));
					privilege.setPrivilege_hint_color(json1
							.getString("privilege_hint_color"));
					privilege.setPrivilege_name(json1
							.getString("privilege_name"));
					privilege.setPrivilege_name_color(json1
							.getString("privilege_name_color"));
					privilege.setRemark(json1.getString("remark"));
					privilege.setRiht_name(json1.getString("right_name"));
					privilege.setRiht_url(json1.getString("right_url"));
					privilege.setSub_privilege_name(json1
							.getString("sub_privilege_name"));
					privilege.setSub_privilege_name_color(json1
							.getString("sub_privilege_name_color"));
					List<PrivilegeSubItem> privilegeSubitems = new ArrayList<PrivilegeSubItem>();
					JSONArray array1 = json1.getJSONArray("data");
					for (int j = 0; j < array1.length(); j++) {
						PrivilegeSubItem privilegeSubItem = new PrivilegeSubItem();
						JSONObject json2 = array1.getJSONObject(j);
						privilegeSubItem.setAllow_pay_modes(json2
								.getString("allow_pay_modes"));
						privilegeSubItem.setAppid(json2.getString("appid"));
						privilegeSubItem.setLogo_url(json2
								.getString("logo_url"));
						privilegeSubItem.setPrice_text(json2
								.getString("price_text"));
						privilegeSubItem.setProduct_hint(json2
								.getString("product_hint"));
						privilegeSubItem.setProduct_hint_color(json2
								.getString("product_hint_color"));
						privilegeSubItem.setProduct_hint_color_v(json2
								.getString("product_hint_color_v"));
						privilegeSubItem.setProduct_hint_v(json2
								.getString("product_hint_v"));
						privilegeSubItem.setProduct_id(json2
								.getString("product_id"));
						privilegeSubItem.setProduct_name(json2
								.getString("product_name"));
						privilegeSubItem.setProduct_name_color(json2
								.getString("product_name_color"));
						privilegeSubItem.setSub_product_name(json2
								.getString("sub_product_name"));
						privilegeSubItem.setSub_product_name_color(json2
								.getString("sub_product_name_color"));
						privilegeSubItem.setSurplus_amount(json2
								.getString("surplus_amount"));
						privilegeSubItem.setThird_product_name_color(json2
								.getString("third_product_name_color"));
						privilegeSubitems.add(privilegeSubItem);
					}

					privilege.setPrivilegeSubItems(privilegeSubitems);
					list.add(privilege);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 解析用户ID对应的权益列表
	 */
	public MemberPrivilege parseMemberPrivilege(String result) {
		// Created before parsing and given the session user id, so empty input yields an object
		// with only that id set.
		MemberPrivilege memberPrivilege = null;
		try {
			memberPrivilege = new MemberPrivilege();
			memberPrivilege.setUser_id(UserSession.getUserId());
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonObject = JsonUtils.parseJsonObject(result, false);
				// These five top-level keys are required; a missing one stops parsing and returns
				// the object as filled so far, with no privileges added.
				memberPrivilege.setSurplus_min_num(jsonObject
						.getString("surplus_min_num"));
				memberPrivilege.setExpire_time(jsonObject
						.getString("expire_time"));
				memberPrivilege.setCoupon_num(jsonObject.getString("coupon_num"));
				memberPrivilege.setCoupon_url(jsonObject.getString("coupon_url"));
				memberPrivilege.setVip(jsonObject.getString("vip"));

				// diamond_data is optional. Each entry is parsed like a parsePrivileges entry,
				// plus the little_logo_url, third_privilege_name and exp_time keys.
				if (jsonObject.has("diamond_data")) {
					JSONArray array = jsonObject.getJSONArray("diamond_data");
					for (int i = 0; i < array.length(); i++) {
						Privilege privilege = new Privilege();
						JSONObject json1 = array.getJSONObject(i);
						privilege.setLogo_url(json1.getString("logo_url"));
						privilege.setLittle_logo_url(json1.getString("little_logo_url"));// 钻石特有字段
						privilege.setThird_privilege_name(json1.getString("third_privilege_name"));// 钻石特有字段
						privilege.setPrivilege_hint(json1.getString("privilege_hint"));
						privilege.setPrivilege_hint_color(json1.getString("privilege_hint_color"));
						privilege.setPrivilege_name(json1.getString("privilege_name"));
						privilege.setPrivilege_name_color(json1.getString("privilege_name_color"));
						privilege.setRemark(json1.getString("remark"));
						privilege.setRiht_name(json1.getString("right_name"));
						privilege.setRiht_url(json1.getString("right_url"));
						privilege.setExp_time(json1.getString("exp_time"));//钻石特有字段
						privilege.setSub_privilege_name(json1.getString("sub_privilege_name"));
						privilege.setSub_privilege_name_color(json1.getString("sub_privilege_name_color"));
						List<PrivilegeSubItem> privilegeSubitems = new ArrayList<PrivilegeSubItem>();
						JSONArray array1 = json1.getJSONArray("data");
						for (int j = 0; j < array1.length(); j++) {
							PrivilegeSubItem privilegeSubItem = new PrivilegeSubItem();
							JSONObject json2 = array1.getJSONObject(j);
							privilegeSubItem.setAllow_pay_modes(json2.getString("allow_pay_modes"));
							privilegeSubItem.setAppid(json2.getString("appid"));
							privilegeSubItem.setLogo_url(json2.getString("logo_url"));
							privilegeSubItem.setPrice_text(json2.getString("price_text"));
							privilegeSubItem.setProduct_hint(json2.getString("product_hint"));
							privilegeSubItem.setProduct_hint_color(json2.getString("product_hint_color"));
							privilegeSubItem.setProduct_hint_color_v(json2.getString("product_hint_color_v"));
							privilegeSubItem.setProduct_hint_v(json2.getString("product_hint_v"));
							privilegeSubItem.setProduct_id(json2.getString("product_id"));
							privilegeSubItem.setProduct_name(json2.getString("product_name"));
							privilegeSubItem.setProduct_name_color(json2.getString("product_name_color"));
							privilegeSubItem.setSub_product_name(json2.getString("sub_product_name"));
							privilegeSubItem.setSub_product_name_color(json2.getString("sub_product_name_color"));
							privilegeSubItem.setSurplus_amount(json2.getString("surplus_amount"));
							privilegeSubItem.setThird_product_name_color(json2.getString("third_product_name_color"));
							privilegeSubitems.add(privilegeSubItem);
						}
						privilege.setPrivilegeSubItems(privilegeSubitems);
						// Entries are appended to the list that getPrivileges returns. An entry
						// that fails to parse is not added, but earlier ones stay.
						memberPrivilege.getPrivileges().add(privilege);
					}
				}
				
			}
		} catch (Exception e) {
		}
		return memberPrivilege;
	}
	
	/**
	 * 解析翻屏广告内容
	 */
	public List<FlipAdInfo> parseFlipAds(String result) {
		// Expects a top-level JSON array rather than an errno wrapper. A failing element stops the
		// loop, and the ads read before it are kept.
		List<FlipAdInfo> list = new ArrayList<FlipAdInfo>();
		try {
			if (!StringUtils.isEmpty(result)) {
				JSONArray jsonArray =new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					FlipAdInfo flipAdInfo = new FlipAdInfo();
					flipAdInfo.setBgcolor(json.getString("bgcolor"));
					flipAdInfo.setContent(json.getString("content"));
					flipAdInfo.setCttype(json.getString("cttype"));
					flipAdInfo.setId(json.getString("id"));
					flipAdInfo.setFontcolor(json.getString("fontcolor"));
					flipAdInfo.setPlay_time(json.getString("play_time"));
					flipAdInfo.setUrl(json.getString("url"));
					list.add(flipAdInfo);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}
	

	/**
	 * 解析产品详情
	 */
	public PayProductDetail parseProductDetail(String result) {
		// Returns null for empty input, for a non-zero errno, or on a JSONException.
		if(StringUtils.isEmpty(result)){
			return null;
		}
		// Only JSONException is caught here, unlike the other methods in this class, so other
		// runtime exceptions, such as a failed cast in the coupon loop, reach the caller.
		try {
			JSONObject jsonObject = JsonUtils.parseJsonObject(result, false);
			// errno is required: if it is missing, getInt throws and the method returns null.
			if(jsonObject.getInt("errno")!=0){
				return null;
			}
			PayProductDetail productDetail = new PayProductDetail();
			productDetail.setDetail(jsonObject.getString("detail"));
			productDetail.setPrice(jsonObject.getString("price"));
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject json = (JSONObject) jsonArray.get(i);
				Coupon coupon = new Coupon();
				coupon.setId(json.getString("id"));
				coupon.setLog_url(json.getString("logo_url"));
				// Coupons are appended to the list that getCoupons returns; the logo_url value
				// goes into setLog_url.
				productDetail.getCoupons().add(coupon);
			}
			return productDetail;
		} catch (JSONException e) {
		}
		return null;
	}
	
}
