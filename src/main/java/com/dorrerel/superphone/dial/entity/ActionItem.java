/*
 * Mutable description of one action entry, held in public fields with defaults and built through
 * constructors or factories, including a cancel entry titled 取消.
 */
package com.dorrerel.superphone.dial.entity;

import android.graphics.drawable.Drawable;

import com.dorrerel.superphone.common.widget.CustomzieHelp;

public class ActionItem {
    public int code = 0;
    public String title = "";
    public String subtitle = "";
    public int minWidth = 0;
    public int minHeight = 0;
    public Drawable icon = null;
    public boolean enabled = false;
    public boolean visible = true;
    public boolean clickable = true;
    public CustomzieHelp.AppNewTipType tipType = CustomzieHelp.AppNewTipType.NONE;
    public Object tag = null;
    public Object extra = null;
    public Object data = null;
    public boolean checked = false;
    public long timestamp = 0;

    public ActionItem(int itemCode, String titleText) {
        // Passes a null subtitle and a null icon, so the subtitle default "" is replaced with null
        // here.
        this(itemCode, titleText, null, null, (Boolean) false);
    }

    public ActionItem(int itemCode, String titleText, String subtitleText, Drawable iconDrawable, Boolean isChecked) {
        this.code = itemCode;
        this.title = titleText;
        this.subtitle = subtitleText;
        this.icon = iconDrawable;
        // A null isChecked throws NullPointerException on unboxing.
        this.checked = isChecked.booleanValue();
    }

    public static ActionItem createCancel() {
        // createWithCode gives any code the same 取消 title; createCancel fixes the code at -1000.
        return createWithCode(-1000);
    }

    public static ActionItem createWithCode(int itemCode) {
        return new ActionItem(itemCode, "取消");
    }
}
