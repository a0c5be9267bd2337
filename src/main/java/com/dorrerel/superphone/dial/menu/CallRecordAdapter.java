/*
 * Adapts PtopCallRecordsInfo call records into call-log rows. The constructor registers eight
 * child view ids, and bindItem fills whichever one it is handed. It fills the name, address and
 * time labels, the call count, an outgoing-call icon, the head picture and a VIP badge. The
 * right-side icon gets a CallRecordClickListener that opens the record. Missed calls ("miss"
 * status) color the name and the count differently from other statuses.
 */
package com.dorrerel.superphone.dial.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.ItemAdapter;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DialMenu
 *
 * 类说明 : 拨号页通话记录Adapter
 * <p/>
 */
public class CallRecordAdapter extends ItemAdapter<PtopCallRecordsInfo> {

    /**
     * The order of these ids is the set bindItem handles; an id added here needs a matching case
     * below.
     */
    public CallRecordAdapter(Context context) {
        super(context, R.layout.call_logs_list_item, new int[]{
                R.id.control_calllist_name,
                R.id.control_calllist_phone, R.id.control_calllist_timer, R.id.control_calllist_rightico,
                R.id.control_calllist_phone_count, R.id.control_calllist_ico,
                R.id.record_headpic, R.id.record_headpic_v});
    }

    @Override
    protected void bindItem(int position, View view, final PtopCallRecordsInfo item) {
        // Each case matches one id from the constructor; any other view is left untouched.
        switch (view.getId()) {
        case R.id.control_calllist_timer:
            // The label is cleared first, so a record with no start time shows nothing rather than
            // a recycled row's time.
            setTextOrEmpty((TextView) view, "");
            if (!StringUtils.isEmpty(item.starttime)) {
                // starttime holds epoch milliseconds as text, and Long.valueOf throws if it is not
                // numeric.
                Date date = new Date(Long.valueOf(item.starttime));
                Date dateNow = new Date(System.currentTimeMillis());
                String strTime = "";
                // Both dates are truncated to local midnight and the gap is rounded to whole days,
                // so a 23 or 25 hour daylight-saving day still counts as 1. For example, 23:00
                // yesterday against 01:00 today gives 1, which selects the yesterday string.
                long dayDiff = Math.round((new Date(dateNow.getYear(), dateNow.getMonth(), dateNow.getDate()).getTime()
                        - new Date(date.getYear(), date.getMonth(), date.getDate()).getTime()) / 86400000.0);
                if (dayDiff == 0) {
                    strTime = new SimpleDateFormat("", Locale.CHINA).format(date);
                } else if (dayDiff == 1) {
                    strTime = context.getString(R.string.yesterday);
                } else if (dayDiff == 2) {
                    strTime = context.getString(R.string.the_day_before_yesterday);
                } else {
                    strTime = new SimpleDateFormat("", Locale.CHINA).format(date);
                }

                setTextOrEmpty((TextView) view, strTime);
            }
            break;
        case R.id.control_calllist_name:
            TextView view_name = (TextView) view;
            String name = item.nickname;
            // The name falls back from nickname to phone, then to the unknown-number string when
            // both are empty.
            if (TextUtils.isEmpty(name)) {
                name = item.phone;
                if (TextUtils.isEmpty(name)) {
                    name = context.getString(R.string.unknown_number);
                }
            }
            view_name.setText(name);
            view_name.setTextColor(context.getResources().getColor(
                    "miss".equals(item.status) ? R.color.dial_item_miss_name_color : R.color.public_name_title_color));
            break;
        case R.id.control_calllist_phone:
            String addr = null;

            if (!StringUtils.isEmpty(item.address)) {
                // Spaces are removed from the address, so "A B" displays as "AB", and a missing
                // address shows empty.
                addr = item.address.replace(" ", "");
            } else {
                addr = "";
            }

            TextView view_addr = (TextView) view;
            setTextOrEmpty(view_addr, addr);
            break;
        case R.id.control_calllist_phone_count:
            String number = "";
            // The count shows the list size plus one, so two entries display "3". An empty list
            // displays nothing.
            if (!item.callRecords.isEmpty()) {
                number = "" + (item.callRecords.size() + 1) + "";
            }
            setTextOrEmpty((TextView) view, number);
            ((TextView) view).setTextColor(context.getResources().getColor(
                    !"miss".equals(item.status) ? R.color.public_name_title_color : R.color.dial_item_miss_name_color));
            break;
        case R.id.control_calllist_ico:
            // Only "callout" records show the icon. Other statuses clear it and use GONE so it
            // takes no space.
            if ("callout".equals(item.status)) {
                ImageView view_ico = (ImageView) view;
                view_ico.setImageDrawable(context.getResources().getDrawable(R.drawable.record_call_icon));
                view.setVisibility(View.VISIBLE);
                int left = 0;
                // Right padding is 5 dp rounded to pixels. At density 1.5 that is 7.5, and 7.5 +
                // 0.5 truncates to 8.
                float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F,
                        context.getResources().getDisplayMetrics());
                int right = (int) (r + 0.5);
                view.setPadding(left, 0, right, 0);
            } else {
                ImageView view_ico = (ImageView) view;
                view_ico.setImageDrawable(null);
                view.setVisibility(View.GONE);
            }
            break;
        case R.id.record_headpic:
            final ImageView imageView = (ImageView) view;
            String urlHeadPic = item.headPicUrl;
            // The picture is loaded through the shared ImageLoader with the app's standard display
            // options.
            ImageLoader.getInstance().displayImage(urlHeadPic, imageView,
                    AppUtils.createDisplayImageOptions());
            break;
        case R.id.record_headpic_v:
            boolean isVip;
            String uid = item.userid;
            ImageView recordHeadpicV = (ImageView) view;

            isVip = isVip(uid);
            // INVISIBLE keeps the badge's space in the layout, so rows align whether or not a
            // badge shows.
            if (isVip) {
                recordHeadpicV.setVisibility(View.VISIBLE);
                recordHeadpicV.setBackgroundResource(R.drawable.circular_v_icon_normal);
            } else {
                recordHeadpicV.setVisibility(View.INVISIBLE);
            }
            break;

        case R.id.control_calllist_rightico:
            // A new listener is attached on each bind, so a recycled view always opens its current
            // record and position.
            view.setOnClickListener(new CallRecordClickListener(this, item, position));
        }
    }

    /**
     * Returns true for any non-empty uid other than "0". So "0" gives false, null or empty gives
     * false, and "123" gives true.
     */
    private boolean isVip(String uid) {
        String uid2 = uid;
        // "0" stands for no user id
        if (!StringUtils.isEmpty(uid) && uid.equals("0")) {
            uid2 = "";
        }

        if (!TextUtils.isEmpty(uid2)) {
            return true;
        }

        return false;
    }
}
