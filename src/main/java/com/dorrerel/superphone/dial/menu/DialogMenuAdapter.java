/*
 * Backs a dialog's menu list, where each ActionItem becomes a row with a title, an optional
 * subtitle, an icon, a new-tip badge and, when a choice mode is set, a tick image. Selection is
 * stored as item codes in checkedIds, so a checked state follows the item rather than its row
 * position. A row click reaches MenuItemClickListener, which hands the row view to
 * MenuItemViewClickListener. That listener reads the position from the title's tag, calls toggleAt
 * and reports the outcome through listener. Binding an item with a positive timestamp starts the
 * shared ItemCountDownTimer, which rewrites timestamps every second and rebinds until it finishes.
 */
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

public class DialogMenuAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Reassigned on each getView call to the holder of the row being bound, so it is not tied to
	 * one row.
	 */
	private ItemViewHolder holder;
	private LayoutInflater inflater;
	List<ActionItem> items;
	private int layoutId;
	/**
	 * Codes of checked items; null until a choice mode is set or an item is toggled or checked.
	 */
	private ArrayList<Integer> checkedIds = null;
	/**
	 * At most one timer runs at a time; ItemCountDownTimer sets this back to null when it finishes
	 * so a later countdown can start.
	 */
	ItemCountDownTimer countDownTimer;
	/**
	 * Mode 0 shows no tick images and binds no item click. Mode 1 keeps at most one code when
	 * checking. Mode 2 makes setItemChecked ignore a repeated check of the same code.
	 */
	private int choiceMode = 0;
	/**
	 * Shared by every row; MenuItemClickListener forwards list item clicks here.
	 */
	View.OnClickListener itemClickListener = new MenuItemViewClickListener(
			this);
	/**
	 * Receives (position, nowChecked) after each click-driven toggle; may be null.
	 */
	public EventCallback listener;

	public DialogMenuAdapter(Context ctx,
			List<ActionItem> actionItems) {
		this.context = ctx;
		this.items = actionItems;
		layoutId = R.layout.control_dialogmenu_item;
	}

	public void setChoiceMode(int mode) {
		setChoiceModeAndBind(mode, null);
	}

	/**
	 * Changing the mode drops every checked code. With mode 0, checkedIds stays null and no click
	 * listener is set; a null listView only resets the state.
	 */
	public void setChoiceModeAndBind(int mode, ListView listView) {
		this.choiceMode = mode;
		if (this.checkedIds != null) {
			this.checkedIds.clear();
			this.checkedIds = null;
		}

		if (this.choiceMode != 0) {
			this.checkedIds = new ArrayList<Integer>();
			bindListView(listView);
		}
	}

	void bindListView(ListView listView) {
		if ((listView != null) && (this.choiceMode != 0))
			listView
					.setOnItemClickListener(new MenuItemClickListener(this));
	}

	public boolean toggleAt(int position) {
		return toggleItem(getItemAt(position));
	}

	/**
	 * Returns true only when the item becomes checked; a null item, for example from an
	 * out-of-range position, changes nothing and returns false. In mode 1, with codes [3],
	 * toggling code 5 gives [5], and toggling 5 again gives [].
	 */
	public boolean toggleItem(ActionItem item) {
		boolean nowChecked = false;
		if (item != null) {
			if (this.checkedIds == null)
				this.checkedIds = new ArrayList<Integer>();
			if (this.checkedIds.contains(Integer.valueOf(item.code))) {
				this.checkedIds.remove(Integer.valueOf(item.code));
			} else {
				if (this.choiceMode == 1)
					this.checkedIds.clear();

				this.checkedIds.add(Integer.valueOf(item.code));
				nowChecked = true;
			}
			notifyDataSetChanged();
		}
		return nowChecked;
	}

	/**
	 * Unchecking removes one occurrence of the code. Only mode 2 skips a code that is already
	 * present; mode 1 replaces all codes with this one.
	 */
	public void setItemChecked(int code, boolean checked) {
		if (this.checkedIds == null)
			this.checkedIds = new ArrayList<Integer>();
		if (checked) {
			if (this.choiceMode == 1) {
				this.checkedIds.clear();
			} else {
				if ((this.choiceMode == 2)
						&& this.checkedIds.contains(Integer.valueOf(code)))
					return;
			}

			this.checkedIds.add(Integer.valueOf(code));
		} else {
			this.checkedIds.remove(Integer.valueOf(code));
		}
		notifyDataSetChanged();
	}

	/**
	 * Checked codes survive the replacement, so items in the new list with the same codes show as
	 * ticked.
	 */
	public void setItems(List<ActionItem> actionItems) {
		this.items = actionItems;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	/**
	 * Returns null for a null list or an out-of-range position instead of throwing, which getView
	 * and toggleItem rely on.
	 */
	public Object getItem(int position) {
		if ((this.items == null) || (position < 0) || (position >= this.items.size()))
			return null;
		return this.items.get(position);
	}

	public ActionItem getItemAt(int position) {
		Object item = getItem(position);
		if (item == null)
			return null;
		return ((ActionItem) item);
	}

	/**
	 * Only a call made while no timer runs takes effect; the duration comes from the first timed
	 * item bound, with a tick every second.
	 */
	private void startCountDown(long millisInFuture) {
		if (countDownTimer == null) {
			countDownTimer = new ItemCountDownTimer(this, millisInFuture, 1000L);
			countDownTimer.start();
		}
	}

	/**
	 * Ids equal positions, so they do not stay with an item across setItems.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ActionItem actionItem = getItemAt(position);
		if (actionItem != null) {
			int i = position;
			// A holder is built only for newly inflated rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
				convertView = inflater.inflate(this.layoutId, null, false);

				holder = new ItemViewHolder(this);
				holder.titleView = ((TextView) convertView
						.findViewById(R.id.dialogmenu_item_one_text));
				holder.subtitleView = ((TextView) convertView
						.findViewById(R.id.dialogmenu_item_two_text));
				holder.iconView = ((ImageView) convertView
						.findViewById(R.id.dialogmenu_item_ico));
				holder.newTipView = ((ImageView) convertView
						.findViewById(R.id.dialogmenu_item_newtip));
				holder.containerLayout = ((LinearLayout) convertView
						.findViewById(R.id.dialog_menu_item_layout));

				holder.dividerView = ((TextView) convertView
						.findViewById(R.id.dialogmenu_item_line));
				// The tick view is looked up at inflation only in a choice mode; rows inflated in
				// mode 0 get it lazily below, once a mode is set.
				if (this.choiceMode != 0) {
					holder.checkView = ((ImageView) convertView
							.findViewById(R.id.dialogmenu_item_select));
					holder.checkView.setVisibility(0);
				}
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			((ItemViewHolder) holder).titleView.setTag(Integer.valueOf(i));
			// Resource 0 clears the tick image for unchecked items.
			if ((this.checkedIds != null) && (this.choiceMode != 0)) {
				if (holder.checkView == null) {
					holder.checkView = ((ImageView) convertView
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
				// A positive minHeight is used as the id of an XML color-state-list resource for
				// the subtitle color; otherwise the subtitle is gray. The parser is closed in
				// every case, and on a parse error the row keeps its previous color.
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
			// The badge shows only when the item has a tip type and CustomzieHelp reports a new
			// tip for it.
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
				// clickable is recomputed on every bind, and onTick uses it to pick the items
				// whose timestamp it rewrites.
				actionItem.clickable = false;
				holder.titleView.setText(actionItem.title);
				holder.titleView.setTextColor(Color.parseColor("#c7c7c7"));
			} else {
				actionItem.clickable = true;
				holder.titleView.setText(actionItem.title);
				holder.titleView.setTextColor(Color.parseColor("#151515"));
			}
		}
		return convertView;
	}

	/**
	 * The title background is transparent normally and #dfdfdf when pressed or focused.
	 */
	public void styleItem(ItemViewHolder viewHolder,
			ActionItem actionItem) {
		ColorDrawable mTrans = new ColorDrawable(0);
		ColorDrawable mPressed = new ColorDrawable(Color.parseColor("#dfdfdf"));
		viewHolder.titleView.setBackgroundDrawable(createStateDrawable(
				mTrans, mPressed));
		viewHolder.dividerView
				.setBackgroundColor(Color.parseColor("#bababa"));
	}

	/**
	 * StateListDrawable uses the first entry whose states all match, so the empty state set must
	 * be added last as the fallback; placed earlier, it would match every state.
	 */
	public StateMapDrawable createStateDrawable(Drawable normalDrawable,
			Drawable pressedDrawable) {
		StateMapDrawable stateDrawable = new StateMapDrawable();
		stateDrawable.addState(
				new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateDrawable.addState(
				new int[] { android.R.attr.state_focused }, pressedDrawable);
		stateDrawable.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_window_focused }, pressedDrawable);
		stateDrawable.addState(new int[0], normalDrawable);

		return stateDrawable;
	}
}
