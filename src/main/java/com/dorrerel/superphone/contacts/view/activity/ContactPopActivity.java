/*
 * A pop-up contact list screen that shows every contact, one contact group or the recently added
 * contacts, depending on the "poptype" and "groupId" extras of its launch intent. The filter lives
 * in four fields: cityName, recentlyFlag, groupId and keyWord. onResult and the group path of
 * onCreate set these fields and call queryContacts, which hands them to ContactQueryTask as a map.
 * A list that arrives in onData with action 1 goes through setContacts and then decides which of
 * the header links, search bar, empty-group layout and letter side bar are shown. Tapping a
 * side-bar letter in addItem scrolls the list and opens a pop-up of name initials, which a
 * DelayedCallbackTask closes later. Group member selections come back with request code 1, update
 * the cached membership, recount every group, start a background thread, query again and broadcast
 * a group-list refresh.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.contacts.adapter.AnimatedContactAdapter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.sync.ContactQueryTask;
import com.dorrerel.superphone.contacts.sync.DelayedCallbackTask;
import com.dorrerel.superphone.contacts.sync.FullSyncTask;
import com.dorrerel.superphone.contacts.view.item.ContactHeaderView;
import com.dorrerel.superphone.contacts.view.item.ContactListItemView;
import com.dorrerel.superphone.contacts.view.widget.BottomMenuPopup;
import com.dorrerel.superphone.contacts.view.widget.ContactGroupPopupWindow;
import com.dorrerel.superphone.contacts.view.widget.ListLoadListener;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;
import com.dorrerel.superphone.contacts.view.widget.XListView;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the pieces it builds: the group pop-up menu, header view, bottom menu,
 * starred item views and the adapter all receive this activity in their constructors, and their
 * events reach onResult and onData.
 */
public class ContactPopActivity extends BaseActivity implements MapCallback, ResultCallback, TextEventListener, ListLoadListener {

    XListView            listView;
    SideBar              sideBar;
    private LinearLayout poptipBottom;
    ImageView            friendLinkNew;
    private ImageView    searchIcon;
    private RelativeLayout searchOutLayout, notMemberLayout;
    private RelativeLayout titleBar3;
    private LinearLayout   searchLayout;
    Button         rightButton;
    private Button addMemberButton, leftButton;
    /**
     * The list that side-bar lookups in addItem search; setContacts replaces it, so after a query
     * it holds the filtered list rather than every contact.
     */
    List<ContactInfo> contacts = null;
    private LinearLayout   poptipLayout;
    private TextView       poptipTop, searchTip;

    ContactHeaderView  headerView;
    /**
     * Empty strings mean "no filter". recentlyFlag is set to "true" for recent mode, which also
     * switches the adapter to sort by time in queryContacts.
     */
    String cityName = "", recentlyFlag = "";

    ImageButton chooseImage;
    EditText searchInput;
    private ContactGroupPopupWindow menuPopup;

    BottomMenuPopup inputPanel;
    private LinearLayout headerContainer;
    private RelativeLayout rootBox;
    TextView              titleText;
    AnimatedContactAdapter contactAdapter;
    
    private ContactPopReceiver refreshReceiver;
    
    /**
     * Only the most recent letter pop-up timer is kept here, so that addItem can cancel it before
     * starting a new one.
     */
    DelayedCallbackTask letterTask;

    /**
     * -1 means no group filter and is the state in which queryContacts shows the starred header. A
     * launch intent with groupId -2 selects recent mode and keeps the side bar hidden everywhere.
     */
    long   groupId        = -1;
    String keyWord        = "";
    /**
     * Delay in milliseconds handed to each DelayedCallbackTask started by addItem.
     */
    int    letterDelayMillis = 5000;
    /**
     * Stays empty until the rename dialog is first opened, which then seeds it from the intent's
     * group name.
     */
    String groupNameEdit  = "";
    RelativeLayout bottomMenuShadow;
    public static List<ContactInfo> sContacts = null;
    private ScrollView poptipScroll;
    private LinearLayout letterBarTail;
    /**
     * Set from the intent's "memberNum" on launch, then overwritten by the recount after members
     * are added or removed.
     */
    int memberCount = 0;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity.
     */
    public static ContactPopActivity instance;
    public static boolean isOpen = false;

    /**
     * Both listeners take this activity at field initialisation, before onCreate runs; initViews
     * attaches them to the list and the search input.
     */
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before the intent is handled, because onResult and setContacts use
        // titleText, sideBar and contactAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_contact);
        instance = this;
        initViews();
        registerRefreshReceiver();
        // Keeps the keyboard closed on entry even though the search input can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The intent must carry "poptype": it is compared with equals without a null check, here
        // and in initViews and setContacts.
        String poptype = getIntent().getStringExtra("poptype");
        if (poptype.equals("city")) {
            // The city case only hands the city name to BroadcastSender; no filter field is set
            // here.
            BroadcastSender.sendContactListCity(getIntent().getStringExtra("cityname"));
        } else if (poptype.equals("group")) {
            // Builds the same map shape that onResult code 1 reads. getLongExtra's long is boxed
            // to Long, which the (Long) cast in onResult depends on.
            Map map = new HashMap();
            map.put("groupId", getIntent().getLongExtra("groupId", 0));
            map.put("groupName", getIntent().getStringExtra("groupName"));
            // Any group id other than -2 opens that group. -2 switches to recent mode through
            // onResult code 10.
            if (getIntent().getLongExtra("groupId", 0) != -2) {
                onResult(1, map);
                if (getIntent().getLongExtra("groupId", 0) != 0)
                    rightButton.setVisibility(View.VISIBLE);
                memberCount = getIntent().getIntExtra("memberNum", 0);
                // Replaces the title that onResult set with the full name and member count. A
                // ten-letter name with memberNum 5 first becomes its first 7 letters plus "...",
                // then the full name followed by "(5)".
                titleText.setText(getIntent().getStringExtra("groupName") + "(" + getIntent().getIntExtra("memberNum", 0) + ")");
                // Known group names pick their own analytics event; any other name sends none.
                if (getIntent().getStringExtra("groupName").equals("朋友")) {
                    MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Group_Friends");
                } else if (getIntent().getStringExtra("groupName").equals("家庭")) {
                    MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Group_Families");
                } else if (getIntent().getStringExtra("groupName").equals("同事")) {
                    MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Group_Colleagues");
                } else if (getIntent().getStringExtra("groupName").equals("同学")) {
                    MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Group_Classmates");
                }

            } else {
                onResult(10, null);
                titleText.setText(getIntent().getStringExtra("groupName") + "(" + getIntent().getIntExtra("memberNum", 0) + ")");
                MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Group_Recent_Posts");
            }
            // The side bar needs more than 10 contacts: with 10 it is hidden, with 11 it receives
            // index letters from the adapter's current list.
            if (contactAdapter.getContacts().size() <= 10) {
                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setLetters(ContactCacheUtils.getIndexLetters(contactAdapter.getContacts()));
            }

            // Recent mode (-2) always hides the side bar, whatever the count above.
            if (poptype.equals("group") && getIntent().getLongExtra("groupId", 0) == -2) {
                sideBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The receiver is unregistered in onDestroy, so each onCreate registers exactly one.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrerel.contact.list.action");
        refreshReceiver = new ContactPopReceiver(this);
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Reloads from a fresh copy of every contact in AppState, bypassing the current filter.
     */
    public void initContentView() {
        setContacts(AppState.getContactsCopy());
    }

    /**
     * The one path that gives the adapter a new list. It re-applies the same side-bar rules as
     * onCreate: hidden at 10 or fewer entries, and always hidden in recent mode.
     */
    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts;
        contactAdapter.setContacts(this.contacts);
        if (this.contacts.size() <= 10) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setLetters(ContactCacheUtils.getIndexLetters(this.contacts));
        }
        if (getIntent().getStringExtra("poptype").equals("group") && getIntent().getLongExtra("groupId", 0) == -2) {
            sideBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view, attaches the header, list, search and side-bar listeners, and sets the
     * starting visibility of the side bar and the new-friend dot.
     */
    private void initViews() {

        letterBarTail = (LinearLayout) findViewById(R.id.right_letter_bar_poptip_bottom_tail);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
        menuPopup = new ContactGroupPopupWindow(this, this);
        bottomMenuShadow = (RelativeLayout) findViewById(R.id.bottom_menu_shadow);
        searchOutLayout = (RelativeLayout) findViewById(R.id.contact_search_outlayout);
        notMemberLayout = (RelativeLayout) findViewById(R.id.contact_show_group_not_member);
        addMemberButton = (Button) findViewById(R.id.contact_show_group_add_member);

        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);

        titleBar3 = (RelativeLayout) findViewById(R.id.public_titlebar_layout);

        titleText = (TextView) findViewById(R.id.titleTextView);
        // Default title; the group and recent paths in onCreate and onResult replace it.
        titleText.setText(R.string.activity_pop_contact_person);

        poptipLayout = (LinearLayout) findViewById(R.id.right_letter_bar_poptip);
        poptipTop = (TextView) findViewById(R.id.right_letter_bar_poptip_top);
        poptipBottom = (LinearLayout) findViewById(R.id.right_letter_bar_poptip_bottom);
        poptipScroll = (ScrollView) findViewById(R.id.right_letter_bar_poptip_bottom_scoll);
        // The touch listener sits on the scroll view that holds the initials inside the letter
        // pop-up.
        poptipScroll.setOnTouchListener(new ContactPopTouchListener(this));
        searchTip = (TextView) findViewById(R.id.contact_show_search_tip);
        rootBox = (RelativeLayout) findViewById(R.id.root_box);
        listView = (XListView) findViewById(R.id.list_contact);
        listView.initView();

        listView.setRefreshListener(this);
        // Pull-to-refresh is turned off, but the activity is still registered as the list's
        // refresh listener.
        listView.setPullRefreshEnabled(false);
        
        headerView = new ContactHeaderView(this, this);
        headerView.createView();
        friendLinkNew = (ImageView) headerView.createView().findViewById(R.id.my_wihua_friendlink_new);
        // The starred-contact container that initTitleBar fills and queryContacts shows or hides.
        headerContainer = headerView.getStarredHolder();
        headerView.setCityLinkVisible(false);
        headerView.setLinksVisible(false);
        headerView.setSecretaryVisible(false);
        listView.addHeaderView(headerView.createView());
        // The adapter starts empty while contacts holds the full copy, so the search hint and the
        // side bar count every contact until a query result arrives.
        contacts = AppState.getContactsCopy();
        contactAdapter = new AnimatedContactAdapter(this, new ArrayList<ContactInfo>(), this);
        listView.setAdapter(contactAdapter);
        
        //小红点初始化
        int count = FriendListHelper.getNewFriends().size();
        // Hides the new-friend dot when there are no new friends, before the redDotShown check
        // below decides its final state.
        if (count <= 0) {
            friendLinkNew.setVisibility(View.GONE);
        }
        // Final visibility of the new-friend dot follows MainFragmentActivity.redDotShown,
        // whatever the count above.
        if (MainFragmentActivity.redDotShown) {
            friendLinkNew.setVisibility(View.VISIBLE);
        } else {
            friendLinkNew.setVisibility(View.GONE);
        }

        searchInput = (EditText) findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(textWatcher);
        // The hint shows the total contact count; onData refreshes it only while no search keyword
        // is set.
        searchInput.setHint("共" + contacts.size() + "个联系人");

        chooseImage = (ImageButton) findViewById(R.id.chooseimg);
        // Clears the search input when tapped.
        chooseImage.setOnClickListener(new SearchClearClickListener(this));

        sideBar = (SideBar) findViewById(R.id.right_letter_bar);
        sideBar.setListener(this);

        // Same threshold as setContacts: more than 10 contacts are needed before the side bar gets
        // letters.
        if (contacts.size() <= 10) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setLetters(ContactCacheUtils.getIndexLetters(contacts));
        }
        if (getIntent().getStringExtra("poptype").equals("group") && getIntent().getLongExtra("groupId", 0) == -2) {
            sideBar.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new ContactItemClickListener(this));
        listView.setOnScrollListener(scrollListener);

        // Seeds the header's unread badge from the shared unread count in AppState.
        headerView.setUnreadCount(AppState.unreadCount);

        inputPanel = new BottomMenuPopup(this, this);
    }

    /**
     * Rebuilds the starred-contact rows from scratch each time. Only the first row shows its
     * letter and the last hides its bottom line. With three starred contacts, row 1 shows the
     * letter, row 3 has no line, and row 2 has the letter off with the line kept. With no starred
     * contacts the container is simply emptied.
     */
    public void initTitleBar() {
        int index = 1;
        List<ContactInfo> star_contacts = ContactCacheUtils.getStarredContacts();
        headerContainer.removeAllViews();
        for (ContactInfo contactInfo : star_contacts) {
            ContactListItemView contactItemView = new ContactListItemView(this, contactInfo, this, index);
            headerContainer.addView(contactItemView.createView());
            if (index == 1) {
                contactItemView.setLetterVisible(true);
            } else
                contactItemView.setLetterVisible(false);
            if (index == star_contacts.size()) {
                contactItemView.setBottomLineVisible(false);
            }
            index++;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed here are ignored.
        if (v.getId() == R.id.rightButton) {
            MobclickAgent.onEvent(ContactPopActivity.this, "ContactRightMenuClick", "联系人右边按钮点击");
            // Opens the group menu under the title bar, 168 dp from the screen's right edge, and
            // darkens the screen behind it. onResult code 13 removes the shadow again.
            menuPopup.showBelow(titleBar3, AppState.getScreenWidth() - AppUtils.dpToPx(ContactPopActivity.this, 168.0F), 0);
            bottomMenuShadow.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.leftButton) {
            ContactPopActivity.this.finish();
        } else if (v.getId() == R.id.contact_show_group_add_member) {
            // Request code 1 is the one that onActivityResult and handleGroupResult act on.
            IntentLauncher.openSelectContactForGroupResult(ContactPopActivity.this, "addGroupMember", getIntent().getStringExtra("groupName"),
                    getIntent().getLongExtra("groupId", 0), 1);
        } else if (v.getId() == R.id.no_contacts_help_button) {
            IntentLauncher.openUserHelp(ContactPopActivity.this, "contacthelp", false);
        } else if (v.getId() == R.id.no_contacts_help_text2) {
            IntentLauncher.openChat(ContactPopActivity.this);
        }
    }

    /**
     * Packs the four filter fields into the map given to ContactQueryTask. The keys are fixed
     * strings, so renaming one, including "rencently", changes what the task receives.
     */
    public Map isOtherAppOnTop() {
        Map map = new HashMap();
        map.put("cityName", cityName);
        map.put("rencently", recentlyFlag);
        map.put("groupId", groupId);
        map.put("keyWord", keyWord);
        return map;
    }

    /**
     * The starred header shows only with no filter at all: no city, no recent flag, no keyword and
     * group -1.
     */
    public void queryContacts() {
        if (cityName.equals("") && recentlyFlag.equals("") && keyWord.equals("") && groupId == -1) {
            headerContainer.setVisibility(View.VISIBLE);
        } else {
            headerContainer.setVisibility(View.GONE);
        }

        if (recentlyFlag.equals("true")) {
            // sortByTime is static on the adapter class, so this setting applies beyond this
            // activity's adapter.
            AnimatedContactAdapter.sortByTime = true;
        } else {
            AnimatedContactAdapter.sortByTime = false;
        }

        new ContactQueryTask(this).executeTask(isOtherAppOnTop());
    }

    @Override
    public void onResult(int resultCode, Map map) {
        // Code 1 opens a group: it clears the city and recent filters but keeps keyWord, then
        // queries.
        if (resultCode == 1) {
            cityName = "";
            recentlyFlag = "";
            groupId = (Long) map.get("groupId");
            String groupNameTmp = (String) map.get("groupName");
            // Names longer than 7 characters are cut: "ABCDEFGHIJ" becomes "ABCDEFG...", while
            // "ABCDEFG" stays as it is.
            titleText.setText(groupNameTmp.length() > 7 ? groupNameTmp.substring(0, 7) + "..." : groupNameTmp);

            queryContacts();
            if (groupId == -1) {
                MobclickAgent.onEvent(ContactPopActivity.this, "Contact_ALL_Group1");
            } else if (groupId == 0) {
                MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Not_Group1");
            } else {
                MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Other_Group1");
            }
        } else if (resultCode == 3) {
            IntentLauncher.openManageGroups(ContactPopActivity.this);
            MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Manager_Group1");
        } else if (resultCode == 4) {
            // Code 4 needs an Integer under "menuId"; unboxing fails if it is missing. Numbers 1
            // to 5 each open their own dialog or screen.
            int menuId = (Integer) map.get("menuId");
            if (menuId == 1) {
                MobclickAgent.onEvent(ContactPopActivity.this, "Contact_Right_Top_Msgs1");
                final CustomizeDialog dialog = new CustomizeDialog(ContactPopActivity.this);
                dialog.setTitle(R.string.diao_title_string);
                dialog.setMessage("将通过手机卡发送短信，正常收取短信费，继续发送？");
                // Confirmation before sending SMS through the SIM; the listener receives the
                // choice.
                dialog.configure(CustomzieHelp.DialogType.ok_cancel, new GroupDeleteDialogListener(ContactPopActivity.this));
                dialog.show();
            } else if (menuId == 2) {
                IntentLauncher.openSelectContactForGroupResult(ContactPopActivity.this, "addGroupMember", getIntent().getStringExtra("groupName"),
                        getIntent().getLongExtra("groupId", 0), 1);
            } else if (menuId == 3) {
                // An empty group shows a message instead of opening the removal selector.
                if (contactAdapter.getContacts().size() == 0) {
                    getLoadingDialog(false).setMessage("该分组没有成员可删除").show(1);
                } else
                    IntentLauncher.openSelectContactForGroupResult(ContactPopActivity.this, "delGroupMember",
                            getIntent().getStringExtra("groupName"), getIntent().getLongExtra("groupId", 0), 1);
            } else if (menuId == 4) {
                View v = LayoutInflater.from(ContactPopActivity.this).inflate(R.layout.public_view_input, null);
                EditText editText = (EditText) v.findViewById(R.id.public_view_input);
                editText.setHint(R.string.public_group_create_edit_hint);
                // The first rename prefills the intent's group name; later openings reuse whatever
                // groupNameEdit holds.
                if (groupNameEdit.equals(""))
                    groupNameEdit = getIntent().getStringExtra("groupName");
                editText.setText(groupNameEdit);
                // Puts the cursor after the last character of the prefilled name.
                editText.setSelection(groupNameEdit.length());
                final CustomizeDialog dialog = new CustomizeDialog(ContactPopActivity.this);
                dialog.setTitle(getResources().getString(R.string.public_group_manage_menu_update_name));
                dialog.setContentView(v);
                dialog.setDismissOnClick(false);
                dialog.setButtonText(getResources().getString(R.string.skll_resource_slill_select_lock_button2), null, null);
                dialog.configure(CustomzieHelp.DialogType.ok_cancel, new GroupRenameDialogListener(ContactPopActivity.this, editText));
                dialog.show();
            } else if (menuId == 5) {
                CustomizeDialog delDialog = new CustomizeDialog(ContactPopActivity.this);
                delDialog.setTitle(R.string.diao_title_string);
                // The confirmation text quotes the group name from the launch intent.
                delDialog.setMessage("确定删除分组\"" + getIntent().getStringExtra("groupName") + "\"？");
                delDialog.configure(CustomzieHelp.DialogType.ok_cancel, new ContactPopDeleteListener(ContactPopActivity.this));
                delDialog.show();
            }
        } else if (resultCode == 5) {
            MobclickAgent.onEvent(ContactPopActivity.this, "ContactDorreRelFriendClick", "微话好友入口");
            // Opening the friends screen clears the new-friend dot and broadcasts list type 10
            // first.
            friendLinkNew.setVisibility(View.GONE);
            BroadcastSender.sendContactListType(10);
            IntentLauncher.openFriends(ContactPopActivity.this, false);
        } else if (resultCode == 11) {
            IntentLauncher.openChat(ContactPopActivity.this);
        } else if (resultCode == 10) {
            // Recent mode clears every other filter and the search text, so only the "true" flag
            // stays in the query map.
            recentlyFlag = "true";
            searchInput.setText("");
            keyWord = "";
            groupId = -1;
            cityName = "";
            titleText.setText("最近添加");
            queryContacts();
        } else if (resultCode == 6) {
            // Clears any search before the city picker opens.
            searchInput.setText("");
            keyWord = "";
            IntentLauncher.openSelectCity(ContactPopActivity.this);
            MobclickAgent.onEvent(ContactPopActivity.this, "Contact_City_Group");
        } else if (resultCode == 7) {
            ContactInfo info = (ContactInfo) map.get("contactInfo");
            // The map must hold a ContactInfo under "contactInfo"; the detail screen is opened by
            // its contact key.
            IntentLauncher.openContactDetail(ContactPopActivity.this, info.getContactKey(), -1);
        } else if (resultCode == 12) {
            String userID = (String) map.get("userid");
            String nickname = (String) map.get("nickname");
            String number = (String) map.get("phone");
            // The nickname is read from the map but not passed to DialUtil; only the user id,
            // phone number and mode 5 are.
            DialUtil.dial(this, userID, number, 5);
        } else if (resultCode == 13) {
            // Hides the shadow that the right-button click showed.
            bottomMenuShadow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        // Starts a full contact sync; onData action 3 is where the list reports the refresh as
        // done and redraws.
        new FullSyncTask(this).executeTask();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void addItem(String left, int index) {
        // Index 0 jumps to the top. The "★" entry also hides the letter pop-up; other index-0
        // letters leave it as it is.
        if (index == 0) {
            listView.setSelection(0);
            if (left.equals("★"))
                poptipLayout.setVisibility(View.GONE);
        } else {
            poptipLayout.setVisibility(View.VISIBLE);
            poptipTop.setText(left);

            // Cancelling the previous timer means the pop-up closes letterDelayMillis after the
            // last letter tapped, not the first.
            if (letterTask != null) {
                letterTask.cancelTask(true);
            }
            letterTask = new DelayedCallbackTask(this);
            letterTask.executeTask(letterDelayMillis);

            // Each initial under the chosen letter becomes a tappable white row in the pop-up;
            // rows from the previous letter are removed first.
            List<String> list = ContactCacheUtils.getNameInitialsForLetter(contacts, left);
            poptipBottom.removeAllViews();
            for (String right : list) {
                TextView text = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                text.setLayoutParams(params);
                text.setText(right);
                text.setTextColor(Color.WHITE);
                text.setPadding(0, AppUtils.dpToPx(this, 12.0F), 0, AppUtils.dpToPx(this, 12.0F));
                text.setTextSize(22);
                text.setGravity(Gravity.CENTER);
                poptipBottom.addView(text);
                text.setOnClickListener(new ContactPopTabClickListener(this));
            }
            // -1 means no contact starts with this letter and the list stays put. A first match at
            // index 4 selects list position 6.
            int position = ContactCacheUtils.indexOfFirstLetter(contacts, left);
            if (position != -1) {
                listView.setSelection(position + 2);
            }
        }
    }

    @Override
    public void removeItem(String leftTab) {

    }

    @Override
    public void onData(int action, Map<String, Object> data) {
        // Action 1 carries the query result under "resultList"; it replaces the adapter list
        // through setContacts before any visibility is decided.
        if (action == 1) {
            List list = (List) data.get("resultList");
            setContacts(list);

            // While a keyword is set the hint keeps its previous total, so it never shows a search
            // result count.
            if (keyWord.equals(""))
                searchInput.setHint("共" + contacts.size() + "个联系人");
            // Unfiltered state: header links, search bar and side bar are shown, and the
            // empty-group layout and search tip are hidden.
            if (groupId == -1 && "".equals(keyWord) && "".equals(cityName) && "".equals(recentlyFlag)) {
                headerView.setLinksVisible(true);
                searchTip.setVisibility(View.GONE);
                notMemberLayout.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                if (getIntent().getStringExtra("poptype").equals("group") && getIntent().getLongExtra("groupId", 0) == -2) {
                    sideBar.setVisibility(View.GONE);
                }
                setSearchVisible(true);
            } else {
                // For a real group (not -1 or 0) with no other filter, the title count comes from
                // the cache's group membership rather than from the size of the returned list.
                if (groupId != -1 && groupId != 0 && "".equals(keyWord) && "".equals(cityName) && "".equals(recentlyFlag)) {
                    int realSize = ContactCacheUtils.getContactsByGroupId(groupId).size();
                    titleText.setText(getIntent().getStringExtra("groupName") + "(" + realSize + ")");
                }
                headerView.setLinksVisible(false);
                if (list.size() == 0) {
                    // An empty real group shows the "not member" layout with the search bar
                    // hidden; an empty city, recent or keyword result shows the search tip
                    // instead.
                    if (groupId != -1 && groupId != 0 && "".equals(keyWord) && "".equals(cityName) && "".equals(recentlyFlag)) {
                        notMemberLayout.setVisibility(View.VISIBLE);
                        sideBar.setVisibility(View.GONE);
                        searchTip.setVisibility(View.GONE);
                        setSearchVisible(false);
                    } else {
                        notMemberLayout.setVisibility(View.GONE);
                        sideBar.setVisibility(View.VISIBLE);
                        searchTip.setVisibility(View.VISIBLE);
                        setSearchVisible(true);
                        if (getIntent().getStringExtra("poptype").equals("group") && getIntent().getLongExtra("groupId", 0) == -2) {
                            sideBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    searchTip.setVisibility(View.GONE);
                    notMemberLayout.setVisibility(View.GONE);
                    sideBar.setVisibility(View.VISIBLE);
                    setSearchVisible(true);
                    if (getIntent().getStringExtra("poptype").equals("group") && getIntent().getLongExtra("groupId", 0) == -2) {
                        sideBar.setVisibility(View.GONE);
                    }
                }
            }
            // Final pass, run only when AppState holds contacts: the 10-entry threshold overrides
            // the side-bar visibility set above. With 8 unfiltered results, the side bar is first
            // made visible and then hidden here.
            if (AppState.getContactCount() != 0) {
                if (contactAdapter.getContacts().size() <= 10) {
                    sideBar.setVisibility(View.GONE);
                } else {
                    sideBar.setLetters(ContactCacheUtils.getIndexLetters(contactAdapter.getContacts()));
                }
                // Only this pass checks "poptype" for null before comparing it.
                if (getIntent().getStringExtra("poptype") != null) {
                    if (getIntent().getStringExtra("poptype").equals("group") && getIntent().getLongExtra("groupId", 0) == -2) {
                        sideBar.setVisibility(View.GONE);
                    }
                }
            }
        } else if (action == 2) {
            // Action 2 closes the letter pop-up that addItem opened.
            synchronized (this) {
                poptipLayout.setVisibility(View.GONE);
            }
        } else if (action == 3) {
            listView.showRefreshSuccess();
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the whole outer search area, not just the input.
     */
    private void setSearchVisible(boolean isVisible) {
        if (isVisible) {
            searchOutLayout.setVisibility(View.VISIBLE);
        } else {
            searchOutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerRefreshReceiver in onCreate.
        unregisterReceiver(refreshReceiver);
        // A newer instance may already have taken the static slot; clearing it only when it still
        // refers to this activity keeps that reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Handles the group-member selector result with the same steps as onActivityResult; only
     * request code 1 with RESULT_OK is acted on.
     */
    public void handleGroupResult(int requestCode, int resultCode, Intent data) {     //处理分组信息
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                List<String> contactKeys = data.getStringArrayListExtra("keys");
                String functionName = data.getStringExtra("function");
                // The function name must match the "addGroupMember" or "delGroupMember" string
                // that this class passes when it opens the selector.
                if (functionName.equals("addGroupMember")) {
                    List<String> curKeys = ContactCacheUtils.getContactKeys(contactAdapter.getContacts());
                    // Merges the selected keys into the current members; a key already present
                    // appears twice in curKeys.
                    curKeys.addAll(contactKeys);
                    if (curKeys != null) {
                        List<SyncState> syncStates = ContactDataHelper.getGroups();
                        ContactCacheUtils.updateGroupMembership(curKeys, groupId);
                        // Recounts members for every group. s1.groupId is compared with group
                        // ids and s1.memberCount receives the count. Only the group from the intent
                        // updates the title.
                        for (SyncState s1 : syncStates) {
                            int s1Size = ContactCacheUtils.getContactsByGroupId(s1.groupId).size();
                            s1.memberCount = s1Size;

                            // Matches against the launch intent's groupId, not the groupId field,
                            // when choosing which count goes into the title.
                            if (s1.groupId == getIntent().getLongExtra("groupId", 0)) {
                                memberCount = s1.memberCount;
                                titleText.setText(getIntent().getStringExtra("groupName") + "(" + s1.memberCount + ")");
                            }
                        }
                        // Cache membership is already updated at this point. The thread runs in
                        // the background, then the list is sorted and queried again, and
                        // "com.dorrerel.refresh.grouplist.action" with type 1 goes out to receivers.
                        new ContactPopSyncThread(this, curKeys).start();
                        ContactCacheUtils.sortContacts(contactAdapter.getContacts());
                        queryContacts();
                        Intent intent = new Intent();
                        intent.setAction("com.dorrerel.refresh.grouplist.action");
                        intent.putExtra("type", 1);
                        sendBroadcast(intent);
                    }
                } else if (functionName.equals("delGroupMember")) {
                    List<String> curKeys = ContactCacheUtils.getContactKeys(contactAdapter.getContacts());

                    List<String> delKeys = new ArrayList<String>();
                    // Collects the current members the selector did not return: current keys a, b,
                    // c with b returned give delKeys a, c.
                    for (String key : curKeys) {    //删除不需要的key
                        if (!contactKeys.contains(key)) {
                            delKeys.add(key);
                        }
                    }

                    // The group list is read before the membership update, then every group is
                    // recounted from the cache after it.
                    List<SyncState> syncStates = ContactDataHelper.getGroups();
                    ContactCacheUtils.updateGroupMembership(delKeys, groupId);
                    for (SyncState s1 : syncStates) {
                        int s1Size = ContactCacheUtils.getContactsByGroupId(s1.groupId).size();
                        s1.memberCount = s1Size;
                        if (s1.groupId == getIntent().getLongExtra("groupId", 0)) {
                            memberCount = s1.memberCount;
                            titleText.setText(getIntent().getStringExtra("groupName") + "(" + s1.memberCount + ")");
                        }
                    }
                    // The background thread gets the same delKeys that were passed to the
                    // membership update, and the query runs without waiting for it.
                    new ContactPopCleanThread(this, delKeys).start();
                    queryContacts();
                    Intent intent = new Intent();
                    intent.setAction("com.dorrerel.refresh.grouplist.action");
                    intent.putExtra("type", 1);
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * The same add and remove steps as handleGroupResult, except for the thread classes it starts.
     * Request code 1 matches the selector launches in onClick and onResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {         //分组的增加用户信息
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                List<String> contactKeys = data.getStringArrayListExtra("keys");
                String functionName = data.getStringExtra("function");
                if (functionName.equals("addGroupMember")) {
                    List<String> curKeys = ContactCacheUtils.getContactKeys(contactAdapter.getContacts());
                    curKeys.addAll(contactKeys);
                    // After addAll curKeys is the list returned by getContactKeys, so this check
                    // passes whenever the line before it ran.
                    if (curKeys != null) {
                        List<SyncState> syncStates = ContactDataHelper.getGroups();
                        ContactCacheUtils.updateGroupMembership(curKeys, groupId);
                        for (SyncState s1 : syncStates) {
                            int s1Size = ContactCacheUtils.getContactsByGroupId(s1.groupId).size();
                            s1.memberCount = s1Size;

                            if (s1.groupId == getIntent().getLongExtra("groupId", 0)) {
                                memberCount = s1.memberCount;
                                titleText.setText(getIntent().getStringExtra("groupName") + "(" + s1.memberCount + ")");
                            }
                        }
                        // Starts the background thread with the merged keys, then sorts the
                        // adapter's list in place before querying again.
                        new ContactPopUpdateThread(this, curKeys).start();
                        ContactCacheUtils.sortContacts(contactAdapter.getContacts());
                        queryContacts();
                        Intent intent = new Intent();
                        intent.setAction("com.dorrerel.refresh.grouplist.action");
                        intent.putExtra("type", 1);
                        sendBroadcast(intent);
                    }
                } else if (functionName.equals("delGroupMember")) {
                    // The selector's returned keys act as the members to keep; the keys built
                    // below are the ones it left out.
                    List<String> curKeys = ContactCacheUtils.getContactKeys(contactAdapter.getContacts());

                    List<String> delKeys = new ArrayList<String>();
                    for (String key : curKeys) {    //删除不需要的key
                        if (!contactKeys.contains(key)) {
                            delKeys.add(key);
                        }
                    }

                    List<SyncState> syncStates = ContactDataHelper.getGroups();
                    ContactCacheUtils.updateGroupMembership(delKeys, groupId);
                    for (SyncState s1 : syncStates) {
                        int s1Size = ContactCacheUtils.getContactsByGroupId(s1.groupId).size();
                        s1.memberCount = s1Size;
                        if (s1.groupId == getIntent().getLongExtra("groupId", 0)) {
                            memberCount = s1.memberCount;
                            titleText.setText(getIntent().getStringExtra("groupName") + "(" + s1.memberCount + ")");
                        }
                    }
                    // The broadcast that follows tells group-list receivers to refresh with type
                    // 1, as in the add branch.
                    new ContactPopRefreshThread(this, delKeys).start();
                    queryContacts();
                    Intent intent = new Intent();
                    intent.setAction("com.dorrerel.refresh.grouplist.action");
                    intent.putExtra("type", 1);
                    sendBroadcast(intent);
                }
            }
        }
        // The superclass call runs after the group handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
