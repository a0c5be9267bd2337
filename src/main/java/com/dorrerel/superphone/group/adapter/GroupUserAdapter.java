/*
 * Works like GroupMemberAdapter3: the picks live in the selected flags of the caller's user list,
 * and a shown list is rebuilt from that list under the keyword each time getCount runs. Keyword
 * changes arrive through the Filter, which only trims the text and hands it to the main thread.
 * Every pick change writes the new total into the activity's groupSelectedCount field before the
 * redraw. Row headings and getPositionForLetter both read the sort letters in list order, and the
 * filter keeps the caller's order.
 */
package com.dorrerel.superphone.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.view.SelectDorreRelFriendsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends to pick for a group call, sorted by letter with a letter heading over each letter's
 * first friend. The filter shows only the friends whose name or number holds the text; picks
 * stay when the filter changes. The picker's count of friends picked here follows each pick.
 */
public class GroupUserAdapter extends BaseAdapter implements Filterable {

    private final SelectDorreRelFriendsActivity activity;
    private final List<GroupUserEntity> users;
    private final List<GroupUserEntity> shown = new ArrayList<GroupUserEntity>();
    /**
     * Holds the trimmed filter text, which is set only in publishResults. An empty keyword shows
     * every user.
     */
    private String keyword = "";

    public GroupUserAdapter(List<GroupUserEntity> users, SelectDorreRelFriendsActivity activity) {
        this.users = users;
        this.activity = activity;
    }

    private void refreshShown() {
        shown.clear();
        for (GroupUserEntity user : users) {
            if (keyword.length() == 0 || GroupMemberAdapter.getEntityName(user).contains(keyword)
                    || (user.getUsername() != null && user.getUsername().contains(keyword))) {
                shown.add(user);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the Filter's worker thread and does no matching itself. It passes the
                // trimmed text on as the result value, turning null into empty.
                results.values = constraint == null ? "" : constraint.toString().trim();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so keyword is changed on the same thread
                // where getCount's rebuild reads it.
                keyword = (String) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /** Picks or unpicks the friend shown at position. */
    public void toggleSelect(int position) {
        if (position >= 0 && position < shown.size()) {
            GroupUserEntity user = shown.get(position);
            user.setSelected(!user.isSelected());
            // The count is taken over all users, not just the shown ones, so picks hidden by the
            // filter still count.
            activity.groupSelectedCount = countSelected(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Unpicks every user with this id, whether shown or not. When no id matches, no flag changes,
     * but the count is still rewritten and the list redrawn.
     */
    public void unselectUser(String userId) {
        for (GroupUserEntity user : users) {
            if (user.getUserid().equals(userId)) {
                user.setSelected(false);
            }
        }
        activity.groupSelectedCount = countSelected(users);
        notifyDataSetChanged();
    }

    /** The position of the first friend shown under the letter, or -1. */
    public int getPositionForLetter(char letter) {
        // Scans the shown list, so the answer is a row position under the current filter. Only the
        // upper-cased first char is compared: sort letters "b" become 'B' and match the letter
        // 'B', while 'b' never matches.
        for (int i = 0; i < shown.size(); i++) {
            String sortLetters = shown.get(i).getSortLetters();
            if (!StringUtils.isEmpty(sortLetters) && sortLetters.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works on any list passed in; the callers here pass the full user list.
     */
    public int countSelected(List<GroupUserEntity> list) {
        int count = 0;
        for (GroupUserEntity user : list) {
            if (user.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public List<GroupUserEntity> getSelectedUsers() {
        List<GroupUserEntity> selected = new ArrayList<GroupUserEntity>();
        for (GroupUserEntity user : users) {
            if (user.isSelected()) {
                selected.add(user);
            }
        }
        return selected;
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (GroupUserEntity user : getSelectedUsers()) {
            ids.add(user.getUserid());
        }
        return ids;
    }

    @Override
    public int getCount() {
        refreshShown();
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_select_user_item, parent, false);
        }
        GroupUserEntity user = shown.get(position);
        TextView letterText = (TextView) convertView.findViewById(R.id.tv_letter);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_headimg);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_showname);
        TextView phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
        String letter = user.getSortLetters();
        // A heading shows on the first row of each run of equal sort letters. For example, shown
        // letters A, A, B give headings on rows 0 and 2. Row 0 always counts as first, but a row
        // with empty letters never shows a heading.
        boolean first = position == 0 || !StringUtils.isEmpty(letter) && !letter.equals(shown.get(position - 1).getSortLetters());
        letterText.setVisibility(first && !StringUtils.isEmpty(letter) ? View.VISIBLE : View.GONE);
        letterText.setText(letter);
        checkBox.setChecked(user.isSelected());
        nameText.setText(GroupMemberAdapter.getEntityName(user));
        phoneText.setText(user.getUsername());
        // Reset to the default head on each bind because rows are reused. The loaded picture
        // replaces it only when the url is non-empty and ImageLoader is set up.
        head.setImageResource(R.drawable.head_icon_1);
        if (!StringUtils.isEmpty(user.getImageurl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(user.getImageurl(), head, AppUtils.createDisplayImageOptions());
        }
        return convertView;
    }
}
