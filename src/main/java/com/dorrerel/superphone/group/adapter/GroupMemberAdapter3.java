/*
 * Keeps two lists. The picks live in the selected flags of the caller's member list, and a second
 * list of shown members is rebuilt from it under the current keyword. filter only stores the
 * keyword and asks for a redraw. The list view's next getCount call rebuilds the shown list, and
 * getItem, getView and toggle then index into it. Picks are read from the full list, so members
 * hidden by the filter still count.
 */
package com.dorrerel.superphone.group.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Group members to pick for a call, with a check box each. filter shows only the members whose
 * name or number holds the text; the picks stay.
 */
public class GroupMemberAdapter3 extends BaseAdapter {

    private final Activity activity;
    private final List<GroupUserEntity> members;
    private final List<GroupUserEntity> shown = new ArrayList<GroupUserEntity>();
    /**
     * Holds the trimmed filter text, and an empty keyword shows every member. It starts empty, so
     * all members show before any filter call.
     */
    private String keyword = "";

    public GroupMemberAdapter3(List<GroupUserEntity> members, Activity activity) {
        this.members = members;
        this.activity = activity;
    }

    public void filter(String text) {
        // A null text is treated as empty, so filter(null) clears the filter.
        keyword = text == null ? "" : text.trim();
        notifyDataSetChanged();
    }

    private void refreshShown() {
        shown.clear();
        for (GroupUserEntity member : members) {
            // The match is a plain case-sensitive substring test on the name from
            // GroupMemberAdapter.getEntityName or on the username. For example, keyword "13" keeps
            // a member whose username is "13800" even if the name lacks it. A null username is
            // skipped rather than tested.
            if (keyword.length() == 0 || GroupMemberAdapter.getEntityName(member).contains(keyword)
                    || (member.getUsername() != null && member.getUsername().contains(keyword))) {
                shown.add(member);
            }
        }
    }

    /** Picks or unpicks the member shown at position. */
    public void toggle(int position) {
        if (position >= 0 && position < shown.size()) {
            GroupUserEntity member = shown.get(position);
            member.setSelected(!member.isSelected());
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag on every member, including hidden ones, not only on the rows shown.
     */
    public void selectAll(boolean selected) {
        for (GroupUserEntity member : members) {
            member.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return getSelectedUsers().size();
    }

    public List<GroupUserEntity> getSelectedUsers() {
        List<GroupUserEntity> selected = new ArrayList<GroupUserEntity>();
        for (GroupUserEntity member : members) {
            if (member.isSelected()) {
                selected.add(member);
            }
        }
        return selected;
    }

    public ArrayList<String> getSelectedUserIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (GroupUserEntity member : getSelectedUsers()) {
            ids.add(member.getUserid());
        }
        return ids;
    }

    @Override
    public int getCount() {
        // Rebuilding here is what applies a new keyword, because notifyDataSetChanged makes the
        // list view call getCount again before it asks for rows.
        refreshShown();
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so the same member gets a different id when the
        // filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_select_member_item, parent, false);
        }
        GroupUserEntity member = shown.get(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_headimg);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_showname);
        TextView phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
        checkBox.setChecked(member.isSelected());
        nameText.setText(GroupMemberAdapter.getEntityName(member));
        phoneText.setText(member.getUsername());
        // The head is reset to the default picture on each bind because a reused row may still
        // show another member's picture. The loader replaces it only when there is a url and
        // ImageLoader has been set up.
        head.setImageResource(R.drawable.head_icon_1);
        if (!StringUtils.isEmpty(member.getImageurl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(member.getImageurl(), head, AppUtils.createDisplayImageOptions());
        }
        return convertView;
    }
}
