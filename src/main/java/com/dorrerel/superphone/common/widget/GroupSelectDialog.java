/*
 * Centered dialog that lists selectable groups with OK and Cancel buttons. The constructor
 * inflates the layout, looks up its views and sets a first window size; onCreate attaches the
 * content and sets the final size. setGroups copies data into the groups list that SubGroupAdapter
 * reads, and show creates that adapter on first use. setResultCallback wires the OK button, which
 * passes groups to the callback, and the Cancel button, which closes the dialog.
 */
package com.dorrerel.superphone.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DisplayUtil;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.dial.menu.SubGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表
 * 
 */
public class GroupSelectDialog extends BaseDialog {
	private ListView listView = null;

	private SubGroupAdapter adapter = null;

	private View contentView;
	
	//确定取消按钮
	private Button okButton = null;
	private Button cancelButton = null;
	
	/** 标题 */
	public RelativeLayout titleLayout;
	public TextView titleText;
	
	/** 列表所在的整个分组布局 */
	public LinearLayout bodyLayout;
	//底部分割线
	public LinearLayout bottomLine;
	
	/** 按钮分割线 */
	public TextView dividerText;

	/** 可选分组数据源 */
	public List<SyncState> groups = new ArrayList<SyncState>();
	
	/** 分组分割线 */
	private ImageView groupDividerLine;
	
	/** 确定取消按钮分割按钮 */
	private ImageView buttonDividerLine;

	public GroupSelectDialog(Context context) {
		super(context, R.style.mydialog);

		this.context = context;

		if (this.context != null) {
			contentView = LayoutInflater.from(this.context).inflate(R.layout.control_dialog_ring_group, null);

			titleLayout = (RelativeLayout) contentView.findViewById(R.id.control_dialog_list_title_layout);
			titleText = (TextView) contentView.findViewById(R.id.control_dialog_list_title_text);

			bodyLayout =  (LinearLayout) contentView.findViewById(R.id.control_dialog_layout);
			bottomLine =  (LinearLayout) contentView.findViewById(R.id.control_dialog_list_title_layout_bottom_line);
			
			titleText.setText(context.getResources().getString(R.string.public_contact_setting_group_title));
			
			listView = (ListView) contentView.findViewById(R.id.control_dialog_list_title_listview);
			listView.setCacheColorHint(0);

			//按钮
			okButton = (Button) contentView.findViewById(R.id.control_dialog_button_ok);
			cancelButton = (Button) contentView.findViewById(R.id.control_dialog_button_cancel);

			dividerText = (TextView) contentView.findViewById(R.id.line);
			groupDividerLine= (ImageView) contentView.findViewById(R.id.group_divider_line);
			buttonDividerLine = (ImageView) contentView.findViewById(R.id.button_divider_line);	
		}

		// Runs before onCreate, so this width is only provisional; setLayout in onCreate later
		// replaces both width and height.
		configureWindow();

		listView.setSelector(R.drawable.common_click_bg2);
        titleText.setTextColor(Color.parseColor("#38bb71"));
        
		okButton.setBackgroundResource(R.drawable.common_click_bg5);
		cancelButton.setBackgroundResource(R.drawable.common_click_bg2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Attaches the view inflated in the constructor; this runs when the dialog is first
		// created.
		super.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		// Width is the screen width less 60 dp and height a fixed 480 dp. If dpToPx converts at 3x
		// density, a 1080 px wide screen gives 1080 − 180 = 900 px by 1440 px.
		window.setLayout(AppState.getScreenWidth() - AppUtils.dpToPx(context, 60.0F), AppUtils.dpToPx(context, 480.0F));
	}

	/**
	 * 设置可用分组列表
	 * 
	 * @param syncStates
	 *            分组列表
	 */
	public void setGroups(List<SyncState> syncStates) {
		// 传入的就是当前列表时，清空后会丢失数据
		if (syncStates != this.groups) {
			// Clearing and refilling keeps the same list object, so the adapter built on groups
			// sees the new entries after notifyDataSetChanged.
			this.groups.clear();
			this.groups.addAll(syncStates);
		}

		// Before the first show there is no adapter yet; show builds it from groups.
		if (adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * 设置用户点击「确定」事件监听器
	 * 
	 * @param listener
	 *            回调监听者
	 */
	public void setResultCallback(ResultCallback listener) {
		// A null listener leaves both buttons without click handlers, so neither button closes the
		// dialog.
		if (listener != null) {
			// 确认按钮事件
			this.okButton.setOnClickListener(new GroupOkClickListener(this, listener));

			// 取消窗体事件
			this.cancelButton.setOnClickListener(new GroupCancelClickListener(this));
		}
	}

	@Override
	public void cancel() {
		// Re-enables cancelable before closing, so the dialog is cancelable again on any later
		// show.
		this.setCancelable(true);
		super.cancel();
	}

	public void configureWindow() {
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		// 设置透明度
		layoutParams.alpha = 1f;

		// 对话框窗体在屏幕中央
		layoutParams.gravity = Gravity.CENTER;

		layoutParams.width = DisplayUtil.scale(250);

		this.applyLayoutParams(layoutParams);
	}

	@Override
	public void show() {
		// The first show builds the adapter over groups. Later shows call setGroups with that same
		// list, which skips the copy and only refreshes.
		if (adapter == null) {
			adapter = new SubGroupAdapter(context, groups);
			listView.setAdapter(adapter);
		}
		else {
			setGroups(groups);
		}

		super.show();
	}
}
