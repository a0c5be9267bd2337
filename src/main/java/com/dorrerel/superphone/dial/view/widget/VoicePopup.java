/*
 * Builds a popup of voice-change buttons in two rows, highlights the button matching the SIP
 * engine's current voice-change type, and reports taps through a VoiceSelectListener. The
 * constructor inflates and fills the rows once. showAtAnchor later rewrites the text and icons of
 * those same children from the engine's current type before showing, so the rows must keep the
 * order in which the constructor added them. Each button's VoiceClickListener reads the listener
 * field at tap time, so setListener can be called before or after the popup is shown.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.R;

import java.util.ArrayList;
import java.util.List;

public class VoicePopup 
{
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Package-visible so VoiceClickListener can read it on every tap; null means taps are ignored.
	 */
	VoiceSelectListener listener;
	LinearLayout row1, row2;

	// 按钮位置对应的变声类型
	public static final List<Integer> ORDER = new ArrayList<Integer>();
	static {
		// Position i holds the voice-change type that button i stands for; for example the second
		// button (index 1) matches type 2, and the third matches type 1.
		ORDER.add(0);
		ORDER.add(2);
		ORDER.add(1);
		ORDER.add(3);
		ORDER.add(4);
		ORDER.add(5);
	}

	public VoicePopup(Context context) 
	{
		this.context = context;
		Resources res = context.getResources();
		TypedArray checkedVoiceImages = res.obtainTypedArray(R.array.voiceCheckedImageArray);
		TypedArray unCheckedVoiceImages = res.obtainTypedArray(R.array.voiceImageArray);
		TypedArray voiceImages = res.obtainTypedArray(R.array.voiceIconArray);
		String[] voiceNames = res.getStringArray(R.array.voiceTitleArray);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View root = layoutInflater.inflate(R.layout.voice_selection_pop, null);
		row1 = (LinearLayout)root.findViewById(R.id.row1VoicesView);
		row2 = (LinearLayout)root.findViewById(R.id.row2VoicesView);

		int currentType = SipManager.getInstance().getPjsua().getCurrentVoiceChangeType();
		// Buttons 0 to 2 go into the first row and the rest into the second. ORDER.get(i) throws
		// if the title array has more than six entries.
		for (int i = 0; i < voiceNames.length; i++) 
		{
			LinearLayout targetRow = (i < 3) ? row1 : row2;
			// A button gets its checked icon only when its mapped type equals the engine's type,
			// and ORDER holds no duplicates, so at most one button is highlighted.
			Drawable icon = (currentType == ORDER.get(i)) ? checkedVoiceImages
					.getDrawable(i) : unCheckedVoiceImages.getDrawable(i);
			addVoiceButton(i, targetRow, icon, voiceNames[i]);
		}

		// The drawables have already been fetched, so the typed arrays can be released here.
		checkedVoiceImages.recycle();
		unCheckedVoiceImages.recycle();
		voiceImages.recycle();

		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup is created focusable and given a non-null background, which lets it close on
		// touches outside it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
	}

	private void addVoiceButton(int i, LinearLayout row, Drawable iconDrawable,
			String title) {
		View cell = LayoutInflater.from(context).inflate(R.layout.voice_grid_item,
				null);
		Button voiceButton = ((Button) cell.findViewById(R.id.voiceButton));
		voiceButton.setText(title);
		voiceButton.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable,
				null, null);
		voiceButton.setOnClickListener(new VoiceClickListener(this, i));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; weight 1 makes the cells in a row share its
		// width equally.
		row.addView(cell, new LinearLayout.LayoutParams(-1, -2, 1));
	}
	/**
	 * 刷新语音按钮的选中状态，并在锚点控件上方弹出
	 */
	public void showAtAnchor(View anchor) 
	{
		// The type is read again because it may have changed since the constructor ran.
		int currentType = SipManager.getInstance().getPjsua().getCurrentVoiceChangeType();
		TypedArray checkedVoiceImages = context.getResources().obtainTypedArray(R.array.voiceCheckedImageArray);
		TypedArray voiceImages = context.getResources().obtainTypedArray(R.array.voiceIconArray);
		TypedArray unCheckedVoiceImages = context.getResources().obtainTypedArray(R.array.voiceImageArray);
		String[] voiceNames = context.getResources().getStringArray(R.array.voiceTitleArray);
		
		for (int i = 0; i < voiceNames.length; i++) 
		{
			ViewGroup targetRow = (i < 3) ? row1 : row2;
			// Index within the row: buttons 3 to 5 are children 0 to 2 of row2.
			Button button = (Button) targetRow.getChildAt(i < 3 ? i : i - 3);
			button.setText(voiceNames[i]);
			boolean isCheckedItem = (currentType == ORDER.get(i));
			Drawable img = isCheckedItem ? checkedVoiceImages.getDrawable(i): unCheckedVoiceImages.getDrawable(i);
			button.setCompoundDrawablesWithIntrinsicBounds(null, img, null,null);
		}

		checkedVoiceImages.recycle();
		voiceImages.recycle();
		unCheckedVoiceImages.recycle();
		// bottom is the gap between the anchor's parent and its grandparent's bottom edge; top
		// adds the gap between the grandparent and its own parent's bottom edge. Example:
		// great-grandparent height 1000, grandparent bottom 900, grandparent height 200, parent
		// bottom 150 gives bottom 50 and top 150. With anchor height 40 the popup sits 190 px
		// above the window bottom.
		int bottom = ((ViewGroup) anchor.getParent().getParent()).getHeight()
				- ((ViewGroup) anchor.getParent()).getBottom();
		int top = ((ViewGroup) ((ViewGroup) anchor.getParent().getParent())
				.getParent()).getHeight()
				- ((ViewGroup) anchor.getParent().getParent()).getBottom()
				+ bottom;
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, top+ anchor.getHeight());
	}

	public void dismiss() 
	{
		// Safe to call repeatedly; the PopupWindow ignores dismiss when not showing.
		popupWindow.dismiss();
	}

	public void setListener(VoiceSelectListener listener) 
	{
		this.listener = listener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismiss)
	{
		popupWindow.setOnDismissListener(onDismiss);
	}
}
