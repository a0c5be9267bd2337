/*
 * Vertical letter index drawn in rows of fixed height, one row per entry of letters. When a touch
 * moves or lifts, the finger's y is mapped to a row, which is marked selected, redrawn and
 * reported to the TextEventListener through addItem; lifting also calls removeItem. selectedIndex
 * decides which row gets the highlight bitmap and white text, and callers can also set it by index
 * or by letter.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.BitmapUtil;
import com.dorrerel.superphone.common.util.StringUtils;

/**
 * 侧边栏
 */
public class SideBar extends View {

	private String selectedLetter = "★";
	private String[] letters;
	private TextEventListener listener;
	private int letterHeight;
	private Paint textPaint;
	private Bitmap selectBitmap=null;
	public int totalHeight = 0;
	private Rect textRect = new Rect();

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SideBar(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		// The row height is 13.5 dp rounded to the nearest px, so 27 px at density 2 (27.0 + 0.5
		// truncates to 27). It must be set before initDefaultLetters so that totalHeight uses it.
		this.letterHeight = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 13.5f, context.getResources()
						.getDisplayMetrics()) + 0.5);
		initDefaultLetters();

		// The highlight bitmap is decoded once and enlarged by 1.2 to draw behind the selected
		// row.
		selectBitmap = BitmapFactory.decodeResource(SuperphoneApplication.getAppContext().getResources(),R.drawable.control_letter_bg);
		selectBitmap = BitmapUtil.scaleBitmap(selectBitmap, 1.2f);

		textPaint = new Paint();
		textPaint.setTextSize(AppUtils.dpToPx(getContext(), 10.0f));
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#a6a6a6"));
	}

	public void setSelectedLetter(String letter){
		this.selectedLetter=letter;
	}
	

	private int selectedIndex = 0;

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		this.invalidate();
	}

	public void selectLetter(String letter) {
		this.selectedIndex = indexOfLetter(letter);
		this.invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters != null) {

			float x = this.getMeasuredWidth() / 2.0f;
			for (int i = 0; i < letters.length; i++) {
				if (i == this.selectedIndex) {
					// The bitmap and the text are both centred in row i; the text's baseline sits
					// at the row's top plus half the sum of the row height and the text height.
					canvas.drawBitmap(selectBitmap, x
							- (selectBitmap.getWidth() / 2), (letterHeight * i)
							+ ((letterHeight - selectBitmap.getHeight()) / 2),
							textPaint);
					// The paint is shared and is left white after the selected row, so its colour
					// is set again for every row.
					textPaint.setColor(getResources().getColor(
							android.R.color.white));
				} else {
					textPaint.setColor(Color.parseColor("#a6a6a6"));
				}
				// Only the first character's bounds are measured, to centre it vertically.
				textPaint.getTextBounds(letters[i], 0, 1, textRect);
				canvas.drawText(letters[i], x
						- (textPaint.measureText(letters[i]) / 2), (letterHeight
						* i + ((letterHeight + textRect.height()) / 2)),
						textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false when no listener or no letters are set, so the touch goes elsewhere;
		// ACTION_DOWN is consumed without selecting anything, so the later move events still
		// arrive.
		boolean result = true;
		if (listener != null && letters != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				// The row is y divided by the row height, truncated: y 100 with 27 px rows gives
				// 3, which is the "C" row in the default letters.
				int index2 = (int) (event.getY() / letterHeight);
				if (index2 >= 0 && index2 < letters.length) {
					this.selectedLetter = letters[index2];

					this.setSelectedIndex(index2);
					listener.addItem(letters[index2], index2);
				}
				// removeItem runs even when the finger lifts outside the rows, and then it is
				// passed the last selected letter.
				listener.removeItem(selectedLetter);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				int index = (int) (event.getY() / letterHeight);
				if (index >= 0 && index < letters.length) {
					this.selectedLetter = letters[index];

					this.setSelectedIndex(index);
					listener.addItem(letters[index], index);
				}
				break;
			default:
				result = super.onTouchEvent(event);
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Compares the upper-cased letter with each entry; an empty or unmatched letter keeps the
	 * current index.
	 */
	private int indexOfLetter(String letter) {

		if (!StringUtils.isEmpty(letter)) {
			int index = 0;
			for (String s : letters) {
				if (letter.toUpperCase().equals(s))
					return index;
				index++;
			}

			return this.selectedIndex;
		} else {
			return this.selectedIndex;
		}
	}

	public void initDefaultLetters() {
		this.letters = new String[] { "★", "A", "B", "C", "D", "E", "F", "G",
				"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z", "#" };
		// The default list has 28 rows; this method sets the layout height to exactly totalHeight,
		// while setLetters adds 5 px.
		this.totalHeight = this.letters.length * letterHeight;
		if (this.getLayoutParams() != null) {
			this.getLayoutParams().height = totalHeight;
		}
		this.invalidate();
	}

	public void setLetters(String[] newLetters) {
		this.letters = newLetters;
		this.totalHeight = this.letters.length * letterHeight;
		if (this.getLayoutParams() != null) {
			this.getLayoutParams().height = totalHeight + 5;
		}
		this.invalidate();
	}

	public void setListener(TextEventListener listener) {
		this.listener = listener;
	}

	/** Draws the bar again in the current skin. */
	public void refreshSkin() {
		invalidate();
	}



}
