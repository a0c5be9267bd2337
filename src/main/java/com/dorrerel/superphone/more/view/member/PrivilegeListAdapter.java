/*
 * Adapter for OpenMemberActivity's privilege list that binds each Privilege's logo and name, a
 * fixed arrow icon and a divider line. bindItem branches on the child view's id; outBox is in the
 * id list but has no case, so it keeps its layout state.
 */
package com.dorrerel.superphone.more.view.member;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.ItemAdapter;
import com.dorrerel.superphone.more.view.member.entity.Privilege;

class PrivilegeListAdapter extends ItemAdapter<Privilege> {
	
	final OpenMemberActivity activity;
	
	public PrivilegeListAdapter(OpenMemberActivity activity) {
		super(activity, R.layout.privilege_list_item, new int[] {
				R.id.outBox, R.id.logoImage, R.id.dividerLineView, R.id.nameText, R.id.arrow });
		
		this.activity = activity;
	}

	@Override
	protected void bindItem(int position, View itemView, Privilege data) {
		
		switch(itemView.getId()) {
		
		case R.id.logoImage:
			ImageView logoImage = ((ImageView)itemView);
			
			// These options are rebuilt on every bind: memory and disk caching, integer-factor
			// downsampling and full ARGB_8888 colour.
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
			
			String imageUrl = data.getLogo_url();
			ImageLoader.getInstance().displayImage(imageUrl, logoImage, imageOptions);
			break;
		case R.id.arrow:
			((ImageView)itemView).setImageResource(R.drawable.enter_icon_normal);
			break;
		
		case R.id.nameText:
			// Unlike the logo case, a null item here just gives empty text.
			String name = data == null ? null : data.getItem_name();
			setTextOrEmpty((TextView)itemView, name);
			break;
		case R.id.dividerLineView:
			boolean isLast = position == (getCount() -1);
			// 12 dp inset on each side, rounded to pixels (density 2.0 gives 24.5, truncated to
			// 24); none for the last row.
			int leftMargin = (isLast ? 0
					: (int) (TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 12, context
									.getResources().getDisplayMetrics()) + 0.5f));
			
			// The cast requires the divider's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
			
			lineParam.leftMargin = leftMargin;
			lineParam.rightMargin = leftMargin;
			itemView.setLayoutParams(lineParam);
			
			itemView.setBackgroundColor(activity.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
			break;
		}
	}

}
