/*
 * Binds rows straight from the caller's list without copying it. removeUser deletes from that list
 * itself, so the caller sees the removal too. Each bind sets the row's tag to the friend's id,
 * which a click handler can read and pass to removeUser.
 */
package com.dorrerel.superphone.group.adapter;

import android.app.Activity;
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

import java.util.List;

/**
 * The friends picked so far; each row carries the friend's id as its tag, so a tap can unpick it.
 */
public class SelectedUserAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<GroupUserEntity> users;

    public SelectedUserAdapter(List<GroupUserEntity> users, Activity activity) {
        this.users = users;
        this.activity = activity;
    }

    public void removeUser(String userId) {
        // Walks from the end so that removing an entry does not shift the entries still to be
        // checked. Every entry with the id is removed, not just the first.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getUserid().equals(userId)) {
                users.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_selected_user_item, parent, false);
        }
        GroupUserEntity user = users.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_headimg);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_showname);
        nameText.setText(GroupMemberAdapter.getEntityName(user));
        // The default head is set on every bind because rows are reused. A loaded picture replaces
        // it only when the url is non-empty and ImageLoader is set up.
        head.setImageResource(R.drawable.head_icon_1);
        if (!StringUtils.isEmpty(user.getImageurl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(user.getImageurl(), head, AppUtils.createDisplayImageOptions());
        }
        convertView.setTag(user.getUserid());
        return convertView;
    }
}
