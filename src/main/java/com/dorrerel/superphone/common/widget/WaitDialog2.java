/*
 * A small loading dialog with a spinning image and a message line. The constructor inflates the
 * layout and starts the image's animation. It makes the dialog cancelable by the back key or an
 * outside touch, and fixes the centred window at 120 by 120 dp. setMessage updates the text and
 * shows the dialog in one call.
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

public class WaitDialog2 extends Dialog {

	private TextView messageText;

	public WaitDialog2(Context context) {
		super(context, R.style.loading2_dialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View furtherReviewLayout = inflater
				.inflate(R.layout.wait2_dialog, null);

		ImageView waitImg = (ImageView) furtherReviewLayout
				.findViewById(R.id.wait_img);
		messageText = (TextView) furtherReviewLayout
				.findViewById(R.id.wait_text);

		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.wait_animation);

		waitImg.startAnimation(anim);

		this.setCancelable(true);
		this.setContentView(furtherReviewLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		this.setCanceledOnTouchOutside(true);

		Window window = this.getWindow();

		window.setGravity(Gravity.CENTER);

		int dialog_preferred_height = 120;
		int dialog_preferred_width = 120;
		// Both sizes convert 120dp to pixels for the current screen density.
		int width = (int) AppUtils.dpToPx(context, dialog_preferred_width);
		int height = (int) AppUtils.dpToPx(context, dialog_preferred_height);

		window.setLayout(width, height);

	}

	public void setMessage(String message) {

		messageText.setText(message);

		// On a dialog that is already showing, this only changes the text.
		show();
	}

}
