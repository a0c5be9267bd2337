package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 发言声音动画: the area's colour goes from black to red as the speaker's voice gets louder.
 */
public class SoundAnimationView extends LinearLayout {

    public SoundAnimationView(Context context) {
        super(context);
    }

    public SoundAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** level 0 (black) to 100 (full red). */
    public void setVolume(int level) {
        int alpha = Math.max(0, Math.min(100, level)) * 255 / 100;
        setBackgroundColor(Color.argb(255, Color.red(0xffff3b30) * alpha / 255,
                Color.green(0xffff3b30) * alpha / 255, Color.blue(0xffff3b30) * alpha / 255));
    }
}
