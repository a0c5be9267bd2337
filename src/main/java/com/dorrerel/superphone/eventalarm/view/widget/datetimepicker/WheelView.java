/*
 * A vertical picker wheel drawn on a plain View. The adapter supplies item text. The view renders
 * the items around currentItem into one multi-line StaticLayout, draws the selected item
 * separately in its own paint, and shifts the drawing by scrollOffset while the wheel moves. Touch
 * events go to a GestureDetector. Animations run on a Scroller and are stepped by messages posted
 * to the Handler. doScroll turns accumulated pixels into whole-item changes, and finishScrolling
 * animates the leftover so the wheel rests on an item before finishScrollState notifies listeners.
 * Layouts are built lazily by measureWidth or onDraw and discarded whenever the item, adapter or
 * cyclic flag changes.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dorrerel.superphone.R;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View 
{
	/**
	 * Colours for the top and bottom shade bands, running from opaque at the outer edge to
	 * transparent toward the centre.
	 */
	private static final int[] GRADIENT_COLORS = { 0xff111111, 0x00AAAAAA,0x00AAAAAA };
	/**
	 * Read by initResources to size both paints and the padding; the paints are created only once,
	 * so this must be set before the first measure.
	 */
	public int textSize;
	/**
	 * Recomputed from textSize on every initResources; it shifts the drawing upward and shrinks
	 * the desired height.
	 */
	private int padding = textSize/5;
	
	WheelAdapter adapter = null;
	int currentItem = 0;
	private int textWidth = 0;
	private int labelWidth = 0;
	private int visibleItems = 5;
	private int cachedItemHeight = 0;
	boolean cyclic = false;

	private GestureDetector gestureDetector;

	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	boolean isScrolling;

	/**
	 * Pixel shift of the drawn items from their rest position; a positive value moves the list
	 * down, toward earlier items.
	 */
	int scrollOffset;

	Scroller scroller;
	/**
	 * Start point of the Scroller's current animation: scroll starts it at the present offset and
	 * finishScrolling starts it at 0.
	 */
	int lastScroll;

	private TextPaint itemPaint;
	private TextPaint selectedPaint;

	private StaticLayout itemsLayout;
	private StaticLayout labelLayout;
	private StaticLayout currentItemLayout;
	private String label;

	private List<OnWheelChangedListener> changeListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
	/**
	 * setNextMessage clears both codes before sending one, so calls through it leave at most one
	 * pending animation step.
	 */
	private final int MSG_SCROLL = 0;
	private final int MSG_JUSTIFY = 1;
	Handler handler = new ScrollHandler(this);

	public WheelView(Context context) 
	{
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Initializes class data
	 * @param context the context
	 */
	private void init(Context context)
	{
		// With long-press disabled, holding a finger still keeps producing scroll events.
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public WheelAdapter getAdapter() 
	{
		return adapter;
	}
	
	public void setAdapter(WheelAdapter adapter) 
	{
		// Dropping the layouts also zeroes scrollOffset, so the next measure or draw rebuilds from
		// the new adapter; currentItem is kept as is.
		this.adapter = adapter;
		invalidateLayouts();
		invalidate();
	}

	public void setLabel(String newLabel)
	{
		// Only a changed label drops labelLayout; createLayouts rebuilds it on the next measure or
		// draw.
		if (this.label == null || !this.label.equals(newLabel))
		{
			this.label = newLabel;
			labelLayout = null;
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) 
	{
		changeListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) 
	{
		for (OnWheelChangedListener listener : changeListeners) 
		{
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void onScrollingStarted() 
	{
		for (OnWheelScrollListener listener : scrollListeners) 
		{
			listener.onScrollingStarted(this);
		}
	}

	protected void onScrollingFinished() 
	{
		for (OnWheelScrollListener listener : scrollListeners) 
		{
			listener.onScrollingFinished(this);
		}
	}


	public int getCurrentItem() 
	{
		return currentItem;
	}
	
	/**
	 * Does nothing without items. An out-of-range index is wrapped when cyclic (count 12: -1
	 * becomes 11, 13 becomes 1) and ignored otherwise. Animated changes scroll by the index
	 * difference over 400 ms, and listeners hear of each step as doScroll crosses items. Otherwise
	 * the view jumps, resets the offset and notifies listeners once.
	 */
	public void setCurrentItem(int index, boolean animated) 
	{
		if (adapter == null || adapter.getItemCount() == 0) 
		{
			return;
		}

		if (index < 0 || index >= adapter.getItemCount()) 
		{
			if (cyclic) 
			{
				while (index < 0) 
				{
					index += adapter.getItemCount();
				}
				index %= adapter.getItemCount();
			} 
			else 
			{
				return;
			}
		}
		if (index != currentItem) 
		{
			if (animated) 
			{
				scroll(index - currentItem, 400);
			} 
			else 
			{
				invalidateLayouts();

				int old = currentItem;
				currentItem = index;

				notifyChangingListeners(old, currentItem);

				invalidate();
			}
		}
	}

	public void setCurrentItem(int index) 
	{
		setCurrentItem(index, false);
	}

	public void setCyclic(boolean cyclic) 
	{
		this.cyclic = cyclic;

		invalidate();
		invalidateLayouts();
	}

	/**
	 * Also zeroes scrollOffset, so a caller that must keep the offset saves it first, as doScroll
	 * does.
	 */
	private void invalidateLayouts() 
	{
		itemsLayout = null;
		currentItemLayout = null;
		scrollOffset = 0;
	}

	/**
	 * Paints and drawables are created only on the first call, so a later textSize change affects
	 * only padding; the background is set again on every call.
	 */
	private void initResources() 
	{
		padding = textSize/5;
		if (itemPaint == null) 
		{
			itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			itemPaint.setTextSize(textSize);
		}

		if (selectedPaint == null) 
		{
			selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			selectedPaint.setTextSize(textSize);
			selectedPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}

		if (centerDrawable == null) 
		{
			centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
		}

		if (topShadow == null) 
		{
			topShadow = new GradientDrawable(Orientation.TOP_BOTTOM, GRADIENT_COLORS);
		}

		if (bottomShadow == null) 
		{
			bottomShadow = new GradientDrawable(Orientation.BOTTOM_TOP,GRADIENT_COLORS);
		}

		setBackgroundResource(R.drawable.wheel_bg);
	}

	private int getDesiredHeight(Layout layout) 
	{
		if (layout == null) 
		{
			return 0;
		}

		// Example: item height 40, five visible items and padding 6 give 200 - 12 - 15 = 173.
		int desired = getItemHeight() * visibleItems - padding * 2 - 15;

		return Math.max(desired, getSuggestedMinimumHeight());
	}

	private String getItemText(int item) 
	{
		String itemText = null;

		if (adapter != null && adapter.getItemCount() != 0) 
		{
			int itemCount = adapter.getItemCount();
			if ((item<0 || item >= itemCount) && !cyclic) 
			{
				itemText = null;
			} 
			else 
			{
				while (item < 0) 
				{
					item += itemCount;
				}
				item %= itemCount;
				itemText = adapter.getItem(item);
			}
		}
		return itemText;
	}

	/**
	 * With five visible items addItems is 3, so lines cover currentItem-3 to currentItem+3, seven
	 * lines in all. Missing items leave blank lines, which keeps every item on a fixed line. The
	 * current line stays blank unless addCurrent is set, because at rest currentItemLayout draws
	 * it instead.
	 */
	private String buildText(boolean addCurrent) 
	{
		StringBuilder itemsText = new StringBuilder();
		int addItems = visibleItems / 2 + 1;

		for (int i = currentItem - addItems; i <= currentItem + addItems; i++) 
		{
			if (addCurrent || i != currentItem) 
			{
				String text = getItemText(i);
				if (text != null) 
				{
					itemsText.append(text);
				}
			}
			if (i < currentItem + addItems) 
			{
				itemsText.append("\n");
			}
		}
		return itemsText.toString();
	}

	/**
	 * Prefers the adapter's own estimate. Otherwise it measures the longest text among items from
	 * currentItem-2 up to currentItem+4 (for five visible), clipped to the adapter's range.
	 */
	private int getMaxTextLength() 
	{
		WheelAdapter adapter = getAdapter();
		if (adapter == null) 
		{
			return 0;
		}

		int adapterLength = adapter.getMaxLength();
		if (adapterLength > 0) 
		{
			return adapterLength;
		}

		String maxText = null;
		int addItems = visibleItems / 2;
		for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem + visibleItems, adapter.getItemCount()); i++) 
		{
			String text = adapter.getItem(i);
			if (text != null
					&& (maxText == null || maxText.length() < text.length())) 
			{
				maxText = text;
			}
		}

		return maxText != null ? maxText.length() : 0;
	}

	final int getItemHeight()
	{
		if (cachedItemHeight != 0) 
		{
			return cachedItemHeight;
		} 
		else if (itemsLayout != null && itemsLayout.getLineCount() > 2) 
		{
			cachedItemHeight = itemsLayout.getLineTop(2)- itemsLayout.getLineTop(1);
			return cachedItemHeight;
		}

		return getHeight() / visibleItems;
	}

	/**
	 * Text width is maxLength times the width of "0", plus 10: maxLength 2 at 20 px gives 50.
	 * Unconstrained width is text plus label plus 20, and 8 more when there is a label. For an
	 * exact or too-small at-most size, width minus 28 is split in proportion to text and label:
	 * width 200, text 50, label 30 gives max 172, text 107, label 65. Without a label text gets
	 * width - 20. Builds the layouts as a side effect.
	 */
	private int measureWidth(int measureSpec, int measureMode) 
	{
		int width = 0;
		initResources();
		int maxLength = getMaxTextLength();
		if (maxLength > 0) 
		{
			float textWidth = (float) Math.ceil(Layout.getDesiredWidth("0",itemPaint));
			this.textWidth = (int) (maxLength * textWidth);
		} 
		else 
		{
			this.textWidth = 0;
		}
		
		this.textWidth += 10;
		this.labelWidth = 0;
		if (label != null && label.length() > 0) 
		{
			this.labelWidth = (int) Math.ceil(Layout.getDesiredWidth(label,selectedPaint));
		}
		boolean recalculate = false;
		if (measureMode == MeasureSpec.EXACTLY)
		{
			width = measureSpec;
			recalculate = true;
		} 
		else 
		{
			width = this.textWidth + this.labelWidth + 20;
			if (labelWidth > 0) 
			{
				width += 8;
			}

			width = Math.max(width, getSuggestedMinimumWidth());

			if (measureMode == MeasureSpec.AT_MOST&& measureSpec < width)
			{
				width = measureSpec;
				recalculate = true;
			}
		}

		if (recalculate) 
		{
			int max = width - 8 - 20;
			if (max <= 0) 
			{
				this.textWidth = this.labelWidth = 0;
			}
			if (this.labelWidth > 0) 
			{
				this.textWidth = (int) ((double) this.textWidth * max / (this.textWidth + this.labelWidth));
				this.labelWidth = max - this.textWidth;
			} 
			else 
			{
				this.textWidth = max + 8;
			}
		}

		if (this.textWidth > 0) 
		{
			createLayouts(this.textWidth, this.labelWidth);
		}
		return width;
	}

	private void createLayouts(int widthItems, int widthLabel) 
	{
		// The items layout is rebuilt only when missing or wider than needed, and is otherwise
		// widened in place. It includes the current item only while scrolling, because at rest
		// currentItemLayout draws that item in selectedPaint. With a label, text aligns toward the
		// label; without one it is centred.
		if (itemsLayout == null || itemsLayout.getWidth() > widthItems) 
		{
			itemsLayout = new StaticLayout(buildText(isScrolling), itemPaint,widthItems, widthLabel > 0 ? Alignment.ALIGN_OPPOSITE: Alignment.ALIGN_CENTER, 1, 15, false);
		} 
		else
		{
			itemsLayout.increaseWidthTo(widthItems);
		}

		if (!isScrolling&& (currentItemLayout == null || currentItemLayout.getWidth() > widthItems)) 
		{
			String text = getAdapter() != null ? getAdapter().getItem(currentItem) : null;
			if (text == null) 
			{
				text = "";
			}
			
			String temp = text;
			currentItemLayout = new StaticLayout(temp, selectedPaint, widthItems,widthLabel > 0 ? 
					Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_CENTER, 1, 15,false);
		} 
		else if (isScrolling) 
		{
			currentItemLayout = null;
		} 
		else 
		{
			// Reaching here means not scrolling and the layout is non-null, since the first branch
			// caught the null case.
			currentItemLayout.increaseWidthTo(widthItems);
		}

		if (widthLabel > 0) 
		{
			if (labelLayout == null || labelLayout.getWidth() > widthLabel) 
			{
				labelLayout = new StaticLayout(label, selectedPaint,widthLabel, Alignment.ALIGN_NORMAL, 1, 15, false);
			} 
			else 
			{
				labelLayout.increaseWidthTo(widthLabel);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width is measured first because it builds itemsLayout, which the desired height depends
		// on.
		int width = measureWidth(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) 
		{
			height = heightSize;
		} 
		else 
		{
			height = getDesiredHeight(itemsLayout);

			if (heightMode == MeasureSpec.AT_MOST) 
			{
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Layouts may have been discarded since the last measure. A textWidth of 0 means no
		// measurement has produced text space yet, so the current width is treated as exact.
		if (itemsLayout == null) 
		{
			if (textWidth == 0) 
			{
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
			} 
			else 
			{
				createLayouts(textWidth, labelWidth);
			}
		}

		if (textWidth > 0) 
		{
			canvas.save();
			// Shifts the text 10 px right and up by padding, matching the 10 px added to
			// textWidth.
			canvas.translate(10, -padding);
			drawItems(canvas);
			drawLabels(canvas);
			canvas.restore();
		}

		drawCenterDrawable(canvas);
		drawShadows(canvas);
	}

	private void drawShadows(Canvas canvas) 
	{
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	private void drawLabels(Canvas canvas) 
	{
		selectedPaint.setColor(0xF0000000);

		selectedPaint.drawableState = getDrawableState();
		Rect bounds = new Rect();
		itemsLayout.getLineBounds(visibleItems / 2, bounds);

		if (labelLayout != null) // 绘制
		{
			canvas.save();
			// The label sits 8 px right of the items column, the same gap measureWidth reserves.
			canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
			labelLayout.draw(canvas);
			canvas.restore();
		}

		if (currentItemLayout != null) 
		{
			canvas.save();
			canvas.translate(0, bounds.top + scrollOffset);
			currentItemLayout.draw(canvas);
			canvas.restore();
		}
	}

	private void drawItems(Canvas canvas) 
	{
		canvas.save();
		int top = itemsLayout.getLineTop(1);
		canvas.translate(0, -top + scrollOffset);
		itemPaint.setColor(Color.BLACK);
		itemPaint.drawableState = getDrawableState();
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	private void drawCenterDrawable(Canvas canvas) 
	{
		// The highlight band is one item high and centred vertically in the view.
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Without an adapter, touches are consumed and ignored.
		WheelAdapter adapter = getAdapter();
		if(adapter==null)
			return true;
		
		// An up event the detector does not handle still aligns the wheel onto an item.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
			finishScrolling();
		return true;
	}

	/**
	 * Converts items to pixels, for example 2 items at 40 px give 80. The animation runs from the
	 * present offset to that distance, the first scroll message starts stepping it, and scroll
	 * listeners hear only of the first start.
	 */
	public void scroll(int itemsToScroll, int time) 
	{
		scroller.forceFinished(true);
		lastScroll = scrollOffset;
		int offset = itemsToScroll * getItemHeight();
		scroller.startScroll(0, lastScroll, 0, offset - lastScroll, time);
		
		setNextMessage(MSG_SCROLL);
		notifyScrollStart();
	}
	
	/**
	 * 
	 * @param itemsToScroll 滚动距离
	 */
	void doScroll(int itemsToScroll) 
	{
		// The argument is a pixel delta. Example: item height 40 and offset 95 give shift 2 and
		// pos currentItem-2, leaving an offset of 95 - 80 = 15. When not cyclic, scrolling past an
		// end clamps pos and adjusts shift so the overscroll stays in the offset; at rest only pos
		// is clamped.
		scrollOffset += itemsToScroll;

		int itemHeight = getItemHeight();
		int shift = scrollOffset / itemHeight;
		int pos = currentItem - shift;
		if (cyclic && adapter.getItemCount() > 0)
		{
			while (pos < 0) 
			{
				pos += adapter.getItemCount();
			}
			pos %= adapter.getItemCount();
		} 
		else if (isScrolling) 
		{
			if (pos < 0) 
			{
				shift = currentItem;
				pos = 0;
			} 
			else if (pos >= adapter.getItemCount())
			{
				shift = currentItem - adapter.getItemCount()+ 1;
				pos = adapter.getItemCount() - 1;
			}
		}
		else 
		{
			pos = Math.min(Math.max(pos, 0), adapter.getItemCount() - 1);
		}

		// Saved because setCurrentItem without animation calls invalidateLayouts, which zeroes
		// scrollOffset.
		int offset = scrollOffset;
		if (pos != currentItem) 
		{
			setCurrentItem(pos, false);
		} 
		else 
		{
			invalidate();
		}

		scrollOffset = offset - shift * itemHeight;
		if (scrollOffset > getHeight()) 
		{
			// Example: height 200 and offset 450 become 50 + 200 = 250.
			scrollOffset = scrollOffset % getHeight() + getHeight();
		}
	}

	void setNextMessage(int message)
	{
		cancelScrollMessages();
		handler.sendEmptyMessage(message);
	}

	final void cancelScrollMessages() 
	{
		handler.removeMessages(MSG_SCROLL);
		handler.removeMessages(MSG_JUSTIFY);
	}

	/**
	 * If more than half an item off, the offset is moved past the neighbouring item: 25 px with 40
	 * px items becomes 25 - 41 = -16. A remainder over 1 px is animated over 400 ms through a
	 * justify message; otherwise scrolling ends at once.
	 */
	final void finishScrolling() 
	{
		if (adapter == null)
			return;
		lastScroll = 0;
		int offset = scrollOffset;
		
		int itemHeight = getItemHeight();
		boolean needToIncrease = offset > 0 ? currentItem <adapter.getItemCount() : currentItem > 0;
		if ((cyclic|| needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) 
		{
			if (offset < 0)
				offset += itemHeight + 1;
			else
				offset -= itemHeight + 1;
		}

		if (Math.abs(offset) > 1) 
		{
			scroller.startScroll(0, 0, 0, offset, 400);
			setNextMessage(MSG_JUSTIFY);
		} 
		else 
		{
			finishScrollState();
		}
	}

	/**
	 * Guards the flag so scroll listeners are told only once per gesture or animation.
	 */
	final void notifyScrollStart() 
	{
		if (!isScrolling) 
		{
			isScrolling = true;
			onScrollingStarted();
		}
	}

	void finishScrollState() 
	{
		// Listeners are notified before the flag clears; layouts are then dropped so the resting
		// item is redrawn through currentItemLayout.
		if (isScrolling) 
		{
			onScrollingFinished();
			isScrolling = false;
		}

		invalidateLayouts();
		invalidate();
	}

}
