/*
 * Draws the image clipped to a rounded rectangle whose corner radii are half the view's width and
 * height, so a square view shows a circle.
 */
package com.dorrerel.superphone.discovery.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {  
  
  private Paint paint;  
  private float roundImageViewAdjustX = 10.0F;  
  private float roundImageViewAdjustY = 10.0F;  
  
  public RoundImageView(Context context, AttributeSet attrs) {  
    super(context, attrs);  
    paint = new Paint();  
  }  
  
  @Override
  protected void onDraw(Canvas canvas) {  
    // Only BitmapDrawable content is painted. Any other drawable leaves the view blank, since the
    // superclass onDraw is never called.
    if(getDrawable() instanceof BitmapDrawable) {  
	    BitmapDrawable drawable = (BitmapDrawable) getDrawable();  
	    Bitmap bitmap = drawable.getBitmap();  
	  
	    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);  
	    RectF rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());  
	  
	    int bitmapWidth = drawable.getBitmap().getWidth();  
	    int bitmapHeight = drawable.getBitmap().getHeight();  
	  
	    RectF src = null;  
	  
	    // 取位图中心的正方形区域
	    float radio = bitmapWidth / (float) bitmapHeight;  
	    // The source is a square at the bitmap's top-left corner, with its side equal to the
	    // shorter edge. For example, a 200x100 bitmap gives ratio 2 and a 100x100 square.
	    if(radio > 1) {  
	      src = new RectF(0.0f, 0.0f, bitmapHeight, bitmapHeight);  
	    } else {  
	      src = new RectF(0.0f, 0.0f, bitmapWidth, bitmapWidth);  
	    }  
	  
	    Matrix matrix = canvas.getMatrix();  
	    // setRectToRect overwrites the matrix copied from the canvas. It scales that square into
	    // the view's bounds, centred and with its aspect kept.
	    matrix.setRectToRect(src, rect, Matrix.ScaleToFit.CENTER);  
	    shader.setLocalMatrix(matrix);  
	    paint.setAntiAlias(true);  
	    paint.setShader(shader);  
        canvas.drawRoundRect(rect, getWidth()/2, getHeight()/2, paint);
    }
  }  
}
