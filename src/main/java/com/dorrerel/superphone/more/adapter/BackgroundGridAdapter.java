/*
 * Feeds a grid of keyboard background resources, one cell per ResourceInfo, reusing cells through
 * a BackgroundItemHolder stored as the view's tag. For each cell getView picks the picture
 * (bundled drawables for resource IDs "0" and "-1", a remote logo otherwise), a status badge from
 * the resource state and the background ID saved in PrefsStore, and a new marker. Taps go to a
 * BackgroundItemClickListener made for that cell's item, which reports through the package-visible
 * callback. setItems only swaps the list; the grid redraws after notifyDataSetChanged.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;
import com.dorrerel.superphone.more.view.widget.SquareRelativeLayout;

import java.util.List;

public class BackgroundGridAdapter extends BaseAdapter {
	private List<ResourceInfo> items;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Package-private so BackgroundItemClickListener can report taps through it.
	 */
	ResultCallback callback;

	public BackgroundGridAdapter(Context context, List<ResourceInfo> items,
			ResultCallback callback) {
		this.context = context;
		this.items = items;
		this.callback = callback;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<ResourceInfo> getItems() {
		return items;
	}

	public void setItems(List<ResourceInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty or null, which makes getView return the cell
		// untouched.
		return getCount() > 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BackgroundItemHolder holder = null;

		ResourceInfo item = (ResourceInfo) getItem(position);

		if (item != null) {
			if (convertView == null) {
				// Inflated without a parent; the holder then caches every child lookup so recycled
				// cells skip findViewById.
				convertView = inflater.inflate(
						R.layout.control_adapter_keybord_background_grid_item,
						null, false);
				holder = new BackgroundItemHolder();

				holder.itemDownLayout = (LinearLayout) convertView
						.findViewById(R.id.background_item_down_layout);
				holder.itemImage = (ImageView) convertView
						.findViewById(R.id.background_item_image);
				holder.itemDownIcon = (ImageView) convertView
						.findViewById(R.id.background_item_down_ico);
				holder.itemHotIcon = (ImageView) convertView
						.findViewById(R.id.background_item_hot);
				holder.itemDownText = (TextView) convertView
						.findViewById(R.id.background_item_down_text);
				holder.itemDownProgress = (ProgressBar) convertView
						.findViewById(R.id.background_item_down_progress);
				holder.squareLayout = (SquareRelativeLayout) convertView
						.findViewById(R.id.control_background_item_squareLayout);
				holder.bottomLayout = (RelativeLayout)convertView.findViewById(R.id.background_item_bottom_layout);
				convertView.setTag(holder);

			} else {
				// Recycled views always come from the branch above, so each one carries a holder
				// tag.
				holder = (BackgroundItemHolder) convertView.getTag();
			}

			///////////////////////////////////////////////////////////
			
			//第一排显示底部层
			if(position == 0 || position == 1)
			{
				// Both branches are needed because recycled cells keep their old visibility; a
				// cell reused from position 0 for position 4 would otherwise keep its bottom
				// layer.
				holder.bottomLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.bottomLayout.setVisibility(View.GONE);
			}
			
			//1.设置图标
			holder.itemImage.setImageBitmap(null);
			// The image is cleared first so a recycled cell does not show the previous item's
			// picture while a remote logo loads. IDs "0" and "-1" use bundled drawables with
			// corners rounded by 4 dp in pixels, about 8 px at density 2.0.
			if (item.getResourceId().equals("0")) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.theme_keyboard_img);
				int roundPixels = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 4.0F);
				Bitmap surBitmap= BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(drawable), (float) roundPixels);
				holder.itemImage.setImageBitmap(surBitmap);
			}
			else if (item.getResourceId().equals("-1")) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.background_custom_icon);
				int roundPixels = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 4.0F);
				Bitmap surBitmap= BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(drawable), (float) roundPixels);
				holder.itemImage.setImageBitmap(surBitmap);
			}
			else {
				// All other IDs load their logo URL with memory and disk caching and the same 4 dp
				// rounding.
				ImageLoader.getInstance().displayImage(item.getLogoImageUrl(), holder.itemImage, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 4.0F)))
						.imageScaleType(ImageScaleType.EXACTLY)
						.build());
			}
			
			///////////////////////////////////////////////////////////
			
			// 2.设置进度条
			if (item.getResourceState() == 0
					|| item.getResourceState() == 5) {
				
				// In state 0 or 5, IDs "-1" and "0" show only a text label, with the custom or
				// default wording, while other IDs show only the download icon.
				if (item.getResourceId().equals("-1")) {
					holder.itemDownIcon.setVisibility(View.GONE);
					holder.itemDownProgress.setVisibility(View.GONE);
					// The icon image is reset even while hidden, so a recycled cell does not carry
					// the enabled icon into a later state that shows the icon.
					holder.itemDownIcon.setImageResource(R.drawable.theme_download_icon);
					holder.itemDownText.setVisibility(View.VISIBLE);
					holder.itemDownText.setText("自定义");
				} else if (item.getResourceId().equals("0")) {
					holder.itemDownIcon.setVisibility(View.GONE);
					holder.itemDownProgress.setVisibility(View.GONE);
					holder.itemDownIcon.setImageResource(R.drawable.theme_download_icon);
					holder.itemDownText.setVisibility(View.VISIBLE);
					holder.itemDownText.setText("默认");
				} else {
					holder.itemDownIcon.setVisibility(View.VISIBLE);
					holder.itemDownProgress.setVisibility(View.GONE);
					holder.itemDownIcon.setImageResource(R.drawable.theme_download_icon);
					holder.itemDownText.setVisibility(View.GONE);
				}
			} else if (item.getResourceState() == 1) {
				// State 1 shows only the progress bar.
				holder.itemDownIcon.setVisibility(View.GONE);
				holder.itemDownProgress.setVisibility(View.VISIBLE);
				holder.itemDownIcon.setImageResource(R.drawable.theme_download_icon);
				holder.itemDownText.setVisibility(View.GONE);
			} else{
				// Every remaining state compares the saved currentKeyBordBackGround value with the
				// resource ID parsed by StringUtils.toInt; for example, a saved 12 matches ID "12"
				// and that cell gets the enabled icon.
				if (new PrefsStore(context).getInt("currentKeyBordBackGround") == StringUtils.toInt(item
						.getResourceId())) {
					holder.itemDownIcon.setVisibility(View.VISIBLE);
					holder.itemDownProgress.setVisibility(View.GONE);
					holder.itemDownText.setVisibility(View.GONE);
					if (item.getResourceId().equals("0")) {
						holder.itemDownText.setText("默认");
						holder.itemDownText.setVisibility(View.VISIBLE);
					} else if(item.getResourceId().equals("-1")){
						holder.itemDownText.setVisibility(View.VISIBLE);
						holder.itemDownText.setText("自定义");
					} else {
						
						holder.itemDownIcon.setVisibility(View.VISIBLE);
						holder.itemDownProgress.setVisibility(View.GONE);
						holder.itemDownText.setVisibility(View.VISIBLE);
						// For other IDs the selected cell shows the icon with an empty, still
						// visible label.
						holder.itemDownText.setText("");
					}
					// Applies to all three selected branches, so the selected cell always ends
					// with the enabled icon.
					holder.itemDownIcon.setImageResource(R.drawable.theme_enabled_icon);
				} else {
					if(item.getResourceId().equals("-1")) {
						holder.itemDownIcon.setImageResource(R.drawable.theme_download_icon);
						holder.itemDownIcon.setVisibility(View.GONE);
						holder.itemDownProgress.setVisibility(View.GONE);
						holder.itemDownText.setVisibility(View.VISIBLE);
						holder.itemDownText.setText("自定义");
					} else if (item.getResourceId().equals("0")) {
						holder.itemDownIcon.setImageResource(R.drawable.theme_download_icon);
						holder.itemDownIcon.setVisibility(View.GONE);
						holder.itemDownProgress.setVisibility(View.GONE);
						holder.itemDownText.setVisibility(View.VISIBLE);
						holder.itemDownText.setText("默认");
					} else {
						// An unselected cell in these states whose ID is neither "0" nor "-1"
						// shows no icon, bar or label.
						holder.itemDownIcon.setImageResource(R.drawable.theme_download_icon);
						holder.itemDownIcon.setVisibility(View.GONE);
						holder.itemDownProgress.setVisibility(View.GONE);
						holder.itemDownText.setVisibility(View.GONE);
					}
				}
			} 

			// 3.设置热度
			if (item.isNew()) {
				// The hot icon follows isNew on every bind, so a recycled cell never keeps an old
				// marker.
				holder.itemHotIcon.setVisibility(View.VISIBLE);
			} else {
				holder.itemHotIcon.setVisibility(View.GONE);
			}

			// 4.添加事件
			holder.squareLayout.setOnClickListener(new BackgroundItemClickListener(this,item));
		}
		return convertView;

	}

}
