package com.dorrerel.superphone.dial.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.CustomzieHelp.AppNewTipType;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Adapter for a menu whose rows can be checked. Choice mode 0 disables checking, mode 1 keeps at
 * most one checked item, and mode 2 allows several. Checked state is kept as item codes, not
 * positions, so it survives reordering of the list.
 */
public class DialogMenuAdapter extends BaseAdapter {
	private Context context;
	private ItemViewHolder holder;
	private LayoutInflater inflater;
	List<ActionItem> items;
	private int layoutId;
	private ArrayList<Integer> checkedIds = null;
	ItemCountDownTimer countDownTimer;
	private int choiceMode = 0;
	View.OnClickListener itemClickListener = new MenuItemViewClickListener(
			this);
	public EventCallback listener;

	public DialogMenuAdapter(Context paramContext,
			List<ActionItem> paramActionItemObjects) {
		this.context = paramContext;
		this.items = paramActionItemObjects;
		layoutId = R.layout.control_dialogmenu_item;
	}

	public void setChoiceMode(int paramInt) {
		setChoiceModeAndBind(paramInt, null);
	}

	/**
	 * Changing the mode always discards earlier checks. In mode 0 the check list stays null, so
	 * getView draws no ticks. The item click listener is installed only when a list is given and
	 * the mode is non-zero.
	 */
	public void setChoiceModeAndBind(int paramInt, ListView paramListView) {
		this.choiceMode = paramInt;
		if (this.checkedIds != null) {
			this.checkedIds.clear();
			this.checkedIds = null;
		}

		if (this.choiceMode != 0) {
			this.checkedIds = new ArrayList<Integer>();
			bindListView(paramListView);
		}
	}

	void bindListView(ListView paramListView) {
		if ((paramListView != null) && (this.choiceMode != 0))
			paramListView
					.setOnItemClickListener(new MenuItemClickListener(this));
	}

	public boolean toggleAt(int paramInt) {
		return toggleItem(getItemAt(paramInt));
	}

	/**
	 * Returns true only when the item became checked. It returns false on uncheck, or when the
	 * item is null, for example because toggleAt got an out-of-range position.
	 */
	public boolean toggleItem(ActionItem paramActionItem) {
		boolean bool = false;
		if (paramActionItem != null) {
			if (this.checkedIds == null)
				this.checkedIds = new ArrayList<Integer>();
			if (this.checkedIds.contains(Integer.valueOf(paramActionItem.code))) {
				this.checkedIds.remove(Integer.valueOf(paramActionItem.code));
			} else {
				// Single choice: drop the previous check before adding the new one.
				if (this.choiceMode == 1)
					this.checkedIds.clear();

				this.checkedIds.add(Integer.valueOf(paramActionItem.code));
				bool = true;
			}
			notifyDataSetChanged();
		}
		return bool;
	}

	/**
	 * The value goes into the same list as item codes, so callers pass an item code, not a row
	 * position.
	 */
	public void setItemChecked(int paramInt, boolean paramBoolean) {
		if (this.checkedIds == null)
			this.checkedIds = new ArrayList<Integer>();
		if (paramBoolean) {
			if (this.choiceMode == 1) {
				this.checkedIds.clear();
			} else {
				// In multiple choice an already-checked code is not added twice.
				if ((this.choiceMode == 2)
						&& this.checkedIds.contains(Integer.valueOf(paramInt)))
					return;
			}

			this.checkedIds.add(Integer.valueOf(paramInt));
		} else {
			this.checkedIds.remove(Integer.valueOf(paramInt));
		}
		notifyDataSetChanged();
	}

	public void setItems(List<ActionItem> paramActionItemObjects) {
		this.items = paramActionItemObjects;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public Object getItem(int paramInt) {
		if ((this.items == null) || (paramInt < 0) || (paramInt >= this.items.size()))
			return null;
		return this.items.get(paramInt);
	}

	public ActionItem getItemAt(int paramInt) {
		Object obj = getItem(paramInt);
		if (obj == null)
			return null;
		return ((ActionItem) obj);
	}

	/**
	 * Only one timer runs at a time. While it exists, later calls are ignored, so the first
	 * positive timestamp bound sets the duration. The timer ticks every 1000 ms.
	 */
	private void startCountDown(long paramLong) {
		if (countDownTimer == null) {
			countDownTimer = new ItemCountDownTimer(this, paramLong, 1000L);
			countDownTimer.start();
		}
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Rows are inflated once and reused through the ItemViewHolder kept in the view tag. The check
	 * view is looked up only when the mode is non-zero at inflation time.
	 */
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ActionItem actionItem = getItemAt(paramInt);
		if (actionItem != null) {
			int i = paramInt;
			if (paramView == null) {
				inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
				paramView = inflater.inflate(this.layoutId, null, false);

				holder = new ItemViewHolder(this);
				holder.titleView = ((TextView) paramView
						.findViewById(R.id.dialogmenu_item_one_text));
				holder.subtitleView = ((TextView) paramView
						.findViewById(R.id.dialogmenu_item_two_text));
				holder.iconView = ((ImageView) paramView
						.findViewById(R.id.dialogmenu_item_ico));
				holder.newTipView = ((ImageView) paramView
						.findViewById(R.id.dialogmenu_item_newtip));
				holder.containerLayout = ((LinearLayout) paramView
						.findViewById(R.id.dialog_menu_item_layout));

				holder.dividerView = ((TextView) paramView
						.findViewById(R.id.dialogmenu_item_line));
				if (this.choiceMode != 0) {
					holder.checkView = ((ImageView) paramView
							.findViewById(R.id.dialogmenu_item_select));
					holder.checkView.setVisibility(0);
				}
				paramView.setTag(holder);
			} else {
				holder = (ItemViewHolder) paramView.getTag();
			}
			((ItemViewHolder) holder).titleView.setTag(Integer.valueOf(i));
			// Resource 0 clears the tick image on a reused row.
			if ((this.checkedIds != null) && (this.choiceMode != 0)) {
				if (holder.checkView == null) {
					holder.checkView = ((ImageView) paramView
							.findViewById(R.id.dialogmenu_item_select));
					holder.checkView.setVisibility(0);
				}
				((ItemViewHolder) holder).checkView
						.setImageResource(this.checkedIds.contains(Integer
								.valueOf(actionItem.code)) ? R.drawable.tick_icon
								: 0);
			}
			// subtitle
			if ((actionItem.subtitle != null) && (actionItem.enabled)) {
				holder.subtitleView.setText(actionItem.subtitle);
				holder.subtitleView.setVisibility(View.VISIBLE);
				// The value is used here as the resource id of an XML colour state list. If
				// parsing fails, the text keeps its previous colour.
				if (actionItem.minHeight > 0) {
					XmlResourceParser xml = this.context.getResources().getXml(
							actionItem.minHeight);
					try {
						ColorStateList createFromXml = ColorStateList
								.createFromXml(this.context.getResources(), xml);
						holder.subtitleView.setTextColor(createFromXml);
					} catch (XmlPullParserException e) {
					} catch (IOException e) {
					} finally {
						xml.close();
					}
				} else {
					holder.subtitleView.setTextColor(this.context.getResources()
							.getColor(R.color.gray));
				}
			} else {
				holder.subtitleView.setVisibility(View.GONE);
			}
			if (actionItem.icon != null) {
				holder.iconView.setImageDrawable(actionItem.icon);
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
			if (actionItem.tipType != AppNewTipType.NONE
					&& CustomzieHelp.hasNewTip(actionItem.tipType)) {
				holder.newTipView.setVisibility(View.VISIBLE);
			} else {
				holder.newTipView.setVisibility(View.GONE);
			}
			styleItem(holder, actionItem);
			// items with a running countdown are shown greyed out and not clickable
			if (actionItem.timestamp > 0) {
				startCountDown(actionItem.timestamp);
				actionItem.clickable = false;
				holder.titleView.setText(actionItem.title);
				holder.titleView.setTextColor(Color.parseColor("#c7c7c7"));
			} else {
				actionItem.clickable = true;
				holder.titleView.setText(actionItem.title);
				holder.titleView.setTextColor(Color.parseColor("#151515"));
			}
		}
		return paramView;
	}

	/**
	 * New drawables are built on every bind, so rows never share drawable state. ColorDrawable(0)
	 * is fully transparent.
	 */
	public void styleItem(ItemViewHolder paramItemViewHolder,
			ActionItem paramActionItem) {
		ColorDrawable mTrans = new ColorDrawable(0);
		ColorDrawable mPressed = new ColorDrawable(Color.parseColor("#dfdfdf"));
		paramItemViewHolder.titleView.setBackgroundDrawable(createStateDrawable(
				mTrans, mPressed));
		paramItemViewHolder.dividerView
				.setBackgroundColor(Color.parseColor("#bababa"));
	}

	/**
	 * StateListDrawable uses the first entry that matches, in insertion order. The empty state set
	 * therefore has to be added last as the fallback; added first, it would match every state and
	 * hide the pressed colour.
	 */
	public StateMapDrawable createStateDrawable(Drawable paramDrawable1,
			Drawable paramDrawable2) {
		StateMapDrawable localStateMapDrawable = new StateMapDrawable();
		localStateMapDrawable.addState(
				new int[] { android.R.attr.state_pressed }, paramDrawable2);
		localStateMapDrawable.addState(
				new int[] { android.R.attr.state_focused }, paramDrawable2);
		localStateMapDrawable.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_window_focused }, paramDrawable2);
		localStateMapDrawable.addState(new int[0], paramDrawable1);

		return localStateMapDrawable;
	}
}
