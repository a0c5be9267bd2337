/*
 * Edits an existing contact looked up by the "key" intent extra, using one editable 45dp row per
 * phone, email, IM, address or note value, placed in three containers. Each row's tag carries its
 * ContactItemInfo. On save, the tags of the non-empty rows are gathered back into the contact,
 * which goes to EditContactTask with this activity as callback. onData with code 1 then rebuilds
 * the contact's T9 search entries, broadcasts list refreshes, uploads the contact and finishes.
 * onResult removes rows (code 1) and applies the group choice (code 100). Avatar changes go camera
 * (request 1) or gallery (request 2), then crop (request 3), into the static headBitmap.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.BitmapUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.GroupSelectDialog;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo.ItemInfoType;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.sync.EditContactTask;
import com.dorrerel.superphone.contacts.sync.UploadContactListTask;
import com.dorrerel.superphone.contacts.view.item.ContactEditItemView;
import com.dorrerel.superphone.contacts.view.item.EditItemView;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditContactActivity extends BaseActivity implements MapCallback, ResultCallback {
	/**
	 * Static, so it is shared by every instance. initContentView recycles and clears it, and the
	 * crop result (request 3) sets it to the decoded avatar.
	 */
	public static Bitmap headBitmap = null; // 新增头像

	private LinearLayout phoneContainer;
	private LinearLayout emailContainer;
	private LinearLayout otherContainer;
	private EditText nameEdit;
	private EditText companyEdit;

	private TextView titleView;
	private ImageView headImage;
	private TextView groupText;
	LinearLayout groupModifyLayout;

	private Button addAttributeButton;

	/**
	 * The contact being edited. onCreate finishes the activity before initContentView if it cannot
	 * be found, so the rest of the class treats it as non-null.
	 */
	private ContactInfo contact = null;
	private String contactKey = "";

	/**
	 * Request 1 in onActivityResult crops the image found at this path.
	 */
	String cameraTempPath = AppDirs.imagesDir + "/temp.jpg";
	/**
	 * Output path passed to the crop intent, and the file decoded when request 3 returns.
	 */
	private String cropTempPath = AppDirs.tempDir + "/temp.jpg";

	/**
	 * Set whenever a nickname is present or added. onResult clears it when a NICKNAME row is
	 * removed.
	 */
	private boolean hasNickname = false;
	/**
	 * While true, the "add attribute" menu leaves out the note action (id 7), so at most one note
	 * row can be added from the menu. onResult clears it when a NOTE row is removed.
	 */
	private boolean hasNote = false;

	private WaitDialog progressDialog;

	/**
	 * Number from the "addToPhoneNumber" extra. It is read only when the contact was found, and
	 * initContentView shows it as an extra phone row.
	 */
	private String presetPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact);

		// A missing key and a key with no cached contact take the same path: a two-unit message,
		// finish(), and return. The return keeps initContentView from running with a null contact.
		contactKey = getIntent().getStringExtra("key");
		if (!StringUtils.isEmpty(contactKey)) {
			contact = ContactCacheUtils.findByContactKey(contactKey);
			if (contact == null) {
				getLoadingDialog(true).setMessage("联系人不存在!").show(2);
				finish();
				return;
			}
			presetPhone = getIntent().getStringExtra("addToPhoneNumber");
		} else {
			getLoadingDialog(true).setMessage("联系人不存在!").show(2);
			finish();
			return;
		}

		initContentView();

		// Runs after initContentView, so the name field ends up focused even if an empty IM row
		// asked for focus while the rows were built.
		nameEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(nameEdit, 0);

	}

	private void initContentView() {
		headImage = (ImageView) findViewById(R.id.public_contact_head_default);
		groupModifyLayout = (LinearLayout) findViewById(R.id.groupModify);
		addAttributeButton = (Button) findViewById(R.id.contact_addNewAttribute);

		nameEdit = (EditText) findViewById(R.id.center_contact_name);
		companyEdit = (EditText) findViewById(R.id.center_contact_company);
		this.titleView = (TextView) this
				.findViewById(R.id.public_titlebar_layou_title);
		this.emailContainer = (LinearLayout) this
				.findViewById(R.id.public_contact_title_emaillist_box);
		this.phoneContainer = (LinearLayout) this
				.findViewById(R.id.public_contact_title_phonelist_box);
		this.otherContainer = (LinearLayout) this
				.findViewById(R.id.public_contact_title_otherlist_box);

		groupText = (TextView) this
				.findViewById(R.id.control_look_group_content);

		// Type 1 contacts are reloaded in full before display. Any other type (titled as a SIM
		// contact) gets only the name and phone rows, with grouping and "add attribute" hidden at
		// the end.
		if (contact.contactType == 1) {
			titleView.setText(R.string.contact_edit_mobile_contact);
			contact = ContactDataHelper.loadFullContact(contact); // 初始化原始数据
		} else {
			titleView.setText(R.string.contact_lookfri_editcontact_sim); // SIM卡联系人的标题
		}

		// 清空头像
		if (headBitmap != null) {
			// Releases a bitmap left by an earlier instance before this screen can set a new one
			// from the crop result.
			headBitmap.recycle();
			headBitmap = null;
		}

		nameEdit.setText(contact.contactShowName);

		// phoneCount only counts a non-empty first entry, so it ends as 0 or 1. Example: phones
		// ["", "123"] skip index 0, add "123" as deletable, and leave phoneCount at 0, which later
		// adds an empty fixed row too.
		int phoneCount = 0;
		int index = 0; // 在phoneList中的位置，只有第一项不可删除
		for (ContactItemInfo info : contact.phoneList) {
			if (info.content != null && !info.content.equals("")) {
				if (index == 0) {
					addPhoneItem(info,true);
					phoneCount++;
				} else {
					addPhoneItem(info,false); // false - 可删除
				}
			}
			index++;
		}
		
		// 如果有预设的电话号码
		if(!StringUtils.isEmpty(presetPhone)) {
			// The preset number becomes a type 2 phone row labelled from the phone-type map. It is
			// deletable only when a fixed first number is already shown.
			ContactItemInfo info = new ContactItemInfo();
			info.itemInfoType = ContactItemInfo.ItemInfoType.PHONE;
			info.type = 2;
			info.keyName = (String) ContactDataHelper.getPhoneTypes().get(info.type);
			info.content = presetPhone;
			if(phoneCount>=1) {
				addPhoneItem(info,false);
			} else
				addPhoneItem(info,true);
		}

		// This also runs when a preset phone row was added as the fixed row, because that row does
		// not raise phoneCount.
		if (phoneCount == 0) {
			this.addEmptyPhoneItem(true,false);
		}

		if (contact.contactType == 1) {
			// 设置头像
			String url = ContactCacheUtils.getAvatarUrl(contact);
			if (!StringUtils.isEmpty(url)) {

				// Loads the avatar asynchronously with 8px rounded corners and memory and disk
				// caching. Without a URL the image view is cleared.
				ImageLoader.getInstance().displayImage(
						url,
						headImage,
						new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
								.displayer(new RoundedBitmapDisplayer(8))
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.build());

			} else {
				headImage.setImageBitmap(null);
			}

			// Email项
			if (contact.emailList != null && contact.emailList.size() != 0) {
				// temp is the 1-based position in emailList, so only a non-empty first email gets
				// a fixed row. If the first entry is empty, every shown email is deletable.
				int temp = 1;
				for (ContactItemInfo info : contact.emailList) {
					if (info.content != null && !info.content.equals("")) {
						if (temp == 1) {
							addEmailItem(info, true);
						} else {
							addEmailItem(info, false);
						}
					}
					temp++;
				}
			} else {
				// 添加空的emailListItem
				this.addEmptyEmailItem(false,true); // focus: false, hideDel: true
			}

			// IM项
			if (contact.imList != null && contact.imList.size() > 0) {
				for (ContactItemInfo info : contact.imList) {
					if (info.content != null && !info.content.equals("")) {
						// Every non-empty IM row is created without a delete control.
						addImItem(info, true); // true--不可删除
					}
				}
			} else {
				// 添加空的imListItem
				this.addEmptyImItem(true,true); // true: focus, true: hideDel
			}

			// 地址项
			if (contact.addressList != null) {
				for (ContactItemInfo info : contact.addressList) {
					if (info.content != null && !info.content.equals("")) {
						addAddressItem(info);
					}
				}
			}

			// 公司项：第一项为空时停止
			if (contact.companys != null) {
				// tempCount starts at 1 and grows on each non-empty company, so the loop stops
				// only when the first entry is empty. Otherwise every non-empty entry overwrites
				// the field and the last one wins. Example: ["A", "", "B"] shows "B", while ["",
				// "A"] shows nothing.
				int tempCount = 1;
				for (ContactItemInfo info : contact.companys) {
					if (info.content != null && !info.content.equals("")) {
						setCompany(info); // 放到公司输入框中显示
						tempCount++;
					}
					if (tempCount == 1) {
						break;
					}
				}
			}

			// 昵称项
			if (contact.nickname != null && contact.nickname.content != null
					&& !contact.nickname.content.equals("")) {
				// A nickname only sets the flag; no nickname row is built here or in setNickname.
				hasNickname = true;
				setNickname(contact.nickname);
			}

			// 备注项
			if (contact.note != null && contact.note.content != null
					&& !contact.note.content.equals("")) {
				hasNote = true;
				addNoteItem(contact.note);
			}

			if (contact.groupIds == null) {
				// Guarantees a list for the later contains() in the group dialog setup and for
				// clear() in onResult code 100.
				contact.groupIds = new ArrayList<Long>();
			}

			String showText = "";
			List<SyncState> groups = ContactDataHelper.getGroups();

			// 根据groupIds获取groupNames

			if (contact.groupIds == null || contact.groupIds.size() == 0) {
				showText = "设置分组";
			} else {
				List<Long> gid = contact.groupIds;
				// Joins the group names in groupIds order with ";" and no trailing separator.
				// Example: two ids give "name1;name2".
				for (int i = 0; i < gid.size(); i++) {
					showText += ContactCacheUtils.getGroupNameById(groups,
							gid.get(i));
					if (i != gid.size() - 1) {
						showText += ";";
					}
				}
			}

			this.groupText.setText(showText);

		} else {
			groupModifyLayout.setVisibility(View.GONE);
			addAttributeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v.getId() == R.id.public_titlebar_layou_image_left) {
			// The title-bar back button asks for confirmation; EditContactFinishListener handles
			// the dialog answer.
			CustomizeDialog diao = new CustomizeDialog(this);
			diao.setTitle(R.string.diao_title_string);
			diao.setMessage("是否放弃当前编辑?");
			diao.configure(DialogType.ok_cancel,
					new EditContactFinishListener(this));
			diao.show();

		} else if (v.getId() == R.id.contact_addNewAttribute) {
			// Action ids: 1 phone, 2 email, 3 IM, 4 address, 7 note. EditContactMenuListener
			// receives the choice, and the note action is offered only while no note exists.
			MenuDialog dialog = new MenuDialog(this);
			List<ActionItem> actions = new ArrayList<ActionItem>();
			ActionItem item1 = new ActionItem(1, "电话");
			ActionItem item2 = new ActionItem(2, "邮箱");
			ActionItem item3 = new ActionItem(3, "IM");
			ActionItem item4 = new ActionItem(4, "地址");

			actions.add(item1);
			actions.add(item2);
			actions.add(item3);
			actions.add(item4);
			if (!this.hasNote)
				actions.add(new ActionItem(7, "备注"));

			dialog.setItems(actions, false);
			dialog.show();
			dialog.setItemListener(new EditContactMenuListener(this));
			return;
		}
		
		// 确认完成
		if (v.getId() == R.id.public_titlebar_layou_image_right) {
			// The name is trimmed before the empty check, so a name of only spaces blocks the save
			// with a message and nothing else changes.
			if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
				getLoadingDialog(true).setMessage("姓名不能为空").show(2);
			} else {
				// The company list is always replaced. It holds a single type 1 item from the
				// company field, or is left empty when the field is empty, so company rows in
				// otherContainer never reach the contact.
				contact.companys = new ArrayList<ContactItemInfo>();
				if(!StringUtils.isEmpty(companyEdit.getText().toString())) {
					ContactItemInfo info = new ContactItemInfo();
					info.itemInfoType = ContactItemInfo.ItemInfoType.COMPANY;
					info.keyName = getString(R.string.TYPE_WORK_Organization);
					info.type = 1;
					info.content = companyEdit.getText().toString();
					contact.companys.add(info);
				}
				progressDialog = new WaitDialog(this);
				progressDialog.showMessage("保存中...");
				contact.contactShowName = nameEdit.getText().toString().trim();

				contact.phoneList = new ArrayList<ContactItemInfo>();
				// Rebuilds phoneList in on-screen order from each row's ContactItemInfo tag and
				// drops rows with empty content. This loop checks neither the tag's null nor its
				// type, unlike the otherContainer loop.
				for (int i = 0; i < this.phoneContainer.getChildCount(); i++) {
					View viewItem = phoneContainer.getChildAt(i);
					ContactItemInfo phoneItem = (ContactItemInfo) viewItem.getTag();
					if (phoneItem.content.equals("")) {
						continue;
					} else {
						// Clearing the friend id for numbers that no longer match a friend account
						// makes the friend step in onData skip them, since it needs dorrerelFriendId
						// > 0.
						if (FriendListHelper.findFriendByAccount(phoneItem.content) == null) {
							phoneItem.dorrerelFriendId = 0L;
						}

						contact.phoneList.add(phoneItem);
					}
				}

				// Only type 1 contacts rebuild email, IM, address, nickname and note. Other types
				// keep those fields as they were loaded.
				if(contact.contactType == 1) {
					// 遍历Email列表项
					contact.emailList = new ArrayList<ContactItemInfo>();
					for (int i = 0; i < this.emailContainer.getChildCount(); i++) {
						View viewItem = emailContainer.getChildAt(i);
						ContactItemInfo emailItem = (ContactItemInfo) viewItem.getTag();
						if (emailItem.content.equals("")) {
							continue;
						} else {
							contact.emailList.add(emailItem);
						}
					}
	
					// 遍历OtherContainer
					contact.imList = new ArrayList<ContactItemInfo>();
					contact.addressList = new ArrayList<ContactItemInfo>();
					// Nickname and note are reset first, so a deleted row clears them. If several
					// non-empty NOTE rows exist, the last one in the container wins.
					contact.nickname = null;
					contact.note = null;
	
					for (int i = 0; i < this.otherContainer.getChildCount(); i++) {
						View viewItem = otherContainer.getChildAt(i);
	
						Object tag = viewItem.getTag();
						// Children without a ContactItemInfo tag are skipped. COMPANY rows fall
						// through to the final continue as well.
						if (tag == null) {
							continue;
						} else if (!(tag instanceof ContactItemInfo))
							continue;
	
						ContactItemInfo otherItem = (ContactItemInfo) viewItem.getTag();
						if (otherItem.itemInfoType == ItemInfoType.IM) {
							if (otherItem.content.equals("")) {
								continue;
							} else {
								contact.imList.add(otherItem);
							}
	
						} else if (otherItem.itemInfoType == ItemInfoType.ADDRESS) {
							if (otherItem.content.equals("")) {
								continue;
							} else {
								contact.addressList.add(otherItem);
							}
	
						} else if (otherItem.itemInfoType == ItemInfoType.NICKNAME) {
							if (otherItem.content.equals("")) {
								continue;
							} else {
								contact.nickname = otherItem;
							}
	
						} else if (otherItem.itemInfoType == ItemInfoType.NOTE) {
							if (otherItem.content.equals("")) {
								continue;
							} else {
								contact.note = otherItem;
							}
	
						} else
							continue;
					}
				}
				// The task gets this activity as its callback. onData code 1 handles the saved
				// contact and cancels progressDialog.
				EditContactTask task = new EditContactTask(this);
				task.execute(contact);
			}

		} else if (v.getId() == R.id.public_contact_head_layout_bg) {
			// Only type 1 contacts can change the avatar. The menu lists camera (id 2) first, then
			// local image (id 1), then cancel (id 3), and EditContactPickListener handles the
			// choice.
			if (contact.contactType == 1) {
				MenuDialog dialog = new MenuDialog(this);
				List<ActionItem> actions = new ArrayList<ActionItem>();
				ActionItem item1 = new ActionItem(1, "本地图片");
				ActionItem item2 = new ActionItem(2, "手机拍照");
				ActionItem item3 = new ActionItem(3, "取消");
				actions.add(item2);
				actions.add(item1);
				actions.add(item3);

				dialog.setItems(actions, false);
				dialog.setItemListener(new EditContactPickListener(this, dialog));
				dialog.show();
			}

		} else if (v.getId() == R.id.groupModify) {
			// The row is made unclickable before the dialog opens, so a second tap cannot stack
			// another dialog.
			groupModifyLayout.setClickable(false);

			GroupSelectDialog dialog = new GroupSelectDialog(this);
			List<SyncState> groups = ContactDataHelper.getGroups();

			// Groups travel as SyncState. Groups already in groupIds start selected.
			for (SyncState state : groups) { // 如果是处在选中的状态，则把它设置在初始值
				// Groups come fresh from ContactDataHelper, and the ones already in groupIds are
				// marked selected so the dialog opens showing the current membership.
				if (contact.groupIds.contains(state.groupId)) {
					state.selected = true;
				}
			}

			dialog.setGroups(groups);
			// onResult receives the selection as code 100 with the "groupList" entry.
			dialog.setResultCallback(this);
			dialog.show();

			dialog.setOnCancelListener(new EditContactCancelListener(this));

		}
	}

	/* 新建 Views */
	public void addPhoneItem(ContactItemInfo info,boolean hideDelete) {
		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		phoneContainer.addView(item.getView(), lp);
		if(hideDelete) item.hideDelete();
		item.bind(info);
	}

	/**
	 * Same as addPhoneItem but for emailContainer, with hideDelete applied after binding.
	 */
	public void addEmailItem(ContactItemInfo info, boolean hideDelete) {
		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		emailContainer.addView(item.getView(), lp);
		item.bind(info);
		if(hideDelete) item.hideDelete();
	}

	/**
	 * IM rows go to otherContainer, which they share with address and note rows.
	 */
	public void addImItem(ContactItemInfo info, boolean hideDelete) {
		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		otherContainer.addView(item.getView(), lp);
		item.bind(info);
		if(hideDelete) item.hideDelete();
	}

	/**
	 * Address rows always keep their delete control.
	 */
	public void addAddressItem(ContactItemInfo info) {
		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		otherContainer.addView(item.getView(), lp);
		item.bind(info);
	}

	/**
	 * The company field is a single EditText, so each call replaces the previous text.
	 */
	public void setCompany(ContactItemInfo info) {
		companyEdit.setText(info.content);
	}

	/**
	 * Only marks the nickname as present; the info is not shown or stored.
	 */
	public void setNickname(ContactItemInfo info) {
		hasNickname = true;
	}

	/**
	 * Notes use ContactEditItemView (createView, then bindItem) rather than EditItemView, and
	 * setting hasNote removes the note action from the menu.
	 */
	public void addNoteItem(ContactItemInfo info) {
		hasNote = true;
		ContactEditItemView item = new ContactEditItemView(this,this);
		otherContainer.addView(item.createView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 45.0F)));
		item.bindItem(info);
	}

	/**
	 * New empty phone row of type 2, labelled from the phone-type map. Focus moves to it only when
	 * focus is true.
	 */
	public void addEmptyPhoneItem(boolean hideDelete,boolean focus) {
		ContactItemInfo empty = new ContactItemInfo();
		empty.itemInfoType = ItemInfoType.PHONE;
		empty.type = 2;
		empty.keyName = (String) ContactDataHelper.getPhoneTypes().get(empty.type);
		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		phoneContainer.addView(item.getView(), lp);
		if(hideDelete) item.hideDelete();
		item.bind(empty);
		if (focus) {
			item.focusContent();
		}
	}

	/**
	 * Empty type 1 email row. The parameter order (focus, hideDelete) is the reverse of
	 * addEmptyPhoneItem's.
	 */
	public void addEmptyEmailItem(boolean focus,boolean hideDelete) {
		ContactItemInfo empty = new ContactItemInfo();
		empty.itemInfoType = ItemInfoType.EMAIL;
		empty.type = 1;
		empty.keyName = (String) ContactDataHelper.getEmailTypes().get(empty.type);

		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		emailContainer.addView(item.getView(), lp);
		if(hideDelete) item.hideDelete();
		item.bind(empty);
		if (focus) {
			item.focusContent();
		}
	}

	/**
	 * Empty type 4 IM row in otherContainer. Focus is requested before the delete control is
	 * hidden.
	 */
	public void addEmptyImItem(boolean focus,boolean hideDelete) {
		ContactItemInfo empty = new ContactItemInfo();
		empty.itemInfoType = ItemInfoType.IM;
		empty.type = 4;
		empty.keyName = (String) ContactDataHelper.getImTypes().get(empty.type);

		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		otherContainer.addView(item.getView(), lp);
		item.bind(empty);
		if (focus) {
			item.focusContent();
		}
		if(hideDelete) item.hideDelete();
	}

	/**
	 * Empty type 1 address row. It always keeps its delete control.
	 */
	public void addEmptyAddressItem(boolean focus) {
		ContactItemInfo empty = new ContactItemInfo();
		empty.itemInfoType = ItemInfoType.ADDRESS;
		empty.type = 1;
		empty.keyName = (String) ContactDataHelper.getAddressTypes().get(empty.type);

		EditItemView item = new EditItemView(this, this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		otherContainer.addView(item.getView(), lp);
		item.bind(empty);
		if (focus) {
			item.focusContent();
		}
	}

	/**
	 * Adds a COMPANY row to otherContainer. Saving ignores COMPANY rows there and takes the
	 * company only from companyEdit.
	 */
	public void addEmptyCompanyItem(boolean focus) {
		ContactItemInfo empty = new ContactItemInfo();
		empty.itemInfoType = ItemInfoType.COMPANY;
		empty.type = 1;
		empty.keyName = (String) ContactDataHelper.getCompanyTypes().get(empty.type);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 45.0F));
		EditItemView item = new EditItemView(this, this);
		otherContainer.addView(item.getView(), lp);
		item.bind(empty);

		if (focus) {
			item.focusContent();
		}
	}

	/**
	 * Sets the flag only; the focus argument is unused.
	 */
	public void markNicknamePresent(boolean focus) {
		hasNickname = true;
	}

	/**
	 * Creates an empty note row labelled "备注" and sets hasNote right away, so the menu stops
	 * offering a second note even before any text is entered.
	 */
	public void addEmptyNoteItem(boolean focus) {
		hasNote = true;
		ContactItemInfo empty = new ContactItemInfo();
		empty.itemInfoType = ItemInfoType.NOTE;
		empty.keyName = "备注";

		ContactEditItemView item = new ContactEditItemView(this,this);
		otherContainer.addView(item.createView(),new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 45.0F)));
		item.bindItem(empty);

		if (focus) {
			item.focusContent();
		}
	}

	/* 绑定返回监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and shows the same discard prompt as the title-bar
		// button, but uses EditContactExitListener. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomizeDialog diao = new CustomizeDialog(this);
			diao.setTitle(R.string.diao_title_string);
			diao.setMessage("是否放弃当前编辑?");
			diao.configure(DialogType.ok_cancel,
					new EditContactExitListener(this));
			diao.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 回调业务 */
	@Override
	public void onResult(int act, Map s) {
		// Deletes the row whose tag key matches s.get("key"). It searches phone, then email, then
		// other rows, removes only the first match and returns. Removing a nickname or note row
		// also clears its flag.
		if (act == 1) { // 删除子项
			String key = (String) s.get("key");

			// 删除phonecontainer的子项
			for (int i = 0; i < phoneContainer.getChildCount(); i++) {
				View item = phoneContainer.getChildAt(i);
				Object tag = item.getTag();
				if (tag != null && tag instanceof ContactItemInfo) {
					ContactItemInfo info = (ContactItemInfo) tag;
					if (info.key.equals(key)) {
						phoneContainer.removeViewAt(i);
						if (info.itemInfoType == ItemInfoType.NICKNAME) {
							hasNickname = false;
						}

						if (info.itemInfoType == ItemInfoType.NOTE) {
							hasNote = false;
						}

						return;
					}
				}
			}

			// 删除emailcontainer的子项
			for (int i = 0; i < emailContainer.getChildCount(); i++) {
				View item = emailContainer.getChildAt(i);
				Object tag = item.getTag();
				if (tag != null && tag instanceof ContactItemInfo) {
					ContactItemInfo info = (ContactItemInfo) tag;
					if (info.key.equals(key)) {
						emailContainer.removeViewAt(i);
						if (info.itemInfoType == ItemInfoType.NICKNAME) {
							hasNickname = false;
						}

						if (info.itemInfoType == ItemInfoType.NOTE) {
							hasNote = false;
						}

						return;
					}
				}
			}

			// 删除othercontainer的子项
			for (int i = 0; i < otherContainer.getChildCount(); i++) {
				View item = otherContainer.getChildAt(i);
				Object tag = item.getTag();
				if (tag != null && tag instanceof ContactItemInfo) {
					ContactItemInfo info = (ContactItemInfo) tag;
					if (info.key.equals(key)) {
						otherContainer.removeViewAt(i);
						if (info.itemInfoType == ItemInfoType.NICKNAME) {
							hasNickname = false;
						}

						if (info.itemInfoType == ItemInfoType.NOTE) {
							hasNote = false;
						}

						return;
					}
				}
			}

		} else if (act == 100) { // 设置分组
			// Rebuilds groupIds from the selected groups and joins their names with ";". Example:
			// two selected groups build "A;B;", which is trimmed to "A;B". With none selected the
			// label falls back to "设置分组".
			List<SyncState> groups = (List<SyncState>) s.get("groupList");

			contact.groupIds.clear();

			String showText = "";
			for (SyncState state : groups) {
				if (state.selected == true) {
					contact.groupIds.add(state.groupId);
					showText += state.name + ";";
				}
			}

			if (showText.equals("")) {
				showText = "设置分组";
			} else
				showText = showText.substring(0, showText.length() - 1);

			groupText.setText(showText);
		}
	}

	@Override
	public void onData(int in, Map<String, Object> m) {
		// Code 1 carries the saved contact under "contactInfo".
		if (in == 1) {
			/**
			 * 编辑联系人
			 */

			ContactInfo contactInfo = (ContactInfo) m.get("contactInfo");

			if (progressDialog != null) {
				progressDialog.cancel();
			}

			/**
			 * remove old t9
			 */
			try {
				// Clears the contact's old T9 entries first, so the entries added below replace
				// them instead of piling up. Any failure here is ignored.
				T9MappingManager.getInstance().removeByContactKey(
						contactInfo.getContactKey());
			} catch (Exception e) {

			}

			/**
			 * add to t9
			 */
			if (!StringUtils.isEmpty(contactInfo.contactShowName)
					&& contactInfo.phoneList != null
					&& contactInfo.phoneList.size() > 0
					&& contactInfo.phoneList.get(0) != null
					&& contactInfo.phoneList.get(0).content != null) {

				// Entries are added only when the name is non-empty and the first phone has
				// content. Each phone index i gets the name match plus company and note matches
				// tied to that number and index. The try sits inside the loop, so an error on one
				// phone is logged and the rest are still indexed.
				for (int i = 0; i < contactInfo.phoneList.size(); i++) {

					try {
						T9MappingManager.getInstance().addContactMatch(
								contactInfo.contactShowName,
								contactInfo.phoneList.get(i).content,
								contactInfo.getContactKey(), i);

						if (contactInfo.companys.size() > 0) {
							for (ContactItemInfo company : contactInfo.companys) {
								if (company == null
										|| StringUtils.isEmpty(company.content)) {
									continue;
								}
								T9MappingManager.getInstance().addNameMatch(
										company.content,
										contactInfo.phoneList.get(i).content,
										contactInfo.getContactKey(), i);
							}
						}
						if (contactInfo.note != null
								&& !StringUtils.isEmpty(contactInfo.note.content)) {
							T9MappingManager.getInstance().addPhoneMatch(
									contactInfo.note.content,
									contactInfo.phoneList.get(i).content,
									contactInfo.getContactKey(), i);
						}

						// friend
						ContactItemInfo phone = contactInfo.phoneList.get(i);
						// A phone linked to a friend re-indexes that friend: entries for the
						// friend's userId are removed, then one entry is added under the contact
						// name.
						if (phone != null && phone.dorrerelFriendId > 0L) {
							DorrerelFriend friend = FriendListHelper
									.findFriendById(phone.dorrerelFriendId);
							if (friend != null) {
								T9MappingManager.getInstance().removeByUserId(
										friend.userId);
								T9MappingManager.getInstance().addFriendMatch(
										contactInfo.contactShowName,
										friend.username, friend.userId);
							}
						}

					} catch (Exception e) {
						AppLogs.logStackTrace(e);
					}
				}
			}

			// Code 1 is broadcast to the contact, dial, blacklist, friend and contact-detail lists
			// so they reload.
			BroadcastSender.sendContactListType(1);
			BroadcastSender.sendDialListType(1);
			BroadcastSender.sendBlackListType(1);
			BroadcastSender.sendFriendListType(1);
			// The detail screen under this one shows the edited contact again.
			BroadcastSender.sendContactDetailType(1);

			if (contactInfo.phoneList != null) {
				for (ContactItemInfo phone : contactInfo.phoneList) {
					if (phone == null || StringUtils.isEmpty(phone.content)) {
						continue;
					}
					// One broadcast with code 16 per non-empty phone, carrying the number, name,
					// key and id of the edited contact.
					BroadcastSender.sendDialListContact(
							16,
							phone.content, contactInfo.contactShowName,
							contactInfo.getContactKey(), contactInfo.contactId);
				}
			}

			/**
			 * upload changed
			 */
			List<ContactInfo> contacts = new ArrayList<ContactInfo>();
			// The edited contact is queued for upload as a one-element list before the screen
			// closes.
			contacts.add(contactInfo);
			UploadContactListTask task = new UploadContactListTask();
			task.execute(contacts);

			finish();
			return;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored entirely, and super is called only for results that were
		// not cancelled.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 1) { // 拍照返回
				try {
					// The camera result is not read from the intent; the image at cameraTempPath
					// goes on to the crop step.
					cropImage(Uri.fromFile(new File(cameraTempPath)));
				} catch (Exception e) {

				}
			} else if (requestCode == 3) { // 裁剪返回
				if (data != null) {
					try {
						Uri file = Uri.fromFile(new File(cropTempPath));
						if (null == file) {
							return;
						}
						// Decodes the cropped file sampled to about 500dp and shows it with a
						// radius 14 rounded drawable. Decode failures are swallowed, which leaves
						// the old avatar showing.
						headBitmap = BitmapUtils.decodeSampled(null, null,
								SuperphoneApplication.getAppContext(), file,
								AppUtils.dpToPx(SuperphoneApplication.getAppContext(),
										500.0F), true);

						if (headBitmap != null) {
							Drawable headBgDrawable = new RoundedBitmapDisplayer.RoundedDrawable(
									headBitmap, 14, 0);
							headImage.setImageDrawable(headBgDrawable);
						}
					} catch (Exception e) {

					}
				}
			} else if (requestCode == 2) { // 本地图片返回
				if (data != null) {
					try {
						// The gallery result's URI goes straight to the crop step, whose result
						// returns as request 3.
						Uri file = data.getData();
						cropImage(file);
					} catch (Exception e) {

					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void cropImage(Uri file) {
		// The crop output size comes from the app's preferred image size. The result is written to
		// cropTempPath and returns with request code 3. If no crop activity exists, the exception
		// is swallowed and the avatar stays unchanged.
		int outputX = SuperphoneApplication.getPreferredImageSize();
		try {
			IntentLauncher.openCropPhoto(this, file, outputX,
					cropTempPath, 3);
		} catch (ActivityNotFoundException e) {

		}
	}

	@Override
	protected void onDestroy() {
		// Only delegates to super; the static headBitmap is kept until the next initContentView.
		super.onDestroy();
	}
}
