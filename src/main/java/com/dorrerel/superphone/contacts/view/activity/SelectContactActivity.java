/*
 * Lets the user pick contacts for a group message and hands back the selected keys in the way the
 * launch extras ask for. The rows come from ContactPopActivity.sContacts when that is set;
 * otherwise they are promotion or app contacts run through expandSendList. ContactListAdapter
 * holds the selection as key strings, and onResult refreshes the bottom buttons. searchContacts
 * starts a ContactQueryTask for a keyword, and onData with errcode 1 replaces the rows through
 * updateContacts. The OK button returns the keys as a result, broadcasts them, opens group SMS or
 * builds a number string for a plain SMS.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectContactActivity extends BaseActivity implements MapCallback, ResultCallback, TextEventListener
{

    private ContactListAdapter contactAdapter;
    /**
     * Set once setup in onCreate is done, and cleared in onDestroy only if it still points to this
     * activity, so destroying an older screen does not clear a newer one.
     */
    public static SelectContactActivity instance = null;

    EditText searchEditText;
    /**
     * Tracks the select-all toggle; it flips after each rightButton press.
     */
    private boolean allSelected = false;

    private ListView contactList;
    List<ContactInfo> contacts = new ArrayList<ContactInfo>();//分组联系人

    private SideBar sideBar;

    private View navBar;
    public Button backButton;
    private TextView titleView;
    private Button numberButton;
    public Button selectAllButton;
    private Button okButton;

    private String content;
    private List<String> keys;
    private String from; // 由哪里进入本界面，以用于返回
    private boolean sendToGroupBySelfUI;
    private boolean fromPromotion; // 是否由推广模块跳转
    /**
     * When true together with sendToGroupBySelfUI, OK returns the keys as a result instead of
     * opening group SMS.
     */
    private boolean waitForResult;

    private View searchOutLayout;
    private View bottomButtonBox;
    private View searchView;

    private LinearLayout tipsLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectcontact);

        initContentView();

        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initContentView() {
        searchOutLayout = findViewById(R.id.contact_search_outlayout);
        bottomButtonBox = findViewById(R.id.bottom_button_box);
        searchView = findViewById(R.id.searchView);

        backButton = (Button)findViewById(R.id.leftButton);
        backButton.setVisibility(View.VISIBLE);

        tipsLayout = (LinearLayout) findViewById(R.id.public_show_tips_layout);

        okButton = (Button)findViewById(R.id.select_layout_ok_button);
        navBar = findViewById(R.id.navBar);
        titleView = (TextView)findViewById(R.id.titleTextView);
        titleView.setText(R.string.group_msg);
        contactList = (ListView)findViewById(R.id.list_contact);
        // 滑动时暂停加载图片
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        contactList.setOnScrollListener(listener);

        numberButton = (Button)findViewById(R.id.select_layout_number_button);
        selectAllButton = (Button)findViewById(R.id.rightButton);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(R.string.select_all);

        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        keys = intent.getStringArrayListExtra("keys");
        from = intent.getStringExtra("from");
        sendToGroupBySelfUI = intent.getBooleanExtra("sendToGroupBySelfUI", false);
        waitForResult = intent.getBooleanExtra("waitForResult", false);

        fromPromotion = intent.getBooleanExtra("fromPromotion", false);
        // Promotion mode changes the title, shows the tips bar and lists getNonVContacts instead
        // of the app contact copy.
        if (fromPromotion)
        {
            titleView.setText(R.string.invite_friend);

            tipsLayout.setVisibility(View.VISIBLE);
        }

        // 群发号码扩充
        if(ContactPopActivity.sContacts ==null){
        	// A non-null ContactPopActivity.sContacts is used as it is, without expansion, and
        	// takes precedence over the promotion flag.
        	List<ContactInfo> CopyContacts =fromPromotion ? ContactCacheUtils.getNonVContacts() : AppState.getContactsCopy();
			List<ContactInfo> sendList=ContactCacheUtils.expandSendList(CopyContacts);
        	contacts.addAll(sendList);
        }else{
        	contacts.addAll(ContactPopActivity.sContacts);
        }
        contactAdapter = new ContactListAdapter(this, contacts, this);
        // Keys from the intent preselect rows before the list is attached.
        contactAdapter.setSelectedKeys(keys);
        contactList.setAdapter(contactAdapter);

        searchEditText = (EditText)findViewById(R.id.searchEditText);
        // searchWatcher is set by a field initializer, so it already exists when onCreate reaches
        // this line.
        searchEditText.addTextChangedListener(searchWatcher);
        // The hint counts distinct contact keys, not rows: rows keyed A, A, B give 2.
        searchEditText.setHint(getString(R.string.format_contact_number_text, uniqueContacts(contacts).size()));

        sideBar = (SideBar)findViewById(R.id.right_letter_bar);
        sideBar.setListener(this);

        // Both buttons keep the same green background in either state. Only the enabled state and
        // the text colour, white or #9ae4be, show whether anything is selected.
        if (contactAdapter.getSelectedKeys().size() > 0) {
        	numberButton.setEnabled(true);
            okButton.setEnabled(true);
            
            okButton.setBackgroundResource(R.drawable.bottom_button_green);
            numberButton.setBackgroundResource(R.drawable.bottom_button_green);
        
            numberButton.setTextColor(Color.WHITE);
            okButton.setTextColor(Color.WHITE);
        }
        else {
        	numberButton.setEnabled(false);
            okButton.setEnabled(false);
            okButton.setBackgroundResource(R.drawable.bottom_button_green);
            numberButton.setBackgroundResource(R.drawable.bottom_button_green);
            numberButton.setTextColor(Color.parseColor("#9ae4be"));
            okButton.setTextColor(Color.parseColor("#9ae4be"));
        }

        // The side bar is hidden for 10 rows or fewer and used from 11 rows on. Here the visible
        // case keeps the layout's default visibility.
        if (contactAdapter.getContacts().size() <= 10) {
            sideBar.setVisibility(View.GONE);
        }
        else {
            sideBar.setLetters(ContactCacheUtils.getIndexLetters(contactAdapter.getContacts()));
        }
    }
    
    public void setSelectedKeys(List<String> keys) {
        contactAdapter.setSelectedKeys(keys);
        contactAdapter.notifyDataSetChanged();
    }

    public void updateContacts(List<ContactInfo> contacts) {
        this.contacts.clear();
        
        // Reads the promotion flag again from the intent; when it is set, contacts whose isV() is
        // true are dropped before expansion.
        boolean fromPromotion = getIntent().getBooleanExtra("fromPromotion", false);
        if (fromPromotion) {
            for (ContactInfo contact : contacts) {

                if (!contact.isV()) {
                    this.contacts.add(contact);
                }
            }
        }
        else {
            this.contacts.addAll(contacts);
        }
        
        // 群发号码扩充
        List<ContactInfo> sendList=ContactCacheUtils.expandSendList(this.contacts);
        // From here on, both the field and the adapter use the list returned by
        // expandSendList.
        this.contacts=sendList;
        contactAdapter.setContacts(this.contacts);
        if (contactAdapter.getContacts().size() <= 10) {
            sideBar.setVisibility(View.GONE);
        }
        else {
            // Made visible explicitly, so a list that grows past 10 rows after being hidden brings
            // the side bar back.
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setLetters(ContactCacheUtils.getIndexLetters(contactAdapter.getContacts()));
        }
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftButton) {
            finish();
        }
        else if (view.getId() == R.id.select_layout_ok_button) {

            // The default here is true, so a missing sendToGroupBySelfUI extra counts as set for
            // this analytics event.
            boolean fromPromotion = getIntent().getBooleanExtra("fromPromotion", false);
            boolean sendBirthday = getIntent().getBooleanExtra("sendToGroupBySelfUI", true);
            if (fromPromotion && sendBirthday) {
                MobclickAgent.onEvent(this, "Contact_Right_Top_Msgs_Send");
            }

            // ManageGroupListActivity reads this RESULT_OK (-1) with its "keys" list in its
            // onActivityResult.
            if (from != null && (from.equals("ManageGroupListActivity") || from.equals("IpNumberFilterActivity"))) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("keys", (ArrayList<String>) contactAdapter.getSelectedKeys());
                setResult(-1, intent);
            }
            else if (from != null && from.equals("contactActivity")) {
                BroadcastSender.sendContactListKeys((ArrayList<String>) contactAdapter.getSelectedKeys());
            }
            else {
                // Reached when from is null or has any other value.
                if (sendToGroupBySelfUI) {
                    if(waitForResult){
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("keys", (ArrayList<String>) contactAdapter.getSelectedKeys());
                        setResult(-1, intent);
                    }else{
                        IntentLauncher.openSendGroupSms(this, content, (ArrayList<String>) contactAdapter.getSelectedKeys());
                    }
                }
                else {
                    // The part of each selected key before "[分隔]" identifies a contact, and only
                    // that contact's first phone with non-empty content is used, followed by ";".
                    // Two contacts with 111 and 222 give "111;222;".
                    StringBuffer toNumber = new StringBuffer();
                    for (String key : (ArrayList<String>) contactAdapter.getSelectedKeys()) {
                        ContactInfo contactInfo = ContactCacheUtils.findByContactKey(firstSegment(key));

                        if (contactInfo != null && contactInfo.phoneList != null) {
                            for (ContactItemInfo item : contactInfo.phoneList) {
                                if (item != null && !StringUtils.isEmpty(item.content)) {
                                	toNumber.append(item.content+";");
                                    break;
                                }
                            }
                        }
                    }
                    
                    String phoneNumbers = toNumber.toString();
                    // With no usable number, the message is shown and the method returns before
                    // finish, so the screen stays open.
                    if (StringUtils.isEmpty(phoneNumbers)) {
                    	getLoadingDialog(true).setMessage("请保证至少1个联系人有电话号码!").show(1);
                    	return;
                    }
                    
                    IntentLauncher.sendSmsWithBody(this, phoneNumbers, content);
                }
            }
            
            // Every other OK path ends the screen here, after any result has been set.
            finish();
        }
        else if (view.getId() == R.id.rightButton) {
            if (!allSelected) {
                // Select-all builds keys from every listed row. The number button shows the
                // contactsWithSendNumber count rather than the number of keys.
                contactAdapter.setSelectedKeys(ContactCacheUtils.buildSendItemStrings(contacts));
                numberButton.setText("" + contactsWithSendNumber(contacts).size());
                selectAllButton.setText("取消");
            }
            else {
                selectAllButton.setText("全选");
                contactAdapter.setSelectedKeys(new ArrayList<String>());
            }
            contactAdapter.notifyDataSetChanged();
            allSelected = !allSelected;
        }
        else if (view.getId() == R.id.public_show_tips_close_layout) {
            tipsLayout.setVisibility(View.GONE);
        }
        else if (view.getId() == R.id.select_layout_number_button) {
            okButton.setBackgroundResource(R.drawable.bottom_button_green);
            numberButton.setBackgroundResource(R.drawable.bottom_button_green);

            numberButton.setTextColor(Color.WHITE);
            okButton.setTextColor(Color.WHITE);
            
            // Opens the current selection in its own screen, sliding in from the bottom with no
            // exit animation.
            IntentLauncher.openSelectedContacts(this, (ArrayList<String>) contactAdapter.getSelectedKeys(), true);
            overridePendingTransition(R.anim.in_from_buttom, 0);
        }
    }
    
    private TextWatcher searchWatcher = new SelectContactTextWatcher(this);

    public void searchContacts(String filter) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", filter);
        // Each call starts a new query task with the raw filter stored under "keyWord".
        new ContactQueryTask(this).executeTask(params);
    }

    @Override
    public void addItem(String text, int eventCode) {
        // Side bar callback: code 0 scrolls to the top. Otherwise the list jumps to the index that
        // indexOfFirstLetter returns for the letter, and -1, meaning no match, leaves the position
        // as it is.
        if (eventCode == 0) {
            contactList.setSelection(0);
        }
        else {
            int position = ContactCacheUtils.indexOfFirstLetter(contacts, text);
            if (position != -1) {
                contactList.setSelection(position);
            }
        }
    }

    @Override
    public void removeItem(String text) {
        
    }

    @Override
    public void onData(int errcode, Map<String, Object> data) {
        // Only errcode 1 is handled; the matches arrive under "resultList".
        if (errcode == 1) {
            updateContacts((List<ContactInfo>)data.get("resultList"));
            
            if (contactAdapter.getContacts().size() <= 10) {
                sideBar.setVisibility(View.GONE);
            }
            else {
                sideBar.setLetters(ContactCacheUtils.getIndexLetters(contactAdapter.getContacts()));
            }
        }
    }

    public static String firstSegment(String number) {
        // The separator is the literal text "[分隔]", escaped for the regex. A key without it comes
        // back whole, and a key made only of separators splits into an empty array and yields "".
        String[] segments = number.split("\\[分隔\\]");
        
        if (segments != null && segments.length > 0) {
            return segments[0];
        }
        
        return "";
    }

    public static String secondSegment(String number) {
        String[] segments = number.split("\\[分隔\\]");
        
        if (segments != null && segments.length > 0) {
            // For "k[分隔]n" this returns "n"; a key with no separator gives "".
            return segments.length == 1 ? "" : segments[1];
        }
        
        return "";
    }

    public static List<ContactInfo> uniqueContacts(List<ContactInfo> contacts) {
        Map<String, ContactInfo> map = new HashMap<String, ContactInfo>();
        List<ContactInfo> result = new ArrayList<ContactInfo>();

        // Keeps the first row for each contact key, in list order, and skips later rows with the
        // same key, including a repeated null key.
        for (ContactInfo contact : contacts) {
            if (map.get(contact.getContactKey()) == null) {
                map.put(contact.getContactKey(), contact);
                result.add(contact);
            }
        }
        
        return result;
    }

    public static List<ContactInfo> contactsWithSendNumber(List<ContactInfo> contacts) {
        List<ContactInfo> result = new ArrayList<ContactInfo>();
        ContactInfo contact;
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
			contact = (ContactInfo) iterator.next();

			// Only rows with a non-empty sendGroupCurNumber are kept, in list order.
			if (!StringUtils.isEmpty(contact.sendGroupCurNumber)) {
				result.add(contact);
			}
		}
        return result;
    }

    // 勾选联系人后刷新底部按钮的数量和状态
    @Override
    public void onResult(int errcode, Map data) {
        if (errcode == 1) {
            // Unlike select-all, this shows the raw number of selected keys.
            numberButton.setText("" + contactAdapter.getSelectedKeys().size());

            if (contactAdapter.getSelectedKeys().size() > 0) {
            	numberButton.setEnabled(true);
                okButton.setEnabled(true);
                
                okButton.setBackgroundResource(R.drawable.bottom_button_green);
                numberButton.setBackgroundResource(R.drawable.bottom_button_green);
            
                numberButton.setTextColor(Color.WHITE);
                okButton.setTextColor(Color.WHITE);
            }
            else {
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
