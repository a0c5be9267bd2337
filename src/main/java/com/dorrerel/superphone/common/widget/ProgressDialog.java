/*
 * Shows a modal progress dialog with a spinning icon and one line of text. The constructor
 * inflates the layout and builds an endless rotation bound to the icon. show() starts the
 * rotation, and cancel(), dismiss() and hide() reset it. The window width is set twice: to
 * scale(250) in the constructor, then in onCreate, which runs on the first show, to the screen
 * width minus 30 dp. Title text set through setTitle(CharSequence) lands in the message line.
 */
package com.dorrerel.superphone.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DisplayUtil;

public class ProgressDialog extends Dialog {
    
    private Window window = null;
    private Context context;
    private Object extraObject = null;
    private Animation rotation;
    
    private TextView messageView = null;
    private LinearLayout rootView = null;
    public LinearLayout progressLayout;
    private TextView titleView = null;
    private RelativeLayout topView = null;
    private TextView subtitleView = null;
    boolean enabled = true;
    
    public ProgressDialog(Context context) {
        super(context, R.style.mydialog);
        this.context = context;
        window = getWindow();
        if (rootView == null && this.context != null) {
            rootView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.control_progress_dialog, null);
            messageView = (TextView)rootView.findViewById(R.id.control_progress_dialog_Text);
            titleView = (TextView) rootView.findViewById(R.id.control_customize_dialog_title);
            progressLayout = (LinearLayout)rootView.findViewById(R.id.control_progress_dialog_layout);
            topView = (RelativeLayout) rootView.findViewById(R.id.control_customize_dialog_view_top);
            // Turns from 0 to 350 degrees around the icon's center every 1500 ms, linearly; a
            // repeat count of -1 means it repeats without end.
            rotation = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF,
                    0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotation.setDuration(1500);
            rotation.setRepeatCount(-1);
            rotation.setInterpolator(new LinearInterpolator());
            // setAnimation attaches the animation without starting it; show() starts it with
            // startNow.
            rootView.findViewById(R.id.control_progress_dialog_icon).setAnimation(rotation);
        }
        applyWindowLayout();
    }
    
    @Override
    public void cancel() {
        // Makes the dialog cancelable before canceling, in case a caller had turned that off.
        setCancelable(true);
        
        if(null != rotation){
            rotation.reset();
        }
        
        super.cancel();
    }
    
    @Override
    public void dismiss() {
        if(null != rotation){
            rotation.reset();
        }
        super.dismiss();
    }
    
    @Override
    public void hide() {
        if(null != rotation){
            rotation.reset();
        }
        super.hide();
    }
    
    @Override
    public void show() {
        if(null != rotation){
            rotation.startNow();
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        // This local window is the same window as the field; the layout set here replaces the
        // constructor's width.
        window.setLayout(AppState.getScreenWidth() - AppUtils.dpToPx(context, 30.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
 
    
    @Override
    public void setTitle(CharSequence text) {
        if (rootView != null) 
        {
        	if (text != null)
        	{
        		// The text goes into the message line, and titleView is left unchanged.
        		messageView.setText(text.toString());
        	}
        	else
        	{
        		messageView.setText("");
        	}
        	
        }
    }
    
    @Override
    public void setTitle(int id) {
        if (rootView != null){
            // Passes the id to the base Dialog title rather than to the message line.
            super.setTitle(id);
        }
    }
    
    
    // Local Layout
    public void applyWindowLayout() {
        
        WindowManager.LayoutParams layoutAttributes = window.getAttributes();
        layoutAttributes.alpha = 1.0f;
        layoutAttributes.gravity = Gravity.CENTER;
        // Scaled width; onCreate later replaces it.
        layoutAttributes.width = DisplayUtil.scale(250);
        
        setWindowAttributes(layoutAttributes);
    }
    
    public void setWindowAttributes( WindowManager.LayoutParams attrs ) {
        window.setAttributes(attrs);
    }

}
