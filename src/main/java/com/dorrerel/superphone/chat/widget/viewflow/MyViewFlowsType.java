package com.dorrerel.superphone.chat.widget.viewflow;

/**
 * 聊天下方面板的类型: 表情页或菜单页. The code travels with the panels' click events and is
 * turned back into the type by valueOfDefault.
 */
public enum MyViewFlowsType {

	NONE(-1),

	DefaultFace(0),

	BigFace1(1),

	BigFace2(2),

	DefaultGifFace(3),

	DefaultGift(4),

	ChatMenu_Full(5),

	ChatMenu_Base(6),

	ChatMenu_CutGift(7),

	ChatMenu_CutVideo_Voice(8),

	ChatMenu_CutVideoOnly(9);

	private int code = -1;

	private MyViewFlowsType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Any code that no constant carries maps to NONE.
	 */
	public static MyViewFlowsType valueOfDefault(int code) {
		for (MyViewFlowsType t : MyViewFlowsType.values()) {
			if (t.getCode() == code) {
				return t;
			}
		}
		return NONE;
	}
}
