/*
 * Renders a group's members as tiles on GroupDetailActivity, with one trailing "add" tile whenever
 * mode is not 0. Tapping that tile starts SelectDorreRelFriendsActivity for a result, passing the
 * current member ids. Tapping a delete mark hands that member's id to the activity's
 * showDeleteDialog. Views are recycled between the add tile and member tiles, so every bind resets
 * text, listeners, visibility and the head picture. setMode and setCallingUsers do not refresh the
 * list; the caller must notify a change for them to show.
 */
package com.dorrerel.superphone.group.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.view.GroupDetailActivity;
import com.dorrerel.superphone.group.view.SelectDorreRelFriendsActivity;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The members of a group on its detail page, a tile each, those in a call marked. Mode 0: view
 * only; 1: a member, who may add members (a last "add" tile); 2: the creator, who may also remove
 * members (a delete mark on each other member's tile).
 */
public class GroupFriendAdapter extends BaseAdapter {

    /** The detail page's request for the picked friends. */
    public static final int REQUEST_ADD_MEMBERS = 103;

    private final GroupDetailActivity activity;
    /**
     * The detail page's own list, not a copy; addMembers and every bind read its current contents.
     */
    private final List<GroupUserEntity> users;
    private int mode = 0;
    /**
     * Keyed by user id; null counts as nobody in a call.
     */
    private Map<String, GroupUserEntity> callingUsers;

    public GroupFriendAdapter(List<GroupUserEntity> users, GroupDetailActivity activity) {
        this.users = users;
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCallingUsers(Map<String, GroupUserEntity> callingUsers) {
        this.callingUsers = callingUsers;
    }

    @Override
    public int getCount() {
        // Example: five users give five tiles in mode 0 and six in modes 1 and 2, where position 5
        // is the add tile.
        return users.size() + (mode == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no member, so getItem returns null for it.
        return position < users.size() ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void addMembers() {
        ArrayList<String> ids = new ArrayList<String>();
        for (GroupUserEntity user : users) {
            ids.add(user.getUserid());
        }
        Intent intent = new Intent(activity, SelectDorreRelFriendsActivity.class);
        // The picker receives every current member's id under "selectedIds", and its result
        // returns to the detail activity under REQUEST_ADD_MEMBERS.
        intent.putExtra("select_type", 2);
        intent.putExtra("selectedIds", ids);
        activity.startActivityForResult(intent, REQUEST_ADD_MEMBERS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_friend_header, parent, false);
        }
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_friend_header);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_friend_name);
        ImageView callingFlag = (ImageView) convertView.findViewById(R.id.iv_calling_flag);
        ImageView deleteMark = (ImageView) convertView.findViewById(R.id.iv_delete_member);
        if (position >= users.size()) {
            head.setImageResource(R.drawable.selector_add_icon);
            nameText.setText("添加");
            callingFlag.setVisibility(View.GONE);
            deleteMark.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMembers();
                }
            });
            return convertView;
        }
        final GroupUserEntity user = users.get(position);
        // A recycled add tile carries a click listener, and setOnClickListener leaves the view
        // clickable, so both are reset for a member tile.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        nameText.setText(user.getUserid().equals(UserSession.getUserId()) ? "我" : GroupMemberAdapter.getEntityName(user));
        callingFlag.setVisibility(callingUsers != null && callingUsers.containsKey(user.getUserid())
                ? View.VISIBLE : View.GONE);
        // The local user never gets a delete mark, even in mode 2.
        if (mode == 2 && !user.getUserid().equals(UserSession.getUserId())) {
            deleteMark.setVisibility(View.VISIBLE);
            deleteMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showDeleteDialog(user.getUserid());
                }
            });
        } else {
            deleteMark.setVisibility(View.GONE);
            deleteMark.setOnClickListener(null);
        }
        // The default head is set before any load, so a recycled tile does not keep the previous
        // member's picture when this member has no URL or the loader is not initialised.
        head.setImageResource(R.drawable.head_icon_1);
        if (!StringUtils.isEmpty(user.getImageurl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(user.getImageurl(), head, AppUtils.createDisplayImageOptions());
        }
        return convertView;
    }
}
