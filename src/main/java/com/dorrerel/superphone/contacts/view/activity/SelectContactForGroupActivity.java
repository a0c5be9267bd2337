/*
 * Lets the user pick contacts to add to a contact group or to remove from it, and hands the chosen
 * keys back to the caller. Setup reads the launching intent and picks the source contacts: the
 * non-V contacts when fromPromotion is set, or else a copy of every cached contact. It then
 * narrows them into existList by whether each contact's groupIds holds the groupId extra. The
 * adapter shows existList and reports checkbox changes through onResult, which updates the count
 * and confirm buttons. initTitleBar queries contacts for searchKeyWord with ContactQueryTask,
 * onData intersects that result with existList before showing it, and the side letter bar scrolls
 * the list through addItem.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.dorrerel.superphone.common.app.IntentLauncher;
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

/**
 * 從聯系人列表中選取一些聯系人，添加到分組或從分組中刪除
 */
public class SelectContactForGroupActivity extends BaseActivity implements
		View.OnClickListener, MapCallback, ResultCallback,TextEventListener {
	
	private ListView contactListView;
	private ContactForGroupAdapter adapter;
	private SideBar sideBar;
	public Button leftButton;
	EditText searchInput;
	private RelativeLayout rootBox;
	private RelativeLayout titleBarLayout;
	private RelativeLayout contactSearchOutLayout;

	private Button okButton;
	private TextView titleTextView;
	private LinearLayout tipsLayout;
	
	public  Button rightButton;
	private Button numberButton;
	private ImageView searchIcon;
	private LinearLayout contactSearchLayout;
	private LinearLayout bottomButtonBox;

	
	/**
	 * The source list: the full cache, or the non-V contacts for promotion, and later replaced by
	 * each search result. Select-all reads its keys from the adapter rows instead.
	 */
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	// The contacts this screen may list (members to delete, or those not yet in the group).
	private List<ContactInfo> existList = new ArrayList<ContactInfo>();
	
	/**
	 * Keyword put into the query map, and checked by onData to decide whether to refresh the hint;
	 * it is package-private, and this class only reads it.
	 */
	String searchKeyWord = "";
	
	/**
	 * Whether the right button last selected all rows; only that button flips it, so it does not
	 * follow checkbox changes made row by row.
	 */
	private boolean allSelected = false;
	/**
	 * Assigned the newest instance in onCreate and cleared when that screen is destroyed.
	 */
	public static SelectContactForGroupActivity instance=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcontactforgroup);
		// Record this screen as the current instance; onDestroy clears it only if no newer screen
		// has replaced it.
		instance=this;		
		this.isOtherAppOnTop();
	}
	
	@Override
	protected void onDestroy() {
		if(instance==this){
			instance=null;
		}
		super.onDestroy();
	}
	
	//首次加载UI
	private void isOtherAppOnTop(){
		 // The clear-search button starts hidden, and a click on it empties searchInput.
		 chooseImageButton = (ImageButton)findViewById(R.id.chooseimg);
			chooseImageButton.setOnClickListener(this);
			chooseImageButton.setVisibility(View.GONE);
		bottomButtonBox=(LinearLayout)findViewById(R.id.bottom_button_box);
		searchIcon=(ImageView)findViewById(R.id.search_icon);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		tipsLayout=(LinearLayout)findViewById(R.id.public_show_tips_layout);
		contactSearchLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
		okButton=(Button)findViewById(R.id.select_layout_ok_button);
		
		rootBox=(RelativeLayout)findViewById(R.id.root_box);
		this.contactSearchOutLayout=(RelativeLayout)findViewById(R.id.contact_search_outlayout);
		titleBarLayout=(RelativeLayout)findViewById(R.id.public_titlebar_layout);
		titleTextView =(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.activity_pop_contact_person);
		contactListView = (ListView) findViewById(R.id.list_contact);
		
		numberButton=(Button)findViewById(R.id.select_layout_number_button);
		rightButton=(Button)findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.select_all);
		
		String content=getIntent().getStringExtra("content");
		getIntent().getStringArrayListExtra("keys");
		getIntent().getStringExtra("from");
		getIntent().getBooleanExtra("sendToGroupBySelfUI", false);
		getIntent().getBooleanExtra("waitForResult", false);
		// With fromPromotion the source is the non-V contacts and the invite tips are shown;
		// otherwise a copy of all cached contacts is used.
		boolean fromPromotion=getIntent().getBooleanExtra("fromPromotion", false);
		if(fromPromotion){
			titleTextView.setText("邀请朋友");
			tipsLayout.setVisibility(View.VISIBLE);
			this.contacts.addAll(ContactCacheUtils.getNonVContacts());
		}else{
			contacts.addAll(AppState.getContactsCopy());
		}
		// The function extra picks the mode and must be present, since equals is called on it; any
		// value other than the two modes leaves existList empty.
		String function=getIntent().getStringExtra("function");
		// groupId falls back to 0 when the extra is absent.
		long groupId=getIntent().getLongExtra("groupId", 0);
		// Add mode keeps contacts whose groupIds lack groupId: with groupId 5, groupIds {3,7} is
		// listed and {5} is not. In both modes, contacts with null groupIds are skipped.
		if(function.equals("addGroupMember")){
			okButton.setText("确定添加");
			titleTextView.setText("添加成员");
			for(ContactInfo info:contacts){
				boolean isExit=false;
				if(info.groupIds!=null){
					for(long id:info.groupIds){
						if(id==groupId){
							isExit=true;
						}
					}
					if(!isExit){
						existList.add(info);
					}
				}
			}
		}else if(function.equals("delGroupMember")){
			okButton.setText("确定删除");
			titleTextView.setText("删除分组成员");
			for(ContactInfo info:contacts){
				boolean isExit=false;
				if(info.groupIds!=null){
					for(long id:info.groupIds){
						if(id==groupId){
							isExit=true;
						}
					}
					if(isExit){
						existList.add(info);
					}
				}
			}
		}
		// The adapter lists existList and calls back this activity when a checkbox changes.
		adapter = new ContactForGroupAdapter(this,existList,this);
		contactListView.setAdapter(adapter);
		searchInput = (EditText) findViewById(R.id.searchInput);
		searchInput.addTextChangedListener(textWatcher);
		// The hint counts the source list, not the narrowed existList.
		searchInput.setHint("共"+contacts.size()+"个联系人");
		
		sideBar=(SideBar)findViewById(R.id.right_letter_bar);
		sideBar.setListener(this);

			// Set both bottom buttons for the starting selection: enabled with white text when any
			// key is selected, otherwise disabled with pale text; the green background is the same
			// in both states.
			if(adapter.getSelectedKeys().size()>0){
				this.numberButton.setEnabled(true);
				okButton.setEnabled(true);
				okButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setTextColor(Color.WHITE);
				okButton.setTextColor(Color.WHITE);
			}else{
				this.numberButton.setEnabled(false);
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setTextColor(Color.parseColor("#9ae4be"));
				okButton.setTextColor(Color.parseColor("#9ae4be"));
			}
			// The letter bar is hidden for 10 rows or fewer; with 11 or more it gets index letters
			// built from the shown rows.
			if(adapter.getContacts().size()<=10){
				sideBar.setVisibility(View.GONE);
			}else{
				sideBar.setLetters(ContactCacheUtils.getIndexLetters(adapter.getContacts()));
			}
	}
	
	

	
	
	/**
	 * Replaces the source list and the adapter rows together, then redoes the letter bar; unlike
	 * setup, it makes the bar visible again when there are more than 10 rows.
	 */
	public 	void setContacts(List<ContactInfo> contacts){
		this.contacts=contacts;
		adapter.setContacts(contacts);
		if(adapter.getContacts().size()<=10){
			sideBar.setVisibility(View.GONE);
		}else{
			sideBar.setVisibility(View.VISIBLE);
			sideBar.setLetters(ContactCacheUtils.getIndexLetters(adapter.getContacts()));
		}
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
		else if(v.getId() ==R.id.select_layout_ok_button){
			// Confirm returns the mode and the selected keys with RESULT_OK; the cast needs
			// getSelectedKeys to return an ArrayList, or it throws ClassCastException.
			Intent intent=new Intent();
			intent.putExtra("function", getIntent().getStringExtra("function"));
			intent.putStringArrayListExtra("keys", (ArrayList<String>) adapter.getSelectedKeys());
			setResult(RESULT_OK, intent);
			finish();
		}else if(v.getId()==R.id.select_layout_number_button){
			okButton.setBackgroundResource(R.drawable.bottom_button_green);
			numberButton.setBackgroundResource(R.drawable.bottom_button_green);
			numberButton.setTextColor(Color.WHITE);
			okButton.setTextColor(Color.WHITE);
			// Opens the selected-contacts screen with the mode, group name, group id and current
			// keys, then finishes this one.
			IntentLauncher.openSelectedForGroup(this,getIntent().getStringExtra("function"),getIntent().getStringExtra("groupName"),getIntent().getLongExtra("groupId", 0),(ArrayList<String>) adapter.getSelectedKeys());
			overridePendingTransition(R.anim.in_from_buttom, 0);
			this.finish();
		}
		else if(v.getId()==R.id.rightButton){
			// Select-all takes keys only from the rows shown, so after a search it selects just
			// the matches; the second press clears every key, including ones picked before the
			// search.
			if(!allSelected){
				// Selects every key of the rows the adapter shows.
				adapter.setSelectedKeys(ContactCacheUtils.getContactKeys(adapter.getContacts()));
				rightButton.setText("取消");
			}else{
				rightButton.setText("全选");
				adapter.setSelectedKeys(new ArrayList<String>());
			}
			
			adapter.notifyDataSetChanged();
			// Inverts the flag, the same as allSelected = !allSelected.
			allSelected=!allSelected?true:false;
		}
		else if(v.getId() ==R.id.public_show_tips_close_layout){
			tipsLayout.setVisibility(View.GONE);
		}else if(v.getId()==R.id.chooseimg){

			this.searchInput.getText().clear();

		}
		
	}

	/**
	 * Created during field initialisation, before onCreate runs; setup attaches it to searchInput.
	 */
	private TextWatcher textWatcher = new GroupContactSearchWatcher(this);
	ImageButton chooseImageButton;
	//构建联系人查询参数
	public Map initContentView() {
		Map data = new HashMap();
		data.put("cityName", "");
		data.put("rencently", "");
		data.put("groupId", -1l);
		data.put("keyWord", searchKeyWord);
		
		return data;
	}

	//按当前关键字查询联系人
	public void initTitleBar() {
		// Runs the query with this activity as its callback; onData handles reason 1, carrying a
		// resultList.
		new ContactQueryTask(this).execute(new Map[]{this.initContentView()});
		
	}
	

	/**
	 * 获取查找的时候按照查找到的第一条数据位置进行定位
	 */
	@Override
	public void addItem(String key, int position) {
		// Position 0 scrolls to the top. Any other key jumps to the first shown row under that
		// letter, and a letter with no rows (index -1) leaves the list where it is.
		if(position ==0){
			this.contactListView.setSelection(0);
			return ;
		}
		int index=ContactCacheUtils.indexOfFirstLetter(adapter.getContacts(), key);

		if(index!=-1){
			this.contactListView.setSelection(index);
		}
		
	}

	@Override
	public void removeItem(String key) {
		
	}

	
	@Override
	public void onData(int reason, Map<String, Object> data) {
		switch (reason) {
		case 1:
		List resultList=	(List)data.get("resultList");
		// A search keeps only the contacts this screen lists.
		resultList.retainAll(existList);
		setContacts(resultList);
		
		// Only an empty keyword refreshes the hint, and it now counts the narrowed list.
		if(searchKeyWord.equals("")){
			searchInput.setHint("共"+contacts.size()+"个联系人");
		}
			if(adapter.getContacts().size()<=10){
				sideBar.setVisibility(View.GONE);
			}else{
				sideBar.setLetters(ContactCacheUtils.getIndexLetters(adapter.getContacts()));
			}

			break;
		}
	}

	/**
	 * 处理复选框的选择和取消操作
	 */
	@Override
	public void onResult(int reason, Map data) {
		switch (reason) {
		case 1:
			
			// Reason 1 marks a checkbox change: show the selected count and switch the two bottom
			// buttons the same way setup does.
			this.numberButton.setText(""+adapter.getSelectedKeys().size());
			if(adapter.getSelectedKeys().size()>0){
				this.numberButton.setEnabled(true);
				okButton.setEnabled(true);
				okButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setTextColor(Color.WHITE);
				okButton.setTextColor(Color.WHITE);
			}else{
				this.numberButton.setEnabled(false);
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setBackgroundResource(R.drawable.bottom_button_green);
				numberButton.setTextColor(Color.parseColor("#9ae4be"));
				okButton.setTextColor(Color.parseColor("#9ae4be"));
			}
			
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 1 closes this screen too, whatever its result code.
		if(requestCode==1){
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
