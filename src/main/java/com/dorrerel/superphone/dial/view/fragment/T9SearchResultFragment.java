/*
 * Shows the T9 search results for the number typed on the dial pad and places calls from it. The
 * parent feeds digits through setInputNumber; the title's text watcher then re-filters
 * T9SearchAdapter, and the shared filter listener switches between the result list and a no-result
 * list of contact and SMS actions and starts a number-location lookup, whose "result" entry onData
 * displays. Clicks dispatch calls, long-presses open per-result or clipboard menus, and callNumber
 * resolves one-touch slots before dialing. inputNumber is the state every helper class reads,
 * while the title may show it shortened.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.base.BaseFragment;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.PhoneUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.util.TextWatcherAdapter;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.menu.T9SearchAdapter;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.entity.OneTouchNumber;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * T9搜索记录视图
 *
 */
public class T9SearchResultFragment extends BaseFragment implements OnClickListener, OnScrollListener,
        OnItemClickListener, OnItemLongClickListener, MapCallback {

    /**
     * Displays the input, possibly shortened; its text watcher triggers each filter pass.
     */
    TextView titleTextView;
    /**
     * Holds the number's location text, set by the filter listener and by onData.
     */
    TextView phoneAddrTextView;

    /**
     * Shown only while the no-result list is hidden and no cached contact matches the input.
     */
    Button rightButton; // 创建联系人菜单

    ListView resultListView;
    /**
     * Lists the three actions built in onCreateView; onItemClick switches on its positions 0 to 2.
     */
    ListView noResultListView;

    /**
     * Filtered on every input change; onItemClick and onItemLongClick cast its items to T9Mapping.
     */
    T9SearchAdapter resultAdapter;
    private MenuItemAdapter functionAdapter;

    /* package */String inputNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_t9_search_result, container, false);

        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleTextView.setOnLongClickListener(new TitleLongClickListener(this));
        // textWatcher is set by a field initializer, so it already exists when onCreateView runs.
        titleTextView.addTextChangedListener(textWatcher);

        phoneAddrTextView = (TextView) view.findViewById(R.id.phoneAddrTextView);

        rightButton = (Button) view.findViewById(R.id.rightButton);
        // Stays hidden until the first filter pass decides its visibility.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.contact_top_right_bg, 0);

        resultListView = (ListView) view.findViewById(R.id.t9ResultListView);
        resultListView.setOnItemClickListener(this);
        resultListView.setOnItemLongClickListener(this);
        // Pauses image loading while the list scrolls or flings, and forwards scroll events to
        // this fragment.
        resultListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));

        resultAdapter = new T9SearchAdapter(getActivity());

        resultListView.setAdapter(resultAdapter);

        noResultListView = (ListView) view.findViewById(R.id.noResultFunctionListView);
        noResultListView.setOnItemClickListener(this);
        // Scrolling either list folds the dial pad through onScrollStateChanged.
        noResultListView.setOnScrollListener(this);
        functionAdapter = new MenuItemAdapter(getActivity());

        // Order matters: onItemClick maps positions 0, 1 and 2 to new contact, existing contact
        // and SMS.
        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(getString(R.string.create_new_contact),
                R.drawable.add_contact_blue_icon));
        items.add(new MenuItem(getString(R.string.add_to_exist_contact),
                R.drawable.add_contact_blue_icon));
        items.add(new MenuItem(getString(R.string.send_msg2), R.drawable.add_message_invitation_icon));

        functionAdapter.addItems(items);
        noResultListView.setAdapter(functionAdapter);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the right button is handled here.
        case R.id.rightButton:
            showAddContactMenu();
            break;
        default:
            break;
        }

    }

    /**
     * Builds a three-item menu whose ids 1 and 2 CallMenuListener turns into contact actions; id 3
     * cancels by matching no branch there.
     */
    private void showAddContactMenu() {
        final MenuDialog menuDialog = new MenuDialog(getActivity());

        List<ActionItem> ai = new ArrayList<ActionItem>();
        ActionItem addItem = new ActionItem(1, getString(R.string.create_new_contact));
        ActionItem addMItem = new ActionItem(2, getString(R.string.add_to_exist_contact));
        ActionItem cancelItem = new ActionItem(3, getString(R.string.dialog_cancel));

        ai.add(addItem);
        ai.add(addMItem);
        ai.add(cancelItem);
        // 添加菜单
        menuDialog.setItems(ai, false);

        menuDialog.setItemListener(new CallMenuListener(this));
        menuDialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        T9Mapping mapping = (T9Mapping) resultAdapter.getItem(position);

        if (mapping == null) {
            // Returning false leaves the long click unconsumed when the position has no item.
            return false;
        }

        ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
        DorrerelFriend friend = FriendListHelper.findFriendByAccount(mapping.phone);
        // A friend with a positive userId gets three call options; any other number gets only
        // direct and system calls, and copy (4) is added in both cases.
        if(friend != null && friend.userId > 0){
            actionItems.add(new ActionItem(1,  getString(R.string.friend_call)));
            // The free-call wording appears only when AppState.isFirstRun is set and the number is
            // not special.
            actionItems.add(new ActionItem(2, getString(AppState.isFirstRun
                                && !PhoneUtils.isSpecialNumber(mapping.phone) ? R.string.friend_call_free_directly
                                : R.string.friend_call_directly)));
            actionItems.add(new ActionItem(3, getString(R.string.contact_look_sys_call)));
        }else{
            actionItems.add(new ActionItem(2, getString(R.string.call_directly)));
            actionItems.add(new ActionItem(3, getString(R.string.contact_look_sys_call)));
        }
        actionItems.add(new ActionItem(4, getString(R.string.dial_item_long_menu_copy)));
        MenuDialog menuDialog = new MenuDialog(getActivity());
        menuDialog.setItems(actionItems, true);
        // Titles the menu with the result's content, falling back to its phone when content is
        // empty.
        menuDialog.setTitle(StringUtils.isEmpty(mapping.content) ? mapping.phone : mapping.content);
        menuDialog.setItemListener(new ResultMenuListener(this, friend, mapping));
        menuDialog.show();

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of the no-result list act on the raw input; rows of the result list call the tapped
        // entry.
        if (parent.getId() == R.id.noResultFunctionListView) {
            switch (position) {
            case 0:
                IntentLauncher.openAddContact(getActivity(), inputNumber, 1);
                break;
            case 1:
                IntentLauncher.openSelectSingleContact(getActivity(), inputNumber, "dialActivity");
                break;
            case 2:
                IntentLauncher.sendSms(getActivity(), inputNumber);
                break;
            default:
                break;
            }

        } else {

            final T9Mapping mapping = (T9Mapping) resultAdapter.getItem(position);

            // 按号码查找对应好友的userid
            if(mapping.type == 1 ||
                mapping.type == 2 || mapping.type == 3){
                // For types 1 to 3 with a phone, the matching friend's userId is written onto the
                // adapter's mapping object itself.
                if(!StringUtils.isEmpty(mapping.phone)){
                    DorrerelFriend friend = FriendListHelper.findFriendByAccount(mapping.phone);
                    if(friend != null){
                        mapping.userid = friend.userId;
                    }
                }
            }
            if (mapping != null && mapping.phone != null) {
                // A userid of 0 means no friend and is passed as an empty string; userid 42 is
                // passed as "42".
                ShareCallHelper.dispatchCall(getActivity(), mapping.userid != 0 ? mapping.userid
                            + "" : "", mapping.phone, mapping.content);
                MobclickAgent.onEvent(getActivity(), "Dail_T9Records_Call");
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // Any touch scroll or fling unchecks the dial pad; the host activity must be a
        // MainFragmentActivity or the cast fails.
        case OnScrollListener.SCROLL_STATE_FLING:
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            ((MainFragmentActivity) getActivity()).setDialPadChecked(false);
            break;

        case OnScrollListener.SCROLL_STATE_IDLE:
            break;
        }

    }

    /**
     * Required by OnScrollListener; no per-frame work is needed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * Stores the full number before setting the title, so the text watcher fired by setText
     * filters on the new value.
     */
    public void setInputNumber(String number) {
        inputNumber = number;
        if (number.length() > 16) {
            // Example: a 20-character number shows as "..." plus its last 13 characters, 16 in
            // all, so the title never exceeds 16 characters.
            number = "..." + number.substring(number.length() - 13);
        }

        titleTextView.setText(number);
    }

    /**
     * Dials the current input: more than two characters are dialed as typed, a single digit is
     * treated as a one-touch slot, and other inputs show the invalid-number dialog.
     */
    public void callNumber() {
        String mPhoneNumber = inputNumber;
        boolean uploadCall = false;

        // Example: "13800138000" is dialed directly, "5" looks up one-touch slot 5, and "12" or an
        // empty input gets the invalid dialog.
        if (mPhoneNumber.length() > 2) {
            uploadCall = true;
        } else if (mPhoneNumber.length() == 1) {
            if (mPhoneNumber.equals("#") || mPhoneNumber.equals("*") || mPhoneNumber.equals("#")
                    || mPhoneNumber.equals("0") || mPhoneNumber.equals(";")
                    || mPhoneNumber.equals(",") || mPhoneNumber.equals("+")) {
                // These single symbols cannot name a one-touch slot.
                DialUtil.showInvalidNumberDialog(getActivity());
            } else {
                // 长拨号
                int pos = Integer.valueOf(mPhoneNumber);
                // Any other single character is parsed as the slot index for UserSession's
                // one-touch table.
                OneTouchNumber otn = UserSession.getOneTouchNumber(pos);
                if (otn != null) {
                    mPhoneNumber = otn.getNumber();
                    if (!StringUtils.isEmpty(mPhoneNumber)) {
                        uploadCall = true;
                    } else {
                        // An entry with an empty number restores the typed input but leaves
                        // uploadCall false, so nothing is dialed.
                        mPhoneNumber = inputNumber;
                    }
                } else {
                    // A slot with no entry offers to set one up through DialogPickListener.
                    showFlashCallDialog(pos);
                }
            }
        } else {
            DialUtil.showInvalidNumberDialog(getActivity());
        }

        // The event is logged for every attempt, whether or not a call follows.
        MobclickAgent.onEvent(getActivity(), "Dail_Call_Phone");

        if (uploadCall) {
                // Looks the number up in the current user's friend database; a match passes the
                // friend's userId and nickname, otherwise empty strings are passed.
                FriendDao dao = new FriendDao(DatabaseManager.getInstance().getDatabase(
                        UserSession.getUsername()), getActivity());
                DorrerelFriend friend = dao.findByPhone(mPhoneNumber);
                if (friend != null) {
                    ShareCallHelper.dispatchCall(getActivity(), friend.userId + "", mPhoneNumber,
                            friend.nickname);
                } else {
                    ShareCallHelper.dispatchCall(getActivity(), "", mPhoneNumber, "");
                }

        }
        // new Handler() binds to the calling thread's Looper, so callNumber must run on such a
        // thread, normally the UI thread; the clear is posted even when nothing was dialed.
        final Handler mHandler = new Handler();
        // 呼叫后延时1.5秒，清除输入框
        mHandler.postDelayed(new CallDelayRunnable(this), 1500);
    }

    /**
     * Shows an OK/Cancel dialog with the slot number formatted into the tip; OK opens the
     * one-touch settings.
     */
    private void showFlashCallDialog(int pos) {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setTitle(R.string.diao_title_string);
        dialog.setMessage(String.format(AppUtils.getString2(R.string.dial_input_fash_call_tip), pos));
        dialog.setCancelable(true);
        dialog.configure(DialogType.ok_cancel, new DialogPickListener(this));
        dialog.show();

    }

    /**
     * Created with the fragment, before onCreateView registers it on the title.
     */
    private TextWatcherAdapter textWatcher = new InputTextWatcher(this);

    /**
     * Shared by the text watcher and applyFilter, so both paths update the views the same way
     * after filtering.
     */
    Filter.FilterListener filterListener = new FilterCompleteListener(this);

    /**
     * Re-runs the same filter as the text watcher on the stored input, for callers that need a
     * refresh without a text change.
     */
    public void applyFilter() {
        resultAdapter.getFilter().filter(inputNumber, filterListener);
    }

    @Override
    public void onData(int api, Map<String, Object> params) {
        // A null map is ignored and leaves the location line as it was.
        if (params == null) {
            return;
        }

        String result = (String) params.get("result");

        // A non-empty result is shown only for inputs of three or more characters; an empty result
        // shows a fixed label for those inputs and hides the line for shorter ones. Example: "13"
        // with an empty result hides the line, while "13" with a result leaves it unchanged.
        if (!StringUtils.isEmpty(result)) {
            if (inputNumber.length() >= 3) {
                phoneAddrTextView.setText(result);
                phoneAddrTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (inputNumber.length() >= 3) {
                phoneAddrTextView.setText("本地号码");
                phoneAddrTextView.setVisibility(View.VISIBLE);
            } else {
                phoneAddrTextView.setVisibility(View.INVISIBLE);
            }

        }

    }

}
