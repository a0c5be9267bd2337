/*
 * Binds Privilege entities to privilege_item rows. Each row shows a logo loaded asynchronously by
 * Universal Image Loader and three texts (name, sub-name and hint), each of which may be
 * recoloured. The list starts empty and is replaced wholesale by setPrivileges; getCount, getItem
 * and getView all read whatever list is current. Views are recycled through a PrivilegeViewHolder2
 * kept as the row's tag.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.Privilege;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter2 extends BaseAdapter {

	/**
	 * Starts as an empty list, so getCount returns 0 before setPrivileges is called.
	 */
	private List<Privilege> privileges = new ArrayList<Privilege>();
	private Context context;

	public PrivilegeAdapter2(Context context) {
		this.context = context;
	}

	public void setPrivileges(List<Privilege> privileges) {
		this.privileges = privileges;
	}

	@Override
	public int getCount() {
		return privileges.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws from List.get rather than returning null.
		return privileges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivilegeViewHolder2 holder = null;
		View v = convertView;
		if (v == null) {
			holder = new PrivilegeViewHolder2(this);
			v = LayoutInflater.from(context).inflate(R.layout.privilege_item, null);

			holder.logo = (ImageView) v.findViewById(R.id.logoImage);
			holder.name = (TextView) v.findViewById(R.id.nameText);
			holder.subName = (TextView) v.findViewById(R.id.nameText2);
			holder.remark = (TextView) v.findViewById(R.id.remarkText);
			v.setTag(holder);
		} else {
			holder = (PrivilegeViewHolder2) v.getTag();
		}

		Privilege p = privileges.get(position);

		// The loader fetches the logo off the main thread and binds it to this ImageView, using
		// the shared options from AppUtils.
		ImageLoader.getInstance().displayImage(p.getLogo_url(), holder.logo, AppUtils.createDisplayImageOptions());

		//设置Privilege的名字
		if (!StringUtils.isEmpty(p.getPrivilege_name_color())) {
			holder.name.setTextColor(Color.parseColor(p.getPrivilege_name_color()));
		}
		holder.name.setText(p.getPrivilege_name());

		//设置第二个字
		if (!StringUtils.isEmpty(p.getSub_privilege_name_color())) {
			holder.subName.setTextColor(Color.parseColor(p.getSub_privilege_name_color()));
		}
		holder.subName.setText(p.getSub_privilege_name());

		//设置描述
		if (!StringUtils.isEmpty(p.getPrivilege_hint_color())) {
			holder.remark.setTextColor(Color.parseColor(p.getPrivilege_hint_color()));
		}
		holder.remark.setText(p.getPrivilege_hint());

		return v;
	}

}
