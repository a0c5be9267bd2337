/*
 * Lets the user pick group members for a session, from a member list passed in as JSON or fetched
 * by a GroupInfoTask. onCreate reads the intent extras, builds the views and the shared groupUsers
 * list bound to the adapter, then fills that list. It either parses userListJson directly or, when
 * that is empty, starts task 1001, whose result arrives in onResult. Members whose ids are already
 * in selectedIds are flagged default-selected and kept out of the list. The confirm button
 * enforces a 100-participant cap across both sets, then either opens GroupChattingActivity
 * (createType 1) or returns the chosen ids to the caller.
 */
package com.dorrerel.superphone.group.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.WaitDialog2;
import com.dorrerel.superphone.group.adapter.GroupMemberAdapter3;
import com.dorrerel.superphone.group.task.GroupInfoTask;
import com.dorrerel.superphone.group.util.GroupUserComparator2;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 选择参与会话的群组成员
 */
public class SelectGroupMemberActivity extends BaseActivity implements ResultCallback {
    
    private Button leftButton;
    private RelativeLayout titleBarLayout;
    private RelativeLayout bgLayout;
    // 成员列表控件
    private ListView listView;
    // 全选框
    private CheckBox selectAllBox;
    // 参与会话人列表
    private List<GroupUserEntity> groupUsers;
    /**
     * Adapter over groupUsers; the selection counts, ids and users read by onClick and onResult
     * all come from it.
     */
    GroupMemberAdapter3 memberAdapter;
    EditText searchInput;
    Button createButton;
    ImageView clearImageView;
    private TextView titleView;
    /**
     * Created only when a task 1001 result arrives, just before sorting.
     */
    private GroupUserComparator2 userComparator;
    // 创建类型，1 时跳转群聊界面，默认0
    private int createType = 0;
    /**
     * onCreate overwrites these defaults with intent extras, which may be null; initViews guards
     * groupName against null for the title.
     */
    private String groupId = "";
    private String groupName = "";
    // 群组成员列表的 JSON
    private String userListJson;
    // 已选择的用户
    private ArrayList<String> selectedIds =null;
    
    /**
     * Shown elsewhere; dismissLoading closes it and clears the reference.
     */
    private WaitDialog2 loadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_select_member);
        groupId = getIntent().getStringExtra("groupid");
        groupName = getIntent().getStringExtra("groupname");
        // Falls back to 0 when the extra is absent, which selects the return-result path in
        // onClick.
        createType = getIntent().getIntExtra("create_type", 0);
        userListJson = getIntent().getStringExtra("userListJson");
        selectedIds = getIntent().getStringArrayListExtra("selectedIds");
        
        // Must run before the list is filled, because it creates groupUsers and the adapter;
        // applyTheme also needs the layouts it finds.
        initViews();
        applyTheme();
        // With no JSON, members are fetched and routed back to onResult with task id 1001.
        if (StringUtils.isEmpty(userListJson)) {
            GroupInfoTask task = new GroupInfoTask(this, 1001);
            task.start(groupId);
        } else {
            titleView.setText(groupName);
            try {
                // Gson needs the runtime list type to build GroupUserEntity objects rather than
                // generic maps.
                List<GroupUserEntity> userList = new Gson().fromJson(userListJson, new GroupUserListTypeToken(this).getListType());
                if (userList != null) {
                    for (GroupUserEntity userEntity : userList) {
                        // Example: selectedIds ["a"] with members a and b gives a flagged
                        // default-selected and left out, and only b listed.
                        if (selectedIds != null && selectedIds.size() > 0) {
                            if (selectedIds.contains(userEntity.getUserid())) {
                                userEntity.setDefaultSelected(true);
                            } else {
                                groupUsers.add(userEntity);
                            }
                        } else {
                            groupUsers.add(userEntity);
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                // A parse failure is only logged, so groupUsers stays empty.
                e.printStackTrace();
            }
        }
    }
    
    private void initViews() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
        leftButton = (Button) titleBarLayout.findViewById(R.id.leftButton);
        bgLayout = (RelativeLayout) findViewById(R.id.select_group_public_bg);
        
        clearImageView=(ImageView)findViewById(R.id.iv_text_clear);
        // The clear icon starts hidden.
        clearImageView.setVisibility(View.GONE);
        selectAllBox=(CheckBox)findViewById(R.id.cb_select_all);
        searchInput=(EditText)findViewById(R.id.et_search_input);
        titleView = (TextView)findViewById(R.id.titleTextView);
        createButton=(Button)findViewById(R.id.btn_create_session);
        titleView.setText(groupName == null ? "" : groupName);
        
        listView = (ListView) findViewById(R.id.lv_group_user_list);
        // The adapter holds this same list instance, so later additions show once
        // notifyDataSetChanged is called.
        groupUsers = new ArrayList<GroupUserEntity>();
        memberAdapter = new GroupMemberAdapter3(groupUsers, this);
        listView.setAdapter(memberAdapter);
        listView.setOnItemClickListener(new MemberItemClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }
    
    /**
     * Nulling the field makes a repeat call a no-op; both onResult and onDestroy call it.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int taskId, Map result) {
        // Dismissed before the null check, so even a null result closes the dialog.
        dismissLoading();
        if (result == null) {
            return;
        }
        // Read for every task id but consulted only for task 2002.
        BaseEntityInfo error = (BaseEntityInfo) result.get("error");
        if (taskId == 1001) {
            GroupEntity groupEntity = (GroupEntity) result.get("result");
            // A null entity or member list leaves groupUsers unchanged and skips the refresh.
            if (groupEntity != null && groupEntity.getGroupUserList() != null) {
                for (GroupUserEntity userEntity : groupEntity.getGroupUserList()) {
                    if (selectedIds != null && selectedIds.size() > 0) {
                        if (selectedIds.contains(userEntity.getUserid())) {
                            userEntity.setDefaultSelected(true);
                        } else {
                            groupUsers.add(userEntity);
                        }
                    } else {
                        groupUsers.add(userEntity);
                    }
                }
                userComparator = new GroupUserComparator2();
                // Sorted before notifying, so the list first appears in comparator order.
                Collections.sort(groupUsers, userComparator);
                memberAdapter.notifyDataSetChanged();
            }
            
        } else if (taskId == 2002) {
            // Success needs an error object with errno 0; a missing error entry counts as failure.
            if (error != null && error.getErrno() == 0) {
                // 创建成功，跳转群聊界面
                String groupId = (String) result.get("groupid");
                String meetCallId = (String) result.get("meetcallid");
                Intent i = new Intent();
                i.putExtra("groupid", groupId);
                i.putExtra("meetcallid", meetCallId);
                // Ids come from the adapter's selection at the moment the result arrives.
                i.putExtra("userIds", memberAdapter.getSelectedUserIds());
                i.setClass(this, GroupChattingActivity.class);
                startActivity(i);
                Intent data = new Intent();
                // The caller receives RESULT_OK with this key set to 1.
                data.putExtra("crreate_status", 1);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                showToast("创建失败！");
            }
        }
    }

    protected void applyTheme() {
        // Theme type 0 uses the packaged drawables; any other type loads same-named drawables
        // through ThemeManager.
        if (ThemeManager.getThemeType() == 0) {
            titleBarLayout.setBackgroundResource(R.drawable.public_nav_bg);
            bgLayout.setBackgroundResource(R.drawable.public_bg);
        } else {
            titleBarLayout.setBackgroundDrawable(ThemeManager.getDrawable("public_nav_bg"));
            bgLayout.setBackgroundDrawable(ThemeManager.getDrawable("public_bg.9"));
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.leftButton: {
            finish();
            break;
        }
        case R.id.iv_text_clear:
            searchInput.setText("");
            break;
        case R.id.cb_select_all: {
            // Applies the checkbox's new state to every adapter item, then refreshes the count on
            // the confirm button.
            memberAdapter.selectAll(selectAllBox.isChecked());
            createButton.setText("确定(" + memberAdapter.getSelectedCount() + ")");
            break;
        }
        case R.id.btn_create_session:
            // With nothing picked, the tap does nothing.
            if(memberAdapter.getSelectedCount() == 0){          
                return;
            }
            int selectCount = 0;
            if (selectedIds != null) {
                selectCount = selectedIds.size();
            }
            // Counts new picks plus members already in the session. Example: 95 preselected plus 6
            // picked is 101, so the dialog shows and nothing opens; exactly 100 passes.
            if ((memberAdapter.getSelectedCount() + selectCount) > 100) {
                showMessageDialog("最多100个参与者", "我知道了", null, 0);
                return;
            }
            // Type 1 opens the chat directly with an empty meetcallid and the chosen users
            // serialized to JSON.
            if (createType == 1) {
                Intent i = new Intent();
                i.putExtra("groupid", groupId);
                i.putExtra("meetcallid", "");
                i.putExtra("groupname", groupName);
                i.putExtra("userIds", memberAdapter.getSelectedUserIds());
                i.putExtra("userListJson", new Gson().toJson(memberAdapter.getSelectedUsers()));
                i.setClass(this, GroupChattingActivity.class);
                startActivity(i);
                finish();
            } else {
                // Otherwise only the chosen ids go back to the launching activity.
                Intent data = new Intent();
                data.putExtra("userIds", memberAdapter.getSelectedUserIds());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog before the activity is torn down.
        dismissLoading();
        super.onDestroy();
    }
    
}
