/*
 * Adapter for MemberCenterActivity's privilege rows, each a map of strings read by key. The "type"
 * value decides the row box's click target, the content text's styling and the arrow: "3" opens
 * the row's link, "2" course selection, and any other type the pay help. Arrows show for types
 * "1", "2" and "3".
 */
package com.dorrerel.superphone.more.view.member;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.ItemAdapter;

import java.util.Map;

class MemberPrivilegeAdapter extends ItemAdapter<Map<String, String>> {

	final MemberCenterActivity activity;
	
	public MemberPrivilegeAdapter(MemberCenterActivity activity) {
		// The id list names the item layout's child views; vip_logs_box has no case below and
		// keeps its layout state.
		super(activity, R.layout.member_privilege_list_item, new int[] { R.id.nameTextOutBox,
				R.id.nameText, R.id.dividerLineView,
				R.id.descText, R.id.contentText, R.id.occupyText,
				R.id.vip_logs_box, R.id.arrow_ico });
		
		this.activity = activity;
	}

	@Override
	protected void bindItem(int position, View itemView, Map<String, String> data) {
		
		switch(itemView.getId()) {
		case R.id.nameTextOutBox:
			if (data.get("type").equals("3")) {
				itemView.setOnClickListener(new PrivilegeLinkClickListener(this, data));
			} else if(data.get("type").equals("2")) {
				itemView.setOnClickListener(new PrivilegeCouponClickListener(this));
			} else {
				itemView.setOnClickListener(new PrivilegeDetailClickListener(this));
			}
			break;
			
		case R.id.nameText:
			setTextOrEmpty(((TextView) itemView), data.get("label"));
			break;
			
		case R.id.contentText:
			if (data.get("type").equals("2")) {
				// Type "2" keeps the layout's styling and gets a leading space; other types are
				// reset to plain grey, left-aligned text with no drawables, background or padding.
				setTextOrEmpty(((TextView) itemView), " " + data.get("info"));
			} else {
				((TextView) itemView).setCompoundDrawables(null, null, null, null);
				((TextView) itemView).setTextColor(Color.parseColor("#969696"));
				((TextView) itemView).setGravity(Gravity.LEFT);
				itemView.setBackgroundDrawable(null);
				itemView.setPadding(0, 0, 0, 0);
				setTextOrEmpty(((TextView) itemView), data.get("info"));
			}
			break;
			
		case R.id.occupyText:
			// Rows 0 and 1 hide the spacer but keep its room; from row 2 on it takes no space.
			itemView.setVisibility(position == 0 ? View.INVISIBLE : (position == 1 ? View.INVISIBLE : View.GONE));
			break;
			
		case R.id.descText:
			setTextOrEmpty(((TextView) itemView), data.get("desc"));
			break;
			
		case R.id.arrow_ico:
			if (data.get("type").equals("2") || data.get("type").equals("1") || data.get("type").equals("3")) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.GONE);
			}
			break;
			
		case R.id.dividerLineView:
			boolean isLast = position == (getCount() -1);
			// Inner rows get a 12 dp inset on each side, rounded to pixels: at density 2.625, 31.5
			// + 0.5 truncates to 32 px. The last row's line spans the full width.
			int leftMargin = (isLast ? 0 : (int)(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()) + 0.5f));
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			layoutParams.leftMargin = leftMargin;
			layoutParams.rightMargin = leftMargin;
			itemView.setLayoutParams(layoutParams);
			
			itemView.setBackgroundColor(activity.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
			break;
		}
	}
}
