/*
 * Adapter for the product rows of SelectRecharedVTypeFragment. bindItem branches on the child
 * view's id: a logo through the image loader, a fixed arrow, the price text, a two-colour name, a
 * coloured remark and a divider line; outBox is listed but has no case. Colours come from the
 * Product as strings, and when they cannot be parsed they fall back to black for the name and grey
 * for the rest.
 */
package com.dorrerel.superphone.more.view.member;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.ItemAdapter;
import com.dorrerel.superphone.more.view.member.entity.Product;

class ProductListAdapter extends ItemAdapter<Product> {

	final SelectRecharedVTypeFragment fragment;
	
	/**
	 * Built once in the constructor and shared by every row; vip_loading_img shows while loading,
	 * for a null or empty URL, and on failure.
	 */
	private DisplayImageOptions imageOptions;
	
	public ProductListAdapter(SelectRecharedVTypeFragment fragment) {
		super(fragment.getActivity(), R.layout.product_list_item, new int[] {
				R.id.logoImage, 
				R.id.arrow, R.id.priceText, 
				R.id.nameText, R.id.remarkText,
				R.id.dividerLineView,
				R.id.outBox});
		
		this.fragment = fragment;

		this.imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.vip_loading_img)
				.showImageForEmptyUri(R.drawable.vip_loading_img)
				.showImageOnFail(R.drawable.vip_loading_img)
				.build();
	}

	@Override
	protected void bindItem(int position, View itemView, Product data) {
		switch (itemView.getId()) {
			case R.id.logoImage:
				String imageUrl = data.getLogo_url();
				ImageLoader.getInstance().displayImage(imageUrl, (ImageView)itemView, this.imageOptions);
				break;
			case R.id.arrow:
				((ImageView)itemView).setImageResource(R.drawable.enter_icon_normal);
				break;
			case R.id.nameText:
				String name = data.getProduct_name();
				String postfix = data.getSub_product_name();
				
				int nameForeground;
				// Color.parseColor throws on a null or malformed string, and any exception falls
				// back to black.
				try {
					nameForeground = Color.parseColor(data.getProduct_name_color());
				} catch(Exception e) {
					nameForeground = Color.parseColor("#000000");
				}
				
				int postfixForeground;
				try {
					postfixForeground = Color.parseColor(data.getSub_product_name_color());
				} catch(Exception e) {
					postfixForeground = Color.parseColor("#888888");
				}
				
				// Null parts become "" so the formatted text never contains "null".
				Spannable spannable = new SpannableString(fragment.getString(R.string.format_product_name_text,
						name == null ? "" : name,
						postfix == null ? "" : postfix));
				int nameLength = name == null ? 0 : name.length();
				// The span offsets assume the formatted text starts with the name and that one
				// character separates it from the postfix. If the result is "Gold 30d", the name
				// colour covers 0 to 4 and the postfix colour covers 5 to 8.
				spannable.setSpan(new ForegroundColorSpan(nameForeground), 
						0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(postfixForeground),
						nameLength + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				setTextOrEmpty((TextView)itemView, spannable);
				break;
			case R.id.priceText:
				String priceText = data.getPrice_text();
				setTextOrEmpty((TextView)itemView, 
						priceText == null ? "" : priceText);
				break;
			case R.id.remarkText:
				String remark = data.getProduct_hint();
				int remarkForeground;
				try {
					remarkForeground = Color.parseColor(data.getProduct_hint_color());
				} catch(Exception e) {
					remarkForeground = Color.parseColor("#888888");
				}
				// A null hint becomes an empty string, and the colour span covers the whole hint.
				Spannable remarkSpannable = new SpannableString(
						remark == null ? "" : remark);
				remarkSpannable.setSpan(new ForegroundColorSpan(remarkForeground),
						0, remarkSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				setTextOrEmpty((TextView)itemView, remarkSpannable);
				break;
			case R.id.dividerLineView:

				boolean isLast = position == (getCount() -1);
				// 12 dp on each side for every row except the last, rounded to pixels: density 3.0
				// gives 36 + 0.5, truncated to 36.
				int leftMargin = (isLast ? 0 : (int)(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()) + 0.5f));

				// The cast requires the divider's parent to be a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
				layoutParams.leftMargin = leftMargin;
				layoutParams.rightMargin = leftMargin;
				itemView.setLayoutParams(layoutParams);
				
				itemView.setBackgroundColor(fragment.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
				break;
		}
	}

}
