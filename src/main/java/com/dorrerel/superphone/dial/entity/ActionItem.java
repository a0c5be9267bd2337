package com.dorrerel.superphone.dial.entity;

import android.graphics.drawable.Drawable;

import com.dorrerel.superphone.common.widget.CustomzieHelp;

/**
 * Menu entry. enabled defaults to false, while visible and clickable default to true.
 */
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

    /**
     * Short form: no subtitle, no icon, unchecked.
     */
    public ActionItem(int i, String str) {
        this(i, str, null, null, (Boolean) false);
    }

    public ActionItem(int i, String str, String str2, Drawable drawable, Boolean bool) {
        this.code = i;
        this.title = str;
        this.subtitle = str2;
        this.icon = drawable;
        // A null bool throws NullPointerException on unboxing.
        this.checked = bool.booleanValue();
    }

    public static ActionItem createCancel() {
        // The cancel entry is identified by code -1000.
        return createWithCode(-1000);
    }

    public static ActionItem createWithCode(int i) {
        // The title is always "取消", whatever code is passed.
        return new ActionItem(i, "取消");
    }
}
