/*
 * Row view for one membership privilege. The constructors inflate the row layout and attach a
 * PrivilegeClickListener to it. bindPrivilege then works out from the expiry date whether the
 * privilege is unowned, owned and current, or owned and expired, and sets the icon and status text
 * to match. Only a current privilege has its small logo fetched through the shared ImageLoader,
 * with LogoLoadListener writing the bitmap back; the other two states show a grey diamond.
 */
package com.dorrerel.superphone.more.view.member.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.Privilege;

public class PriviligeLayout extends LinearLayout {
	private TextView nameView;
	private TextView contentView;
	private TextView descView;
	View dividerView;
	View divider1View;
	Privilege privilege = null;
	ImageView logoView;
	/**
	 * The layout starts as owned and not expired; bindPrivilege only ever moves owned to false or
	 * expired to true, and never back.
	 */
	private boolean expired = false;
	private boolean owned = true;
	ResultCallback callback;
	private View.OnClickListener clickListener = new PrivilegeClickListener(this);
	private View rootView ;
	private Context
			context ;
	
	public PriviligeLayout(Context context) {
		super(context);
		this.context =context;
		initViews();
		
	}
	
	public PriviligeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		initViews();
		
	}
	
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	private void initViews() {
	    rootView = LayoutInflater.from(context).inflate(R.layout.layout_privilige, null);
		nameView = (TextView) rootView.findViewById(R.id.nameText);
		logoView=(ImageView)rootView.findViewById(R.id.privilige_logo);
		contentView = (TextView) rootView.findViewById(R.id.contentText);
		divider1View = rootView.findViewById(R.id.dividerLineView1);
		dividerView = rootView.findViewById(R.id.dividerLineView);
		descView = (TextView) rootView.findViewById(R.id.descText2);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The view was inflated without a parent, so it is added here as a full-width, wrap-height
		// child; the click listener goes on this inner view.
		addView(rootView, params);
		rootView.setOnClickListener(clickListener);
	}
	
	public void showTopDivider() {
		divider1View.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears the horizontal margins of the bottom divider so it spans the whole width. This
	 * assumes dividerView's params are LinearLayout.LayoutParams, otherwise the cast throws.
	 */
	public void removeDividerMargin() {
		LayoutParams layoutParams = (LayoutParams) dividerView.getLayoutParams();
		layoutParams.leftMargin=0;
		layoutParams.rightMargin = 0;
		dividerView.setLayoutParams(layoutParams);
	}
	
	public void bindPrivilege(Privilege privilege) {
		this.privilege = privilege;
		// An empty expiry means the privilege was never bought. Otherwise the date is extended to
		// midnight of that day and compared with now. For example, an expiry dated today becomes
		// today 00:00:00, which is already past, so it shows as expired on that day.
		if (StringUtils.isEmpty(privilege.getExp_time())) {
			owned = false;
		}else {
			long expTime = DateUtil
					.parseDateTime(privilege.getExp_time()+ " 00:00:00");
			if (expTime < System.currentTimeMillis()) {
				expired = true;
				owned = true;
			}
		}
		if (owned) {
			//已购买
			if (!expired) {
				
				ImageLoader.getInstance().loadImage(privilege.getLittle_logo_url(), new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build(), new LogoLoadListener(this));
			}else {
				logoView.setImageResource(R.drawable.privileges_gray_diamond);
			}
		}else {
			logoView.setImageResource(R.drawable.privileges_gray_diamond);
		}
		nameView.setText(privilege.getPrivilege_name() + "：");
		descView.setText(privilege.getThird_privilege_name());
		if (owned) {
			if (expired) {
				contentView.setText(" 已过期");
			}else {
				contentView.setText(" " + privilege.getExp_time());
			}
		}else {
			contentView.setText(" 未购买");
		}
	}
}
