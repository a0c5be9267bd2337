/*
 * Shows the contact groups as one list: initContentView fills the shared groups list from
 * ContactDataHelper and ContactCacheUtils and adds three built-in entries, and GroupListAdapter
 * renders that same list object. The adapter is given this activity as its callback, and onResult
 * opens a group or city view or asks to confirm dissolving or deleting one. The add button opens a
 * name-entry dialog, and a broadcast receiver for the refresh action is registered in onCreate and
 * unregistered in onDestroy. onActivityResult applies picked members to groupId and recounts every
 * entry.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogsIco;
import com.dorrerel.superphone.contacts.adapter.GroupListAdapter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.SyncState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageGroupListActivity extends BaseActivity implements ResultCallback
{

    GroupListAdapter adapter;
    /**
     * Only cleared and refilled, never reassigned, because the adapter is given this same
     * instance.
     */
    List<SyncState> groups = new ArrayList<SyncState>();

    private RelativeLayout rootBox;
    private ListView groupListView;
    
    private View navBar;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;

    private ManageGroupReceiver refreshReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_managegrouplist);

        rootBox = (RelativeLayout)findViewById(R.id.root_box);
        navBar = findViewById(R.id.navBar);

        titleView = (TextView)findViewById(R.id.titleTextView);
        titleView.setText(R.string.group);
        
        leftButton = (Button)findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        
        rightButton = (Button)findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_add_icon, 0);
        
        // Runs before the adapter is created, so the adapter starts out with the filled list.
        initContentView();

        adapter = new GroupListAdapter(this, groups, this);
        
        groupListView = (ListView)findViewById(R.id.list_contact_group);
        groupListView.setAdapter(adapter);
        
        initTitleBar();
    }

    /**
     * Group id that onActivityResult passes to updateGroupMembership.
     */
    long groupId;
    // 加载分组列表及各分组人数
    final void initContentView() {
    	// Refills in place, so the adapter keeps seeing this list. For database groups A and B the
    	// final order is 最近添加, 城市分组, A, B, 未分组: 未分组 is appended, and the other two are each
    	// inserted at index 0, so the last one inserted ends up first.
    	groups.clear();
    	groups.addAll(ContactDataHelper.getGroups());
    	
        for (SyncState group : groups) {
        	// memberCount is set to the number of contacts found for the group's id; the
        	// adapter reads these counts from the shared list.
        	group.memberCount = ContactCacheUtils.getContactsByGroupId(group.groupId).size();
        }

        if (!groups.isEmpty()) {
        	// Set before the built-in entries are added, so the flag lands on the first database
        	// group, which ends up at index 2. With no database groups, no entry is flagged.
        	groups.get(0).headerShown = true;
		}
        
        // Built-in entries use the reserved group ids 0 (未分组), -2 (最近添加) and -3 (城市分组). onResult
        // tests these values, so real group ids must not use them.
        SyncState group2 = new SyncState();
        group2.name = "未分组";
        group2.groupId = 0L;
        group2.memberCount = ContactCacheUtils.getUngroupedContacts().size();
        // Inserting at groups.size() appends, which places 未分组 after every database group.
        groups.add(groups.size(), group2);

        // 城市分组，加进去grouplist
        SyncState recommendGroup = new SyncState();
        recommendGroup.name = "城市分组";
        recommendGroup.groupId = -3L;
        recommendGroup.memberCount = ContactCacheUtils.getCityStatistics().size();
        groups.add(0, recommendGroup);
        // 最近添加，加进去grouplist
        SyncState recentAdded = new SyncState();
        recentAdded.name = "最近添加";
        recentAdded.groupId = -2L;
        recentAdded.memberCount = ContactCacheUtils.getRecentlyAddedContacts().size();
        groups.add(0, recentAdded);
    }

    private void initTitleBar() {
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrerel.refresh.grouplist.action");
        refreshReceiver = new ManageGroupReceiver(this);
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftButton) {
            finish();
        }
        if (view.getId() == R.id.rightButton) {
            MobclickAgent.onEvent(this, "Contact_City_Group_New");
            // Inflated without a parent. The dialog hosts it through setContentView, and the same
            // EditText reference goes to ManageGroupAddListener.
            View content = LayoutInflater.from(this).inflate(R.layout.public_view_input, null);
            EditText inputEditText = (EditText)content.findViewById(R.id.public_view_input);
            inputEditText.setHint(R.string.public_group_create_edit_hint);

            CustomizeDialog cd = new CustomizeDialog(this);
            cd.setIcon(DialogsIco.Logo);
            cd.setTitle(getResources().getString(R.string.public_group_manage_create_group));
            cd.setContentView(content);
            cd.setDismissOnClick(false);
            cd.setButtonText(getResources().getString(R.string.dialog_ok),null,null);
            cd.configure(DialogType.ok_cancel, new ManageGroupAddListener(this, inputEditText));
            cd.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResult(int errcode, Map data) {
        // Each branch reads the tapped SyncState from the "sysGroupInfo" key: code 2 opens it, 1
        // asks to dissolve it and 3 asks to delete it.
        if (errcode == 2) {
            // 城市分组进入城市选择
            SyncState SyncState =(SyncState)data.get("sysGroupInfo");
            // The -3 城市分组 entry leads to city selection. Every other id, including 0 and -2, opens
            // that group's contacts with its name and cached member count.
            if(SyncState.groupId == -3L){
            	 IntentLauncher.openSelectCity(this);
            }else{
            	IntentLauncher.openContactPopGroup(this, "group", SyncState.groupId, SyncState.name, SyncState.memberCount);
            }
        }
        else if (errcode == 1) {
            // The full data map, not just the SyncState, is passed to ManageGroupRemoveListener.
            CustomizeDialog cd = new CustomizeDialog(this);
            cd.setTitle(R.string.diao_title_string);
            cd.setMessage("确定解散分组\"" + ((SyncState)data.get("sysGroupInfo")).name + "\"？");
            cd.configure(DialogType.ok_cancel, new ManageGroupRemoveListener(this, data));
            cd.show();
        }
        else if (errcode == 3) {
            SyncState SyncState =(SyncState)data.get("sysGroupInfo");
            // 未分组、最近添加和城市分组不可删除
            if (SyncState.groupId == 0L
            		|| SyncState.groupId == -2L || SyncState.groupId == -3L) {
            	return;
			}
            // Only real groups get this far, and the confirmation passes their SyncState to
            // ManageGroupDeleteListener.
            CustomizeDialog cd = new CustomizeDialog(this);
            cd.setTitle(R.string.diao_title_string);
            cd.setMessage("确定删除分组\"" + SyncState.name + "\"？");
            cd.configure(DialogType.ok_cancel, new ManageGroupDeleteListener(this, SyncState));
            cd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When its "from" extra is "ManageGroupListActivity", SelectContactActivity sets RESULT_OK
        // with a "keys" string list, which is the extra read here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> keys = data.getStringArrayListExtra("keys");
                if (keys != null) {
                	// One membership update can change any count, so every entry is recomputed
                	// from the same source that initContentView used for its id.
                	ContactCacheUtils.updateGroupMembership(keys, groupId);
                    for (SyncState group : groups) {
                    	if (group.groupId == -2L) {
                    		group.memberCount = ContactCacheUtils.getRecentlyAddedContacts().size();
                    	} else if (group.groupId == -3L) {
                    		group.memberCount = ContactCacheUtils.getCityStatistics().size();
                    	} else if (group.groupId == 0L) {
                    		group.memberCount = ContactCacheUtils.getUngroupedContacts().size();
                    	} else {
                    		group.memberCount = ContactCacheUtils.getContactsByGroupId(group.groupId).size();
                    	}
                    }
                	// The thread starts after the cache update with the same keys, and the adapter
                	// refresh runs right away on the UI thread without waiting for it.
                	GroupMemberSyncThread groupMemberSyncThread = new GroupMemberSyncThread(this, keys);
    				groupMemberSyncThread.start();
                    adapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
