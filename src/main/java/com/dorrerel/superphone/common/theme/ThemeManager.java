package com.dorrerel.superphone.common.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

import org.json.JSONObject;

/**
 * The look of the screens. The app has one theme, the one built into it (type 0): its pictures
 * and colours are the app's own resources, which are also found here by name ("public_bg.9-Xxx"
 * is the picture public_bg).
 */
public class ThemeManager {

    /** Settings of a theme other than the built-in one (colours by name); null: none is on. */
    public static JSONObject themeConfig = null;

    /** 0: the built-in theme. */
    public static int getThemeType() {
        return 0;
    }

    private static int resourceId(String name, String type) {
        String plain = name;
        int dash = plain.indexOf('-');
        if (dash > 0) {
            plain = plain.substring(0, dash);
        }
        if (plain.endsWith(".9")) {
            plain = plain.substring(0, plain.length() - 2);
        }
        Context context = SuperphoneApplication.getAppContext();
        return context.getResources().getIdentifier(plain, type, context.getPackageName());
    }

    /** The theme's picture of that name, or null when it has none. */
    public static Drawable getDrawable(String name) {
        int id = resourceId(name, "drawable");
        if (id == 0) {
            return null;
        }
        try {
            return SuperphoneApplication.getAppContext().getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The theme's colour of that name; grey when it has none. */
    public static int getColor(String name) {
        int id = resourceId(name, "color");
        return id == 0 ? Color.GRAY : SuperphoneApplication.getAppContext().getResources().getColor(id);
    }

    public static void applyTextColor(String name, TextView view) {
        if (view != null && resourceId(name, "color") != 0) {
            view.setTextColor(getColor(name));
        }
    }

    /** normal, and pressed while pressed or selected. */
    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        if (pressed != null) {
            selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
            selector.addState(new int[] { android.R.attr.state_selected }, pressed);
        }
        if (normal != null) {
            selector.addState(new int[] {}, normal);
        }
        return selector;
    }
}
