/*
 * Centered menu dialog showing a title, a list of ActionItems and an optional bar of bottom
 * buttons. The constructor inflates the layout and sets window attributes. setItems feeds the
 * DialogMenuAdapter, setItemListener attaches MenuItemClickListener to the list, and show fills in
 * the button bar from bottomButtons just before display. Both click listeners read items,
 * bottomButtons, itemListener and dismissOnSelect directly from this dialog, so those fields are
 * state shared with them.
 */
package com.dorrerel.superphone.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.util.DisplayUtil;
import com.dorrerel.superphone.common.util.ResourceUtils;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.menu.DialogMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends BaseDialog {
	private DialogMenuAdapter adapter = null;

	/** 菜单选项 */
	List<ActionItem> items = null;

	/** 底部按钮 */
	List<ActionItem> bottomButtons = null;

	/** 标头TextView */
	private TextView headerText;

	/** 信息提示文本 */
	private TextView infoText;

	/** 标题 */
	private TextView titleView;
	private RelativeLayout titleLayout;

	private ListView listView;

	/** 选中后窗体消失 */
	public boolean dismissOnSelect = true;

	/**
	 * 为true时，底部按钮条可见
	 */
	private boolean hasButtons = false;

	/**
	 * item选项被点击时回调
	 */
	OnMenuItemSelectListener itemListener = null;

	/**
	 * One instance serves both bottom buttons and tells them apart by view id.
	 */
	View.OnClickListener buttonClickListener = new MenuButtonClickListener(this);

	/**
	 * 主容器，包含标题、中间列表、底部按钮三个部分
	 */
	private RelativeLayout root;

	/**
	 * 底部按钮容器
	 */
	private LinearLayout buttonBar;
	private LinearLayout leftButton;
	private LinearLayout rightButton;
	private TextView leftButtonText;
	private TextView rightButtonText;

	public MenuDialog(Context context) {
		super(context, R.style.mydialog);

		this.context = context;

		if (this.context != null) {
			this.root = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.control_dialogmenu, null);

			// 中间内容区域
			this.headerText = (TextView) this.root.findViewById(R.id.control_dialogmenu_title);
			this.titleLayout = (RelativeLayout) this.root.findViewById(R.id.control_dialog_menu_title);
			this.listView = (ListView) this.root.findViewById(R.id.control_dialogmenu_list);
			this.titleView = (TextView) root.findViewById(R.id.control_dialogmenu_title);
			titleView.setText(R.string.dial_menu_list_title);

			this.infoText = (TextView) this.root.findViewById(R.id.control_dialogmenu_showinfo);
		}

		this.window = getWindow();
		applyWindowParams();

		this.headerText.setTextColor(Color.parseColor("#0bb55e"));
	}

	/**
	 * 确保按钮部分可用，存在情况有二：
	 * <ol>
	 * <li>创建实例时，未要求展示特定button</li>
	 * <li>系统异常</li>
	 * </ol>
	 * 
	 * @return 如果不存在，返回false
	 */
	private boolean ensureButtonBar() {
		// True only when hasButtons is set and the layout exists; the button views are looked up
		// on the first call and kept afterwards.
		if (hasButtons && root != null) {
			if (buttonBar == null) {
				buttonBar = (LinearLayout) root.findViewById(R.id.control_dialogsList_button);
				leftButton = (LinearLayout) buttonBar.findViewById(R.id.control_dialogsList_button_left);
				rightButton = (LinearLayout) buttonBar.findViewById(R.id.control_dialogsList_button_right);

				leftButtonText = (TextView) buttonBar.findViewById(R.id.control_dialogsList_button_left_text);
				rightButtonText = (TextView) buttonBar.findViewById(R.id.control_dialogsList_button_right_text);
			}

			// 确保按钮部分可用
			return true;
		}

		return false;
	}

	public void setItemListener(OnMenuItemSelectListener listener) {
		this.itemListener = listener;
		// Without a context the list view was never looked up, so the listener is stored but not
		// attached.
		if (this.context != null)
			bindItemClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content width is the screen width less DisplayUtil.scale(34).
		super.setContentView(this.root, new ViewGroup.LayoutParams(getListWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	int getListWidth() {
		return AppState.getScreenWidth() - DisplayUtil.scale(34);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (this.root != null) {
			// A null title becomes an empty string.
			if (title != null)
				this.titleView.setText(title.toString());
			else
				this.titleView.setText("");
		}
	}

	@Override
	public void setTitle(int resid) {
		if (this.root != null) {
			this.titleView.setText(ResourceUtils.getStringSafe(resid));
		}
	}

	public void setItems(ArrayList<ActionItem> newItems) {
		setItems(newItems, false);
	}

	/**
	 * 设置该弹出窗口中用于选择的menu item
	 * 
	 * @param newItems
	 *            新的用于显示的menu item列表
	 * @param supportCancel
	 *            是否支持可取消
	 */
	public void setItems(List<ActionItem> newItems, boolean supportCancel) {
		// The old list is cleared in place before it is dropped, unless it is the list being
		// passed in. If it came from an earlier caller, that caller's list ends up empty.
		if (items != null && items != newItems) {
			items.clear();
		}

		items = null;
		if (newItems != null) {
			// The caller's list is kept, not copied, so adding the cancel item below also appends
			// it to the caller's list.
			items = newItems;
			if (supportCancel) {
				// Appended last, so with three items the cancel entry becomes the fourth row.
				items.add(ActionItem.createCancel());
				// 设置该窗口可以点击外部，触发取消事件
				this.setCanceledOnTouchOutside(true);
			}
		}

		if (this.adapter == null) {
			// The first call builds the adapter and later calls pass the new list to it; a null
			// newItems reaches the adapter as null.
			this.adapter = new DialogMenuAdapter(context, this.items);
			this.listView.setAdapter(this.adapter);
		}
		else {
			adapter.setItems(this.items);
		}

		// Runs in every case, so tapping outside cancels the dialog even when supportCancel is
		// false.
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * 获取局部变量adapter
	 */
	public DialogMenuAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 当需要的时候，更新按钮。该操作仅在show之前调用
	 */
	private void updateButtons() {
		if (this.ensureButtonBar()) {
			// 如果需要显示按钮
			if (bottomButtons != null && bottomButtons.size() > 0) {
				buttonBar.setVisibility(View.VISIBLE);

				if (bottomButtons.size() == 1) {
					leftButtonText.setText(bottomButtons.get(0).title);
					leftButton.setOnClickListener(buttonClickListener);

					rightButton.setVisibility(View.GONE);
				}
				else if (bottomButtons.size() == 2) {
					leftButtonText.setText(bottomButtons.get(0).title);
					rightButtonText.setText(bottomButtons.get(1).title);

					rightButton.setVisibility(View.VISIBLE);

					leftButton.setOnClickListener(buttonClickListener);
					rightButton.setOnClickListener(buttonClickListener);
				}
			}
			else {
				// 如果不显示按钮，隐藏ButtonBar
				buttonBar.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 根据指定的item id，搜索其中的menu item
	 * <p>
	 * 如果不存在，则返回null
	 * </p>
	 * @param id menu item id
	 * @return 搜索到的menu item
	 */
	public ActionItem findItemById(int id) {
		if (this.items != null) {
			for (ActionItem item : this.items) {
				// The first matching code wins, so duplicate codes return the earliest item; no
				// items or no match gives null.
				if (item.code == id) {
					return item;
				}
			}
		}
		return null;
	}
	
	

	void bindItemClick() {
		if (this.itemListener != null) {
			// Each call sets a new listener object, replacing any earlier one on the list.
			this.listView.setOnItemClickListener(new MenuItemClickListener(this));
		}
	}

	/**
	 * 根据系统情况，更新设置
	 */
	public void applyWindowParams() {
		// 更新windows参数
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
		// Buttons are rebuilt on every show, so changes made to bottomButtons before show take
		// effect.
		updateButtons();

		super.show();
	}
}
