/*
 * Shows the chosen contacts when a group's members are being added or deleted, and returns the
 * final selection. Start-up builds a pool of contacts: the non-V cache in promotion mode,
 * otherwise AppState's copy. That pool is narrowed by the "function" extra to non-members or
 * members of the group, and then to the keys passed in. The adapter owns the selection and reports
 * changes through onResult, which refreshes the bottom buttons. Searches run through queryContacts
 * and ContactQueryTask, and onData keeps only rows from the narrowed list. Confirming finishes
 * SelectContactForGroupActivity.instance and passes the function and keys to
 * ContactPopActivity.instance.handleGroupResult.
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
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.contacts.adapter.ContactForGroupAdapter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.sync.ContactQueryTask;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedContactForGroupActivity extends BaseActivity implements MapCallback, ResultCallback, TextEventListener {
	/**
	 * Holds the pool loaded at start. setContacts replaces it with the rows shown after each
	 * search, and the search hint counts it.
	 */
	private List<ContactInfo> contactList = new ArrayList<ContactInfo>();
	// The contacts this screen may list: the picked ones among those the group picker offered.
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	private ContactForGroupAdapter groupContactAdapter;
	private SideBar letterSideBar;
	private RelativeLayout rootBox;
	private RelativeLayout titleBarLayout;
	private ListView contactListView;
	public Button leftButton;
	private Button okButton;
	public Button rightButton;
	private TextView titleTextView;
	private LinearLayout tipsLayout;
	private Button numberButton;
	private ImageView searchIcon; // 搜索图标
	EditText searchInput; // 搜索框
	private LinearLayout bottomButtonBox; // 底部按钮组箱
	private LinearLayout searchLayout;
	private TextWatcher searchWatcher = new GroupSearchTextWatcher(this);
	/**
	 * buildQueryParams sends this as the search word. When it is empty, onData refreshes the hint
	 * count.
	 */
	String keyWord = "";
	private boolean allSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectedcontactforgroup);
		initContentView();
	}

	private void initContentView() {
		bottomButtonBox = (LinearLayout) findViewById(R.id.bottom_button_box);
		searchIcon = (ImageView) findViewById(R.id.search_icon);
		// 设置标题
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		tipsLayout = (LinearLayout) findViewById(R.id.public_show_tips_layout);
		searchLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
		okButton = (Button) findViewById(R.id.select_layout_ok_button);
		this.rootBox = (RelativeLayout) findViewById(R.id.root_box);
		this.titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		this.titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.activity_pop_contact_person);
		this.contactListView = (ListView) findViewById(R.id.list_contact);
		this.numberButton = (Button) findViewById(R.id.select_layout_number_button);
		this.rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText(R.string.select_all);
		if (getIntent().getStringExtra("content") != null) {
			getIntent().getStringExtra("content");
		}
		List<String> keys = getIntent().getStringArrayListExtra("keys");
		getIntent().getStringExtra("from");
		getIntent().getBooleanExtra("sendToGroupBySelfUI", false);
		getIntent().getBooleanExtra("waitForResult", false);
		if (getIntent().getBooleanExtra("fromPromotion", false)) {
			this.titleTextView.setText("邀请朋友");
			this.tipsLayout.setVisibility(View.VISIBLE);
			this.contactList.addAll(ContactCacheUtils.getNonVContacts());
		} else {
			this.contactList.addAll(AppState.getContactsCopy());
		}
		String function = getIntent().getStringExtra("function");
		long groupId = getIntent().getLongExtra("groupId", 0l);
		// For addGroupMember, contacts whose groupIds lack groupId are kept. Contacts with null
		// groupIds are skipped in both modes, and any other function leaves the list empty.
		if (function.equals("addGroupMember")) {
			okButton.setText("确定添加");
			this.titleTextView.setText("添加成员-已选联系人");
			for (ContactInfo contact : this.contactList) {
				if (contact.groupIds != null) {
					boolean exist = false;
					for (Long l : contact.groupIds) {
						if (l.longValue() == groupId) {
							exist = true;
						}
					}
					if (!exist) {
						contacts.add(contact);
					}
				}
			}
		} else if (function.equals("delGroupMember")) {
			okButton.setText("确定删除");
			this.titleTextView.setText("删除成员-已选成员");
			for (ContactInfo contact : this.contactList) {
				if (contact.groupIds != null) {
					boolean exist = false;
					for (Long l : contact.groupIds) {
						if (l.longValue() == groupId) {
							exist = true;
						}
					}
					if (exist) {
						contacts.add(contact);
					}
				}
			}
		}
		// Narrows by bare contact key. Without a keys extra, every member or non-member found
		// above stays listed.
		if (keys != null) {
			List<ContactInfo> temp = new ArrayList<ContactInfo>();
			for (ContactInfo contact : contacts) {
				if (keys.contains(contact.getContactKey())) {
					temp.add(contact);
				}
			}
			contacts.clear();
			contacts.addAll(temp);
		}
		this.groupContactAdapter = new ContactForGroupAdapter(SelectedContactForGroupActivity.this, contacts, SelectedContactForGroupActivity.this);
		groupContactAdapter.setSelectedKeys(keys);
		contactListView.setAdapter(groupContactAdapter);

		this.searchInput = (EditText) findViewById(R.id.searchInput);
		this.searchInput.addTextChangedListener(this.searchWatcher);
		// Counts the whole pool, not just the rows listed.
		int totalCount = this.contactList.size();
		this.searchInput.setHint("共" + totalCount + "个联系人");
		this.letterSideBar = (SideBar) findViewById(R.id.right_letter_bar);
		this.letterSideBar.setListener((TextEventListener) this);
		// Matches the button state that onResult sets for the keys passed in.
		if (groupContactAdapter.getSelectedKeys().size() > 0) {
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
		// A letter bar appears only for more than 10 rows.
		if (this.groupContactAdapter.getContacts().size() <= 10) {
			this.letterSideBar.setVisibility(View.GONE);
		} else {
			String[] letterList = ContactCacheUtils.getIndexLetters(this.groupContactAdapter.getContacts());
			letterSideBar.setLetters(letterList);
		}
	}

	/**
	 * Replaces the source list and the adapter's rows, then rebuilds the letter bar.
	 */
	public void setContacts(List<ContactInfo> contacts) {
		this.contactList = contacts;
		this.groupContactAdapter.setContacts(contacts);
		// Unlike start-up, this also makes the bar visible again, since an earlier short result
		// may have hidden it.
		if (this.groupContactAdapter.getContacts().size() <= 10) {
			letterSideBar.setVisibility(View.GONE);
		} else {
			letterSideBar.setVisibility(View.VISIBLE);
			String[] letterList = ContactCacheUtils.getIndexLetters(this.groupContactAdapter.getContacts());
			letterSideBar.setLetters(letterList);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == (R.id.leftButton)) {
			finish();
			overridePendingTransition(0, R.anim.out_to_buttom);
		} else if (v.getId() == R.id.select_layout_ok_button) {
			Intent intent = new Intent();
			// The result carries the function extra this screen was started with, so the receiver
			// knows whether to add or delete.
			intent.putExtra("function", getIntent().getStringExtra("function"));
			intent.putStringArrayListExtra("keys", (ArrayList<String>) groupContactAdapter.getSelectedKeys());
			// Closes the picker screen first, so that after this one finishes the flow returns
			// past it.
			if (SelectContactForGroupActivity.instance != null) {
				SelectContactForGroupActivity.instance.finish();
			}
			if (ContactPopActivity.instance != null) {
				// Hands RESULT_FIRST_USER and RESULT_OK with the intent straight to the pop
				// screen's handler instead of going through setResult.
				ContactPopActivity.instance.handleGroupResult(RESULT_FIRST_USER, RESULT_OK, intent);
			}
			finish();
			overridePendingTransition(0, R.anim.out_to_buttom);
		} else if (v.getId() == R.id.select_layout_number_button) {
			// Closes without handing the selection anywhere.
			finish();
			overridePendingTransition(0, R.anim.out_to_buttom);
		} else if (v.getId() == R.id.rightButton) {
			// Select-all covers the rows the adapter currently shows.
			if (!allSelected) {
				groupContactAdapter.setSelectedKeys(ContactCacheUtils.getContactKeys(groupContactAdapter.getContacts()));
				rightButton.setText("取消");
			} else {
				rightButton.setText("全选");
				groupContactAdapter.setSelectedKeys(new ArrayList<String>());
			}
			groupContactAdapter.notifyDataSetChanged();
			// Flipped after the adapter change so the next click takes the other branch.
			allSelected = !allSelected;
		} else if (v.getId() == R.id.public_show_tips_close_layout) {
			tipsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Only keyWord varies between searches; "cityName", "rencently" and "groupId" are fixed at "",
	 * "" and -1.
	 */
	public Map buildQueryParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cityName", "");
		params.put("rencently", "");
		params.put("groupId", -1l);
		params.put("keyWord", keyWord);
		return params;
	}

	public void queryContacts() {
		ContactQueryTask contactQueryTask = new ContactQueryTask(this);
		// The task reports back through onData on this activity.
		contactQueryTask.execute(new Map[] { buildQueryParams() });
	}

	@Override
	public void addItem(String letter, int index) {
		if (index == 0) {
			contactListView.setSelection(0);
		} else {
			// Looks up the first matching letter among the rows the adapter shows; -1 means no
			// match, and the list stays where it is.
			index = ContactCacheUtils.indexOfFirstLetter(this.groupContactAdapter.getContacts(), letter);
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
		if (what == 1) {
			List<ContactInfo> resultList = (List<ContactInfo>) data.get("resultList");
			// A search keeps only the contacts this screen lists.
			resultList.retainAll(contacts);
			// setContacts replaces contactList too, so the hint below then counts the filtered
			// result.
			setContacts(resultList);
			// A search with a keyword leaves the hint as it was; only an empty keyword rewrites
			// it.
			if (keyWord.equals("")) {
				this.searchInput.setHint("共" + contactList.size() + "个联系人");
			}
			if (this.groupContactAdapter.getContacts().size() <= 10) {
				letterSideBar.setVisibility(View.GONE);
			} else {
				String[] letterList = ContactCacheUtils.getIndexLetters(groupContactAdapter.getContacts());
				letterSideBar.setLetters(letterList);
			}
		}
	}

	@Override
	public void onResult(int what, Map data) {
		// Code 1 follows a selection change. The count button shows the number of selected keys,
		// and both buttons are enabled only while that number is above zero.
		if (what == 1) {
			numberButton.setText("" + groupContactAdapter.getSelectedKeys().size());
			if (groupContactAdapter.getSelectedKeys().size() > 0) {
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

}
