/*
 * Supplies rows for a list of city-name strings, inflating more_selectcity_item views and reusing
 * them through a CityViewHolder kept as each view's tag. An int mode, set at construction or
 * through setCitiesAndMode, decides which rows show the arrow image. getView asks isSelectable for
 * modes 0 and 1 and hides the arrow for any other mode.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;

import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {

	private Context context;
	private List<String> cities;
	private LayoutInflater inflater;
	/**
	 * Shared across calls; every getView overwrites it with the holder of the row being bound.
	 */
	private CityViewHolder holder;
	private int mode;

	public CityListAdapter(Context context, List<String> cities, int mode) {
		this.context = context;
		this.cities = cities;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return cities.size();
	}
	
	public void setCitiesAndMode(List<String> cities, int mode) {
		this.cities = cities;
		this.mode = mode;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including -1, yield null instead of throwing, so getCityName and
		// getView tolerate them.
		if (position > -1 && position < this.cities.size()) {
			return this.cities.get(position);
		} else {
			return null;
		}
	}

	public String getCityName(int position) {
		Object o = this.getItem(position);
		return o == null ? null : (String) o;
	}

	/**
	 * Mode 0 selects only the single name 中国. Mode 1 selects every name except the four listed
	 * ones, e.g. 北京 gives false and 广州 gives true. Any other mode gives false.
	 */
	public Boolean isSelectable(String cityName) {
		if (mode == 0 && "中国".equals(cityName)) {
			return true;
		} else if (mode == 1
				&& !(cityName.equals("北京") || cityName.equals("上海")
						|| cityName.equals("天津") || cityName.equals("重庆"))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A fresh row is inflated and its child views are looked up once; the holder stored as the
		// tag lets recycled rows skip findViewById.
		if (v == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.more_selectcity_item, null);

			holder = new CityViewHolder();

			holder.cityName = (TextView) v.findViewById(R.id.city);

			holder.arrow = (ImageView) v.findViewById(R.id.iv_item_arrow);
			holder.bottomLine = (ImageView) v
					.findViewById(R.id.bottom_listview_line);

			v.setTag(holder);
		} else {
			holder = (CityViewHolder) v.getTag();
		}

		String cityName = this.getCityName(position);
		// A null name leaves the recycled row's previous text in place.
		if (cityName != null) {
			holder.cityName.setText(cityName);
		}

		// Modes 0 and 1 show the arrow only for selectable names; all other modes hide it.
		switch (mode) {
		case 0:
		case 1:
			holder.arrow.setVisibility(isSelectable(cityName) ? View.VISIBLE
					: View.GONE);
			break;
		default:
			holder.arrow.setVisibility(View.GONE);
		}

		return v;
	}

}
