/*
 * Adapts a list of FaceTag entries to grid cells for a FaceListView. The layout to inflate comes
 * from that view's selected field, which is set to a default the first time it is zero or below.
 * Each cell shows the tag's faceIndex resource, either in a GifView or in a plain ImageView. The
 * list is supplied later through setFaces; until then the adapter reports zero items and builds no
 * content.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.widget.gif.FaceTag;
import com.dorrerel.superphone.chat.widget.gif.GifView;
import com.dorrerel.superphone.chat.widget.gif.GifView.GifImageType;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;
import com.dorrerel.superphone.common.crop.CropUtil;

import java.util.List;

class FaceListAdapter extends BaseAdapter {
	private List<FaceTag> faces;

	private LayoutInflater inflater;
	/**
	 * Owning view; its selected and type fields decide the cell layout and whether the GIF branch
	 * is used.
	 */
	final FaceListView faceListView;

	public FaceListAdapter(FaceListView faceListView, Context context) {
		this.faceListView = faceListView;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
	}

	public void setFaces(List<FaceTag> faces) {
		this.faces = faces;
	}

	public Object getItem(int index) {
		return getFace(index);
	}

	public FaceTag getFace(int index) {
		// A null list yields null, but an index outside a non-null list throws from List.get.
		return this.faces == null ? null : (FaceTag) this.faces.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View view, ViewGroup parent) {
		FaceTag tag = getFace(index);
		if (tag != null) {
			// Writing the default back into the owner's field makes it stick for every later cell,
			// not just this one.
			if (faceListView.selected <= 0)
				faceListView.selected = R.layout.control_facelist_gridview_item;
			// A recycled view is reused as-is, so it must come from the same layout id.
			if (view == null) {
				view = this.inflater.inflate(faceListView.selected, parent,
						false);
			}
			// Storing the position as the view tag lets click handlers map a cell back to its
			// FaceTag.
			view.setTag(Integer.valueOf(index));
			// animated faces are only shown on the GIF page when enabled
			if ((CropUtil.getDeviceLevel() > 0)
					&& (faceListView.type == MyViewFlowsType.DefaultGifFace)) {
				GifView gfv = (GifView) view.findViewById(R.id.control_GridView_ItemImage_gif);
				gfv.setImageType(GifImageType.COVER_STOP_DECODER);
				gfv.setGifResource(tag.faceIndex);
				gfv.setVisibility(View.VISIBLE);
			} else {
				ImageView iv = (ImageView) view
						.findViewById(R.id.control_GridView_ItemImage);
				// faceIndex is passed straight to setImageResource, so it must be a drawable
				// resource id.
				iv.setImageResource(tag.faceIndex);
				iv.setVisibility(View.VISIBLE);
			}

		}
		return view;
	}

	public int getCount() {
		// Zero while setFaces has not been called or was given null.
		return this.faces == null ? 0 : this.faces.size();
	}
}
