/*
 * Adapts ChatItemState entries to grid cells for a MediaMenuListView. The layout id comes from the
 * owning view's selected field, set to a default on first use, and a new view is inflated only
 * when no recycled one is passed in. Each cell shows the item's position field as an image, its
 * text as the title, and a badge that is visible only when the item's selected flag is true. The
 * child views found during binding are stored in fields, so after each call they point at the most
 * recently bound cell.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.ChatItemState;

import java.util.List;

public class MediaMenuAdapter extends BaseAdapter {
	private List<ChatItemState> items;
	private ImageView icon;
	private ImageView newBadge;
	private TextView titleText;
	private LayoutInflater inflater;
	final MediaMenuListView mediaMenuListView;

	public MediaMenuAdapter(MediaMenuListView mediaMenuListView, Context context) {
		this.mediaMenuListView = mediaMenuListView;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
	}

	public void setItems(List<ChatItemState> items) {
		this.items = items;
	}

	public Object getItem(int index) {
		return getItemAt(index);
	}

	public ChatItemState getItemAt(int index) {
		// A null list yields null; an index outside a non-null list throws from List.get.
		return this.items == null ? null : (ChatItemState) this.items.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View view, ViewGroup parent) {
		ChatItemState item = getItemAt(index);
		if (item != null) {
			// The default written here stays in the owner's field for all later cells.
			if (mediaMenuListView.selected <= 0)
				mediaMenuListView.selected = R.layout.control_mediafunctionlist_gridview_item;
			if (view == null) {
				view = this.inflater.inflate(mediaMenuListView.selected,
						parent, false);
			}

			this.icon = ((ImageView) view
					.findViewById(R.id.control_GridView_mediaItemImage));
			// position holds a drawable resource id; the factory passes drawable ids as the first
			// constructor argument.
			this.icon.setImageResource(item.position);

			this.titleText = ((TextView) view
					.findViewById(R.id.control_GridView_mediaItemText));
			this.titleText.setText(item.text);
			this.newBadge = ((ImageView) view
					.findViewById(R.id.control_GridView_newImageico));
			// GONE also removes the badge from layout, so an unflagged cell leaves no empty space
			// for it.
			this.newBadge
					.setVisibility(item.selected ? View.VISIBLE : View.GONE);
			// Position kept as the tag so a click can be mapped back to its ChatItemState.
			view.setTag(Integer.valueOf(index));
		}
		return view;
	}

	public int getCount() {
		// Zero while setItems has not been called or was given null.
		return this.items == null ? 0 : this.items.size();
	}
}
