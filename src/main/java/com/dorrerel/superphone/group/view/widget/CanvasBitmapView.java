/*
 * View subclass that adds only the two attribute-set constructors and no drawing of its own.
 */
package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CanvasBitmapView extends View {
    
    public CanvasBitmapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public CanvasBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
