/*
 * Header view for the friend list. buildView inflates the header layout once and wires the invite
 * row to HeaderInviteClickListener, which reports back through the listener field. The visibility
 * setters toggle the birthday row together with its top line, and separately the outer container
 * given by the caller. setBirthdayVisible needs buildView to have run first, because the rows are
 * looked up there.
 */
package com.dorrerel.superphone.friends.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.ResultCallback;

public class FriendHeaderView extends BaseView {
    /**
     * Package-private so HeaderInviteClickListener can reach it; it receives result code 4 when
     * the invite row is tapped.
     */
    ResultCallback listener = null;
    private LinearLayout birthdayLayout = null;
    private LinearLayout birthdayTopLine = null;
    private LinearLayout inviteLayout = null;
    private RelativeLayout container;
    private View.OnClickListener inviteClickListener = new HeaderInviteClickListener(this);

    public FriendHeaderView(Context context, ResultCallback listener, RelativeLayout container) {
        super(context);
        this.listener = listener;
        this.container = container;
    }

    /**
     * Inflates lazily; later calls return the same view and do not rewire the listener.
     */
    public View buildView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_friend_header, null);
            birthdayLayout = (LinearLayout) contentView.findViewById(R.id.my_wihua_birthdaylink);
            birthdayTopLine = (LinearLayout) contentView.findViewById(R.id.my_wihua_birthdaylink_top_line);
            inviteLayout = (LinearLayout) contentView.findViewById(R.id.invite_friend_layout);
            inviteLayout.setOnClickListener(this.inviteClickListener);
        }
        return contentView;
    }

    /**
     * Works even before buildView, because the container comes from the constructor; GONE also
     * removes it from layout instead of only hiding it.
     */
    public void setContainerVisible(boolean visible) {
        if (visible) {
            this.container.setVisibility(View.VISIBLE);
        } else {
            this.container.setVisibility(View.GONE);
        }
    }

    public void setBirthdayVisible(boolean visible) {
        if (visible) {
            birthdayTopLine.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
        } else {
            birthdayTopLine.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
        }
    }
}
