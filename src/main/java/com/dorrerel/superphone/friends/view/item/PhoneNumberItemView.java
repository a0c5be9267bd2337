/*
 * Shows one phone number of a friend, with an online V flag and the number's area. The calls must
 * come in order: buildView inflates the views and wires the listeners, then bind supplies the
 * friend and fills the views. The click and long-click listeners read friend and numberText from
 * this view, and friend stays null until bind. When the friend has no area, bind starts a
 * NumberQueryTask with this view as the MapCallback, and onData fills in the area later.
 */
package com.dorrerel.superphone.friends.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.common.app.task.NumberQueryTask;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.Map;

public class PhoneNumberItemView extends BaseView implements MapCallback {
    /**
     * Package-private because PhoneMenuActionListener copies its text to the clipboard.
     */
    TextView numberText = null;
    private ImageView vFlag = null;
    private TextView areaText = null;
    private LinearLayout leftLayout = null;
    private LinearLayout sendMessageLayout = null;
    private TextView centerLine = null;
    private ImageView bottomLine = null;
    DorrerelFriend friend = null;
    ResultCallback listener = null;
    private ImageView sendMessageIcon;

    /**
     * One listener instance of each kind is created with the view; the click listener is shared by
     * both tappable layouts.
     */
    private View.OnLongClickListener longClickListener = new PhoneItemLongClickListener(this);

    private View.OnClickListener clickListener = new PhoneItemClickListener(this);

    public PhoneNumberItemView(Context context, ResultCallback listener) {
        super(context);
        this.listener = listener;
    }

    public View buildView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_frienddetail_phoneitem, null);
            vFlag = (ImageView) contentView.findViewById(R.id.control_look_numberlist_v_flag);
            numberText = (TextView) contentView.findViewById(R.id.control_look_numberlist_number);
            areaText = (TextView) contentView.findViewById(R.id.control_look_numberlist_area);
            leftLayout = (LinearLayout) contentView.findViewById(R.id.control_look_numberlist_left_layout);
            sendMessageLayout = (LinearLayout) contentView.findViewById(R.id.control_look_numberlist_send_message_layout);
            // The same click listener serves both layouts and branches on the clicked view's id.
            leftLayout.setOnClickListener(clickListener);
            leftLayout.setOnLongClickListener(longClickListener);
            sendMessageLayout.setOnClickListener(clickListener);
            centerLine = (TextView) contentView.findViewById(R.id.control_look_numberlist_center_line);
            bottomLine = (ImageView) contentView.findViewById(R.id.control_look_numberlist_bottom_line);

            leftLayout.setBackgroundResource(R.drawable.common_click_bg3);
            sendMessageLayout.setBackgroundResource(R.drawable.common_click_bg3);

            sendMessageIcon = (ImageView) contentView.findViewById(R.id.control_look_numberlist_send_message);
            sendMessageIcon.setBackgroundResource(R.drawable.details_message_icon);
        }
        return contentView;
    }

    /**
     * 刷新V标识
     */
    public void refreshVFlag() {
        // Reads online state again from FriendListHelper by id instead of the friend's isOnline
        // field; needs bind first so that friend is set.
        if (FriendListHelper.isFriendOnline(friend.userId)) {
            vFlag.setImageResource(R.drawable.details_v_icon);
        } else {
            vFlag.setImageResource(R.drawable.details_v_icon_gray);
        }
    }

    /**
     * Needs buildView first. The friend's stored area is shown at once, even if empty, and only
     * then is a lookup by username started, so a blank area fills in later.
     */
    public void bind(DorrerelFriend friend) {
        this.friend = friend;
        numberText.setText(friend.username);
        if (FriendListHelper.isFriendOnline(friend.userId)) {
            vFlag.setImageResource(R.drawable.details_v_icon);
        } else {
            vFlag.setImageResource(R.drawable.details_v_icon_gray);
        }
        areaText.setText(friend.area);
        if (StringUtils.isEmpty(friend.area)) {
            // The task gets the username as its only argument and reports back through onData.
            new NumberQueryTask(this).execute(new String[]{friend.username});
        }
    }

    /**
     * Reads the area from the key result and ignores dataType. A null map or an empty result
     * leaves the current text, either the stored area or blank.
     */
    @Override
    public void onData(int dataType, Map<String, Object> data) {
        if (data != null) {
            String area = (String) data.get("result");
            if (!StringUtils.isEmpty(area)) {
                areaText.setText(area);
            }
        }
    }

}
