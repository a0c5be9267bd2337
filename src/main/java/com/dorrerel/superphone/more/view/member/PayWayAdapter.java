/*
 * Binds PayWayItem rows into the pay_way_list_item layout. bindItem switches on the id of the
 * child view it is given: the logo and the name come from the item's resource ids, the arrow icon
 * is the same on every row, and the divider is inset on both sides except on the last row.
 */
package com.dorrerel.superphone.more.view.member;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.ItemAdapter;

import java.util.List;

class PayWayAdapter extends ItemAdapter<PayWayItem> {
	final SelectPayWayActivity activity;

	public PayWayAdapter(SelectPayWayActivity act, List<PayWayItem> items) {
		// These ids are the ones bindItem switches on.
		super(act, R.layout.pay_way_list_item, new int[] {
			R.id.logoImage, R.id.nameText, R.id.dividerLineView,
			R.id.outBox, R.id.arrow});
		activity = act;
		setItems(items);
	}

	@Override
	protected void bindItem(final int position, View convedView, PayWayItem item) {
		switch (convedView.getId()) {
		case R.id.logoImage:
			ImageView logoImage = (ImageView) convedView;
			logoImage.setImageResource(item.logoResId);
			break;

		case R.id.nameText:
			TextView nameText = (TextView) convedView;
			String desc = activity.getString(item.nameResId);
			setTextOrEmpty(nameText, desc);
			break;

		case R.id.dividerLineView:
			//dp to px
			int leftRight = 12;
			//last item is bottom line
			int count = getCount();
			// Example: with 4 items, position 3 gets a margin of 0 so its divider runs full width,
			// while positions 0 to 2 keep the 12dp inset.
			if (position == count - 1) {
				leftRight = 0;
			}//end last
			// 0.5 means correction
			leftRight = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, leftRight, context.getResources().
							getDisplayMetrics()) + 0.5);	
			
			// The cast needs the divider's parent to be a LinearLayout; the params are set back so
			// that the new margins take effect.
			LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) convedView.getLayoutParams();
			linearParam.leftMargin = leftRight;
			linearParam.rightMargin = leftRight;
			convedView.setLayoutParams(linearParam);
			convedView.setBackgroundColor(activity.getResources().
				getColor(R.color.common_rectangle_bar_stroke_color));
			break;

		case R.id.outBox:
			//nothing to set here
			break;

		case R.id.arrow:
			ImageView arrowImage = (ImageView) convedView;
			arrowImage.setImageResource(R.drawable.enter_icon_normal);
			break;

		}// end switch
	}// end bindItem
}// end class PayWayAdapter
