/*
 * Small loading dialog with a looping image animation and a text line, all built in the
 * constructor. showMessage sets the text and shows the dialog, while updateText only changes the
 * text of one already created.
 */
package com.dorrerel.superphone.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;

public class WaitDialog extends Dialog {
    private ImageView waitImage;
    private TextView waitText;
    
    public WaitDialog(Context context) {
        // Uses the loading_dialog style instead of the one the other dialogs use.
        super(context, R.style.loading_dialog);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.wait_dialog, null);
        waitImage = (ImageView) dialogView.findViewById(R.id.wait_img);
        waitText = (TextView) dialogView.findViewById(R.id.wait_text);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.wait_animation);
        // The animation starts at construction, before the dialog is shown.
        waitImage.startAnimation(animation);
        
        // Back presses and outside taps do not close it, so the caller must dismiss it.
        setCancelable(false);
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // The window is a fixed 120 dp square centered vertically, which limits the fill-parent
        // content view above.
        window.setLayout(AppUtils.dpToPx(context, 120.0F), AppUtils.dpToPx(context, 120.0F));
    }
    
    public void showMessage(String message) {
        waitText.setText(message);
        show();
    }
    
    public void updateText(String message) {
        waitText.setText(message);
    }
}
