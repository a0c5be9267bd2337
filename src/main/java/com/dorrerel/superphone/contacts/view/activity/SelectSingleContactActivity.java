/*
 * Shows a searchable contact list where the user picks one contact by tapping a row, with no
 * checkboxes. Setup loads ContactCacheUtils.getSingleSelectContacts into ContactListAdapter2 and
 * hands row taps to SingleContactItemClickListener. initTitleBar queries contacts for
 * searchKeyWord with ContactQueryTask, and onData swaps in the result through setContacts, while
 * the side letter bar scrolls the list through addItem. On destroy, the highlight is reset on each
 * cached contact.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.dorrerel.superphone.contacts.adapter.ContactListAdapter2;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.sync.ContactQueryTask;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单选联系人，没有相应的检查按钮
 */
public class SelectSingleContactActivity extends BaseActivity implements
		View.OnClickListener, MapCallback, ResultCallback,TextEventListener {
	
	private ListView contactListView;
	private ContactListAdapter2 adapter;
	private SideBar sideBar;
	private Button leftButton;
	EditText searchInput;
	private RelativeLayout searchBoxLayout;
	private LinearLayout contactSearchLayout;
	private RelativeLayout titleBarLayout;
	private RelativeLayout rootBox;

	private TextView titleTextView;
	private ImageView shadowLineView;
	private ImageView searchIcon;
	
	
	/**
	 * Rows used for the hint count and for the letter lookups in addItem; setContacts stores the
	 * expanded list here.
	 */
	List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	
	String searchKeyWord = "";






	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectsinglecontact);
		this.isOtherAppOnTop();
	}
	
	//首次加载UI
	private void isOtherAppOnTop(){
		 // Clear-search button, hidden at start; a click on it empties searchInput.
		 chooseImageButton = (ImageButton)findViewById(R.id.chooseimg);
			chooseImageButton.setOnClickListener(this);
			chooseImageButton.setVisibility(View.GONE);
		searchIcon=(ImageView)findViewById(R.id.search_icon);
		shadowLineView=(ImageView)findViewById(R.id.shadowLineView);
		titleTextView =(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.activity_pop_contact_person);
		contactListView = (ListView) findViewById(R.id.list_contact);
		
		titleBarLayout=(RelativeLayout)findViewById(R.id.public_titlebar_layout);
		rootBox=(RelativeLayout)findViewById(R.id.root_box);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		contacts=ContactCacheUtils.getSingleSelectContacts();
		adapter = new ContactListAdapter2(this,contacts,this);
		contactListView.setAdapter(adapter);
		searchBoxLayout =(RelativeLayout) findViewById(R.id.contact_search_layout_box);

		contactSearchLayout = (LinearLayout) findViewById(R.id.contact_search_layout);

		searchInput = (EditText) findViewById(R.id.searchInput);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setHint("共"+contacts.size()+"个联系人");
		sideBar=(SideBar)findViewById(R.id.right_letter_bar);
		sideBar.setListener(this);

		// Row taps go to a listener that holds this activity.
		contactListView.setOnItemClickListener(new SingleContactItemClickListener(this));

			// With 10 contacts or fewer the letter bar is hidden; a search does not update the bar
			// again.
			if(contacts.size()<=10){
				sideBar.setVisibility(View.GONE);
			}else{
				sideBar.setLetters(ContactCacheUtils.getIndexLetters(contacts));
			}
	}
	
	

	
	
	public 	void setContacts(List<ContactInfo> contacts){
		// The parameter shadows the field: the field gets the expanded list, while the adapter
		// receives the argument as it was passed.
		this.contacts=ContactCacheUtils.expandSingleSelect(contacts);
		this.adapter.setContactList(contacts);
		this.adapter.notifyDataSetChanged();

	
			
	}
	
	
	/**
	 * 按照 点击事件进行处理
	 * 
	 */
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.leftButton) {
			this.finish();
			
		}
		else if(v.getId()==R.id.chooseimg){
			
			this.searchInput.getText().clear();
		}
		
	}

	private TextWatcher textWatcher = new SingleContactSearchWatcher(this);
	ImageButton chooseImageButton;
	//构建联系人查询参数
	public Map initContentView() {
		Map data = new HashMap();
		data.put("cityName", "");
		data.put("groupId", -1l);
		data.put("rencently", "");
		data.put("keyWord", searchKeyWord);
		
		return data;
	}

	//按当前关键字查询联系人
	public void initTitleBar() {
		new ContactQueryTask(this).execute(new Map[]{this.initContentView()});
		
	}
	

	/**
	 * 获取查找的时候按照查找到的第一条数据位置进行定位
	 */
	@Override
	public void addItem(String key, int position) {
		if(position ==0){
			this.contactListView.setSelection(0);
			return ;
		}
		// The letter is looked up in the field list, so the index refers to that list.
		int index=ContactCacheUtils.indexOfFirstLetter(contacts, key);

		if(index!=-1){
			this.contactListView.setSelection(index);
		}
		
	}



	//清除所有联系人的高亮状态
	@Override
	public void onDestroy(){
	// Each contact in the cached copy has its highlight reset before the superclass teardown.
	Collection<ContactInfo> list=AppState.getContactsCopy();
	for(ContactInfo info:list){
		info.resetHightLight();
	}
		super.onDestroy();
	}
	@Override
	public void removeItem(String key) {
		
	}


	
	@Override
	public void onData(int reason, Map<String, Object> data) {
		switch (reason) {
		case 1:
		List resultList=	(List)data.get("resultList");
		// No filter is applied here, so every returned contact is shown.
		setContacts(resultList);
		
		// Only an empty keyword refreshes the hint, and it uses the size of the expanded list.
		if(searchKeyWord.equals("")){
			searchInput.setHint("共"+contacts.size()+"个联系人");
		}
			
			break;
	
		}
	}

	/**
	 * 不处理复选框操作
	 */
	@Override
	public void onResult(int reason, Map data) {
	
	}

	

}
