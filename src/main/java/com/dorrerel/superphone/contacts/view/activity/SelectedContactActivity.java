/*
 * Lists the contacts behind the selection keys passed in the intent and lets the user search them,
 * jump by letter, select or clear all, and confirm. Each key has the form contact key + "[分隔]" +
 * phone number, and the screen shows one row per contact number. Start-up filters the cached
 * sendable contacts down to those keys, and the adapter then owns the selection. The adapter
 * reports each change through onResult, which refreshes the bottom buttons. A search runs through
 * ContactQueryTask and comes back in onData, which replaces the rows. Confirming routes the keys
 * by the "from" extra and the group-SMS flags, and back or the count button writes the keys into
 * SelectContactActivity.instance when one exists.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.adapter.ContactListAdapter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.sync.ContactQueryTask;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedContactActivity extends BaseActivity implements MapCallback, ResultCallback, TextEventListener {
	public Button leftButton;
	public TextView titleTextView;
	List<ContactInfo> contactList = new ArrayList<ContactInfo>();
	private ContactListAdapter contactAdapter;
	EditText searchInput;
	private SideBar letterSideBar;
	private RelativeLayout rootBox;
	private RelativeLayout titleBarLayout;
	private ListView contactListView;
	private Button okButton;

	public Button rightButton;
	private LinearLayout tipsLayout;
	private Button numberButton;
	private ImageView shadowLineView; // 阴影线
	private ImageView searchIcon; // 搜索图标
	private LinearLayout bottomButtonBox; // 底部按钮组箱
	private List<String> selectedKeys = new ArrayList<String>();
	private RelativeLayout contactSearchOutLayout; // 联系人搜索框
	private LinearLayout searchLayout; // 联系人搜索框
	private TextWatcher searchWatcher = new SelectedContactSearchWatcher(this);
	private boolean allSelected = false;
	private String from = "";
	private String content = ""; // 短信内容
	private boolean sendToGroupBySelfUI;
	private boolean waitForResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectedcontact);
		initContentView();
	}

	/**
	 * Keeps source order. A contact whose sendGroupCurNumber is empty is kept when any of its
	 * phone numbers forms a listed key. Any contact is also kept when its own current number forms
	 * one. For example, key "7[分隔]555" keeps a contact with key "7" whose sendGroupCurNumber is
	 * "555".
	 */
	public static List<ContactInfo> filterByKeys(List<ContactInfo> sourceContacts, List<String> keys) {
		List<ContactInfo> filterContacts = new ArrayList<ContactInfo>();
		for (ContactInfo contactInfo : sourceContacts) {
			if (contactInfo.sendGroupCurNumber.equals("")) {
				for (ContactItemInfo item : contactInfo.phoneList) {
					if (keys.contains(contactInfo.getContactKey() + "[分隔]" + item.content)) {
						filterContacts.add(contactInfo);
						break;
					}
				}
			}
			String key = contactInfo.getContactKey() + "[分隔]" + contactInfo.sendGroupCurNumber;
			if (keys.contains(key)) {
				filterContacts.add(contactInfo);
			}
		}

		return filterContacts;
	}

	private void initContentView() {
		contactSearchOutLayout = (RelativeLayout) findViewById(R.id.contact_search_outlayout);
		searchLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
		bottomButtonBox = (LinearLayout) findViewById(R.id.bottom_button_box);
		shadowLineView = (ImageView) findViewById(R.id.shadowLineView);
		searchIcon = (ImageView) findViewById(R.id.search_icon);
		// 设置标题
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText("");
		leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_pick_selected, 0, 0, 0);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.select_person_over);
		this.tipsLayout = (LinearLayout) findViewById(R.id.public_show_tips_layout);
		this.okButton = (Button) findViewById(R.id.select_layout_ok_button);
		this.rootBox = (RelativeLayout) findViewById(R.id.root_box);
		this.titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		this.contactListView = (ListView) findViewById(R.id.list_contact);
		this.numberButton = (Button) findViewById(R.id.select_layout_number_button);
		this.rightButton = (Button) findViewById(R.id.rightButton);
		// The content extra becomes the SMS body in the group-send and plain-SMS branches of
		// onClick.
		if (getIntent().getStringExtra("content") != null) {
			content = getIntent().getStringExtra("content");
		}
		// Without this extra, selectedKeys stays the empty list, so the filter below returns no
		// rows.
		ArrayList<String> keys = getIntent().getStringArrayListExtra("selectedContactkeys");
		from = getIntent().getStringExtra("from");
		if (keys != null) {
			selectedKeys = keys;
		}
		sendToGroupBySelfUI = getIntent().getBooleanExtra("sendToGroupBySelfUI", false);
		waitForResult = getIntent().getBooleanExtra("waitForResult", false);
		this.contactList.addAll(filterByKeys(ContactCacheUtils.getSendableContacts(), selectedKeys));
		contactAdapter = new ContactListAdapter(SelectedContactActivity.this, contactList, SelectedContactActivity.this);
		contactAdapter.setSelectedKeys(keys);
		contactListView.setAdapter(contactAdapter);

		this.searchInput = (EditText) findViewById(R.id.searchInput);
		this.searchInput.addTextChangedListener(this.searchWatcher);
		// The hint shows the size that SelectContactActivity.uniqueContacts returns for the listed
		// rows, not the row count itself.
		int totalCount = SelectContactActivity.uniqueContacts(contactList).size();
		searchInput.setHint(getString(R.string.format_contact_number_text, totalCount));
		this.letterSideBar = (SideBar) findViewById(R.id.right_letter_bar);
		this.letterSideBar.setListener((TextEventListener) this);
		// Matches the button state that onResult sets, so the screen opens consistent with any
		// preselected keys.
		if (contactAdapter.getSelectedKeys().size() > 0) {
			numberButton.setEnabled(true);
			okButton.setEnabled(true);
			okButton.setBackgroundResource(R.drawable.bottom_button_green);
			numberButton.setBackgroundResource(R.drawable.bottom_button_green);
			numberButton.setTextColor(Color.WHITE);
			okButton.setTextColor(Color.WHITE);
		} else {
			numberButton.setEnabled(false);
			okButton.setEnabled(false);
			okButton.setBackgroundResource(R.drawable.bottom_button_green);
			numberButton.setBackgroundResource(R.drawable.bottom_button_green);
			numberButton.setTextColor(Color.parseColor("#9ae4be"));
			okButton.setTextColor(Color.parseColor("#9ae4be"));
		}
		// Lists of 10 rows or fewer hide the letter bar; longer lists get index letters built from
		// the adapter's rows.
		if (contactAdapter.getContacts().size() <= 10) {

			letterSideBar.setVisibility(View.GONE);
		} else {
			String[] letterList = ContactCacheUtils.getIndexLetters(contactAdapter.getContacts());
			letterSideBar.setLetters(letterList);
		}
	}

	/**
	 * Search results become one row per non-empty number. Because contactList is replaced,
	 * select-all and letter jumps then work on the search result.
	 */
	public void updateContacts(List<ContactInfo> contacts) {
		this.contactList = expandContactsByPhone(contacts);
		contactAdapter.setContacts(contactList);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == (R.id.leftButton)) {
			// Hands the current selection back so the picker screen shows any changes made here.
			if (SelectContactActivity.instance != null) {
				SelectContactActivity.instance.setSelectedKeys(contactAdapter.getSelectedKeys());
			}
			finish();
			overridePendingTransition(0, R.anim.out_to_buttom);
		} else if (v.getId() == R.id.select_layout_ok_button) {
			// These two callers get the keys back as an activity result.
			if (from != null && (from.equals("ManageGroupListActivity") || from.equals("IpNumberFilterActivity"))) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("keys", (ArrayList<String>) contactAdapter.getSelectedKeys());
				setResult(RESULT_OK, intent);
			} else if (from != null && from.equals("contactActivity")) {
				// Sends the selected keys out through BroadcastSender.
				BroadcastSender.sendContactListKeys((ArrayList<String>) contactAdapter.getSelectedKeys());
			} else if (sendToGroupBySelfUI) {// 发送群组短信
				// A caller waiting for a result gets the keys; otherwise the group-SMS screen
				// opens with the keys and the body.
				if (waitForResult) {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("keys", (ArrayList<String>) contactAdapter.getSelectedKeys());
					setResult(RESULT_OK, intent);
				} else {
					IntentLauncher.openSendGroupSms(this, content, (ArrayList<String>) contactAdapter.getSelectedKeys());
				}

			} else {
				// Joins the number carried in each selected key, each followed by ";", or the first
				// non-empty number of the contact when the key carries none.
				// For example, keys with "123" and "456" give "123;456;". Keys with no cached
				// contact are skipped.
				StringBuffer phoneNumber = new StringBuffer();
				ArrayList<String> keys = (ArrayList<String>) contactAdapter.getSelectedKeys();
				for (String key : keys) {
					ContactInfo contactInfo = ContactCacheUtils.findByContactKey(SelectContactActivity.firstSegment(key));
					int sep = key.indexOf("[分隔]");
					// "[分隔]" is 4 characters long, so for "7[分隔]555" sep is 1, the substring
					// starts at 5, and keyNumber is "555". A key without the marker yields "".
					String keyNumber = sep >= 0 ? key.substring(sep + "[分隔]".length()) : "";
					if (contactInfo != null && !StringUtils.isEmpty(keyNumber)) {
						phoneNumber.append(keyNumber + ";");
					} else if (contactInfo != null && contactInfo.phoneList != null) {
						for (ContactItemInfo info : contactInfo.phoneList) {
							if (info != null && !StringUtils.isEmpty(info.content)) {
								phoneNumber.append(info.content + ";");
								break;
							}
						}
					}
				}
				String phoneNumbers = phoneNumber.toString();
				// When no number was found, a message is shown and the method returns before
				// finish(), so the user stays on this screen.
				if (StringUtils.isEmpty(phoneNumbers)) {
					getLoadingDialog(true).setMessage("请保证至少1个联系人有电话号码!").show(1);
					return;
				}
				IntentLauncher.sendSmsWithBody(this, phoneNumbers, content);
			}
			// Every confirm branch except the early return closes the screen with the slide-down
			// animation.
			finish();
			overridePendingTransition(0, R.anim.out_to_buttom);
		} else if (v.getId() == R.id.rightButton) {
			if (!allSelected) {
				// Selects the keys that buildSendItemStrings makes from the current rows, which
				// are the search result after a search.
				contactAdapter.setSelectedKeys(ContactCacheUtils.buildSendItemStrings(contactList));
				rightButton.setText("取消");
			} else {
				rightButton.setText("全选");
				contactAdapter.setSelectedKeys(new ArrayList<String>());
			}
			contactAdapter.notifyDataSetChanged();
			// Flipped after the adapter change so the next click takes the other branch.
			allSelected = !allSelected;
		} else if (v.getId() == R.id.public_show_tips_close_layout) {
			tipsLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.select_layout_number_button) {
			if (SelectContactActivity.instance != null) {
				SelectContactActivity.instance.setSelectedKeys(contactAdapter.getSelectedKeys());
			}
			finish();
			overridePendingTransition(0, R.anim.out_to_buttom);
		}
	}

	public void searchContacts(String relatedKeyword) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyWord", relatedKeyword);
		ContactQueryTask contactQueryTask = new ContactQueryTask(SelectedContactActivity.this);
		contactQueryTask.execute(new Map[] { params });
	}

	@Override
	public void addItem(String letter, int index) {
		// Index 0 jumps to the top. For other letters the passed index is ignored and the first
		// row whose letter matches is looked up; -1 means no match, and the list stays where it
		// is.
		if (index == 0) {
			contactListView.setSelection(0);
		} else {
			index = ContactCacheUtils.indexOfFirstLetter(this.contactList, letter);
			if (index != -1) {
				contactListView.setSelection(index);
			}
		}
	}

	@Override
	public void removeItem(String letter) {

	}

	@Override
	public void onData(int what, Map<String, Object> data) {
		// Only code 1 carries a "resultList" entry.
		if (what == 1) {
			List<ContactInfo> resultList = (List<ContactInfo>) data.get("resultList");
			updateContacts(resultList);
		}
	}

	@Override
	public void onResult(int what, Map data) {
		// Code 1 follows a selection change. The count button shows the number of selected keys,
		// and both buttons are enabled only while that number is above zero.
		if (what == 1) {// 选中
			numberButton.setText("" + contactAdapter.getSelectedKeys().size());
			if (contactAdapter.getSelectedKeys().size() > 0) {
				numberButton.setEnabled(true);
				okButton.setEnabled(true);
				okButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setTextColor(Color.WHITE);
				okButton.setTextColor(Color.WHITE);
			} else {
				numberButton.setEnabled(false);
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setTextColor(Color.parseColor("#9ae4be"));
				okButton.setTextColor(Color.parseColor("#9ae4be"));
			}
		}

	}

	/**
	 * 一个联系人多个号段，展开联系人
	 */
	public static List<ContactInfo> expandContactsByPhone(List<ContactInfo> contacts) {
		// For each non-empty number, the source contact's sendGroupCurNumber is set and a clone is
		// added, so each row holds one number. For example, phones "111", "" and "222" give two
		// rows, with "111" and "222". The source contact is left holding its last non-empty
		// number. Contacts with no phones give no rows.
		List<ContactInfo> expandContacts = new ArrayList<ContactInfo>();
		for (ContactInfo contactInfo : contacts) {
			if (contactInfo.phoneList != null && contactInfo.phoneList.size() > 0) {
				for (ContactItemInfo info : contactInfo.phoneList) {
					if (info != null && !StringUtils.isEmpty(info.content)) {
						contactInfo.sendGroupCurNumber = info.content;
						expandContacts.add(contactInfo.clone());
					}
				}
			}
		}
		return expandContacts;
	}
}
