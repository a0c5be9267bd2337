package com.dorrerel.superphone.common.widget;

/**
 * Both shown callers pass null for userData.
 */
public interface OnMenuItemSelectListener {
	/**
	 * 选中后，回调
	 * 
	 * @param code
	 *            用户触发的，对应ActionItem上的code
	 * @param menu
	 *            触发后消失的，用户构建的menu
	 * @param caller
	 *            当前用户选择的ActionItem
	 */
	void onSelect(int code, MenuDialog menu, Object caller, Object userData);
}
