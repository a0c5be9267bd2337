/*
 * Saves an edited contact back to the contacts provider and refreshes the app's copies: the image
 * caches, group membership, the sorted cache, the version and the database row. It also re-links
 * friends to the contact. The observer is unregistered and isSaving is set for the whole save.
 * Both are undone in a finally block, so they are reset even when a step throws. The edited object
 * itself, not a reloaded one, is returned to the callback with code 1.
 */
package com.dorrerel.superphone.contacts.sync;

import android.content.ContentResolver;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.NamedCount;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.view.activity.EditContactActivity;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditContactTask extends AsyncTask<ContactInfo, Integer, ContactInfo> {
	/**
	 * Receives the result in onPostExecute and must be non-null, since it is called without a
	 * check.
	 */
	private MapCallback callback;
	//标记是否正在保存联系人(编辑保存)
	public static boolean isSaving = false;
	public EditContactTask(MapCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Works in place on contactInfos[0]. Every save step assumes its contactId already refers to
	 * an existing contact.
	 */
	@Override
	protected ContactInfo doInBackground(ContactInfo... contactInfos) {
		// 1.取消注册内容观察者
		ContactObserverManager.unregisterObserver();
		try {
		isSaving = true;
		// 2.编辑保存联系人到电话本
		ContentResolver resolver = SuperphoneApplication.getAppContext().getContentResolver();
		
		//-1.1保存联系人姓名以及联系人电话
		ContactDataHelper.saveNameAndPhones(contactInfos[0].contactId, contactInfos[0].contactShowName, contactInfos[0].phoneList, resolver);
		//-1.2保存电子邮件
		ContactDataHelper.saveEmails(contactInfos[0].contactId, contactInfos[0].emailList, resolver);
		//-1.3保存即时消息
		ContactDataHelper.saveIms(contactInfos[0].imList, contactInfos[0].contactId, resolver);
		//-1.4保存联系地址
		ContactDataHelper.saveAddresses(contactInfos[0].contactId, contactInfos[0].addressList, resolver);
		//-1.5保存公司内容
		ContactDataHelper.saveCompanies(contactInfos[0].contactId, contactInfos[0].companys, resolver);
		//-1.6存储昵称信息
		ContactDataHelper.saveNickname(contactInfos[0].nickname, contactInfos[0].contactId, resolver);
		//-1.7存储备注信息
		ContactDataHelper.saveNote(contactInfos[0].note, contactInfos[0].contactId, resolver);
		
		//-1.8存储头像
		if(EditContactActivity.headBitmap != null)
		{
			// The old photo URI is evicted from the image loader's disk and memory caches before
			// the new avatar is saved, so the old picture is not shown from cache.
			if(!StringUtils.isEmpty(contactInfos[0].photoUri)){
				//清除该头像的图片缓存
				com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(contactInfos[0].photoUri,
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
				com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(contactInfos[0].photoUri,
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
			}
			//保存头像到文件,并修改本地联系人对象的头像URI
			ContactDataHelper.saveAvatar(EditContactActivity.headBitmap, contactInfos[0].contactId);
			//重新更新联系人的头像文件名
			ContactDataHelper.updatePhotoUri(contactInfos[0]);
		}
		
		//-1.9清除原有归组信息中该联系人的协同更新时间戳
		List<SyncState> syncStatesList = ContactDataHelper.getGroups();
		// The contact is removed from every stored group before its groups are written.
		for (SyncState syncState : syncStatesList) {
			ContactDataHelper.removeContactFromGroup(syncState.groupId, contactInfos[0].contactId);
		}
		//-2.0编辑联系人归组
		if (contactInfos[0].groupIds != null) {
		// A null groupIds leaves the contact in no group, since it was removed from all of them
		// just above.
		for (Long groupId : contactInfos[0].groupIds) {
			ContactDataHelper.addContactToGroup(groupId, contactInfos[0].contactId, resolver);
		}
		}
		
		// 3.重置上传标志
		contactInfos[0].ifHasUploaded = 0;
		
		//4.更新联系人拼音首字母集合
		contactInfos[0].contactPinyinFistLetter = PinyinInitial.firstLetter(contactInfos[0].contactShowName);
		
		
		//编辑联系人在索引集合中的位置(-1代表未找到)
		int tempIndex = -1;
		// The index is -1 when the name is empty or its first character has no position. In that
		// case the cache entry is not moved, though the cache is still sorted.
		if(contactInfos[0].contactShowName != null && contactInfos[0].contactShowName.length() > 0){
			//取联系人姓名的首字符
			String namePrefix = contactInfos[0].contactShowName.substring(0, 1);
			//查找索引
			tempIndex = ContactCacheUtils.indexOfNameInitial(namePrefix);
		}
		//若是找到了，则编辑联系人，添加联系人到联系人列表
		if(tempIndex != -1){
			//先移除该联系人
			ContactCacheUtils.removeContact(contactInfos[0]);
			//在添加该联系人到该缓存中
			ContactCacheUtils.addContact(contactInfos[0],tempIndex);
		}
		
		//联系人缓存排列
		ContactCacheUtils.sortContactCache();
		//更新数据库内联系人信息
		PhoneAreaQuery pq = new PhoneAreaQuery();
		// Area lookup skips null phone items and those with empty content.
		if (contactInfos[0].phoneList != null) {
		for (ContactItemInfo itemInfo : contactInfos[0].phoneList) {
			if (itemInfo != null && !StringUtils.isEmpty(itemInfo.content)) {
			itemInfo.area = pq.queryArea(itemInfo.content);
			}
		}
		}
		// When a version record exists, its count is copied onto the contact before the database
		// write.
		NamedCount countStr = ContactDataHelper.queryVersion(contactInfos[0]);
		if(countStr != null) {
			contactInfos[0].version = countStr.count;
		}
	
		DatabaseManager dm = DatabaseManager.getInstance();
		// The database row is written after the area and version fields are filled, so it stores
		// them.
		new ContactDao(dm.getDefaultDatabase(), SuperphoneApplication.getAppContext()).saveContact(contactInfos[0]);
		
		//单独放入一个线程
		FriendMappingThread friendMappingThread = new FriendMappingThread(this);
		// The thread is started and not joined, so the whole-friend-list re-mapping may still be
		// running when this method returns.
		friendMappingThread.start();
		} finally {
		// Runs even after an exception, so a failed save still clears isSaving and re-registers
		// the observer.
		isSaving = false;
		//7.注册内容观察者
		ContactObserverManager.registerObserver();
		}
		
		//8.更新当前微话好友的联系人
		if(contactInfos[0].phoneList != null && contactInfos[0].phoneList.size()>0){
			// Friends found by phone number are pointed at the edited object directly, alongside
			// the background thread's re-mapping.
			for (ContactItemInfo item : contactInfos[0].phoneList) {
				if(item != null && !StringUtils.isEmpty(item.content)){
					//根据电话号码判断是否为微话好友
					DorrerelFriend dorrerelFriend = FriendListHelper.findFriendByAccount(
							item.content);
					if(dorrerelFriend != null){
						//更新当前微话好友对应的联系人
						dorrerelFriend.mappingC = contactInfos[0];
					}
				}
			}
		}
		return contactInfos[0];
	}

	//执行结果
	@Override
	protected void onPostExecute(ContactInfo result) {
	     Map<String, Object> resultMap = new HashMap<String, Object>();
	     resultMap.put("contactInfo", result);
	     // The result is always contactInfos[0], never null.
	     callback.onData(1, resultMap);
	}
}
