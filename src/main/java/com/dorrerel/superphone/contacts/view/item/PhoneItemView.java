/*
 * One phone-number row of a contact detail screen, showing the number, its area, a friend or
 * telephone icon and a message button. getView inflates the layout once and attaches
 * PhoneItemClickListener and PhoneItemLongClickListener. Those listeners read contactInfo,
 * nickname, numberText and callback from this view. bind stores the item and nickname, sets the
 * icons, and starts a NumberQueryTask when no area is known. The task reports back through onData,
 * which fills in the area text. getView must be called before bind or the other setters.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.app.task.NumberQueryTask;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

import java.util.Map;

public class PhoneItemView extends BaseView implements MapCallback {
  private ImageView vFlagIcon;  //标识  v：好友   电话图标：非好友
  TextView numberText;  //号码
  private TextView areaText;  //号码归属地
  private ImageView messageIcon;  //短信图标
  private ImageView freeIcon;  //free图标
  private LinearLayout messageLayout;
  private LinearLayout leftLayout;
  private TextView topLine;
  private TextView centerLine;

  /**
   * The bound item. It is null until bind, and while it is null a tap on the call area does
   * nothing.
   */
  ContactItemInfo contactInfo = null;
  /**
   * Nickname passed along with calls and call requests.
   */
  String nickname = "";
  private View.OnLongClickListener longClickListener = new PhoneItemLongClickListener(this);
  private View.OnClickListener clickListener = new PhoneItemClickListener(this);

  /**
   * Receives row actions by code, each with a string map: 1 send message, 2 friend call, 3 system
   * call, 7 direct call.
   */
  ResultCallback callback;

  public PhoneItemView(Context context, ResultCallback callback) {
    super(context);
    this.callback = callback;
  }

  public View getView() {
    if (contentView == null) {
      contentView = LayoutInflater.from(context).inflate(R.layout.layout_contactdetail_phoneitem, null);
      leftLayout = (LinearLayout) contentView.findViewById(R.id.control_look_numberlist_left_layout);
      // The left area takes both a tap, which calls, and a long press, which opens the menu. The
      // message area shares the same click listener, which tells the two apart by view id.
      leftLayout.setOnClickListener(clickListener);
      leftLayout.setOnLongClickListener(longClickListener);
      messageIcon = (ImageView) contentView.findViewById(R.id.control_look_numberlist_send_message);
      numberText = (TextView) contentView.findViewById(R.id.control_look_numberlist_number);
      vFlagIcon = (ImageView) contentView.findViewById(R.id.control_look_numberlist_v_flag);
      areaText = (TextView) contentView.findViewById(R.id.control_look_numberlist_area);

      messageLayout = (LinearLayout) contentView.findViewById(R.id.control_look_numberlist_send_message_layout);
      messageLayout.setOnClickListener(clickListener);
      topLine = (TextView) contentView.findViewById(R.id.top_line);
      // 中部的分割线
      centerLine = (TextView) contentView.findViewById(R.id.control_look_numberlist_center_line);
      freeIcon = (ImageView) contentView.findViewById(R.id.control_look_numberlist_number_freeico);

      leftLayout.setBackgroundResource(R.drawable.common_click_bg3);
      messageLayout.setBackgroundResource(R.drawable.common_click_bg3);
      centerLine.setBackgroundColor(SuperphoneApplication.getAppContext()
          .getResources().getColor(R.color.common_rectangle_bar_stroke_color));
    }
    return contentView;
  }

  public void setTopLineVisible(boolean isVisible) {
    if (isVisible) {
      topLine.setVisibility(View.VISIBLE);
    } else {
      topLine.setVisibility(View.GONE);
    }
  }

  /**
   * Only friend rows are updated: the icon turns gray when the friend is offline. A non-friend row
   * keeps the telephone icon that bind set.
   */
  public void refreshVerifiedFlag() {
    if (contactInfo.dorrerelFriendId > 0) {
      vFlagIcon.setVisibility(View.VISIBLE);
      if (FriendListHelper.isFriendOnline(contactInfo.dorrerelFriendId)) {
        vFlagIcon.setImageResource(R.drawable.details_v_icon);
      } else {
        vFlagIcon.setImageResource(R.drawable.details_v_icon_gray);
      }
      freeIcon.setVisibility(View.GONE);
    }
  }

  public void bind(ContactItemInfo info, String nickname) {
    numberText.setText(info.content);
    contactInfo = info;
    this.nickname = nickname;
    // A positive dorrerelFriendId marks a friend, whose icon follows online state; otherwise the
    // telephone icon is shown. The free icon is hidden either way.
    if (info.dorrerelFriendId > 0) {
      vFlagIcon.setVisibility(View.VISIBLE);
      if (FriendListHelper.isFriendOnline(info.dorrerelFriendId)) {
        vFlagIcon.setImageResource(R.drawable.details_v_icon);
      } else {
        vFlagIcon.setImageResource(R.drawable.details_v_icon_gray);
      }
      freeIcon.setVisibility(View.GONE);
    } else {
      freeIcon.setVisibility(View.GONE);
      vFlagIcon.setVisibility(View.VISIBLE);
      vFlagIcon.setImageResource(R.drawable.details_telephone_icon);
    }
    messageIcon.setBackgroundResource(R.drawable.details_message_icon);

    // The stored area is shown at once, even if empty, and is replaced later if the lookup returns
    // a name.
    areaText.setText(info.area);  //电话号码归属地
    if (StringUtils.isEmpty(info.area)) {  //如果地址为空：
      //根据电话号码查询归属地
      NumberQueryTask task = new NumberQueryTask(this);
      // The task gets the number as its only argument and reports back to this view's onData.
      task.execute(new String[]{info.content});
    }
  }


  /**
   * The current area text is kept when data is null or its "result" entry is empty. callbackKey is
   * not checked.
   */
  @Override
  public void onData(int callbackKey, Map<String, Object> data) {
    if (data != null) {
      String areaNameString = (String) data.get("result");
      if (!StringUtils.isEmpty(areaNameString)) {
        areaText.setText(areaNameString);
      }
    }
  }
}
