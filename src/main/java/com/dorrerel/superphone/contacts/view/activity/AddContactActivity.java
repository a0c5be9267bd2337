/*
 * Collects a new contact from an editable form and saves it. The form holds the name, the company
 * and rows of phone, email, IM, address, nickname and note entries in three containers. On save,
 * the non-empty rows are copied into contactInfo and passed to AddContactTask; onData then sends
 * refresh broadcasts, queues an upload and closes the screen. The avatar is chosen through
 * onActivityResult: a camera or gallery result is cropped, and the crop output is decoded into the
 * shared static avatarBitmap. Groups are chosen in GroupSelectDialog and come back through
 * onResult(100), while onResult(1) deletes an item row by its key.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.BitmapUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.GroupSelectDialog;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo.ItemInfoType;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.sync.AddContactTask;
import com.dorrerel.superphone.contacts.sync.UploadContactListTask;
import com.dorrerel.superphone.contacts.view.item.ContactEditItemView;
import com.dorrerel.superphone.contacts.view.item.EditItemView;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the MapCallback for the save result (onData) and as the ResultCallback for row
 * deletion and group selection (onResult); the what codes tell the two callbacks apart.
 */
public class AddContactActivity extends BaseActivity implements MapCallback, ResultCallback {
	private RelativeLayout titleBarLayout;
	private RelativeLayout rootBox;
	private ImageView avatarView;
	private LinearLayout emailContainer;
	private LinearLayout phoneContainer;
	private LinearLayout otherContainer;
	private EditText companyEdit;
	/**
	 * Set when a nickname or note row is added and cleared again when onResult(1) removes that
	 * row. While hasNote is true the add-attribute menu offers no note entry.
	 */
	private boolean hasNickname = false;
	private boolean hasNote = false;
	/**
	 * Created only when a save starts and cancelled in onData, so it stays null until the first
	 * save.
	 */
	private WaitDialog saveDialog;
	
	private TextView nameView;
	private Button leftButton;
	private Button rightButton;
	private Button addAttributeButton;
	private TextView titleView;
	private TextView groupContentView;
	LinearLayout groupModifyLayout;
	/**
	 * The camera capture is written here, and request code 1 reads the file from this path instead
	 * of from the returned intent.
	 */
	String cameraPhotoPath = AppDirs.imagesDir + "/temp.jpg";
	/**
	 * The crop output is written here, and request code 3 decodes the avatar from this file.
	 */
	private String pickedPhotoPath = AppDirs.tempDir + "/temp.jpg";
	/**
	 * Holds the "phoneNum" extra, which can be null. It is used to prefill only the first phone
	 * row, and phoneFilled records that this has happened.
	 */
	private String phoneNumber = "";
	private boolean phoneFilled = false;
	/**
	 * The field is static, so it outlives this activity. initContentView recycles whatever an
	 * earlier instance left before the new form starts.
	 */
	public static Bitmap avatarBitmap = null;
	/**
	 * Filled in place on every save. Its lists are rebuilt each time, so tapping save again does
	 * not add rows twice. groupIds persists across saves and is changed only by onResult(100).
	 */
	private ContactInfo contactInfo = new ContactInfo();
	/**
	 * Holds the "from" extra, which defaults to 0; when it is 1, onData sends an extra dial-list
	 * broadcast.
	 */
	private int fromSource = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		phoneNumber = getIntent().getStringExtra("phoneNum");
		fromSource = getIntent().getIntExtra("from", 0);
		initContentView();
		// Focus goes to the name field and the soft keyboard is requested for it, because the name
		// is the one field that save requires.
		nameView.requestFocus();
		InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameView, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initContentView() {
		addAttributeButton = (Button) findViewById(R.id.contact_addNewAttribute);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText(R.string.save_text);
		rightButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.contact_add_mobile_contact);
		groupContentView = (TextView) findViewById(R.id.control_look_group_content);
		groupModifyLayout = (LinearLayout) findViewById(R.id.groupModify);
		titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		rootBox = (RelativeLayout) findViewById(R.id.root_box);
		avatarView = (ImageView) findViewById(R.id.public_contact_head_default);
		emailContainer = (LinearLayout) findViewById(R.id.public_contact_title_emaillist_box);
		phoneContainer = (LinearLayout) findViewById(R.id.public_contact_title_phonelist_box);
		otherContainer = (LinearLayout) findViewById(R.id.public_contact_title_otherlist_box);
		nameView = (TextView) findViewById(R.id.center_contact_name);
		companyEdit = (EditText) findViewById(R.id.center_contact_company);
		// The form starts with one phone row that has no delete control, plus one email row and
		// one address row. With the arguments (false, true), the email and address methods hide
		// the delete control rather than moving focus.
		addPhoneItem(true, false);
		addEmailItem(false, true);
		addAddressItem(false, true);
		// Recycles a bitmap left in the static field by an earlier form so that it is not carried
		// into this one.
		if(avatarBitmap != null) {
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
		// groupIds must be non-null before the group dialog calls contains on it and before
		// onResult(100) clears it.
		if(contactInfo.groupIds == null) {
			contactInfo.groupIds = new ArrayList<Long>();
		}
		// The default head icon is rounded with corner radius 14 and margin 0 and set as the
		// background. A chosen avatar is later set as the image drawable on top of it.
		com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable bgDrawable = new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(
				com.dorrerel.superphone.more.share.BitmapUtils.drawableToBitmap(AppUtils.getDefaultHeadIcon()), 14, 0);
		avatarView.setBackgroundDrawable(bgDrawable);
	}
	
	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.leftButton) {
            // The left button asks for confirmation instead of closing at once, and
            // AddContactFinishListener handles the answer.
            CustomizeDialog confirmDialog = new CustomizeDialog(this);
            confirmDialog.setTitle(R.string.diao_title_string);
            confirmDialog.setMessage("是否放弃当前编辑?");
            confirmDialog.configure(DialogType.ok_cancel, new AddContactFinishListener(this));
            confirmDialog.show();
        } else if(v.getId() == R.id.contact_addNewAttribute){
        	// The ActionItem ids (1 to 4, and 7 for a note) are the codes that
        	// AddContactMenuListener receives. The note entry is added only while no note row
        	// exists.
        	MenuDialog menuDialog = new MenuDialog(this);
    		List<ActionItem> items = new ArrayList<ActionItem>();
    		ActionItem phoneItem = new ActionItem(1, "电话");
    		ActionItem emailItem = new ActionItem(2, "邮箱");
    		ActionItem imItem = new ActionItem(3, "IM");
    		ActionItem addressItem = new ActionItem(4, "地址");
    		items.add(phoneItem);
    		items.add(emailItem);
    		items.add(imItem);
    		items.add(addressItem);
    		if(!hasNickname) {
    		}
    		if(!hasNote) {
    			items.add(new ActionItem(7, "备注"));
    		}
    		
    		menuDialog.setItems(items, false);
    		menuDialog.show();
    		menuDialog.setItemListener(new AddContactMenuListener(this));
        } else if (v.getId() == R.id.rightButton) {
        	// An empty or whitespace-only name stops the save before any dialog opens or any state
        	// changes.
        	if(StringUtils.isEmpty(nameView.getText().toString().trim())) {
        		 getLoadingDialog(true).setMessage("姓名不能为空").show(2);
                 return;
        	}
        	saveDialog = new WaitDialog(this);
        	saveDialog.showMessage("保存中...");
        	contactInfo.contactShowName = nameView.getText().toString().trim();
        	contactInfo.phoneList = new ArrayList<ContactItemInfo>();
        	contactInfo.companys = new ArrayList<ContactItemInfo>();
        	// The company text comes from the fixed field and is stored untrimmed with type 1. It
        	// goes into companys ahead of any company rows found in otherContainer.
        	String company = companyEdit.getText().toString();
        	if(!StringUtils.isEmpty(company)) {
        		ContactItemInfo itemInfo = new ContactItemInfo();
        		itemInfo.itemInfoType = ItemInfoType.COMPANY;
        		itemInfo.keyName = getString(R.string.TYPE_WORK_Organization);
        		itemInfo.type = 1;
        		itemInfo.content = companyEdit.getText().toString();
        		contactInfo.companys.add(itemInfo);
        	}
        	
        	// Each phone row's view tag is read as its ContactItemInfo, and rows whose content
        	// equals "" are skipped. The cast and the equals call need every child to carry a
        	// ContactItemInfo tag with non-null content.
        	for(int i = 0; i < phoneContainer.getChildCount(); i++ ) {
            	View v0 = phoneContainer.getChildAt(i);
            	ContactItemInfo itemInfo = (ContactItemInfo) v0.getTag();
            	if(!itemInfo.content.equals("")) {
            		contactInfo.phoneList.add(itemInfo);
            	}
            }
            
        	contactInfo.emailList = new ArrayList<ContactItemInfo>();
            for(int i = 0; i < emailContainer.getChildCount(); i++ ) {
            	View v0 = emailContainer.getChildAt(i);
            	ContactItemInfo itemInfo = (ContactItemInfo) v0.getTag();
            	if(!itemInfo.content.equals("")) {
            		contactInfo.emailList.add(itemInfo);
            	}
            }
            contactInfo.imList = new ArrayList<ContactItemInfo>();
            contactInfo.addressList = new ArrayList<ContactItemInfo>();
            // Nickname and note are reset first so that a row removed since the last save does not
            // survive. If several non-empty rows share one of these types, the last one in the
            // container wins.
            contactInfo.nickname = null;
            contactInfo.note = null;
            // otherContainer holds mixed types, so each row is checked with instanceof and routed
            // by itemInfoType. For example, an IM row goes to imList, and a NICKNAME row replaces
            // nickname.
            for(int i = 0; i < otherContainer.getChildCount(); i++ ) {
            	View v0 = otherContainer.getChildAt(i);
            	Object tag = v0.getTag();
            	if(tag != null && tag instanceof ContactItemInfo) {
            		ContactItemInfo itemInfo =  (ContactItemInfo)tag;
            		if(!itemInfo.content.equals("")) {
            			if(itemInfo.itemInfoType == ItemInfoType.IM) {
            				contactInfo.imList.add(itemInfo);
            			} else if(itemInfo.itemInfoType == ItemInfoType.ADDRESS) {
            				contactInfo.addressList.add(itemInfo);
            			} else if(itemInfo.itemInfoType == ItemInfoType.COMPANY) {
            				contactInfo.companys.add(itemInfo);
            			} else if(itemInfo.itemInfoType == ItemInfoType.NICKNAME) {
            				contactInfo.nickname = itemInfo;
            			} else if(itemInfo.itemInfoType == ItemInfoType.NOTE) {
            				contactInfo.note = itemInfo;
            			}
            		}
            	}
            }
            // The wait dialog stays up until onData cancels it.
            AddContactTask task = new AddContactTask(this);
            task.execute(contactInfo);
        } else if(v.getId() == R.id.public_contact_head_layout_bg){
        	// The camera entry (id 2) is listed before the local-picture entry (id 1).
        	// AddContactPickListener gets these ids together with the dialog itself.
        	MenuDialog menuDialog = new MenuDialog(this);
        	List<ActionItem> items = new ArrayList<ActionItem>();
        	ActionItem locationItem = new ActionItem(1, "本地图片");
        	ActionItem cameraItem  = new ActionItem(2, "手机拍照");
        	ActionItem cancelItem  = new ActionItem(3, "取消");
        	items.add(cameraItem);
        	items.add(locationItem);
        	items.add(cancelItem);
        	menuDialog.setItems(items, false);
        	menuDialog.setItemListener(new AddContactPickListener(this, menuDialog));
        	menuDialog.show();
        } else if(v.getId() == R.id.groupModify){
        	// Makes the group row unclickable while the dialog is being built and shown, so
        	// repeated taps do not open a second dialog.
        	groupModifyLayout.setClickable(false);
    		GroupSelectDialog dlg = new GroupSelectDialog(this);
    		List<SyncState> groups = ContactDataHelper.getGroups();
    		for (SyncState group : groups) {
    			
    			// The selected flag carries the selection into the dialog and back out in
    			// onResult(100).
    			if(contactInfo.groupIds.contains(group.groupId)) {
    				group.selected = true;
    			}
    		}
    		dlg.setGroups(groups);
    		dlg.setResultCallback(this);
    		dlg.show();
    		dlg.setOnCancelListener(new AddContactCancelListener(this));
        }
    }
	
	/**
	 * Appends a 45dp phone row of type 2 and looks up its keyName in the phone type table. Only
	 * the first row created can take the intent's number: with phoneNum "123", the initial row
	 * shows 123 and any row added later starts empty. hideLine hides the row's delete control.
	 */
	public void addPhoneItem(boolean hideLine, boolean needFocus){
    	ContactItemInfo itemInfo = new ContactItemInfo();
    	itemInfo.itemInfoType = ItemInfoType.PHONE;
    	itemInfo.type = 2;
    	itemInfo.keyName = (String) ContactDataHelper.getPhoneTypes().get(itemInfo.type);
    	if(!phoneFilled) {
    		if(phoneNumber != null && !phoneNumber.equals("")) {
    			itemInfo.content = phoneNumber;
    			phoneFilled = true;
    		}
    	}
    	final EditItemView itemView = new EditItemView(this, this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this,45));
    	phoneContainer.addView(itemView.getView(), params);
    	if(hideLine) {
    		itemView.hideDelete();
    	}
    	itemView.bind(itemInfo);
    	if(needFocus) {
    		itemView.focusContent();
    	}
    }

    /**
     * Appends an email row of type 1. In this method hideLine makes the row take focus and
     * needFocus hides its delete control, so initContentView's (false, true) gives an unfocused
     * row without a delete control.
     */
    public void addEmailItem(boolean hideLine, boolean needFocus){
    	ContactItemInfo itemInfo = new ContactItemInfo();
    	itemInfo.itemInfoType = ItemInfoType.EMAIL;
    	itemInfo.type = 1;
    	itemInfo.keyName = (String) ContactDataHelper.getEmailTypes().get(itemInfo.type);
    	EditItemView itemView = new EditItemView(this, this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this,45));
    	emailContainer.addView(itemView.getView(), params);
    	itemView.bind(itemInfo);
    	if(hideLine) {
    		itemView.focusContent();
    	}
    	if(needFocus) {
    		itemView.hideDelete();
    	}
    }

    /**
     * IM rows use type 4 and go into otherContainer, where save routes them by itemInfoType.
     */
    public void addImItem(boolean needFocus){
    	ContactItemInfo itemInfo = new ContactItemInfo();
    	itemInfo.itemInfoType = ItemInfoType.IM;
    	itemInfo.type = 4;
    	itemInfo.keyName = (String) ContactDataHelper.getImTypes().get(itemInfo.type);
    	EditItemView itemView = new EditItemView(this, this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this,45));
    	otherContainer.addView(itemView.getView(), params);
    	itemView.bind(itemInfo);
    	if(needFocus) {
    		itemView.focusContent();
    	}
    }
    
    /**
     * Appends an address row of type 1 into otherContainer, with the same flag handling as
     * addEmailItem: hideLine moves focus and needFocus hides the delete control.
     */
    public void addAddressItem(boolean hideLine, boolean needFocus){
    	ContactItemInfo itemInfo = new ContactItemInfo();
    	itemInfo.itemInfoType = ItemInfoType.ADDRESS;
    	itemInfo.type = 1;
    	itemInfo.keyName = (String) ContactDataHelper.getAddressTypes().get(itemInfo.type);
    	EditItemView itemView = new EditItemView(this, this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this,45));
    	otherContainer.addView(itemView.getView(), params);
    	itemView.bind(itemInfo);
    	if(hideLine) {
    		itemView.focusContent();
    	}
    	if(needFocus) {
    		itemView.hideDelete();
    	}
    }
    
    /**
     * Company rows go into otherContainer, and save appends them to companys after the text from
     * the fixed company field.
     */
    public void addCompanyItem(boolean needFocus){
    	ContactItemInfo itemInfo = new ContactItemInfo();
    	itemInfo.itemInfoType = ItemInfoType.COMPANY;
    	itemInfo.type = 1;
    	itemInfo.keyName = (String) ContactDataHelper.getCompanyTypes().get(itemInfo.type);
    	EditItemView itemView = new EditItemView(this, this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this,45));
    	otherContainer.addView(itemView.getView(), params);
    	itemView.bind(itemInfo);
    	if(needFocus) {
    		itemView.focusContent();
    	}
    }
    
    /**
     * Uses ContactEditItemView instead of EditItemView, sets no type code and sets hasNickname.
     */
    public void addNicknameItem(boolean needFocus){
    	hasNickname = true;
    	ContactItemInfo itemInfo = new ContactItemInfo();
    	itemInfo.itemInfoType = ItemInfoType.NICKNAME;
    	itemInfo.keyName = "备注名";
    	ContactEditItemView itemView = new ContactEditItemView(this, this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this,45));
    	otherContainer.addView(itemView.createView(), params);
    	itemView.bindItem(itemInfo);
    	if(needFocus) {
    		itemView.focusContent();
    	}
    }
    
    /**
     * Sets hasNote, so the add-attribute menu stops offering a note until onResult(1) removes this
     * row.
     */
    public void addNoteItem(boolean needFocus){
    	hasNote = true;
    	ContactItemInfo itemInfo = new ContactItemInfo();
    	itemInfo.itemInfoType = ItemInfoType.NOTE;
    	itemInfo.keyName = "备注";
    	ContactEditItemView itemView = new ContactEditItemView(this, this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(this,45));
    	otherContainer.addView(itemView.createView(), params);
    	itemView.bindItem(itemInfo);
    	if(needFocus) {
    		itemView.focusContent();
    	}
    }
	
	/**
	 * Request code 1 is the camera capture and request code 2 is a gallery pick; both are passed
	 * to cropPhoto, whose output comes back as request code 3. Cancelled results skip everything,
	 * including the super call. Any exception leaves the avatar as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 1) {
				try {
					Uri uri = Uri.fromFile(new File(cameraPhotoPath));
					cropPhoto(uri);
				} catch (Exception e) {
				}
			} else if(requestCode == 3){
				if(data != null){
					try {
						Uri uri = Uri.fromFile(new File(pickedPhotoPath));
						if(uri == null) {
							return;
						}
						// The crop file is decoded with a bound of 500dp converted to pixels and
						// stored in the static avatarBitmap. It is shown rounded like the default
						// icon, but as the image rather than the background.
						avatarBitmap = BitmapUtils.decodeSampled(null, null,SuperphoneApplication.getAppContext(), uri,
								AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 500),true);
						if(avatarBitmap != null){
							com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable bgDrawable = new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(avatarBitmap, 14, 0);
							avatarView.setImageDrawable(bgDrawable);
						}
					} catch (Exception e) {
					}
				}
			} else if (requestCode == 2) {
				if(data != null){
					try {
						// A gallery pick returns its content URI in the intent, unlike the camera
						// path.
						Uri uri = data.getData();
						cropPhoto(uri);
					} catch (Exception e) {
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Asks for a crop at the app's preferred image size, written to pickedPhotoPath under request
	 * code 3. If no crop activity exists, the exception is swallowed and no avatar is set.
	 */
	private void cropPhoto(Uri data){
		int size = SuperphoneApplication.getPreferredImageSize();
		try {
			IntentLauncher.openCropPhoto(this,data,size,pickedPhotoPath, 3);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same discard confirmation as the left button, and returning true
        // stops the default back handling. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            CustomizeDialog confirmDialog = new CustomizeDialog(this);
            confirmDialog.setTitle(R.string.diao_title_string);
            confirmDialog.setMessage("是否放弃当前编辑?");
            confirmDialog.configure(DialogType.ok_cancel, new AddContactConfirmListener(this));
            confirmDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * For what 1, a null "contactInfo" entry means the save failed, so the failure message is
	 * shown and the screen closes. Otherwise refresh broadcasts go out, the saved contact is
	 * queued for upload as a one-element list, and the screen closes.
	 */
	@Override
	public void onData(int what, Map<String, Object> result) {
		if(what == 1) {
			ContactInfo serverContact = (ContactInfo) result.get("contactInfo");
			if(serverContact == null) {
				 if(saveDialog != null) {
                 	saveDialog.cancel();
                 }
				getLoadingDialog(false).setMessage("新建失败！").show(1);
				finish();
            } else{
            	BroadcastSender.sendContactListType(1);
            	BroadcastSender.sendFriendListType(1);
            	if(fromSource == 1) {
            		BroadcastSender.sendDialListType(14);
            	}
            	if(serverContact.phoneList != null){
        			for(ContactItemInfo info : serverContact.phoneList){
        				if(info != null && !StringUtils.isEmpty(info.content)){
        					// Sends one broadcast per phone entry with non-empty content. Each
        					// carries the number, display name, key and id taken from the saved
        					// contact, not from the form.
        					BroadcastSender.sendDialListContact(16, info.content, serverContact.contactShowName, serverContact.getContactKey(), serverContact.contactId);
        				}
        			}
        		}
            	BroadcastSender.sendP2pRecordDetail(1);
            	List<ContactInfo> synchronizeList = new ArrayList<ContactInfo>();
        		synchronizeList.add(serverContact);
        		UploadContactListTask task = new UploadContactListTask();
        		task.execute(synchronizeList);
                // The wait dialog is cancelled before finish on both the success and the failure
                // path.
                if(saveDialog != null) {
                	saveDialog.cancel();
                }
            	finish();
            }
		}
	}
	
	@Override
	public void onResult(int what, Map result) {
		if (what == 1) {
			String key = (String) result.get("key");
			// Searches the phone, email and other containers in that order. The first row whose
			// key matches is removed and the method returns, so a call removes at most one row.
			// Removing a nickname or note row clears its flag as well.
			int phoneSize = phoneContainer.getChildCount();
			for (int i = 0; i < phoneSize; i++) {
				View v = phoneContainer.getChildAt(i);
				Object tag = v.getTag();
				if(tag != null && tag instanceof ContactItemInfo) {
					ContactItemInfo itemInfo = (ContactItemInfo) tag;
					if (itemInfo.key.equals(key)) {
						phoneContainer.removeViewAt(i);
						if(itemInfo.itemInfoType == ItemInfoType.NICKNAME) {
							hasNickname = false;
						}
						if(itemInfo.itemInfoType == ItemInfoType.NOTE) {
							hasNote = false;
						}
						return;
					}
				}
			}
			int emailSize = emailContainer.getChildCount();
			for (int i = 0; i < emailSize; i++) {
				View v = emailContainer.getChildAt(i);
				Object tag = v.getTag();
				if(tag != null && tag instanceof ContactItemInfo) {
					ContactItemInfo itemInfo = (ContactItemInfo) tag;
					if (itemInfo.key.equals(key)) {
						emailContainer.removeViewAt(i);
						if(itemInfo.itemInfoType == ItemInfoType.NICKNAME) {
							hasNickname = false;
						}
						if(itemInfo.itemInfoType == ItemInfoType.NOTE) {
							hasNote = false;
						}
						return;
					}
				}
			}
			int otherSize = otherContainer.getChildCount();
			for (int i = 0; i < otherSize; i++) {
				View v = otherContainer.getChildAt(i);
				Object tag = v.getTag();
				if(tag != null && tag instanceof ContactItemInfo) {
					ContactItemInfo itemInfo = (ContactItemInfo) tag;
					if (itemInfo.key.equals(key)) {
						otherContainer.removeViewAt(i);
						if(itemInfo.itemInfoType == ItemInfoType.NICKNAME) {
							hasNickname = false;
						}
						if(itemInfo.itemInfoType == ItemInfoType.NOTE) {
							hasNote = false;
						}
						return;
					}
				}
			}
		} else if(what == 100){
			// Type 100 is the group selection. groupIds is replaced by the selected group ids,
			// and the label joins names with a trailing ";" each (e.g. "A;B;"). With none
			// selected, "设置分组" is shown.
			List<SyncState> groups = (List<SyncState>) result.get("groupList");
			contactInfo.groupIds.clear();
			String content = "";
			for(SyncState group : groups) {
				if(group.selected) {
					contactInfo.groupIds.add(group.groupId);
					String token = group.name;
					content += token + ";";
				}
			}
			if(content.equals("")) {
				content = "设置分组";
			}
			groupContentView.setText(content);
		}
	}
}
