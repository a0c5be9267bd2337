/*
 * Static helpers that read and change the shared contact list AppState.contacts: lookups by key,
 * phone, name or friend, sorting, merging a newly synced buffer into it, filtering for search and
 * groups, and expanding contacts into one entry per number for sending or single selection. Most
 * methods that scan AppState.contacts catch ConcurrentModificationException, so a list changed
 * during the scan gives a partial result or null instead of an error. sortContactCache and
 * removeDuplicateContacts replace the list's contents with clear and addAll, so the same list
 * object stays in AppState. bindDorrerelFriendIds and clearStaleFriendIds keep the friend ids on
 * phone items in step with FriendListHelper.
 */
package com.dorrerel.superphone.contacts.db;

import android.graphics.Color;
import android.text.TextUtils;

import com.t9search.SWIGTYPE_p_std__string;
import com.t9search.SWIGTYPE_p_std__vectorT_int_t;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.PhoneNumberUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.CityInfo;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通讯录缓存的各种操作，通讯录数据来自{@link com.dorrerel.superphone.common.app.AppState}
 */
public class ContactCacheUtils {

	/**
	 * 在COntactCache中根据contactKey查找ContactInfo。
	 * 
	 * @param contactKey
	 * @return 找到的ContactInfo对象，否则为null
	 */
	public static ContactInfo findByContactKey(String contactKey) {
		// The scan is linear and stops at the first contact whose key equals contactKey. If the
		// list changes mid-scan, the exception is swallowed and the result is whatever was found
		// before it, which is null because a match breaks out at once.
		ContactInfo contactInfo = null;
		if (AppState.contacts.isEmpty()) {
			return contactInfo;
		}
		try {

			for (ContactInfo c : AppState.contacts) {
				if (c.getContactKey().equals(contactKey)) {
					contactInfo = c;
					break;
				}
			}
		} catch (ConcurrentModificationException e) {
		}
		return contactInfo;
	}

	/**
	 * 通讯录排序。
	 */
	public static void sortContactCache() {
		if (!AppState.contacts.isEmpty()) {
			try {

				// The sort works on a copy and writes back through clear and addAll, so an
				// exception thrown during sorting leaves AppState.contacts as it was.
				List<ContactInfo> orderContacts = new ArrayList<ContactInfo>(
						AppState.contacts);
				// This asks for the legacy merge sort, which does not throw when a comparator
				// breaks its contract. It only matters on runtimes that read this property.
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				Collator collator = Collator.getInstance(Locale.CHINA);
				Collections.sort(orderContacts, new ContactNameComparator(
						collator));
				// Collections.sort is stable, so contacts that tie under the pinyin comparator
				// keep the order set by the collator sort just before it. The pinyin order is the
				// primary key and the collator order breaks ties.
				Collections.sort(orderContacts, new ContactPinyinComparator());
				AppState.contacts.clear();
				AppState.contacts.addAll(orderContacts);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 对指定名单进行排序。
	 * 
	 * @param contacts
	 */
	public static void sortContacts(List<ContactInfo> contacts) {
		// The given list is sorted in place with the same two-pass, stable scheme as
		// sortContactCache. Any exception is swallowed, and the list may then be left partly
		// sorted.
		if (!contacts.isEmpty()) {
			try {
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				Collator collator = Collator.getInstance(Locale.CHINA);
				Collections.sort(contacts, new ContactNameCollatorComparator(
						collator));
				Collections.sort(contacts, new ContactPinyinInitialComparator());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将于系统通讯录同步下来名单{@link AppState#contactsBuffer}合并到当前通讯录名单中
	 * {@link AppState#contacts}
	 */
	public static void mergeContactCache() {
		// There are three cases. An empty cache takes the whole buffer, and an empty buffer
		// empties the cache. Otherwise the two are matched by contactKey.
		if (AppState.contacts.isEmpty()) {
			AppState.contacts.addAll(AppState.contactsBuffer);
		} else if (AppState.contactsBuffer.size() == 0) {
			AppState.contacts.clear();
		} else {
			// Each buffer contact is indexed by key for the removal pass below. Existing contacts
			// are updated in place rather than replaced, so references to them held elsewhere stay
			// valid. Contacts new to the cache are appended at the end, so the list is unsorted
			// until a sort runs.
			final Map<String, ContactInfo> contactsBufferMap = new HashMap<String, ContactInfo>();
			for (ContactInfo c : AppState.contactsBuffer) {
				contactsBufferMap.put(c.getContactKey(), c);
				ContactInfo sameContact = findByContactKey(c.getContactKey());

				if (sameContact == null) {
					AppState.contacts.add(c);
				} else {
					// Only these display fields and the phone list are copied from the buffer. All
					// other fields of the cached contact, such as groupIds and ifHasUploaded, keep
					// their old values.
					sameContact.contactPinyinFistLetter = c.contactPinyinFistLetter;
					sameContact.contactShowName = c.contactShowName;
					sameContact.contactType = c.contactType;
					sameContact.photoUri = c.photoUri;
					sameContact.starred = c.starred;
					sameContact.birthday = c.birthday;
					// The buffer's phone items replace the old list, so each dorrerelFriendId is
					// first carried over from the old item with the same number. Numbers new to
					// the contact keep whatever id the buffer gave them.
					for (ContactItemInfo cn : c.phoneList) {
						ContactItemInfo oldPhoneInfo = sameContact
								.getContactItemInfoByPhoneNum(cn.content);
						if (oldPhoneInfo != null) {
							cn.dorrerelFriendId = oldPhoneInfo.dorrerelFriendId;
						}
					}
					sameContact.phoneList = c.phoneList;
				}
			}
			// The removal pass iterates over a copy because removing from AppState.contacts while
			// iterating it directly would throw. Example: cache {A, B} and buffer {B, C} give B
			// updated, C appended and A removed, leaving {B, C}.
			List<ContactInfo> cloneContact = new ArrayList<ContactInfo>();
			cloneContact.addAll(AppState.contacts);
			for (ContactInfo c : cloneContact) {
				ContactInfo newContact = contactsBufferMap.get(c.getContactKey());
				if (newContact == null) {
					AppState.contacts.remove(c);
				}
			}

		}
	}

	/**
	 * 获得所有没有上传的联系人
	 * 
	 * @return
	 */
	public static List<ContactInfo> getNotUploadedContacts() {
		List<ContactInfo> notUploadedContacts = new ArrayList<ContactInfo>();

		try {
			if (AppState.contacts == null || AppState.contacts.size() == 0) {
			} else {
				for (ContactInfo c : AppState.contacts) {
					// ifHasUploaded is 0 until markUploaded sets it to 1, and resetUploadedFlags
					// sets it back to 0.
					if (c.ifHasUploaded == 0) {
						notUploadedContacts.add(c);
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return notUploadedContacts;
	}

	/**
	 * 
	 * @param contacts
	 * @param firstLetter
	 * @return
	 */
	public static int indexOfFirstLetter(List<ContactInfo> contacts,
			String firstLetter) {
		// A null or empty list returns 0, while a non-empty list with no match returns -1. Callers
		// must not read 0 as a hit.
		int position = 0;
		if (contacts == null || contacts.size() == 0) {
			return position;
		}
		for (ContactInfo c : contacts) {
			if (c.contactPinyinFistLetter.equals(firstLetter)) {
				return position;
			}
			position++;
		}
		return -1;
	}

	/**
	 * 根据组id获取联系人
	 * 
	 * @param groupId
	 * @return
	 */
	public static List<ContactInfo> getContactsByGroupId(long groupId) {
		List<ContactInfo> groupContacts = new ArrayList<ContactInfo>();
		try {
			if (AppState.contacts == null || AppState.contacts.size() == 0) {
			} else {
				for (ContactInfo c : AppState.contacts) {
					if (c.groupIds == null) {
						continue;
					}
					if (c.groupIds.contains(groupId)) {
						groupContacts.add(c);
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return groupContacts;
	}

	/**
	 * 筛选首次分组列表。
	 * 
	 * @param groupId
	 * @param area
	 *            按照归属地筛选
	 * @param keyword
	 *            按照关键字筛选
	 * @param time
	 *            按照时间筛选
	 * @return
	 */
	public static List<ContactInfo> filterContacts(long groupId, String area,
			String keyword, String time) {
		List<ContactInfo> cloneContacts = new ArrayList<ContactInfo>();
		try {
			// The search works on the list from AppState.getContactsCopy. Clearing every highlight
			// first means only this call's matches carry colored text.
			List<ContactInfo> contacts = AppState.getContactsCopy();
			for (ContactInfo c : contacts) {
				c.resetHightLight();
			}
			if (groupId == -1 && TextUtils.isEmpty(keyword)
					&& TextUtils.isEmpty(area) && TextUtils.isEmpty(time)) {// 后续过滤为空，不用判断直接返回全部数据

				// With no group, keyword, area or time filter, every contact comes back, each with
				// its highlight cleared.
				cloneContacts = contacts;
			} else {
				// keywordContacts is the same list object as cloneContacts, so keyword matches are
				// added straight into the result that is returned when no other filter applies.
				List<ContactInfo> keywordContacts = cloneContacts;
				if (!TextUtils.isEmpty(keyword)) {
					if (StringUtils.isT9Keyword(keyword)) {
						String digitStr = StringUtils.toT9Digits(keyword);
						SWIGTYPE_p_std__vectorT_int_t t9_result = new SWIGTYPE_p_std__vectorT_int_t();
						SWIGTYPE_p_std__vectorT_int_t tids = new SWIGTYPE_p_std__vectorT_int_t();
						if (AppState.t9Search != null) {
							// The search fills t9_result with ids, and each id is resolved through
							// T9MappingManager. Only mappings of type 1 are used.
							AppState.t9Search.search(digitStr, t9_result, tids);
						}

						Map<String, ContactInfo> finalResultMap = new HashMap<String, ContactInfo>();
						if (t9_result != null) {
							int[] tidResult = SWIGTYPE_p_std__vectorT_int_t
									.toIntArray(t9_result);
							if (tidResult != null && tidResult.length > 0) {
								for (int tid : tidResult) {

									T9Mapping mapping = T9MappingManager
											.getInstance().getMapping(tid);
									if (mapping.type == 1) {
										// 不在结果中才添加
										if (!finalResultMap
												.containsKey(mapping.contactKey)) {
											// The key is put in the map before the null check and
											// before the match test. Only the first type-1 id seen
											// for a contact is ever examined, and later ids for
											// the same contact are skipped even if that first test
											// failed.
											ContactInfo c = findByContactKey(mapping.contactKey);
											finalResultMap.put(
													mapping.contactKey, c);
											if (c == null) {
												continue;
											}
											if(AppState.t9Search!=null){
												// matchName leaves its results in the
												// pinYinMatchPos, hanZiMatchPos and pinYinAll fields
												// of t9Search. They must be read right after this
												// call and before any other match on the same
												// object.
												AppState.t9Search.matchName(mapping.tid);
											}
											int[] finalResult = SWIGTYPE_p_std__vectorT_int_t.toIntArray(AppState.t9Search.pinYinMatchPos);
											mapping.hanZiMatchPos = SWIGTYPE_p_std__vectorT_int_t.toIntArray(AppState.t9Search.hanZiMatchPos);
											String pinyinAll = SWIGTYPE_p_std__string.toJavaString(AppState.t9Search.pinYinAll);

											// The characters of pinyinAll at the returned positions are
											// joined and compared with the keyword, ignoring case.
											// A contact is highlighted and added only when they
											// are equal.
											String actualData = "";
											if (finalResult != null
													&& finalResult.length > 0) {
												// Worked example: for pinyinAll "zhangsan" and
												// positions {0, 5}, actualData becomes "zs", which
												// equals the keyword "ZS" once both are lower-cased.
												for (int i : finalResult) {
													actualData += String
															.valueOf(pinyinAll.charAt(Integer
																	.valueOf(i)));
												}
												if (actualData.toLowerCase()
														.equals(keyword.toLowerCase())) {
													// The Chinese-character positions from hanZiMatchPos
													// select which characters of mapping.content are
													// colored.
													c.hightLightname = AppUtils
																.colorizeCharacters(
																		Color.parseColor("#ffaf30"),
																		mapping.hanZiMatchPos,
																		mapping.content);// 高亮显示名称
													keywordContacts.add(c);
												}
											}
										}
									}
								}
							}
						}
					} else {
						// For a keyword that is not T9, a plain substring match is used. The name
						// is tried first, and a phone number is tried only when the name does not
						// match.
						for (ContactInfo c : contacts) {
							if (c.contactShowName.contains(keyword)) {
								// The highlight covers the first occurrence only. For the name
								// "王小明" and keyword "小明", indexOf is 1, so the range is {1, 3}.
								c.hightLightname = AppUtils.colorizeRange(
										Color.parseColor("#ffaf30"),
										new int[] {
												c.contactShowName
														.indexOf(keyword),
												c.contactShowName
														.indexOf(keyword)
														+ keyword.length() },
										c.contactShowName);// 高亮显示名称
								keywordContacts.add(c);
							} else {
								if (c.phoneList != null
										&& c.phoneList.size() > 0) {
									for (ContactItemInfo c1 : c.phoneList) {
										if (c1 == null
												|| StringUtils
														.isEmpty(c1.content)) {
											continue;
										}
										if (c1.content.contains(keyword)) {
											c.hightLightphone = AppUtils
													.colorizeRange(
															Color.parseColor("#ffaf30"),
															new int[] {
																	c1.content
																			.indexOf(keyword),
																	c1.content
																			.indexOf(keyword)
																			+ keyword
																					.length() },
															c1.content);// 高亮显示号码
											keywordContacts.add(c);
											// The break adds each contact at most once, with the
											// first matching number highlighted.
											break;
										}
									}
								}
							}
						}
					}
				} else {
					keywordContacts.addAll(contacts);
				}
				// The group, area and time filters are combined as a union, each applied to the
				// keyword matches. The area and time passes skip contacts already added, so no
				// duplicates result.
				if (groupId != -1 || !TextUtils.isEmpty(area)
						|| !TextUtils.isEmpty(time)) {
					List<ContactInfo> groupContacts = new ArrayList<ContactInfo>();
					if (groupId != -1) {
						// A groupId of 0 selects contacts with no group, -1 means no group filter,
						// and any other value is a group id to match.
						if (groupId == 0) {// 未分组
							for (ContactInfo c : keywordContacts) {
								if (c.groupIds == null
										|| c.groupIds.size() == 0) {
									groupContacts.add(c);
								}
							}
						} else {
							for (ContactInfo c : keywordContacts) {
								if (c.groupIds != null
										&& c.groupIds.contains(groupId)) {
									groupContacts.add(c);
								}
							}
						}
					}
					if (!TextUtils.isEmpty(area)) {// 归属地
						for (ContactInfo c : keywordContacts) {
							if (c.phoneList != null && c.phoneList.size() > 0) {
								// Only the area of the first phone item is tested, with a
								// substring match.
								if (c.phoneList.get(0).area.contains(area)
										&& !groupContacts.contains(c)) {// 默认取第一个电话号码的归属地
									groupContacts.add(c);
								}
							}
						}
					}
					if (!TextUtils.isEmpty(time)) {// 按照时间分组，最近添加为60天以内
						for (ContactInfo c : keywordContacts) {
							// The window is 60 × 86,400,000 ms = 5,184,000,000 ms. A timestamp of
							// 0 means unknown and is excluded.
							if (c.contactAddTimestamp != 0
									&& System.currentTimeMillis()
											- c.contactAddTimestamp < 5184000000L
									&& !groupContacts.contains(c)) {
								groupContacts.add(c);
							}
						}
					}
					cloneContacts = groupContacts;
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return cloneContacts;
	}

	/**
	 * 构造发送分组列表
	 * 
	 * @param origin
	 * @return List<String> 字符串列表，格式为 contactKey + "[分隔]" + sendGroupCurNumber
	 * 
	 */

	public static List<String> buildSendItemStrings(List<ContactInfo> origin) {

		List<ContactInfo> sendContacts = new ArrayList<ContactInfo>();
		// A null origin makes addAll throw NullPointerException. Each entry is the contact key,
		// the literal separator "[分隔]" and sendGroupCurNumber. A null number is appended as the
		// text "null" by string concatenation.
		sendContacts.addAll(origin);

		List<String> contactStrList = new ArrayList<String>();
		if (sendContacts == null || sendContacts.size() == 0) {
		} else {
			for (ContactInfo c : sendContacts) {
				contactStrList.add(c.getContactKey() + "[分隔]"
						+ c.sendGroupCurNumber);
			}
		}
		return contactStrList;
	}

	/**
	 * 获得联系人列表的key.
	 * 
	 * @param c
	 * @return
	 */
	public static List<String> getContactKeys(List<ContactInfo> c) {
		List<String> contactStrList = new ArrayList<String>();
		if (c == null || c.size() == 0) {
		} else {
			for (ContactInfo contact : c) {
				contactStrList.add(contact.getContactKey());
			}
		}
		return contactStrList;
	}

	/**
	 * 获得加星标的联系人
	 * 
	 * @return
	 */
	public static List<ContactInfo> getStarredContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();

		try {
			if (!AppState.contacts.isEmpty()) {
				for (ContactInfo c : AppState.contacts) {
					if (c.starred == 1) {
						contacts.add(c);
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return contacts;
	}

	/**
	 * 获取联系人组name
	 * 
	 * @param groups
	 * @param id
	 * @return s
	 */
	public static String getGroupNameById(List<SyncState> groups, long id) {
		if (groups == null || groups.size() == 0) {
			return "";
		}
		String s = "未分组";
		// The id is compared with each entry's groupId and the name is read from name. A null
		// or empty list gives "", and an unmatched id gives "未分组".
		for (SyncState g : groups) {
			if (g.groupId == id) {
				s = g.name;
				break;
			}
		}
		return s;
	}

	/**
	 * 根据好友找到联系人
	 * 
	 * @param userInfo
	 * @return
	 */
	public static ContactInfo findContactByFriend(DorrerelFriend userInfo) {
		ContactInfo cInfo = null;
		try {
			if (AppState.contacts.size() == 0) {
				return cInfo;
			}
			for (ContactInfo c : AppState.contacts) {
				if (c == null || c.phoneList == null) {
					continue;
				}
				for (ContactItemInfo c1 : c.phoneList) {
					// Phone items are compared with exact string equality against the friend's
					// username, phoneNum1 and phoneNum2, with no normalization. The first matching
					// contact in cache order is returned.
					if (c1.content.equals(userInfo.username)
							|| c1.content.equals(userInfo.phoneNum1)
							|| c1.content.equals(userInfo.phoneNum2)) {
						cInfo = c;
						return cInfo;
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return cInfo;
	}

	/**
	 * 获得好友对应的联系人
	 * 
	 * @param userInfo
	 * @return
	 */
	public static ContactInfo getMappingContact(DorrerelFriend userInfo) {
		// This returns the friend's own mappingC field without searching the cache, so it is only
		// as current as whoever set that field.
		return userInfo.mappingC;
	}

	/**
	 * 获取某个首字母下各联系人名字的第一个字
	 */
	public static List<String> getNameInitialsForLetter(List<ContactInfo> contacts,
			String fistLetter) {
		List<String> names = new ArrayList<String>();
		if (contacts == null || contacts.size() == 0) {
			return names;
		}
		// The loop assumes contacts is sorted so that each first letter forms one contiguous run.
		// It returns the distinct first characters of names in that run as soon as the next
		// contact's letter differs. Example: letters Z, Z, Z, L with names 张三, 赵四, 张五 and
		// fistLetter "Z" give ["张", "赵"].
		for (int i = 0; i < contacts.size(); i++) {
			if (contacts.get(i).contactPinyinFistLetter.equals(fistLetter)) {
				if (!names.contains(contacts.get(i).contactShowName.substring(0, 1))) {
					names.add(contacts.get(i).contactShowName.substring(0, 1));
				}

				if (i < contacts.size() - 1
						&& !contacts.get(i + 1).contactPinyinFistLetter
								.equals(contacts.get(i).contactPinyinFistLetter)) {
					return names;
				}
			}
		}
		return names;
	}

	/**
	 * 根据首字符获取坐标
	 * 
	 * @param nameInitial
	 * @return
	 */
	public static int indexOfNameInitial(String nameInitial) {
		if (nameInitial == null) {
			return -1;
		}
		// This matches the first UTF-16 character of each non-empty name and gives the index in
		// AppState.contacts. findNameInitialIndex does the same on a given list.
		try {
			if (AppState.contacts.size() == 0) {
				return -1;
			}
			int length = AppState.contacts.size();
			for (int i = 0; i < length; i++) {
				ContactInfo c = AppState.contacts.get(i);
				if (c.contactShowName != null && c.contactShowName.length() > 0) {
					if (nameInitial.equals(c.contactShowName.substring(0, 1))) {
						return i;
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return -1;
	}

	/**
	 * 根据首字符获取位置
	 * 
	 * @param contacts
	 * @param nameInitial
	 * @return
	 */
	public static int findNameInitialIndex(List<ContactInfo> contacts,
			String nameInitial) {
		int index = -1;
		if (nameInitial == null || contacts == null || contacts.size() == 0) {
			return index;
		}
		for (int i = 0; i < contacts.size(); i++) {
			ContactInfo c = contacts.get(i);
			if (c.contactShowName != null && c.contactShowName.length() > 0) {
				if (nameInitial.equals(c.contactShowName.substring(0, 1))) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * 去掉某个联系人的组id，当某个组被删除的时候
	 * 
	 * @param groupId
	 */
	public static void removeGroupId(long groupId) {
		try {
			for (ContactInfo c : AppState.contacts) {
				if (c.groupIds.contains(groupId)) {
					c.groupIds.remove(Long.valueOf(groupId));
				}
			}
		} catch (ConcurrentModificationException e) {
		}
	}

	/**
	 * 联系人找组
	 * 
	 * @param contactKeys
	 * @param groupId
	 */
	public static void updateGroupMembership(List<String> contactKeys,
			long groupId) {

		try {
			// After the call, the group holds exactly the contacts whose keys are in contactKeys,
			// but contacts with contactType 2 are left untouched. The add is guarded so the id is
			// never stored twice.
			if (contactKeys != null && !AppState.contacts.isEmpty()) {
				for (ContactInfo c : AppState.contacts) {
					if (c.contactType == 2) {
						continue;
					}
					if (!contactKeys.contains(c.getContactKey())) {
						c.groupIds.remove(Long.valueOf(groupId));
					} else {
						if(!c.groupIds.contains(groupId)){
							c.groupIds.add(Long.valueOf(groupId));
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

	}

	/**
	 * 获得地区统计信息，返回的列表已排序
	 * 
	 * @return
	 */
	public static List<CityInfo> getCityStatistics() {
		List<CityInfo> cities = new ArrayList<CityInfo>();
		try {
			if (AppState.contacts.size() == 0) {
				return cities;
			}
			for (ContactInfo c : AppState.contacts) {
				if (c.phoneList == null || c.phoneList.size() <= 0) {
					continue;
				}
				// Contacts whose first number's area is "未知" are not counted.
				if (c.phoneList.get(0).area.equals("未知")) {
					continue;
				}
				CityInfo cInfo = new CityInfo();// 默认取第一个电话号码的归属地
				// The carrier names are stripped so that numbers from different carriers in the
				// same city count together. For example, "北京移动" and "北京联通" give one entry "北京"
				// with includeNumber 2. A name that becomes empty after stripping is skipped.
				cInfo.cityName = c.phoneList.get(0).area.replace("电信", "")
						.replace("移动", "").replace("联通", "");
				if (!TextUtils.isEmpty(cInfo.cityName)) {
					cInfo.includeNumber = 1;
					CityInfo tt = findCityInfo(cities, cInfo.cityName);
					if (tt == null) {
						cities.add(cInfo);
					} else {
						tt.includeNumber++;
					}
				}
			}
			// The final order is whatever CityIncludeNumberComparator defines.
			Collections.sort(cities, new CityIncludeNumberComparator());
		} catch (ConcurrentModificationException e) {
		}

		return cities;
	}

	/**
	 * 在已有列表中找到对应城市
	 * 
	 * @param cities
	 * @param cityName
	 * @return
	 */
	public static CityInfo findCityInfo(List<CityInfo> cities, String cityName) {
		// The search is linear and matches the city name exactly. It returns the existing CityInfo
		// so the caller can increment its count in place.
		if (cities == null || cities.size() == 0) {
			return null;
		}
		for (CityInfo c : cities) {
			if (c.cityName.equals(cityName)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * 绑定所有的已有的微话好友
	 */
	public static void bindDorrerelFriendIds() {
		try {
			if (!AppState.contacts.isEmpty()) {
				// This only sets ids for numbers that FriendListHelper finds. Ids whose friend no
				// longer exists are left for clearStaleFriendIds to zero.
				for (ContactInfo c : AppState.contacts) {
					if (c.phoneList != null) {
						for (int i = 0; i < c.phoneList.size(); i++) {
							ContactItemInfo info = c.phoneList.get(i);
							DorrerelFriend friend = FriendListHelper
									.findFriendByAccount(info.content);
							if (friend != null) {
								info.dorrerelFriendId = friend.userId;
							}
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}
	}

	/**
	 * 绑定所有的已有的微话好友
	 */
	public static void bindFriendIdsToList(List<ContactInfo> contacts) {
		// Unlike bindDorrerelFriendIds, this only sets ids and never clears them, and it does not
		// catch ConcurrentModificationException.
		if(!contacts.isEmpty()){
			int contactSize = contacts.size();
			for (int i = 0; i < contactSize; i++) {
				ContactInfo c = contacts.get(i);
				if (c.phoneList != null) {
					for (int j = 0; j < c.phoneList.size(); j++) {
						ContactItemInfo info = c.phoneList.get(j);
						DorrerelFriend friend = FriendListHelper
								.findFriendByAccount(info.content);
						if (friend != null) {
							info.dorrerelFriendId = friend.userId;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 按当前好友列表刷新缓存中的微话好友标志：绑定新的，清除失效的。
	 */
	public static void refreshCache() {
		// Taken together, these two calls leave every phone item whose number matches a friend
		// with that friend's userId. Items with a positive id but no matching friend are set to 0.
		bindDorrerelFriendIds();
		clearStaleFriendIds();
	}

	/**
	 * 清除所有无效的微话好友标志
	 */
	public static void clearStaleFriendIds() {
		try {
			if (!AppState.contacts.isEmpty()) {
				for (ContactInfo c : AppState.contacts) {
					if (c.phoneList != null) {
						for (int i = 0; i < c.phoneList.size(); i++) {
							ContactItemInfo info = c.phoneList.get(i);
							// Ids of 0 or below already mean no friend, so they are not looked up.
							if(info.dorrerelFriendId <= 0){
								continue;
							}
							DorrerelFriend friend = FriendListHelper
									.findFriendByAccount(info.content);
							if (friend == null) {
								info.dorrerelFriendId = 0;
							}
						}
					}
				}

			}
		} catch (ConcurrentModificationException e) {
		}
	}

	/**
	 * 根据电话号码获得名字
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static String getNameByPhone(String phoneNumber) {
		try {
			if (AppState.contacts.isEmpty()) {
				return null;
			}
			for (ContactInfo c : AppState.contacts) {
				if (c == null || c.phoneList == null) {
					continue;
				}
				for (int i = 0; i < c.phoneList.size(); i++) {
					if (c.phoneList.get(i) == null) {
						continue;
					}
					// The number must equal the stored content exactly. The name of the first
					// matching contact in cache order is returned, or null if none matches.
					if (c.phoneList.get(i).content.equals(phoneNumber)) {
						return c.contactShowName;
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}
		return null;
	}

	/**
	 * 根据显示名称找到对应的联系人
	 * 
	 * @param showName
	 * @return
	 */
	public static ContactInfo findContactByShowName(String showName) {
		try {
			if (AppState.contacts.isEmpty()) {
				return null;
			}
			for (ContactInfo c : AppState.contacts) {
				if (c == null) {
					continue;
				}
				if (c.contactShowName.equals(showName)) {
					return c;
				}
			}
		} catch (ConcurrentModificationException e) {
		}
		return null;
	}

	/**
	 * 把上传的联系人置为已备份
	 * 
	 * @param uploadedContacts
	 */
	public static void markUploaded(List<ContactInfo> uploadedContacts) {
		if (uploadedContacts == null || uploadedContacts.size() == 0) {
			return;
		}
		for (ContactInfo c : uploadedContacts) {
			c.ifHasUploaded = 1;
		}
	}

	/**
	 * 重置所有联系人的上传状态为0
	 */
	public static void resetUploadedFlags() {
		try {
			if (!AppState.contacts.isEmpty()) {
				for (ContactInfo c : AppState.contacts) {
					c.ifHasUploaded = 0;
				}
			}
		} catch (ConcurrentModificationException e) {
		}

	}

	/**
	 * 获得联系人头像Uri
	 * 
	 * @param contact
	 * @return
	 */
	public static String getAvatarUrl(ContactInfo contact) {
		String uri = "";
		if (contact == null) {
			return uri;
		}
		if (contact.isV()) {// 取第一个有头像的微话好友
			List<DorrerelFriend> friends = FriendListHelper
					.getFriendsFromContact(contact);
			// For a V contact with no friends, "" comes back at once without trying photoUri. If
			// friends exist but none has a headPicUrl, the method falls back to photoUri below.
			if (friends.size() == 0) {
				return uri;
			}
			for (DorrerelFriend f : friends) {
				if (StringUtils.isEmpty(f.headPicUrl)) {
					continue;
				}
				return f.headPicUrl;
			}
		}
		if (!StringUtils.isEmpty(contact.photoUri)) {
			uri = contact.photoUri;
		}

		return uri;
	}

	/**
	 * 获得联系人的小头像，用于组合头像
	 * 
	 * @param contact
	 * @return
	 */
	public static String getSmallAvatarUrl(ContactInfo contact) {
		if (contact == null) {
			return null;
		}
		// photoUri is the starting value, and the first friend with a smallHeadPicUrl overrides
		// it.
		String uri = contact.photoUri;
		if (contact.isV()) {// 取第一个有小头像的微话好友
			List<DorrerelFriend> friends = FriendListHelper
					.getFriendsFromContact(contact);
			if (!friends.isEmpty()) {
				for (DorrerelFriend f : friends) {
					if (StringUtils.isEmpty(f.smallHeadPicUrl)) {
						continue;
					}
					uri = f.smallHeadPicUrl;
					break;
				}
			}
		}
		if (TextUtils.isEmpty(uri)) {
			// When no URL was found, ContactDataHelper.loadPhotoUri is given the contact, and
			// photoUri is read again afterwards.
			ContactDataHelper.loadPhotoUri(contact);
			uri = contact.photoUri;
		}
		return uri;
	}

	/**
	 * 根据号码找到对应的联系人对象
	 * 
	 * @param phone
	 * @return
	 */
	public static ContactInfo findContactByNormalizedPhone(String phone) {
		try {
			// The query and every stored number pass through normalizePhoneNumber with the same
			// false flag, so both are compared in the same form. findContactByPhone below compares
			// the raw strings instead.
			phone = PhoneNumberUtils.normalizePhoneNumber(phone, false);
			if (AppState.contacts.isEmpty()) {
				return null;
			}

			for (ContactInfo c : AppState.contacts) {
				if (c == null || c.phoneList == null || c.phoneList.isEmpty()) {
					continue;
				}
				for (ContactItemInfo tmpPhone : c.phoneList) {
					if (tmpPhone == null) {
						continue;
					}
					String tmp = tmpPhone.content;
					if (TextUtils.isEmpty(tmp)) {
						continue;
					}
					tmp = PhoneNumberUtils.normalizePhoneNumber(tmp, false);
					if (tmp.equals(phone)) {
						return c;
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}
		return null;
	}

	/**
	 * 根据号码找到对应的联系人对象
	 * 
	 * @param phone
	 * @return
	 */
	public static ContactInfo findContactByPhone(String phone) {
		try {
			if (AppState.contacts.isEmpty()) {
				return null;
			}

			for (ContactInfo c : AppState.contacts) {
				if (c == null || c.phoneList == null || c.phoneList.isEmpty()) {
					continue;
				}
				for (ContactItemInfo tmpPhone : c.phoneList) {
					if (tmpPhone == null) {
						continue;
					}
					String tmp = tmpPhone.content;
					if (TextUtils.isEmpty(tmp)) {
						continue;
					}
					if (tmp.equals(phone)) {
						return c;
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}
		return null;
	}

	/**
	 * 合并联系人
	 */
	public static void removeDuplicateContacts() {

		try {
			if (!AppState.contacts.isEmpty()) {
				// Kept contacts stay in cache order, and each incoming contact is tested against
				// the kept ones in turn. The first kept contact that gives a flag of 1 or -1
				// absorbs it, so the cost grows with the square of the list size.
				List<ContactInfo> newContacts = new ArrayList<ContactInfo>();

				for (ContactInfo c : AppState.contacts) {

					boolean exist = false;
					for (ContactInfo cNew : newContacts) {
						int flag = 0;
						// A contact is dropped as a duplicate when compareEqualOther reports it
						// equal, or when it has the same non-null name as a kept contact and no
						// phone numbers.
						if (cNew.compareEqualOther(c)
								|| (c.contactShowName != null
										&& cNew.contactShowName != null
										&& c.contactShowName
												.equals(cNew.contactShowName) && (c.phoneList == null || c.phoneList
										.size() == 0))) {
							flag = 1;
						} else {
							// From ifPhoneContains, a flag of 1 drops the incoming contact, and -1
							// also drops it but first moves its phone list onto the kept contact.
							// Any other value means no match, and the next kept contact is tried.
							flag = cNew.ifPhoneContains(c);
						}
						if (flag == 1) {
							exist = true;
							break;
						} else if (flag == -1) {
							cNew.phoneList = c.phoneList;
							exist = true;
							break;
						} else {
							continue;
						}

					}
					if (!exist) {
						newContacts.add(c);
					}
				}
				AppState.contacts.clear();
				AppState.contacts.addAll(newContacts);
			}
		} catch (ConcurrentModificationException e) {
		}
	}

	/**
	 * 得到索引列表
	 * 
	 * @param contactCache
	 * @return
	 */
	public static String[] getIndexLetters(List<ContactInfo> contactCache) {
		List<String> contactLetter = new ArrayList<String>();
		// "★" is always the first entry. A letter is added whenever it differs from the previous
		// contact's letter, so the list is free of repeats only for a sorted input. For example,
		// letters A, A, B, A give ★, A, B, A.
		contactLetter.add("★");
		String tmp = "";
		if (contactCache != null) {

			for (ContactInfo c1 : contactCache) {
				if (!c1.contactPinyinFistLetter.equals(tmp)) {
					contactLetter.add(c1.contactPinyinFistLetter);
				}
				tmp = c1.contactPinyinFistLetter;
			}
		}
		String[] contactFirstLetter = new String[contactLetter.size()];
		contactLetter.toArray(contactFirstLetter);
		return contactFirstLetter;
	}

	/**
	 * 根据添加时间来获得所有的最近添加联系人，最近添加定义为60天以内
	 * 
	 * @return
	 */
	public static List<ContactInfo> getRecentlyAddedContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();

		try {
			for (ContactInfo c : AppState.contacts) {
				// The rule is the same 60-day window as in filterContacts. A timestamp later than
				// the current time gives a negative difference and is counted as recent.
				if (c.contactAddTimestamp != 0
						&& System.currentTimeMillis() - c.contactAddTimestamp < 5184000000L) {
					contacts.add(c);
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return contacts;
	}

	/**
	 * 获得没有分组的联系人（包括微话好友）
	 * 
	 * @return
	 */
	public static List<ContactInfo> getUngroupedContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();

		try {
			for (ContactInfo c : AppState.contacts) {
				if (c.groupIds == null || c.groupIds.size() == 0) {
					contacts.add(c);
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return contacts;
	}

	public static void removeContact(ContactInfo c) {
		AppState.contacts.remove(c);
	}

	/**
	 * 添加联系人
	 * 
	 * @param c
	 * @param position
	 *            添加的位置，-1表示放在尾部
	 */
	public static void addContact(ContactInfo c, int position) {
		// Any position other than -1 goes to List.add(index, element), which throws
		// IndexOutOfBoundsException outside 0 to size.
		if (position == -1) {
			AppState.contacts.add(c);
		} else {
			AppState.contacts.add(position, c);
		}
	}

	/**
	 * 获得不是V好友的联系人
	 * 
	 * @return
	 */
	public static List<ContactInfo> getNonVContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for (ContactInfo c : AppState.contacts) {
			if (!c.isV()) {
				contacts.add(c);
			}

		}
		return contacts;
	}

	/**
	 * 获得可发送的联系人，有号码的联系人按每个号码拆分成一项
	 * 
	 * @return
	 */
	public static List<ContactInfo> getSendableContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		try {
			for (ContactInfo c : AppState.contacts) {
				if (c.phoneList != null && c.phoneList.size() > 0) {
					List<String> tmpPhones = new ArrayList<String>();
					// A contact with more than one phone item first gets a whole-contact entry
					// with an empty sendGroupCurNumber. Then it gets one entry per distinct
					// non-empty number. Example: numbers 111, 222, 111 give three entries, with
					// "", "111" and "222".
					if(c.phoneList.size() > 1){
						//多号码也可以选择的
						c.sendGroupCurNumber = "";
						contacts.add(c.clone());
					}
					for (ContactItemInfo ph : c.phoneList) {
						if (ph == null || StringUtils.isEmpty(ph.content)) {
							continue;
						}
						if (!tmpPhones.contains(ph.content)) {
							// The field is set on the cached contact before each clone, so each
							// clone carries its own number. The cached contact is left holding the
							// last distinct number.
							c.sendGroupCurNumber = ph.content;
							contacts.add(c.clone());
							tmpPhones.add(ph.content);
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return contacts;
	}

	/**
	 * 复杂处理成多号码
	 * 
	 * @param fromList
	 * @return
	 */
	public static List<ContactInfo> expandSendList(List<ContactInfo> fromList) {
		// This is the same expansion as getSendableContacts, applied to the given list. The
		// contacts in fromList have their sendGroupCurNumber overwritten.
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for (ContactInfo c : fromList) {
			if (c.phoneList != null && c.phoneList.size() > 0) {
				List<String> tmpPhones = new ArrayList<String>();
				if(c.phoneList.size() > 1){
					//多号码也可以选择的
					c.sendGroupCurNumber = "";
					contacts.add(c.clone());
				}
				for (ContactItemInfo ph : c.phoneList) {
					if (ph == null || StringUtils.isEmpty(ph.content)) {
						continue;
					}
					if (!tmpPhones.contains(ph.content)) {
						c.sendGroupCurNumber = ph.content;
						contacts.add(c.clone());
						tmpPhones.add(ph.content);
					}
				}
			}
		}

		return contacts;
	}
	
	/**
	 * 获得可单选的联系人
	 * 
	 * @return
	 */
	public static List<ContactInfo> getSingleSelectContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		try {
			for (ContactInfo c : AppState.contacts) {
				if (c.phoneList != null && c.phoneList.size() > 0) {
					List<String> tmpPhones = new ArrayList<String>();
					// Unlike the send lists, there is no whole-contact entry. Each distinct
					// non-empty number gives one clone with singleSelectNumber set.
					for (ContactItemInfo ph : c.phoneList) {
						if (ph == null || StringUtils.isEmpty(ph.content)) {
							continue;
						}
						if (!tmpPhones.contains(ph.content)) {
							c.singleSelectNumber = ph.content;
							contacts.add(c.clone());
							tmpPhones.add(ph.content);
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		return contacts;
	}

	/**
	 * 复杂处理成多号码
	 * 
	 * @param fromList
	 * @return
	 */
	public static List<ContactInfo> expandSingleSelect(List<ContactInfo> fromList) {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		// This is the same per-number expansion as getSingleSelectContacts, applied to the given
		// list. singleSelectNumber on each source contact ends up as its last distinct number.
		for (ContactInfo c : fromList) {
			if (c.phoneList != null && c.phoneList.size() > 0) {
				List<String> tmpPhones = new ArrayList<String>();
				for (ContactItemInfo ph : c.phoneList) {
					if (ph == null || StringUtils.isEmpty(ph.content)) {
						continue;
					}
					if (!tmpPhones.contains(ph.content)) {
						c.singleSelectNumber = ph.content;
						contacts.add(c.clone());
						tmpPhones.add(ph.content);
					}
				}
			}
		}

		return contacts;
	}
}
