/*
 * Composes what is drawn from two matrices. The base matrix is recomputed from the view and bitmap
 * sizes by onLayout and setImageBitmapResetBase. The supplementary matrix is changed by zoomTo,
 * panBy and center. getImageViewMatrix joins them into displayMatrix; panBy, zoomTo and center end
 * with setImageMatrix, while postTranslate only changes supp. zoomTo caps the scale at maxZoom,
 * which is recomputed together with the base matrix, and then calls center to close gaps at the
 * edges. zoomToAnimated leaves the stepping to ZoomRunnable, which calls zoomTo on the UI thread.
 */
package com.dorrerel.superphone.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows one bitmap through two matrices: the base matrix fits the bitmap into the
 * view (at most 3x), the supplementary one holds the user's zoom and pan on top of it.
 */
abstract class ImageViewTouchBase extends ImageView {

    /** The bitmap on display. */
    static class DisplayedBitmap {
        Bitmap bitmap;

        Bitmap getBitmap() {
            return bitmap;
        }
    }

    protected final DisplayedBitmap bitmapDisplayed = new DisplayedBitmap();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private float maxZoom = 1f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type; with other scale types
        // ImageView computes its own matrix.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before layout the view size is 0, so the fit and maxZoom worked out then are only the
        // identity and 1; they are redone here with the real size.
        if (bitmapDisplayed.getBitmap() != null) {
            computeBaseMatrix(bitmapDisplayed.getBitmap(), baseMatrix);
            maxZoom = computeMaxZoom();
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Shows the bitmap fitted into the view; resetSupp also drops the zoom and pan.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        // The field is set first because computeMaxZoom reads the bitmap from bitmapDisplayed, not
        // from the parameter.
        bitmapDisplayed.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            computeBaseMatrix(bitmap, baseMatrix);
        } else {
            baseMatrix.reset();
        }
        // With resetSupp false, the user's zoom and pan stay applied on top of the new fit.
        if (resetSupp) {
            suppMatrix.reset();
        }
        maxZoom = computeMaxZoom();
        setImageMatrix(getImageViewMatrix());
    }

    private void computeBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        matrix.reset();
        // With any zero size the matrix stays the identity, which also avoids dividing by zero.
        if (viewWidth <= 0 || viewHeight <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The fit is capped at 3x: a 200x100 bitmap in a 1080x1920 view gives min(min(5.4, 3),
        // min(19.2, 3)) = 3, so it is drawn 600x300.
        float scale = Math.min(Math.min(viewWidth / w, 3f), Math.min(viewHeight / h, 3f));
        matrix.postScale(scale, scale);
        // This centres the scaled bitmap: in that example the offsets are (1080-600)/2 = 240 and
        // (1920-300)/2 = 810.
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    private float computeMaxZoom() {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        float fw = (float) bitmap.getWidth() / getWidth();
        float fh = (float) bitmap.getHeight() / getHeight();
        // The larger bitmap-to-view ratio times 4, at least 1: a 4000x3000 bitmap in a 1000x1000
        // view gives max(4, 3)*4 = 16, while the 200x100 bitmap above gets 1.
        return Math.max(1f, Math.max(fw, fh) * 4f);
    }

    /** Base matrix followed by the zoom and pan. */
    protected Matrix getImageViewMatrix() {
        // Base is applied first and supp after it, so zoom and pan act in view coordinates on the
        // already fitted image.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The user's zoom factor (1 = fitted). */
    protected float getScale() {
        // Only the x scale of supp is read, so the base scale is not included.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    protected void postTranslate(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    protected void panBy(float deltaX, float deltaY) {
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        // postScale multiplies, so the factor needed is target over current: going from 2 to 3
        // scales by 1.5 around the given point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Zooming around a point near an edge can open a gap, which center then closes.
        center(true, true);
    }

    /** Zooms to scale around the point in steps over durationMs. */
    protected void zoomToAnimated(float scale, float centerX, float centerY, float durationMs) {
        // The start scale is read now, and post runs the first step on the UI thread after this
        // call returns.
        post(new ZoomRunnable(this, getScale(), scale, centerX, centerY, durationMs));
    }

    /**
     * Moves the image so that it fills the view where it is large enough, and is centred where it
     * is smaller than the view.
     */
    protected void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return;
        }
        // The bitmap's bounds are mapped through the full matrix to find where the bitmap lies in
        // the view.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            // If the image is smaller than the view it is centred: a height of 300 at top 100 in a
            // 1920 view moves by (1920-300)/2-100 = 710. If it is larger, a gap is closed at the
            // top first, else at the bottom.
            if (rect.height() < viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // Both corrections go into supp, so base stays the plain fit.
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }
}
