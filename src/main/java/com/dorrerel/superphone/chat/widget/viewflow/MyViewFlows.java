/*
 * applyType rebuilds the flow: it clears the old pages, picks the face list or the menu list by
 * type, cuts it into chunks of pageSize and adds one ViewFlowPanel view per chunk, then returns to
 * the first page. The items, callback and pageSize must be set before applyType, because each
 * panel takes them when it is built. setIndicator links the dots to this flow in both directions.
 */
package com.dorrerel.superphone.chat.widget.viewflow;

import android.content.Context;
import android.view.View;

import com.dorrerel.superphone.chat.entity.ChatItemState;
import com.dorrerel.superphone.chat.widget.gif.FaceTag;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.more.view.widget.viewflow.CircleFlowIndicator;
import com.dorrerel.superphone.more.view.widget.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情或菜单的翻页面板: the items are cut into pages of pageSize, each page the list view of one
 * ViewFlowPanel; clicks on a page reach callback with the type's code. The indicator shows the
 * page dots.
 */
public class MyViewFlows extends ViewFlow {

	private Context context = null;
	public MyViewFlowsType type = MyViewFlowsType.NONE;
	public EventCallback callback = null;
	private int pageSize = 18;
	private List<FaceTag> faceItems = null;
	private List<ChatItemState> menuItems = null;
	private CircleFlowIndicator indicator = null;
	private ArrayList<ViewFlowPanel> panels;

	/**
	 * @param count only sizes the page list
	 */
	public MyViewFlows(Context context, int count) {
		super(context);
		this.context = context;
		// Math.max keeps a zero or negative count from reaching ArrayList, which rejects a
		// negative capacity.
		this.panels = new ArrayList<ViewFlowPanel>(Math.max(count, 1));
	}

	/**
	 * Only stores the type; no page is built until applyType.
	 */
	public void initType(MyViewFlowsType type) {
		this.type = type;
	}

	public void setPageSize(int size) {
		// Sizes of zero or below are ignored, because a step of 0 would keep the paging loop in
		// applyType from ever advancing.
		if (size > 0) {
			this.pageSize = size;
		}
	}

	public void setFaceItems(List<FaceTag> items) {
		this.faceItems = items;
	}

	public void setMenuItems(List<ChatItemState> items) {
		this.menuItems = items;
	}

	public void setIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		// The indicator is registered as this flow's switch listener and is also given this flow.
		setViewSwitchListener(indicator);
		indicator.setViewFlow(this);
	}

	/**
	 * Builds the pages of this type from the items set before and shows the first.
	 */
	public void applyType(MyViewFlowsType type) {
		this.type = type;
		// Old pages and panels are dropped first, so repeated calls don't stack pages.
		removeAllViews();
		panels.clear();
		boolean isMenu = false;
		int total = 0;
		switch (type) {
			case DefaultFace:
			case BigFace1:
			case BigFace2:
			case DefaultGifFace:
				total = faceItems == null ? 0 : faceItems.size();
				break;
			case ChatMenu_Full:
			case ChatMenu_Base:
			case ChatMenu_CutGift:
			case ChatMenu_CutVideo_Voice:
			case ChatMenu_CutVideoOnly:
				isMenu = true;
				total = menuItems == null ? 0 : menuItems.size();
				break;
			// NONE and DefaultGift land here: total stays 0, so no page is built and the flow is
			// left empty.
			default:
				break;
		}
		// Example: 40 faces with pageSize 18 give the ranges [0,18), [18,36) and [36,40), so the
		// last page holds 4 items.
		for (int start = 0; start < total; start += pageSize) {
			int end = Math.min(start + pageSize, total);
			ViewFlowPanel panel = new ViewFlowPanel(context);
			panel.setListener(callback);
			panel.setFlowType(type);
			View page = panel.getCurrentView();
			// A panel with no view for this type is skipped before being added to either list, so
			// panels and pages stay in step.
			if (page == null) {
				continue;
			}
			if (isMenu) {
				// The sublist is copied, so the page does not hold a live view of the shared item
				// list.
				panel.menuListView.setItems(new ArrayList<ChatItemState>(menuItems.subList(start, end)));
			} else {
				panel.faceListView.setItems(new ArrayList<FaceTag>(faceItems.subList(start, end)), type);
			}
			panels.add(panel);
			addView(page);
		}
		// Shows the first page even if the flow had been scrolled before the rebuild.
		setSelection(0);
		if (indicator != null) {
			indicator.requestLayout();
			indicator.invalidate();
		}
	}
}
