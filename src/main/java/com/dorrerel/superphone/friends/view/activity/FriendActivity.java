/*
 * Shows the friend list screen: a header holding new-friend and birthday sections, a sorted friend
 * list with a share-button footer, a search box and a letter side bar with a quick-locate popup.
 * Data starts in AppState.friends, gets contact display names and sort letters, is sorted, and is
 * fed into FriendListAdapter through the shared `friends` list, which every refresh clears and
 * refills in place. Background tasks report back through onData by type: 1 for search results, 2
 * after a pull-to-refresh reload, 3 for removing a user, 4 to hide the popup. Item views report
 * clicks through onResult. The receiver registered in onCreate is unregistered in onDestroy, which
 * also writes the cleared new-friend flags back to the database.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.widget.ListLoadListener;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;
import com.dorrerel.superphone.contacts.view.widget.XListView;
import com.dorrerel.superphone.friends.adapter.FriendListAdapter;
import com.dorrerel.superphone.friends.adapter.QuickLocateAdapter;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.FriendBirthDayEx;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.DelayTask;
import com.dorrerel.superphone.friends.task.FriendListLoadTask;
import com.dorrerel.superphone.friends.task.FriendSearchTask;
import com.dorrerel.superphone.friends.view.item.FriendHeaderView;
import com.dorrerel.superphone.friends.view.item.FriendItemView;
import com.dorrerel.superphone.friends.view.item.FriendSimpleItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 好友列表页面
 */
public class FriendActivity extends BaseActivity implements MapCallback,
        ResultCallback, TextEventListener,
        ListLoadListener {

    public static boolean isFirstStart = false;

    /**
     * 公共控件定义
     */
    private TextView titleTextView;
    private TextView searchTipTextView;
    private Button addMemberButton;
    private RelativeLayout shareButtonLayout;
    private LinearLayout birthdayLayout;
    private RelativeLayout searchOutLayout;
    /**
     * Package-visible; this class never creates it and only cancels it when a type 3 result
     * arrives, checking for null first.
     */
    WaitDialog waitDialog;

    /**
     * The list on screen, which may hold only search matches. The same instance is given to the
     * adapter, and showSearchResult and refreshFriends rebuild it in place rather than replacing
     * the reference.
     */
    List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>(); // 好友列表
    private List<DorrerelFriend> newFriends; // 新加好友列表
    private ArrayList<DorrerelFriend> birthdayFriends; // 生日好友列表

    private FriendBroadcastReceiver friendReceiver; // 好友列表广播接收器

    private FriendListAdapter friendAdapter; // 好友列表适配器
    private FriendHeaderView headerView; // 好友列表HeaderView

    private LinearLayout inviteFriendLayout; // 邀请好友
    private LinearLayout newFriendLayout; // 新加好友

    private QuickLocateAdapter quickLocateAdapter; // 右侧提示框的适配器

    private RelativeLayout navBar; // 导航条
    private Button leftButton; // 返回按钮
    private Button rightButton; // 右侧按钮
    private RelativeLayout noMemberLayout; // 没有好友，显示添加按钮

    XListView friendListView; // 好友列表
    SideBar sideBar; // 右侧字母提示

    private RelativeLayout rootLayout; // 根布局

    EditText searchInput; // 搜索
    ImageButton clearButton; // 搜索框的清除按钮
    /**
     * Empty means no active search. refreshFriends and onData branch on it and getSearchParams
     * sends it to FriendSearchTask, so it must never be null, since equals and trim are called on
     * it directly.
     */
    String keyWord = ""; // 搜索关键词

    // 监听ListView的滑动过程
    private AbsListView.OnScrollListener scrollListener = new FriendScrollListener(this);

    // 搜索
    private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    private LinearLayout newFriendTitleTopLine;
    private LinearLayout searchLayout;
    private ImageView searchIcon;
    private LinearLayout birthdayTopLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs right after the content view is set, because every later step, including
        // the receiver and the search tip lookup, expects the list, header and adapter to exist.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_friend);
        initViews();// 控件初始化
        registerFriendReceiver();// 注册监听

        // Looked up here rather than in initViews; onData type 1 toggles it to show a no-match
        // tip.
        searchTipTextView = (TextView) findViewById(R.id.contact_show_search_tip);

        PrefsStore ps = new PrefsStore(this);
        // The key is written false on every creation; refreshNewFriends reads the same key with a
        // default of true.
        ps.putBoolean2("FirstEnterFriends", false);

        // Keeps the soft keyboard hidden on entry even though the search box is on screen.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        loadNewFriendIds();
    }

    private void loadNewFriendIds() {
        List<String> numbers = new ArrayList<String>();
        for (DorrerelFriend friend : FriendListHelper.getNewFriends()) {
            // Appending an empty string turns the numeric user id into its decimal text.
            numbers.add(friend.userId + "");
        }
    }

    // 获取好友生日列表
    public synchronized void refreshBirthdayFriends() {
        // A fresh list is built on each call and the birthday container is emptied below, so the
        // section is always rebuilt from scratch.
        this.birthdayFriends = new ArrayList<DorrerelFriend>();

        // The birthday entries are ordered by BirthdayComparator before being mapped to friends,
        // so the header follows that comparator's order.
        List<FriendBirthDayEx> tempFriends = FriendListHelper
                .getBirthdayFriends();
        // 将生日列表排序
        Collections.sort(tempFriends, new BirthdayComparator(this));

        // An entry whose userid no longer resolves to a friend is dropped, so the shown count can
        // be lower than the number of birthday entries.
        for (FriendBirthDayEx f : tempFriends) {
            DorrerelFriend wf = FriendListHelper.findFriendById(f.userid);
            if (wf != null) {
                this.birthdayFriends.add(wf);
            }
        }

        birthdayLayout.removeAllViews();
        // index is 1-based for the first/last checks, while the item view gets index - 1 as its
        // position. For example, with 3 birthdays item 1 gets the titled bar with "(3)", items 1
        // and 2 keep their bottom line, and item 3 hides it.
        int index = 1;
        for (DorrerelFriend wf : birthdayFriends) {
            FriendItemView fib = new FriendItemView(this, wf, this, index - 1);
            birthdayLayout.addView(fib.buildView());
            if (index == 1) {
                fib.setLetter(true, "最近过生日好友" + "(" + birthdayFriends.size() + ")");
            } else {
                fib.setLetter(false, "");
            }

            if (index == birthdayFriends.size()) {
                fib.setBottomLineVisible(false);
            } else {
                fib.setBottomLineVisible(true);
            }
            index++;
        }

        if (birthdayFriends.size() == 0) { // 没有生日好友时隐藏生日上方的分隔栏
            birthdayTopLine.setVisibility(View.GONE);
        } else {
            birthdayTopLine.setVisibility(View.VISIBLE);
        }
    }

    public void refreshNewFriends() { // 添加新加的好友
        // Only a non-empty list can fill the section. An empty one hides both the title top line
        // and the container.
        newFriends = FriendListHelper.getNewFriends();
        if (newFriends.size() > 0) {
            PrefsStore ps = new PrefsStore(
                    SuperphoneApplication.getAppContext());
            // With a default of true, a missing key counts as a first entry and takes the branch
            // that clears the new flags instead of listing the friends.
            boolean firstEnterFriends = ps.getBooleanOrDefault(
                    "FirstEnterFriends", true);

            if (!firstEnterFriends) {// 不是首次进入好友列表
                newFriendLayout.removeAllViews();// 清空新加的好友列表
                this.newFriendTitleTopLine.setVisibility(View.VISIBLE);
                this.newFriendLayout.setVisibility(View.VISIBLE);

                // 对新加的好友进行排序
                Collections.sort(newFriends, new AddTimeComparator(this));
                // index is 0-based here, unlike in the birthday section. Item 0 gets the titled
                // bar with the count, and after the increment the item where index equals the size
                // is the last one and hides its bottom line. For example, with 2 new friends item
                // 0 is titled and item 1 loses its line.
                int index = 0;
                for (DorrerelFriend wf : newFriends) {
                    FriendSimpleItemView fsiv = new FriendSimpleItemView(this,
                            wf, this, index);

                    newFriendLayout.addView(fsiv.buildView());

                    if (index == 0) {
                        fsiv.setLetter(true, "最近加入" + "(" + newFriends.size() + ")");
                    } else {
                        fsiv.setLetter(false, "");
                    }

                    index++;
                    if (index == newFriends.size()) {
                        fsiv.setBottomLineVisible(false);
                    }
                }
            } else {
                // 如果是首次进入好友列表，将全部“新加好友”设置为“非新加好友”
                FriendDao friendDao = new FriendDao(DatabaseManager
                        .getInstance().getDatabase(
                                new PrefsStore(SuperphoneApplication
                                        .getAppContext()).getString("username")),
                        this);
                // Each friend is changed in memory and saved one at a time through FriendDao. The
                // container's visibility is left as it was in this branch.
                for (DorrerelFriend friend : newFriends) {
                    friend.isNew = 0;
                    friendDao.saveOrUpdate(friend);
                }
            }
        } else {
            // 隐藏“新加好友”标题栏及上边的分隔栏
            this.newFriendTitleTopLine.setVisibility(View.GONE);
            this.newFriendLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        searchLayout = (LinearLayout) this.findViewById(R.id.contact_search_layout);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchOutLayout = (RelativeLayout) this.findViewById(R.id.contact_search_outlayout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.dorrerel_friend);
        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.contact_top_right_bg, 0);
        rootLayout = (RelativeLayout) findViewById(R.id.root_box);

        // 导航条
        navBar = (RelativeLayout) findViewById(R.id.navBar);

        // 添加成员按钮
        addMemberButton = (Button) findViewById(R.id.contact_show_group_add_member);

        // 好友列表展示
        friendListView = (XListView) findViewById(R.id.list_friend);
        // This activity is the refresh listener, so a pull-down reaches onRefresh, which starts
        // FriendListLoadTask, whose completion arrives as onData type 2.
        friendListView.initView();
        friendListView.setRefreshListener(this);
        friendListView.setPullRefreshEnabled(true);

        // listView的头视图
        headerView = new FriendHeaderView(this, this, searchOutLayout);
        headerView.buildView();

        // The invite, new-friend and birthday containers live inside the header view. The
        // new-friend and birthday containers are filled later by refreshNewFriends and
        // refreshBirthdayFriends.
        inviteFriendLayout = (LinearLayout) this.headerView.buildView().findViewById(
                R.id.invite_friend_layout);
        noMemberLayout = (RelativeLayout) findViewById(R.id.contact_show_group_not_member);
        newFriendLayout = (LinearLayout) headerView.buildView().findViewById(
                R.id.my_wihua_newfriendlink);
        // The header and footer are attached before setAdapter below; on older Android versions
        // ListView rejects header views added after an adapter is set.
        friendListView.addHeaderView(headerView.buildView());
        // 对生日显示进行操作
        this.birthdayLayout = (LinearLayout) headerView.buildView()
                .findViewById(R.id.my_wihua_birthdaylink);

        // friends gets a copy of the AppState list, so removing entries from it leaves AppState
        // untouched. The friend objects themselves are shared, so the name and letter set below
        // also change them for AppState.
        friends.clear();

        friends.addAll(AppState.friends);
        DorrerelFriend memberTemp = null;
        for (DorrerelFriend friend : friends) {
            memberTemp = friend;
            ContactInfo ci = ContactCacheUtils
                    .getMappingContact(friend);

            // A mapped contact name is used only when the contact has at least one phone and its
            // display name differs from its first phone number, so a contact saved under just its
            // number keeps the friend's own name.
            if (ci != null) {
                if (ci.phoneList != null && ci.phoneList.size() > 0) {
                    if (!ci.contactShowName.equals(ci.phoneList.get(0).content)) {
                        memberTemp.mappingContactShowName = ci.contactShowName;
                    }
                }
            }
            // Computed for every friend, mapped or not, before sortFriends runs.
            memberTemp.firstLetter = FriendListHelper.getSortLetter(friend);
        }
        FriendListHelper.sortFriends(friends);

        // The footer holds the share button; it is hidden whenever the list is empty, both here
        // and after each refresh or search.
        LinearLayout bottomDeal = new LinearLayout(this);
        shareButtonLayout = new RelativeLayout(this);

        // 默认添加分享人脉按钮
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42,
                        this.getResources().getDisplayMetrics()));

        // The button height is 42 dp converted to pixels by applyDimension (for example 63 px at
        // density 1.5), while these margins are raw pixels, not dp.
        lp.bottomMargin = 50;
        lp.leftMargin = 100;
        lp.rightMargin = 100;
        lp.topMargin = 50;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centers the icon-and-text group inside the green button.
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // 子布局
        LinearLayout gb = new LinearLayout(this);
        LinearLayout.LayoutParams ggb = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both children are vertically centered, with a 5 px gap after the icon.
        ggb.gravity = Gravity.CENTER_VERTICAL;
        ggb.rightMargin = 5;
        clp.gravity = Gravity.CENTER_VERTICAL;

        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.button_v_icon);
        TextView tv = new TextView(this);
        tv.setTextColor(this.getResources().getColor(R.color.white));
        // setTextSize with one argument uses sp units.
        tv.setTextSize(20);
        tv.setText(R.string.settingtop_skill_shared);

        gb.addView(iv, ggb);
        gb.addView(tv, clp);

        shareButtonLayout.setBackgroundResource(R.drawable.bottom_button_green);
        shareButtonLayout.addView(gb, rlp);

        // The whole button area is clickable, not just the icon or the text.
        shareButtonLayout.setOnClickListener(new HeaderClickListener(this));
        bottomDeal.addView(shareButtonLayout, lp);
        friendListView.addFooterView(bottomDeal);

        // The adapter gets the same friends instance and this activity as its callback, so row
        // events come back through onResult.
        friendAdapter = new FriendListAdapter(this, friends, this);

        // 把Adapter与listView展示内容绑定
        friendListView.setAdapter(friendAdapter);

        searchInput = (EditText) findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(searchTextWatcher);
        // The hint shows the friend count while the search box is empty. onData and refreshFriends
        // rewrite it when no keyword is active.
        searchInput.setHint("共" + friends.size() + "个好友");

        clearButton = (ImageButton) findViewById(R.id.chooseimg);
        clearButton.setOnClickListener(new ClearSearchClickListener(this));

        sideBar = (SideBar) findViewById(R.id.right_letter_bar);
        // The side bar reports touched letters to this activity, which handles them in addItem.
        sideBar.setListener((TextEventListener) this);

        // The star is index 0 and stands for the top of the list. addItem treats index 0 as a jump
        // to the first row, which is why it is selected by default below.
        String[] lets = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z", "#"};

        sideBar.setLetters(lets);
        sideBar.setSelectedLetter("★");
        sideBar.setSelectedIndex(0);

        // With no friends, the add-member panel replaces the header container, the share footer
        // and the side bar.
        if (friends.size() == 0) {
            noMemberLayout.setVisibility(View.VISIBLE);
            shareButtonLayout.setVisibility(View.GONE);
            headerView.setContainerVisible(false);
            sideBar.setVisibility(View.GONE);
        } else {
            noMemberLayout.setVisibility(View.GONE);
            shareButtonLayout.setVisibility(View.VISIBLE);
            headerView.setContainerVisible(true);
            sideBar.setVisibility(View.VISIBLE);
        }
        friendListView.setOnItemClickListener(new FriendItemClickListener(this));
        // Long clicks go to FriendLongClickListener. The scroll listener set next is wrapped in
        // Universal Image Loader's PauseOnScrollListener, which pauses image loading while the
        // list scrolls or flings and passes events on to scrollListener.
        friendListView.setOnItemLongClickListener(new FriendLongClickListener(this));

        // 设置listView的滚动监听事件
        friendListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true, scrollListener));

        newFriendTitleTopLine = (LinearLayout) headerView.buildView().findViewById(R.id.my_wihua_friendlink_title_top_line);
        birthdayTopLine = (LinearLayout) headerView.buildView().findViewById(R.id.my_wihua_birthdaylink_top_line);

        quickLocatePopView = findViewById(R.id.quickLocatePopTipView);
        quickLocateListView = (ListView) findViewById(R.id.quickLocatePopTipListView);
        quickLocateListView.setBackgroundResource(R.drawable.contact_search_bg_normal);
        quickLocateListView.setVerticalFadingEdgeEnabled(true);
        // The adapter shows each map's "letter" value in quickLocateTextView. Its backing list,
        // quickLocateData, is refilled in place by addItem.
        quickLocateAdapter = new QuickLocateAdapter(this, quickLocateData,
                R.layout.quick_locate_pop_tip_list_item,
                new String[]{"letter"},
                new int[]{R.id.quickLocateTextView});
        quickLocateListView.setAdapter(quickLocateAdapter);
        // The popup list has its own scroll and item-click listeners, separate from the main
        // friend list.
        quickLocateListView.setOnScrollListener(new FriendListScrollListener(this));
        quickLocateListView.setOnItemClickListener(new FriendItemClickListener2(this));

        letterTextView = (TextView) findViewById(R.id.letterTextView);
        footerImageView = (ImageView) findViewById(R.id.footerImageView);
    }

    public void searchFriends() {
        FriendSearchTask task = new FriendSearchTask(this);
        // Results come back through onData with type 1.
        task.execute(new Map[]{getSearchParams()});
    }

    /**
     * keyWord is read when this is called, so a task always searches the keyword current at that
     * moment.
     */
    public Map getSearchParams() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("keyWord", keyWord);
        return data;
    }

    private void registerFriendReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrerel.friend.list.action");
        friendReceiver = new FriendBroadcastReceiver(this);
        // Listens only for the friend list action. onDestroy unregisters it, so the two calls must
        // stay paired.
        this.registerReceiver(friendReceiver, filter);
    }

    @Override
    public void onData(int type, Map<String, Object> map) {
        // Type 1 carries the search matches under "resultList"; they replace the shown list, and
        // the tip appears when there are none.
        if (type == 1) {
            List<DorrerelFriend> results = (List<DorrerelFriend>) map
                    .get("resultList");
            showSearchResult(results);

            if (results.size() == 0) {
                searchTipTextView.setVisibility(View.VISIBLE);
            } else {
                searchTipTextView.setVisibility(View.GONE);
            }

            // A keyword that is blank after trimming means the results are the whole list. The
            // hint shows the count, and the empty/non-empty layout is applied, including the
            // birthday section.
            if (keyWord.trim().equals("")) {
                searchInput.setHint("共" + friends.size() + "个好友");
                searchTipTextView.setVisibility(View.GONE);
                if (results.size() == 0) {
                    noMemberLayout.setVisibility(View.VISIBLE);
                    headerView.setContainerVisible(false);

                    headerView.setBirthdayVisible(false);

                    sideBar.setVisibility(View.GONE);
                } else {
                    noMemberLayout.setVisibility(View.GONE);
                    headerView.setContainerVisible(true);
                    headerView.setBirthdayVisible(true);
                    sideBar.setVisibility(View.VISIBLE);
                }
            } else {
                // While a real keyword is active, the birthday section stays hidden whatever the
                // result.
                headerView.setBirthdayVisible(false);
            }

        } else if (type == 2) {
            // Type 2 ends the pull-refresh indicator, sends contact list types 10 and 5, and
            // rebuilds the screen from AppState.friends.
            friendListView.showRefreshSuccess();

            BroadcastSender.sendContactListType(10);
            BroadcastSender.sendContactListType(5);
            refreshFriends(AppState.friends);
        } else if (type == 3) {
            // Type 3 with a null map only closes the wait dialog. With a map, "userId" must be
            // present, because unboxing a missing Long throws NullPointerException.
            if (map == null) {
                if (waitDialog != null) {
                    waitDialog.cancel();
                }
            } else {
                long userId = (Long) map.get("userId");

                // The friend is removed from the shown list, AppState, the database and the T9
                // mapping before the screen is rebuilt and contact list type 1 is broadcast.
                friends.remove(FriendListHelper.findFriendById(userId));
                AppState.friends.remove(FriendListHelper.findFriendById(userId));

                FriendDao friendDao = new FriendDao(DatabaseManager
                        .getInstance().getDatabase(
                                new PrefsStore(SuperphoneApplication
                                        .getAppContext()).getString("username")),
                        SuperphoneApplication.getAppContext());
                friendDao.deleteByUserId(userId);
                T9MappingManager.getInstance().removeByUserId(userId);

                refreshFriends(AppState.friends);
                BroadcastSender.sendContactListType(1);

                if (waitDialog != null) {
                    waitDialog.cancel();
                }
            }
        } else if (type == 4) {
            // Type 4 hides the quick-locate popup under the activity's monitor, the same lock the
            // synchronized refreshBirthdayFriends holds.
            synchronized (this) {
                quickLocatePopView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 右侧快速定位经过回调，弹出快速定位浮层
     */
    @Override
    public void addItem(String sectionLetter, int index) {
        // Index 0 (the star) scrolls to the very top. The popup is hidden only when the letter is
        // the star itself.
        if (index == 0) {
            this.friendListView.setSelection(0);
            if (sectionLetter.equals("★")) {
                quickLocatePopView.setVisibility(View.GONE);
            }
        } else {
            // Any other letter shows the popup with the letter in large text and restarts the hide
            // delay: the previous DelayTask is cancelled and a new one is started with delayTime.
            quickLocatePopView.setVisibility(View.VISIBLE);
            this.letterTextView.setText(sectionLetter);
            if (this.delayTask != null) {
                this.delayTask.cancel(true);
            }

            this.delayTask = new DelayTask(this);
            this.delayTask.execute(new Integer[]{this.delayTime});

            // The popup rows are the letters that getSectionLetters returns for this section;
            // quickLocateData is cleared and refilled so the adapter keeps the same list.
            List<String> letters = FriendListHelper.getSectionLetters(
                    this.friends, sectionLetter);
            this.quickLocateData.clear();
            Iterator<String> iterator = letters.iterator();
            while (iterator.hasNext()) {
                String letter = iterator.next();
                Map<String, String> map = new HashMap<String, String>();
                map.put("letter", letter);
                this.quickLocateData.add(map);
            }

            this.quickLocateAdapter.notifyDataSetChanged();

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.quickLocateListView
                    .getLayoutParams();
            double height;

            // The popup gets one 54 dp row per letter, capped at 6.5 rows from 7 letters on, so
            // half a row shows there is more to scroll. For example, at density 2, 3 letters give
            // 324 px and 10 letters give 702 px.
            if (letters.size() >= 7)
                height = 6.5;
            else {
                height = letters.size() * 1.0;
            }

            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            params.height = ((int) (0.5D + (height * TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 54,
                    getResources().getDisplayMetrics()))));
            this.quickLocateListView.setLayoutParams(params);
            int listItem = FriendListHelper.getFirstLetterPosition(
                    this.friends, sectionLetter);
            // -1 means no friend starts with this letter, so the list stays where it is. Otherwise
            // the position is shifted by 2 before selecting; for example, a first match at 4
            // selects row 6.
            if (listItem != -1) {
                this.friendListView.setSelection(listItem + 2);
            }
        }
    }

    @Override
    public void removeItem(String sectionLetter) {
    }

    @Override
    public void onRefresh() {
        // 重新加载好友列表
        FriendListLoadTask task = new FriendListLoadTask(this);
        task.execute(new Void[0]);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 好友列表某个item的回调函数
     */
    @Override
    public void onResult(int type, Map map) {
        if (type == 1) {// 点击好友行
            // Both values are unboxed, so a missing "userId" or "order" key would throw
            // NullPointerException.
            Long userId = (Long) map.get("userId");
            int order = (Integer) map.get("order");
            IntentLauncher.openFriendDetail(this, userId + "", order, false);
        } else if (type == 2) {// 点击菜单项
            int menuId = (Integer) map.get("menuId");
            // Menu 1 asks for confirmation with an ok/cancel dialog warning about SMS charges;
            // FriendsPickListener handles the answer. Menu 2, type 4 and the add-member and right
            // buttons all open the same promotion screen.
            if (menuId == 1) {
                CustomizeDialog cd = new CustomizeDialog(this);
                cd.setTitle(R.string.diao_title_string);
                cd.setMessage("将通过手机卡发送短信，正常收取短信费，继续发送？");
                cd.configure(CustomzieHelp.DialogType.ok_cancel,
                        new FriendsPickListener(this));

                cd.show();
            } else if (menuId == 2) { // 分享炫耀
                IntentLauncher.openPromotion(this, false);
            }
        } else if (type == 3) { // 点击好友列表中某个item的语音按钮
            String userId = (String) map.get("userid");
            String mobile = (String) map.get("phone");
            DialUtil.dial(this, userId, mobile, 6);
        } else if (type == 4) {
            IntentLauncher.openPromotion(this, false);
        }
    }


    @Override
    protected void onDestroy() {
        // The receiver is unregistered before any other teardown, so no broadcast reaches the
        // refresh methods while the activity is going away.
        this.unregisterReceiver(friendReceiver);
        FriendDao friendDao = new FriendDao(DatabaseManager.getInstance()
                .getDatabase(
                        new PrefsStore(SuperphoneApplication.getAppContext())
                                .getString("username")), this);
        // Highlights are reset on every AppState friend only when search text remains, iterating
        // over a copy of the list.
        if (!StringUtils.isEmpty(searchInput.getText().toString())) {
            List<DorrerelFriend> temp = new ArrayList<DorrerelFriend>();
            temp.addAll(AppState.friends);
            for (DorrerelFriend wf : temp) {
                wf.resetHightLight();
            }
        }

        // Every remaining new friend gets isNew set to 0, and all are written back in one
        // replaceAll call before super.onDestroy.
        List<DorrerelFriend> list = FriendListHelper.getNewFriends();
        for (DorrerelFriend f : list) {
            f.isNew = 0;
        }
        friendDao.replaceAll(list);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // The left button closes the screen. The right button and the add-member button lead to
        // the same promotion screen.
        if (v.getId() == R.id.leftButton) {
            finish();
        } else if (v.getId() == R.id.rightButton) {
            IntentLauncher.openPromotion(this, false);
        } else {
            if (v.getId() == R.id.contact_show_group_add_member) {
                IntentLauncher.openPromotion(this, false);
            }
        }
    }

    public void showSearchResult(List<DorrerelFriend> result) {
        // The contents of the shared list are replaced and re-sorted, and setFriends gets that
        // same instance back before the adapter is notified.
        friends.clear();
        friends.addAll(result);
        FriendListHelper.sortFriends(friends);
        friendAdapter.setFriends(friends);

        if (friends.size() > 0) {
            shareButtonLayout.setVisibility(View.VISIBLE);
        } else {
            shareButtonLayout.setVisibility(View.GONE);
        }
        friendAdapter.notifyDataSetChanged();
    }

    public void refreshFriends(List<DorrerelFriend> result) {
        // friends is emptied before the copy below is taken, and the loop iterates that copy of
        // result.
        friends.clear();
        DorrerelFriend memberTemp = null;
        List<DorrerelFriend> fs = new ArrayList<DorrerelFriend>();
        fs.addAll(result);
        for (DorrerelFriend friend : fs) {
            memberTemp = friend;
            ContactInfo ci = ContactCacheUtils
                    .getMappingContact(friend);

            if (ci != null) {
                if (ci.phoneList != null && ci.phoneList.size() > 0) {
                    if (!ci.contactShowName.equals(ci.phoneList.get(0).content)) {
                        memberTemp.mappingContactShowName = ci.contactShowName;
                    }
                }
            }
            memberTemp.firstLetter = FriendListHelper.getSortLetter(friend);
            // A friend whose getShowName(true) is empty is left out of the list, although its
            // mapped name and sort letter are still set.
            if (!StringUtils.isEmpty(friend.getShowName(true))) {
                friends.add(friend);
            }
        }
        FriendListHelper.sortFriends(friends);

        friendAdapter.setFriends(friends);
        friendAdapter.notifyDataSetChanged();

        if (friends.size() > 0) {
            shareButtonLayout.setVisibility(View.VISIBLE);
        } else {
            shareButtonLayout.setVisibility(View.GONE);
        }

        // 如果是搜索 徽话好友界面将不会重置
        if (keyWord.equals("")) {
            searchInput.setHint("共" + friends.size() + "个好友");
        }
        if (!keyWord.equals("")) {
            searchFriends();
        }

        // The new-friend and birthday sections are rebuilt on every refresh, after the main list.
        refreshNewFriends();
        refreshBirthdayFriends();

        // Same empty-state switch as in initViews, but the birthday visibility is left to
        // refreshBirthdayFriends.
        if (friends.size() == 0) {
            noMemberLayout.setVisibility(View.VISIBLE);
            headerView.setContainerVisible(false);

            sideBar.setVisibility(View.GONE);
        } else {
            noMemberLayout.setVisibility(View.GONE);
            headerView.setContainerVisible(true);

            sideBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Sends the same contact list types, 10 and 5, as after a reload, before the base class's
        // onResume runs.
        BroadcastSender.sendContactListType(10);
        BroadcastSender.sendContactListType(5);
        super.onResume();
    }

    /**
     * 弹出层的控件定义
     */
    private View quickLocatePopView; // 快速定位弹出层
    private ListView quickLocateListView; // 快速定位弹出层的列表
    private TextView letterTextView; // 触摸侧边字母表事件时，显示出的大的字母
    private ImageView footerImageView; // 快速定位弹出层下方的滑动标记图标
    /**
     * The backing list of quickLocateAdapter; addItem clears and refills it in place, then calls
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> quickLocateData = new ArrayList<Map<String, String>>(); // 快速定位弹出层列表数据

    /**
     * Kept so the running task can be cancelled when the next letter is touched.
     */
    DelayTask delayTask; // 快速定位弹出层的消失过程的一个短延时
    /**
     * Passed as the only parameter of each new DelayTask in addItem.
     */
    int delayTime = 5000; // 快速定位的延时时间，5秒
}
