/*
 * Builds a simpler friend-list row from the same starred_listitem layout as FriendItemView,
 * without the birthday cake badge: avatar, display name, signature and an online-dependent V icon.
 * Everything is set up once in buildView. Row and icon taps go to FriendSimpleOrderClickListener
 * and FriendSimpleInfoClickListener, which read friend, listener and order from this view. The
 * section letter and bottom line are toggled afterwards by setLetter and setBottomLineVisible,
 * which rely on buildView having looked up those views.
 */
package com.dorrerel.superphone.friends.view.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

public class FriendSimpleItemView extends BaseView {

    /**
     * Package-private for the click listeners, which read friend on every tap, so replacing it
     * changes what they report.
     */
    DorrerelFriend friend = null;
    ResultCallback listener = null;
    private ImageView headPic = null;
    private TextView letterText = null;
    private LinearLayout bottomLine = null;
    private TextView signText = null;
    private LinearLayout letterLayout = null;
    private TextView showName = null;
    private ImageView vIcon = null;
    private LinearLayout rootLayout = null;
    /**
     * Row position, reported under the key order by the row click.
     */
    int order = 0;

    public FriendSimpleItemView(Context context, DorrerelFriend friend, ResultCallback listener, int order) {
        super(context);
        this.friend = friend;
        this.listener = listener;
        this.order = order;
    }

    public View buildView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.starred_listitem, null);
            signText = (TextView) contentView.findViewById(R.id.starredlist_sign);
            headPic = (ImageView) contentView.findViewById(R.id.starredlist_headpic);
            showName = (TextView) contentView.findViewById(R.id.starredlist_showname);
            vIcon = (ImageView) contentView.findViewById(R.id.starredlist_showv);

            rootLayout = (LinearLayout) contentView.findViewById(R.id.starredlist_root);
            bottomLine = (LinearLayout) contentView.findViewById(R.id.starredlist_bottom_line);

            letterLayout = (LinearLayout) contentView.findViewById(R.id.starredlist_letter_layout);
            letterText = (TextView) contentView.findViewById(R.id.starredlist_letter_textview);

            rootLayout.setOnClickListener(new FriendSimpleOrderClickListener(this));

            letterText.setBackgroundResource(R.drawable.contact_column_bg);
            letterText.setTextColor(Color.parseColor("#8c8c8c"));
            letterText.setPadding(AppUtils.dpToPx(context, 12), 0, 0, 0);

            rootLayout.setBackgroundResource(R.drawable.common_click_bg4);

            // The avatar stays blank until the image loader delivers, and stays blank if
            // FriendListHelper has no URL for this id.
            headPic.setImageBitmap(null);
            String url = FriendListHelper.getSmallHeadPicUrl(friend.userId);
            if (!StringUtils.isEmpty(url)) {
                // Uses the same loader options as FriendItemView: reset before load, radius-8
                // rounded corners, memory and disk caching, and exact scaling.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, headPic,
                        new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8)).cacheInMemory(true).cacheOnDisk(true)
                                .imageScaleType(ImageScaleType.EXACTLY).build());
            }

            // reload true lets a newly mapped contact name take priority over nickname, remark and
            // username.
            showName.setText(friend.getShowName(true));
            // Removes any compound drawables the layout puts on the name text by setting all four
            // sides to none (0).
            showName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vIcon.setVisibility(View.VISIBLE);

            if (friend != null) {
                // An empty signature hides the line instead of showing blank text.
                if (!StringUtils.isEmpty(friend.signature)) {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(friend.signature);
                } else {
                    signText.setVisibility(View.GONE);
                }
                if (friend.ifOnline()) {
                    vIcon.setImageResource(R.drawable.dorrerel_v_button);
                } else {
                    vIcon.setImageResource(R.drawable.v_contact_icon_gray);
                }
            }
            vIcon.setOnClickListener(new FriendSimpleInfoClickListener(this));
        }
        return contentView;
    }

    /**
     * Needs buildView first, since bottomLine is looked up there.
     */
    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

    public void setLetter(boolean visible, String letter) {
        if (visible) {
            letterLayout.setVisibility(View.VISIBLE);
            letterText.setText(letter);
        } else {
            letterLayout.setVisibility(View.GONE);
        }
    }
}
