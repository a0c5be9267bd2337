/*
 * Static helpers over three stores: the in-memory friend list AppState.friends, the per-account
 * friend database, and the T9 search index. Most lookups copy AppState.friends into a new list and
 * scan the copy, but they hand back the same friend objects the list holds. mergeFriends adds or
 * updates fetched friends under the shared lock and keeps T9 entries in step with show names.
 * sortFriends orders a list by collated show name, then by first letter, and the section helpers
 * expect that order. searchFriends filters by T9 digits or by substring and writes highlight text
 * onto the matching friend objects.
 */
package com.dorrerel.superphone.friends.blacklist2;

import android.content.Intent;
import android.graphics.Color;

import com.t9search.SWIGTYPE_p_std__string;
import com.t9search.SWIGTYPE_p_std__vectorT_int_t;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.NotificationUtils;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.friends.entity.FriendBirthDayEx;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.milenex.audio.SipManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FriendListHelper {

	/**
	 * Only mergeFriends synchronizes on this lock. The other helpers here read or change
	 * AppState.friends without it.
	 */
	public static Object lock = new Object();

	/**
	 * Returns the area of the first friend with this userId, or "" when none matches.
	 */
	public static String getFriendArea(long userId) {

		List<DorrerelFriend> onlineFriends = new ArrayList<DorrerelFriend>();
		// The loop scans a copy of the list, not the list itself. The same pattern recurs in the
		// lookups below.
		onlineFriends.addAll(AppState.friends);

		for (DorrerelFriend f : onlineFriends) {
			if (f.userId == userId) {
				return f.area;
			}
		}

		return "";

	}

	/**
	 * A friend counts as online only when isOnline is exactly "1". An unknown userId gives false.
	 */
	public static boolean isFriendOnline(long userId) {

		List<DorrerelFriend> onlineFriends = new ArrayList<DorrerelFriend>();
		onlineFriends.addAll(AppState.friends);

		for (DorrerelFriend f : onlineFriends) {
			if (f.userId == userId) {
				return f.isOnline.equals("1");
			}
		}

		return false;

	}

	public static boolean isFriendOnlineById(String userId) {
		// A non-numeric id throws NumberFormatException here, before any lookup.
		long friendId = Long.parseLong(userId);

		List<DorrerelFriend> onlineFriends = new ArrayList<DorrerelFriend>();
		onlineFriends.addAll(AppState.friends);

		for (DorrerelFriend f : onlineFriends) {
			if (f.userId == friendId) {
				return f.isOnline.equals("1");
			}
		}

		return false;

	}

	/**
	 * Returns whether the friend was already online before the call. It returns false both when it
	 * has just marked the friend and when no friend matches.
	 */
	public static boolean markFriendOnline(long userId) {

		List<DorrerelFriend> onlineFriends = new ArrayList<DorrerelFriend>();
		onlineFriends.addAll(AppState.friends);

		for (DorrerelFriend f : onlineFriends) {
			if (f.userId == userId) {

				if (f.isOnline.equals("1")) {
					return true;
				} else {
					// The copy holds the same objects as AppState.friends, so this change shows in
					// the shared list.
					f.isOnline = "1";
					return false;
				}
			}
		}

		return false;
	}

	/**
	 *
	 * 删除所有已添加的好友
	 */
	public static void clearFriends() {
		AppState.friends.clear();
	}

	/**
	 * Linear scan that returns the first friend with a matching userId, or null.
	 */
	public static DorrerelFriend findFriendById(long userId) {

		List<DorrerelFriend> temps = new ArrayList<DorrerelFriend>();
		temps.addAll(AppState.friends);

		for (DorrerelFriend friend : temps) {
			if (friend.userId == userId) {
				return friend;
			}
		}

		return null;
	}

	public static boolean isFriendExists(String accountId) {
		// The DAO opens the database named by the stored "username" preference, and the helpers
		// below that read the database do the same.
		FriendDao fDao = new FriendDao(
				DatabaseManager.getInstance().getDatabase(
						new PrefsStore(SuperphoneApplication.getAppContext())
								.getString("username")),
				SuperphoneApplication.getAppContext());

		// True unless the DAO reports the account as a stranger.
		return !fDao.isStranger(accountId);
	}

	public static DorrerelFriend getFriendFromDb(long userId) {

		FriendDao fDao = new FriendDao(
				DatabaseManager.getInstance().getDatabase(
						new PrefsStore(SuperphoneApplication.getAppContext())
								.getString("username")),
				SuperphoneApplication.getAppContext());

		// The id is passed to the DAO as its decimal string, for example 1024 becomes "1024".
		return fDao.findByUserId(userId + "");

	}

	public static DorrerelFriend findFriendFromDbByName(String name) {

		FriendDao fDao = new FriendDao(
				DatabaseManager.getInstance().getDatabase(
						new PrefsStore(SuperphoneApplication.getAppContext())
								.getString("username")),
				SuperphoneApplication.getAppContext());

		// The name argument goes to findByPhone, so the lookup is by phone or account string.
		return fDao.findByPhone(name);
	}

	/**
	 * Merges fetched friends into AppState.friends. Unknown userIds are added with a T9 mapping,
	 * and known ones are updated in place. mode 2, 3 and 4 mark new entries isNew and count
	 * them in i. Mode 3 also posts one notification per new friend, with "#username#" in
	 * messageTemplate replaced by that friend's show name.
	 */
	public static void mergeFriends(
			List<DorrerelFriend> fetchedFriends, int mode, String messageTemplate) {
		// Looking a friend up and then adding it happens as one step under the lock, so two
		// concurrent merges cannot both add the same userId.
		synchronized (lock) {
			int i = 0;
			int j = 0;
			Iterator<DorrerelFriend> iterator = fetchedFriends.iterator();
			// Each pass handles one fetched friend. When the iterator runs out, the branch below
			// does the follow-up work once and returns.
			while (true) {
				if (!iterator.hasNext()) {
					if ((i > 0) && (mode == 1)) {
						Intent intent = new Intent();
						if (!SipManager.getInstance().getPjsua().isInCall()) {
							intent.addCategory("android.intent.category.LAUNCHER");
							intent.setClass(
									SuperphoneApplication.getAppContext(),
									MainFragmentActivity.class);
							intent
									.setAction("clickNotify_from_add_friend");
							intent.addFlags(67108864);
						}
						NotificationUtils
								.showRemoteNotification(
										2,
										"您新增了"
												+ i
												+ "个微话好友",
										"您新增了"
												+ i
												+ "个微话好友",
										intent);
					}
					// The flag and broadcast fire once per merge, however many friends were added.
					if (j != 0) {

						PrefsStore prefsStore = new PrefsStore(
								SuperphoneApplication.getAppContext());

						prefsStore.putBoolean2("friendRed_new", Boolean.valueOf(true));

						BroadcastSender.sendMainActivityType(3);

					}

					return;
				}
				DorrerelFriend fetchedFriend = (DorrerelFriend) iterator
						.next();
				// Matching is by userId against the in-memory list only, not the database.
				DorrerelFriend friend = findFriendById(fetchedFriend.userId);

				if (friend == null) {
					// Links the new friend to its local contact, if any, before the friend joins
					// the list.
					fetchedFriend.mappingC = ContactCacheUtils.findContactByFriend(fetchedFriend);
					// j records that any friend was added, whatever mode is. It drives the
					// red-dot flag and broadcast after the loop.
					j = 1;
					if (mode == 2) {
						fetchedFriend.isNew = 1;
						i++;
					}
					if (mode == 3) {
						fetchedFriend.isNew = 1;
						i++;
						Intent intent = new Intent();
						intent
								.setClass(SuperphoneApplication.getAppContext(),
										MainFragmentActivity.class);
						// The target class is always set. The launcher category, action and flags
						// are added only when no SIP call is in progress.
						if (!SipManager.getInstance().getPjsua()
								.isInCall()) {
							intent.addCategory("android.intent.category.LAUNCHER");
							intent
									.setAction("clickNotify_from_add_friend");
							intent.addFlags(67108864);
						}
						NotificationUtils
								.showRemoteNotification(
										0,
										"微话:新好友加入",
										messageTemplate
												.replace(
														"#username#",
														fetchedFriend
																.getShowName(true)),
										intent);
					}
					if (mode == 4) {
						fetchedFriend.isNew = 1;
						i++;
					}

					// The add time is the local clock in epoch milliseconds at merge time.
					fetchedFriend.addFriendTimestamp = System.currentTimeMillis();

					// The new friend is indexed for T9 under its show name right after being
					// listed. This path has no empty-name check.
					AppState.friends.add(fetchedFriend);
					T9MappingManager.getInstance().addFriendMatch(fetchedFriend.getShowName(true),
							fetchedFriend.username, fetchedFriend.userId);

				} else {
					// Updates copy fields onto the existing object, so anyone holding it sees the
					// new values. isOnline, isNew, addFriendTimestamp, mappingC and area keep
					// their old values.
					friend.userId = fetchedFriend.userId;
					friend.username = fetchedFriend.username;
					friend.phoneNum1 = fetchedFriend.phoneNum1;
					friend.phoneNum2 = fetchedFriend.phoneNum2;
					friend.vip = fetchedFriend.vip;
					String oldNickname = friend.nickname;
					friend.nickname = fetchedFriend.nickname;
					// The T9 entry is rebuilt only when both the old and new nicknames are
					// non-null and differ. For example, "Tom" to "Tommy" re-indexes, but null to
					// "Tom" does not.
					if ((friend.nickname != null) && (oldNickname != null) && (!friend.nickname.equals(oldNickname))) {
						T9MappingManager.getInstance().removeByUserId(
								friend.userId);
						String showName = friend.getShowName(true);
						// After the old entry is removed, an empty show name is left out of the
						// index.
						if (!StringUtils.isEmpty(showName)) {
							T9MappingManager.getInstance().addFriendMatch(
									showName, friend.username, friend.userId);
						}
					}
					friend.remark = fetchedFriend.remark;
					friend.headPicUrl = fetchedFriend.headPicUrl;
					friend.smallHeadPicUrl = fetchedFriend.smallHeadPicUrl;
					friend.signature = fetchedFriend.signature;
					friend.birthday = fetchedFriend.birthday;
					friend.islunar = fetchedFriend.islunar;

				}
			}
		}
	}

	/**
	 *
	 * 重新排序
	 *
	 * @param friends
	 */
	public static void sortFriends(List<DorrerelFriend> friends) {

		// A null list is a no-op.
		if (friends == null) {
			return;
		}

		try {
			// The sort works on a copy, and friends is only cleared after both sorts finish. If a
			// comparator throws, the empty catch leaves friends as it was.
			List<DorrerelFriend> temps = new ArrayList<DorrerelFriend>();
			temps.addAll(friends);

			// Sets a process-wide property that asks java.util.Arrays for its legacy merge sort
			// instead of TimSort.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

			// Two stable sorts run in turn: first by show name with Chinese collation, then by
			// first letter. Names keep their collated order inside each letter group. For example,
			// first letters B, #, A end up A, B, #.
			Collator collator = Collator.getInstance(Locale.CHINA);

			// 按中文名字排序
			Collections.sort(temps, new ShowNameComparator(collator));

			// 按字母排序
			Collections.sort(temps, new FirstLetterComparator());

			// Refills the caller's own list, so existing references to it see the sorted order.
			friends.clear();
			friends.addAll(temps);

		} catch (Exception e) {

		}

	}

	public static List<DorrerelFriend> searchFriends(String keyword) {

		List<DorrerelFriend> tempFriends = new ArrayList<DorrerelFriend>();
		tempFriends.addAll(AppState.friends);
		// These are the shared friend objects, so highlights from an earlier search are cleared on
		// every friend before matching.
		for (DorrerelFriend friend : tempFriends) {
			friend.resetHightLight();
		}

		// An empty keyword returns every friend in list order, with highlights cleared.
		if ("".equals(keyword)) { // 显示默认列表
			return tempFriends;
		}

		List<DorrerelFriend> searchedFriends = new ArrayList<DorrerelFriend>();

		if ("".equals(keyword)) {
			return tempFriends;
		}

		// T9-style keywords go through the pinyin index. Any other keyword is matched as a plain
		// substring.
		boolean isDigit = StringUtils.isT9Keyword(keyword);

		if (isDigit) {// 走拼音匹配
			String t9Keyword = StringUtils.toT9Digits(keyword);

			SWIGTYPE_p_std__vectorT_int_t result = new SWIGTYPE_p_std__vectorT_int_t();
			SWIGTYPE_p_std__vectorT_int_t charPos = new SWIGTYPE_p_std__vectorT_int_t();
			// The search fills result with indexes into T9MappingManager's mappings.
			AppState.t9Search.search(t9Keyword, result, charPos);

			// Keyed by userid, so only the first mapping returned for a friend is examined. Later
			// mappings of the same friend are skipped even when the first fails the full match.
			Map<Long, DorrerelFriend> tempMap = new HashMap<Long, DorrerelFriend>();

			if (result != null) {
				int[] list = SWIGTYPE_p_std__vectorT_int_t.toIntArray(result);
				if (list != null && list.length > 0) {
					for (Integer i : list) {

						T9Mapping m = T9MappingManager.getInstance().getMapping(i);

						// 类型 4 为好友
						if (m.type == 4) {
							if (!tempMap.containsKey(m.userid)) {
								DorrerelFriend f = findFriendById(m.userid);
								tempMap.put(m.userid, f);

								// matchName fills pinYinMatchPos, hanZiMatchPos and pinYinAll on
								// the shared searcher for this mapping. The lines after it read
								// those fields, so this call must come first.
								AppState.t9Search.matchName(m.tid);
								int[] positionList = SWIGTYPE_p_std__vectorT_int_t.toIntArray(AppState.t9Search.pinYinMatchPos);
								m.hanZiMatchPos = SWIGTYPE_p_std__vectorT_int_t.toIntArray(AppState.t9Search.hanZiMatchPos);

								String pinyinAll = SWIGTYPE_p_std__string.toJavaString(AppState.t9Search.pinYinAll);
								if (positionList != null && positionList.length > 0) {
									int length = positionList.length;
									String temp = "";
									// Joins the matched pinyin characters and compares them,
									// ignoring case, with the raw keyword, not the T9 digits. For
									// example, pinyinAll "zhangsan" with positions {0, 5} gives
									// "zs", which equals "ZS".
									for (int j = 0; j < length; j++) {
										temp += String.valueOf(pinyinAll.charAt(Integer.valueOf(positionList[j])));
									}
									if (temp.toLowerCase().equals(keyword.toLowerCase())) {//全词匹配
										// Highlights the matched Chinese characters of the mapping
										// text in orange.
										f.hightShowName = AppUtils.colorizeCharacters(
												Color.parseColor("#ffaf30"),
												m.hanZiMatchPos, m.content);
										searchedFriends.add(f);
									}
								}
							}
						}
					}
				}
			}

		} else {
			// The show name is tried first, and the username only when the name has no match. At
			// most one highlight field is set per friend. For example, name "王小明" with keyword
			// "小明" highlights the range [1, 3).
			for (DorrerelFriend friend : tempFriends) {
				if (friend.getShowName(true).contains(keyword)) {
					int indexStart = friend.getShowName(true).indexOf(keyword);
					int indexEnd = indexStart + keyword.length();
					friend.hightShowName = AppUtils
							.colorizeRange(Color.parseColor("#ffaf30"),
									new int[] { indexStart, indexEnd },
									friend.getShowName(true));
					searchedFriends.add(friend);
				} else {
					if (friend.username.contains(keyword)) {
						int indexStart = friend.username.indexOf(keyword);
						int indexEnd = indexStart + keyword.length();
						friend.hightPhoneNumber = AppUtils
								.colorizeRange(Color.parseColor("#ffaf30"),
										new int[] { indexStart, indexEnd },
										friend.username);
						searchedFriends.add(friend);
					}
				}
			}

		}

		// T9 results follow the index's result order, and substring results follow
		// AppState.friends order.
		return searchedFriends;
	}

	/**
	 *
	 * 获取好友排序的字母
	 */
	public static String getSortLetter(DorrerelFriend friend) {
		// The source field is chosen by priority: mapped contact name, then nickname, then remark,
		// else "#". Each field is dereferenced when reached, so a null one throws
		// NullPointerException.
		String sortLetter = "";

		if (!friend.mappingContactShowName.equals("")) {
			sortLetter = PinyinInitial
					.firstLetter(friend.mappingContactShowName);
		} else {
			if (!friend.nickname.equals("")) {
				sortLetter = PinyinInitial.firstLetter(friend.nickname);

			} else {
				if (!friend.remark.equals("")) {
					sortLetter = PinyinInitial.firstLetter(friend.remark);
				} else {
					sortLetter = "#";
				}
			}
		}

		return sortLetter;
	}

	/**
	 *
	 * 无论是微话id还是电话号码，都返回微话id
	 */
	public static String getUsername(String number) {

		// Resolves a phone number or account through the database and returns the stored username,
		// or "" when no row matches.
		DorrerelFriend friend = findFriendFromDbByName(number);
		if (friend != null) {
			return friend.username;
		} else {
			return "";
		}

	}

	public static String getNickname(String number) {

		// Same lookup as getUsername, but returns the nickname, or "" when no row matches.
		DorrerelFriend friend = findFriendFromDbByName(number);
		if (friend != null) {
			return friend.nickname;
		} else {
			return "";
		}

	}

	public static DorrerelFriend getFriendFromContact(ContactInfo c) {


		// Stops at the first phone entry with a positive friend id, even if that friend is not in
		// the list, so later entries are never tried.
		for (ContactItemInfo item : c.phoneList) {
			if (item.dorrerelFriendId > 0) {
				DorrerelFriend temp = findFriendById(item.dorrerelFriendId);
				return temp;
			}
		}


		return null;
	}

	public static List<DorrerelFriend> getFriendsFromContact(ContactInfo c) {

		List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();

		// Unlike getFriendFromContact, this collects every linked friend found in memory and skips
		// ids with no loaded friend.
		for (ContactItemInfo item : c.phoneList) {
			if (item.dorrerelFriendId > 0) {
				DorrerelFriend temp = findFriendById(item.dorrerelFriendId);
				if (temp != null) {
					friends.add(temp);
				}
			}
		}

		return friends;
	}

	public static DorrerelFriend findFriendByAccount(String account) {

		List<DorrerelFriend> tempFriends = new ArrayList<DorrerelFriend>();
		tempFriends.addAll(AppState.friends);

		for (DorrerelFriend friend : tempFriends) {
			// Friends with a null username are skipped. phoneNum1 and phoneNum2 are dereferenced
			// without a check.
			if (friend != null && friend.username != null) {
				if (friend.username.equals(account)
						|| friend.phoneNum1.equals(account)
						|| friend.phoneNum2.equals(account)) {
					return friend;
				}
			}
		}

		return null;
	}

	public static String getHeadPicUrl(long userId) {

		// Reads from the database, not memory. It prefers the friend's own headPicUrl, falls back
		// to the linked contact's photo, and otherwise returns "".
		DorrerelFriend f = getFriendFromDb(userId);
		if (f != null) {
				if (!StringUtils.isEmpty(f.headPicUrl)) {
					return f.headPicUrl;
				} else {
					ContactInfo c = ContactCacheUtils.findContactByFriend(f);
					if (c != null && !StringUtils.isEmpty(c.photoUri)) {
						return c.photoUri;
					}
				}
		}

		return "";
	}

	public static String getSmallHeadPicUrl(long userId) {
		DorrerelFriend f = getFriendFromDb(userId);
		if (f != null) {
			// The order is the reverse of getHeadPicUrl: the contact photo wins, and
			// smallHeadPicUrl is returned as stored, even when empty.
			ContactInfo c = ContactCacheUtils
					.findContactByFriend(f);
			if (c != null) {
				if (!StringUtils.isEmpty(c.photoUri)) {
					return c.photoUri;
				}
			}
			return f.smallHeadPicUrl;
		} else {
			return "";
		}
	}

	public static List<DorrerelFriend> getNewFriends() {

		List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();

		List<DorrerelFriend> temps = new ArrayList<DorrerelFriend>();
		temps.addAll(AppState.friends);
		// isNew is set to 1 by mergeFriends for friends added in modes 2, 3 and 4.
		for (DorrerelFriend temp : temps) {
			if (temp != null) {
				if (temp.isNew == 1) {
					friends.add(temp);
				}
			}
		}

		return friends;
	}

	/**
	 *
	 * 字母列表 某个字母对应的姓名首字母列表
	 */
	public static List<String> getSectionLetters(
			List<DorrerelFriend> friends, String sectionString) {

		// Expects friends grouped by firstLetter, as sortFriends leaves them. It collects the
		// distinct first characters of show names in the matching group and returns at the group's
		// last item. For example, letters [A, Z, Z, #] with "Z" returns the first characters of
		// items 1 and 2.
		List<String> letters = new ArrayList<String>();

		for (int i = 0; i < friends.size(); i++) {

			if (friends.get(i).firstLetter.equals(sectionString)) {
				if (!letters.contains(friends.get(i).getShowName(true)
						.substring(0, 1))) {
					letters.add(friends.get(i).getShowName(true)
							.substring(0, 1));
				}

				if (i < friends.size() - 1) {
					if (!friends.get(i + 1).firstLetter
							.equals(friends.get(i).firstLetter)) {
						return letters;
					}
				}
			}
		}

		return letters;
	}

	public static int getSectionIndex(
			List<DorrerelFriend> friends, String sectionLetter) {
		// Returns the index of the first friend whose show name starts with sectionLetter, or -1.
		// An empty show name throws on substring.
		for (int i = 0; i < friends.size(); i++) {
			if (sectionLetter.equals(friends.get(i).getShowName(true)
					.substring(0, 1))) {
				return i;
			}
		}

		return -1;
	}

	public static int getFirstLetterPosition(
			List<DorrerelFriend> data, String foo) {
		// Returns the index of the first friend whose firstLetter equals foo, or -1 when none
		// does.
		int position = 0;
		for (DorrerelFriend friend : data) {
			if (friend.firstLetter.equals(foo)) {
				return position;
			}
			position++;
		}

		return -1;
	}

	public static List<FriendBirthDayEx> getBirthdayFriends() {

		List<String> nextSixDays = DateUtil.getNextSixDays();
		List<String> nextSixDaysLunar = DateUtil.getNextSixDaysLunar();

		List<FriendBirthDayEx> friends = new ArrayList<FriendBirthDayEx>();

		List<DorrerelFriend> f = new ArrayList<DorrerelFriend>();
		f.addAll(AppState.friends);

		for (DorrerelFriend temp : f) {
			FriendBirthDayEx birthday = temp.getBirthday();
			// substring(5) drops the first five characters, so "1990-03-15" becomes "03-15". A
			// non-empty value shorter than five characters throws. Solar birthdays (islunar 0) are
			// checked against the solar list, lunar ones (islunar 1) against the lunar list, and
			// any other islunar value never matches.
			if (!StringUtils.isEmpty(birthday.bithday)) {
				if ((nextSixDays.contains(birthday.bithday.substring(5, birthday.bithday.length())) && birthday.islunar == 0)
						|| (nextSixDaysLunar.contains(birthday.bithday.substring(5, birthday.bithday.length())) && birthday.islunar == 1)) {
					friends.add(birthday);
				}
			}
		}

		return friends;

	}

}
