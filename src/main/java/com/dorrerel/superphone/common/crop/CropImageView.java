/*
 * Image view for cropping that keeps a list of CropHighlightView boxes aligned with the displayed
 * image and lets a touch drag move or resize the first box hit. The layout, zoom and pan overrides
 * copy or apply the image matrix to every highlight so the boxes follow the picture. Touch is
 * ignored while the owning CropPhoto reports busy, and on release the view zooms to the active box
 * and re-centres. The view's context must be a CropPhoto, because onTouchEvent casts it.
 */
package com.dorrerel.superphone.common.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("Instantiatable")
class CropImageView extends ImageViewTouchBase {
   ArrayList<CropHighlightView> highlights;
   /**
    * Box being dragged, set on touch down and cleared on touch up.
    */
   CropHighlightView activeHighlight;
   /**
    * getHit code of the active box, passed back to handleMotion on each move.
    */
   int activeHandle;
Context context;
   public CropImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      this.highlights = new ArrayList<CropHighlightView>();
      this.activeHighlight = null;

   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      CropHighlightView highlight;
      // Highlights are re-synced only once a bitmap is shown, and a focused one is also zoomed to.
      if (this.bitmapDisplayed.getBitmap() != null) {
         Iterator<CropHighlightView> iterator = this.highlights.iterator();

         while(iterator.hasNext()) {
            highlight = iterator.next();
            highlight.matrix.set(this.getImageMatrix());
            highlight.invalidate();
            if (highlight.focused) {
               this.zoomToHighlight(highlight);
            }
         }
      }

   }

   @Override
   protected void zoomTo(float scale, float centerX, float centerY) {
      super.zoomTo(scale, centerX, centerY);
      Iterator<CropHighlightView> iterator = this.highlights.iterator();

      while(iterator.hasNext()) {
         CropHighlightView highlight = iterator.next();
         highlight.matrix.set(this.getImageMatrix());
         highlight.invalidate();
      }

   }

   @Override
   protected void postTranslate(float deltaX, float deltaY) {
      super.postTranslate(deltaX, deltaY);

      // The translation is post-applied to each highlight's own matrix instead of copying the
      // image matrix, so both stay in step after a pan.
      for(int index = 0; index < this.highlights.size(); ++index) {
         CropHighlightView highlight = this.highlights.get(index);
         highlight.matrix.postTranslate(deltaX, deltaY);
         highlight.invalidate();
      }

   }
   /**
    * Last touch position; each move passes only the change since the previous event.
    */
   float lastTouchX;
   float lastTouchY;
   @Override 
   public boolean onTouchEvent(MotionEvent event) {
      boolean handled = false;
     
      // While the CropPhoto busy flag is set, no touch is handled and false is returned.
      if (!((CropPhoto)context).busy) {
         int index;
         switch(event.getAction()) {
         // Action 0 is ACTION_DOWN: the first highlight in list order whose getHit result is not 1
         // takes the touch, and the loop stops there.
         case 0:
            for(index = 0; index < this.highlights.size(); ++index) {
               CropHighlightView highlight = this.highlights.get(index);

               int handle = highlight.getHit(event.getX(), event.getY());
               if (handle != 1) {
                  this.activeHandle = handle;
                  this.activeHighlight = highlight;
                  this.lastTouchX = event.getX();
                  this.lastTouchY = event.getY();
                  // 32 means the touch is inside the highlight: move it, otherwise resize it
                  this.activeHighlight.setMode(handle == 32 ? ModifyMode.Move : ModifyMode.Grow);
                  break;
               }
            }
            break;
         // Action 1 is ACTION_UP.
         case 1:
            if (this.activeHighlight != null) {
               this.zoomToHighlight(this.activeHighlight);
               this.activeHighlight.setMode(ModifyMode.None);
            }

            this.activeHighlight = null;
            break;
         // Action 2 is ACTION_MOVE: a finger going from x 100 to 112 passes a delta of 12, and 112
         // becomes the new reference.
         case 2:
            if (this.activeHighlight != null) {
               this.activeHighlight.handleMotion(this.activeHandle, event.getX() - this.lastTouchX, event.getY() - this.lastTouchY);
               
               this.lastTouchX = event.getX();
               this.lastTouchY = event.getY();
               
               this.keepHighlightInView(this.activeHighlight);
            }
         }

         // Release always re-centres, and a move re-centres only when the image is at scale 1.
         switch(event.getAction()) {
         case 1:
            this.center(true, true);
            break;
         case 2:
            if (this.getScale() == 1.0F) {
               this.center(true, true);
            }
         }

         // The event counts as consumed whenever not busy, even if no highlight was hit.
         handled = true;
      }

      return handled;
   }

   /**
    * Pans so the box's draw rect lies inside the view bounds, and a left or top overflow wins over
    * a right or bottom one. With bounds 0..500 and a rect of -20..400, deltaX is 20; with 10..530
    * it is -30.
    */
   private void keepHighlightInView(CropHighlightView highlight) {
      Rect drawRect = highlight.drawRect;
      int deltaX = Math.max(0, this.getLeft() - drawRect.left);
      int rightOverflow = Math.min(0, this.getRight() - drawRect.right);
      int deltaY = Math.max(0, this.getTop() - drawRect.top);
      int bottomOverflow = Math.min(0, this.getBottom() - drawRect.bottom);
      if (deltaX == 0) {
         deltaX = rightOverflow;
      }

      if (deltaY == 0) {
         deltaY = bottomOverflow;
      }

      if (deltaX != 0 || deltaY != 0) {
         this.panBy(deltaX, deltaY);
      }

   }

   /**
    * Targets a scale at which the box fills 60% of the tighter view dimension, never below 1. For
    * a 600x800 view, a 200x200 box and scale 1, the target is min(1.8, 2.4) = 1.8. The change
    * (1.8-1)/1.8 is about 0.44, above 0.1, so the view animates around the crop centre mapped into
    * view space. Smaller changes only pan.
    */
   private void zoomToHighlight(CropHighlightView highlight) {
      Rect drawRect = highlight.drawRect;
      float width = (float)drawRect.width();
      float height = (float)drawRect.height();
      float ratio = 0.6F;
      float zoom = Math.max(1.0F, Math.min((float)this.getWidth() / width * ratio, (float)this.getHeight() / height * ratio) * this.getScale());
      float change = Math.abs(zoom - this.getScale()) / zoom;
      if ((double)change > 0.1D) {
         float[] center = new float[]{highlight.cropRect.centerX(), highlight.cropRect.centerY()};
         this.getImageMatrix().mapPoints(center);
         this.zoomToAnimated(zoom, center[0], center[1], 300.0F);
      }

      this.keepHighlightInView(highlight);
   }

   /**
    * An exception while drawing is swallowed, so the remaining highlights in that pass are not
    * drawn.
    */
   @Override protected void onDraw(Canvas canvas) {
      try {
         super.onDraw(canvas);
         Iterator<CropHighlightView> iterator = this.highlights.iterator();

         while(iterator.hasNext()) {
            CropHighlightView highlight = iterator.next();
            if (highlight != null) {
               highlight.draw(canvas);
            }
         }
      } catch (Exception e) {
         return;
      }
   }

   /**
    * The new box gets no image matrix here; it is aligned on the next layout, zoom or pan.
    */
   public void addHighlight(CropHighlightView highlight) {
      this.highlights.add(highlight);
      this.invalidate();
   }
}
