/*
 * Saves a newly entered contact into the system contacts provider on a background thread, then
 * brings the app's own copies up to date. It reloads the stored contact, puts it into the sorted
 * contact cache, writes it to the app database, builds T9 search entries and re-links matching
 * friends. The content observer is unregistered first and registered again on each path that
 * completes, so it is not active while these writes happen. The caller gets the reloaded contact,
 * or null, through the callback with code 1 under the key "contactInfo".
 */
package com.dorrerel.superphone.contacts.sync;

import android.content.ContentResolver;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.NamedCount;
import com.dorrerel.superphone.contacts.view.activity.AddContactActivity;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a varargs array of ContactInfo, but only the first element is read and written.
 */
public class AddContactTask extends AsyncTask<ContactInfo, Integer, ContactInfo> {
	private MapCallback callback;

	public AddContactTask(MapCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * The id returned by insertContact is written back into contactInfos[0] before any detail rows
	 * are saved, because every later save call is keyed by that id.
	 */
	@Override
	protected ContactInfo doInBackground(ContactInfo... contactInfos) {
		// 1.取消注册内容观察者
		ContactObserverManager.unregisterObserver();

		// 2.执行保存新增联系人
		ContentResolver resolver = SuperphoneApplication.getAppContext().getContentResolver();
		
		//-1.1保存联系人头像、姓名等最基本信息
		long contactId = ContactDataHelper.insertContact(contactInfos[0], resolver);
		//3.设置新的联系人id
		contactInfos[0].contactId = contactId;
		
		//-1.2保存电子邮件
		ContactDataHelper.saveEmails(contactInfos[0].contactId, contactInfos[0].emailList, resolver);
		//-1.3保存即时消息
		ContactDataHelper.saveIms(contactInfos[0].imList, contactInfos[0].contactId, resolver);
		//-1.4保存联系地址
		ContactDataHelper.saveAddresses(contactInfos[0].contactId, contactInfos[0].addressList, resolver);
		//-1.5保存公司信息
		ContactDataHelper.saveCompanies(contactInfos[0].contactId, contactInfos[0].companys, resolver);
		//-1.6保存昵称
		ContactDataHelper.saveNickname(contactInfos[0].nickname, contactInfos[0].contactId, resolver);
		//-1.7保存备注
		ContactDataHelper.saveNote(contactInfos[0].note, contactInfos[0].contactId, resolver);
		
		//-1.8存储头像
		if(AddContactActivity.avatarBitmap != null)
		{
			//保存头像到文件,并修改本地联系人对象的头像URI
			ContactDataHelper.saveAvatar(AddContactActivity.avatarBitmap, contactInfos[0].contactId);
			
			//重新更新联系人的头像文件名
			ContactDataHelper.updatePhotoUri(contactInfos[0]);
		}
		//-1.9同步创建的联系人归组信息到本地数据库
		for (Long groupId : contactInfos[0].groupIds) {
			// Each group id adds one membership row for the new contact. The list must be
			// non-null, since the loop dereferences it directly.
			ContactDataHelper.addContactToGroup(groupId, contactInfos[0].contactId, resolver);
		}
		
		//3.重新加载该联系人对象
		ContactInfo newContactInfo = null;
		// Both reload paths are keyed by the new contactId. The phone-aware loader is chosen only
		// when the input had at least one phone number.
		if(contactInfos[0].phoneList != null && contactInfos[0].phoneList.size()>0){
			//以电话号码为唯一键查询联系人
			newContactInfo = ContactDataHelper.loadContactWithPhones(contactId, resolver);
		}else{
			//以联系人ID为唯一键查询联系人
			newContactInfo = ContactDataHelper.loadContact(contactId, resolver);
		}
		// When a version record is found, its count becomes the reloaded contact's version.
		NamedCount countStr = ContactDataHelper.queryVersion(newContactInfo);
		if(countStr != null) {
			newContactInfo.version = countStr.count;
		}
		
		// A failed reload only re-registers the observer. Cache, database, T9 and friend updates
		// are all skipped, and null is returned to the callback.
		if(newContactInfo == null){
			//注册内容观察者
			ContactObserverManager.registerObserver();
		}
		else
		{
			//4.更新联系人 拼音首字母
			newContactInfo.contactPinyinFistLetter = PinyinInitial.firstLetter(newContactInfo.contactShowName);
			
			//5.2更新联系人缓存
			//设置默认索引
			int index = -1;
			//本地联系人姓名为空时使用默认索引
			if(newContactInfo.contactShowName != null && newContactInfo.contactShowName.length() > 0){
				//以联系人姓名的首字母为索引
				String uiIndexStr = newContactInfo.contactShowName.substring(0, 1);
				// The cache position comes from the first character of the display name. An empty
				// or null name keeps the default of -1.
				index = ContactCacheUtils.indexOfNameInitial(uiIndexStr);
			}
			//添加联系人
			ContactCacheUtils.addContact(newContactInfo, index);
			// The reloaded object takes the group ids from the input. It is the same object
			// already added to the cache, so the cache entry sees them too.
			newContactInfo.groupIds = contactInfos[0].groupIds;
			//全部排序
			ContactCacheUtils.sortContactCache();
			
			// 更新数据库信息
			PhoneAreaQuery pq = new PhoneAreaQuery();
			// Each phone item gets its area from PhoneAreaQuery before the DAO save, so the stored
			// record includes it.
			for (ContactItemInfo itemInfo : newContactInfo.phoneList) {
				itemInfo.area = pq.queryArea(itemInfo.content);
			}
			// The add time is set in milliseconds just before the database write.
			newContactInfo.contactAddTimestamp = System.currentTimeMillis();
			DatabaseManager dm = DatabaseManager.getInstance();
			new ContactDao(dm.getDefaultDatabase(), SuperphoneApplication.getAppContext())
					.saveContact(newContactInfo);
			//6.建立电话号码与T9键盘映射关系
			if (newContactInfo != null) {
				// T9 entries are built only when the display name is non-empty and the first phone
				// item has content. Then every phone in the list is mapped, not just the first.
				if (newContactInfo.phoneList != null && newContactInfo.phoneList.size() > 0) {
					if (!StringUtils.isEmpty(newContactInfo.contactShowName)) {
						if (newContactInfo.phoneList.get(0) != null) {
							if (newContactInfo.phoneList.get(0).content != null) {
								if (!StringUtils.isEmpty(newContactInfo.contactShowName)) {
									if (newContactInfo.phoneList.get(0) != null) {
										if (newContactInfo.phoneList.get(0).content != null) {
											//执行映射,按号码映射
											for (int i = 0; i < newContactInfo.phoneList.size(); i++) {
												// 建立联系人名称与T9键盘映射关系
												try {
													// The name is mapped once per phone, with the
													// phone's list index as the last argument. For
													// example, two numbers give entries with indexes 0
													// and 1 under the same contact key.
													T9MappingManager.getInstance().addContactMatch(newContactInfo.contactShowName, newContactInfo.phoneList.get(i).content, newContactInfo.getContactKey(), i);
													// 建立联系人公司与T9键盘映射关系
													if (newContactInfo.companys != null && newContactInfo.companys.size() > 0) {
														for (ContactItemInfo companyInfo : newContactInfo.companys) {
															if (companyInfo != null) {
																if (!StringUtils.isEmpty(companyInfo.content)) {
																	// Every non-null company with non-empty content is
																	// mapped through addNameMatch against the same phone
																	// and index.
																	T9MappingManager.getInstance().addNameMatch(companyInfo.content, newContactInfo.phoneList.get(i).content, newContactInfo.getContactKey(), i);
																}
															}
														}
													}
													// 建立联系人备注与T9键盘映射关系
													if (newContactInfo.note != null) {
														if (!StringUtils.isEmpty(newContactInfo.note.content)) {
															// A non-empty note is mapped through addPhoneMatch
															// against the same phone and index.
															T9MappingManager.getInstance().addPhoneMatch(newContactInfo.note.content, newContactInfo.phoneList.get(i).content, newContactInfo.getContactKey(), i);
														}
													}
												} catch (Exception e) {
													// A failure for one phone is logged, and the loop
													// moves on to the next phone.
													AppLogs.logStackTrace(e);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			//7.注册内容观察者
			ContactObserverManager.registerObserver();
			
			//8.更新当前微话好友的联系人
			if(newContactInfo.phoneList != null && newContactInfo.phoneList.size()>0){
				// Every phone with content is looked up as a friend account. A matching friend's
				// mappingC is pointed at the new contact object.
				for (ContactItemInfo contactItemInfo : newContactInfo.phoneList) {
					if(contactItemInfo != null && !StringUtils.isEmpty(contactItemInfo.content)){
						//根据电话号码判断是否为微话好友
						DorrerelFriend dorrerelFriend = FriendListHelper.findFriendByAccount(
								contactItemInfo.content);
						if(dorrerelFriend != null){
							//更新当前微话好友对应的联系人
							dorrerelFriend.mappingC = newContactInfo;
						}
					}
				}
			}
		}
		return newContactInfo;
	}

	//执行结果
	@Override
	protected void onPostExecute(ContactInfo result) {
	     Map<String, Object> resultMap = new HashMap<String, Object>();
	     resultMap.put("contactInfo", result);
	     // Runs after doInBackground and hands its result to the callback under code 1.
	     callback.onData(1, resultMap);
	}
}
