/*
 * Builds one row of the friend list from a DorrerelFriend: an asynchronously loaded avatar, the
 * display name, the signature, an online-dependent V icon, and a cake badge when the birthday is
 * today or coming soon. buildView does all this once, on its first call. The click listeners it
 * installs read friend, listener and order back from this view and report through the
 * ResultCallback. setBottomLineVisible and setLetter use views found in buildView, so they must be
 * called after it.
 */
package com.dorrerel.superphone.friends.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

public class FriendItemView extends BaseView {

    /**
     * Package-private so the click listeners in this package can read friend and listener when a
     * tap happens.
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
    private TextView cakeView = null;
    private LinearLayout rootLayout = null;
    /**
     * Row position, passed through to the row click under the key order; layout does not use it.
     */
    int order = 0;

    public FriendItemView(Context context, DorrerelFriend friend, ResultCallback listener, int order) {
        super(context);
        this.friend = friend;
        this.listener = listener;
        this.order = order;
    }

    public View buildView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.starred_listitem, null);
            letterText = (TextView) contentView.findViewById(R.id.starredlist_letter_textview);
            signText = (TextView) contentView.findViewById(R.id.starredlist_sign);
            letterLayout = (LinearLayout) contentView.findViewById(R.id.starredlist_letter_layout);
            headPic = (ImageView) contentView.findViewById(R.id.starredlist_headpic);
            showName = (TextView) contentView.findViewById(R.id.starredlist_showname);
            vIcon = (ImageView) contentView.findViewById(R.id.starredlist_showv);
            cakeView = (TextView) contentView.findViewById(R.id.starredlist_showcake);

            rootLayout = (LinearLayout) contentView.findViewById(R.id.starredlist_root);
            bottomLine = (LinearLayout) contentView.findViewById(R.id.starredlist_bottom_line);
            rootLayout.setOnClickListener(new FriendOrderClickListener(this));

            letterText.setBackgroundResource(R.drawable.contact_column_bg);
            letterText.setTextColor(Color.parseColor("#8c8c8c"));
            // Converts 12 dp of left padding to pixels for the current density, for example 24 px
            // at density 2.0.
            letterText.setPadding(AppUtils.dpToPx(context, 12),0,0,0);
            rootLayout.setBackgroundResource(R.drawable.common_click_bg4);

            // Clears the layout's image so the avatar stays blank while loading, or for good when
            // no URL is found.
            headPic.setImageBitmap(null);
            // The URL comes from FriendListHelper by user id, not from the friend's own
            // smallHeadPicUrl field.
            String url = FriendListHelper.getSmallHeadPicUrl(friend.userId);
            if (!StringUtils.isEmpty(url)) {
                // Resets the view before loading, rounds corners with radius 8, caches in memory
                // and on disk, and scales the image to exactly fit the ImageView.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, headPic,
                        new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8)).cacheInMemory(true).cacheOnDisk(true)
                                .imageScaleType(ImageScaleType.EXACTLY).build());
            }

            // reload true refreshes the mapped contact name before the shown name is chosen.
            showName.setText(friend.getShowName(true));
            vIcon.setVisibility(View.VISIBLE);

            // The birthday may come from the mapped contact. The checks below compare the text
            // from index 5 on, so a value like 1990-03-15 is matched as 03-15.
            String birthday = friend.getBirthday().bithday;
            // A birthday today is found by matching the month-day part against today's solar date
            // for solar birthdays, or today's lunar date for lunar ones, chosen by friend.islunar.
            if ((DateUtil.getCurrentMonthDay().equals(birthday.substring(5, birthday.length())) && friend.islunar == 0)
                    || (DateUtil.getCurrentLunarDate().equals(birthday.substring(5, birthday.length())) && friend.islunar == 1)) {// 今天过生日
                cakeView.setVisibility(View.VISIBLE);
                // Loads the jumpcake animation through the application context and loops it by
                // turning one-shot off; start runs after the drawable is set as background.
                AnimationDrawable cakeAnima = (AnimationDrawable) SuperphoneApplication.getAppContext().getResources().getDrawable(R.drawable.jumpcake);
                cakeAnima.setOneShot(false);
                cakeView.setBackgroundDrawable(cakeAnima);
                cakeAnima.start();
            } else if ((DateUtil.getNextSixDays().contains(birthday.substring(5, birthday.length())) && friend.islunar == 0)
                    || (DateUtil.getNextSixDaysLunar().contains(birthday.substring(5, birthday.length())) && friend.islunar == 1)) {// 最近几天内过生日
                cakeView.setVisibility(View.VISIBLE);
                // For an upcoming birthday in DateUtil's day lists, the cake is shown faded to
                // alpha 100 of 255; mutate keeps that alpha from reaching other views that share
                // the same drawable state.
                cakeView.getBackground().mutate().setAlpha(100);
            }

            if (friend != null) {
                if (!StringUtils.isEmpty(friend.signature)) {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(friend.signature);
                } else {
                    signText.setVisibility(View.GONE);
                }
                // Online friends get dorrerel_v_button; all others get v_contact_icon_gray.
                if (friend.ifOnline()) {
                    vIcon.setImageResource(R.drawable.dorrerel_v_button);
                } else {
                    vIcon.setImageResource(R.drawable.v_contact_icon_gray);
                }
            }
            // Icon taps go to FriendInfoClickListener, separate from the row click set earlier.
            vIcon.setOnClickListener(new FriendInfoClickListener(this));
        }
        return contentView;
    }

    /**
     * Needs buildView first; GONE drops the divider from layout.
     */
    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the section letter header with the given text, or hides the whole header; when hidden,
     * the text is left unchanged.
     */
    public void setLetter(boolean visible, String letter) {
        if (visible) {
            letterLayout.setVisibility(View.VISIBLE);
            letterText.setText(letter);
        } else {
            letterLayout.setVisibility(View.GONE);
        }
    }
}
