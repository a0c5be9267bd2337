/*
 * Lays out a single ViewGroup child as a strip of equal-width items. onMeasure finds the child on
 * its first call, makes it three item widths wide and centers it. onLayout runs the normal
 * FrameLayout pass and then gives each grandchild one item width. A FrameLayout child gets its
 * grandchildren placed side by side through left margins, while a LinearLayout child is switched
 * to horizontal. The item width is the screen width in portrait, or the shorter screen side
 * otherwise.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.file.AppLogs;

public class SwitchChangeViewLayout extends FrameLayout {
	int visibleCount = 3;
	Class childClass = FrameLayout.class;
	boolean layoutEnabled= true;
	private ViewGroup childView;	
	private int itemWidth = AppState.getScreenWidth();

    public SwitchChangeViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces the screen width set by the field initializer. Outside portrait the
        // smaller side wins: a 1920 by 1080 landscape screen gives an item width of 1080.
        Configuration config = context.getResources().getConfiguration();
        if(null != config && config.orientation != Configuration.ORIENTATION_PORTRAIT){
        	if(AppState.getScreenWidth() > AppState.getScreenHeight() ){
        		// 横屏
        		itemWidth = AppState.getScreenHeight();
        	}
        	else{
        		itemWidth = AppState.getScreenWidth();        		
        	}
        }
        else{
        	itemWidth = AppState.getScreenWidth();        	
        }
    }

    void initChildView() {
    	// Exactly one child is required, and any other count is only logged. A child that is not a
    	// ViewGroup fails the cast, which is logged and leaves childView null.
    	if ( 1 == this.getChildCount()) {
    		try {
            	childView = (ViewGroup) this.getChildAt(0);
            	childClass = childView.getClass();
    		} catch (Exception e) {
    			try {
					throw new Exception("root child can only FrameLayout");
				} catch (Exception e1) {
					AppLogs.logStackTrace(e1);
				}
    		}
          } else {
              try {
				throw new Exception("view can only child");
			} catch (Exception e) {
				AppLogs.logStackTrace(e);
			}
          }
    }

    void layoutChildren() {
    	 // 布局
    	if (layoutEnabled) {
    		// The match is on the exact class, so a subclass of FrameLayout or LinearLayout fits
    		// neither branch and its children are left as they are.
    		if ( childClass.equals(FrameLayout.class) ) {
    			//FrameLayout
    			 for (int i=0; i < childView.getChildCount(); i++ ) {
    	        	 FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getChildAt(i).getLayoutParams();
    	        	 lp.width = itemWidth;
    	        	 // Each item is shifted by its index: with a 720 pixel item width, the third
    	        	 // grandchild (i = 2) starts at 1440.
    	        	 lp.leftMargin= itemWidth * i;
    	         }
    		} else if ( childClass.equals(LinearLayout.class) ) {
    			// LinearLayout
    			LinearLayout linearLayout = (LinearLayout)childView;
    			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
    			for (int i=0; i < childView.getChildCount(); i++ ) {
   	        	 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childView.getChildAt(i).getLayoutParams();
    	        	 lp.width = itemWidth;
   	         }
    		}
    	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null ==  childView) {
            initChildView();
        }	        
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // 中心
	    	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
	        // Three items wide and centered, so the middle item's center lines up with this
	        // layout's center; a 720 item width makes the child 2160 wide.
	        lp.width = itemWidth * visibleCount;
	        lp.gravity = Gravity.CENTER;
    }

}
