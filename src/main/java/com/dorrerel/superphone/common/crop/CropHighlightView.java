package com.dorrerel.superphone.common.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame over the image: cropRect is in bitmap pixels, drawRect the same frame on the
 * screen through matrix. A touch on an edge grows the frame, inside it moves the frame; the frame
 * stays inside the image and keeps its aspect ratio when asked to.
 */
class CropHighlightView {
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    static final int MOVE = 32;

    private static final float HIT_SLOP = 20f;
    private static final float MIN_SIZE = 25f;

    final View owner;
    Matrix matrix;
    Rect drawRect;
    RectF cropRect;
    boolean focused;
    private RectF imageRect;
    private boolean maintainAspectRatio;
    private float aspectRatio = 1f;
    private ModifyMode mode = ModifyMode.None;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();

    CropHighlightView(View owner) {
        this.owner = owner;
    }

    void setup(Matrix m, Rect image, RectF crop, boolean keepAspectRatio) {
        matrix = new Matrix(m);
        cropRect = crop;
        imageRect = new RectF(image);
        maintainAspectRatio = keepAspectRatio;
        aspectRatio = crop.height() > 0 ? crop.width() / crop.height() : 1f;
        drawRect = computeLayout();
        dimPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        mode = ModifyMode.None;
    }

    void setMode(ModifyMode newMode) {
        if (newMode != mode) {
            mode = newMode;
            owner.invalidate();
        }
    }

    /** Which part of the frame the point touches: edges (GROW_*), MOVE inside, else GROW_NONE. */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        boolean withinY = y >= r.top - HIT_SLOP && y < r.bottom + HIT_SLOP;
        boolean withinX = x >= r.left - HIT_SLOP && x < r.right + HIT_SLOP;
        int hit = GROW_NONE;
        if (withinY && Math.abs(r.left - x) < HIT_SLOP) {
            hit |= GROW_LEFT_EDGE;
        }
        if (withinY && Math.abs(r.right - x) < HIT_SLOP) {
            hit |= GROW_RIGHT_EDGE;
        }
        if (withinX && Math.abs(r.top - y) < HIT_SLOP) {
            hit |= GROW_TOP_EDGE;
        }
        if (withinX && Math.abs(r.bottom - y) < HIT_SLOP) {
            hit |= GROW_BOTTOM_EDGE;
        }
        if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
            hit = MOVE;
        }
        return hit;
    }

    /** A finger move of (dx, dy) screen pixels on the given part of the frame. */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        }
        float toImageX = cropRect.width() / r.width();
        float toImageY = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * toImageX, dy * toImageY);
            return;
        }
        if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
            dx = 0;
        }
        if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
            dy = 0;
        }
        float growX = dx * toImageX * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
        float growY = dy * toImageY * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
        growBy(growX, growY);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        invalidate();
        owner.invalidate();
    }

    /** Grows (or shrinks) the frame around its centre by dx on each side horizontally, dy vertically. */
    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2f;
            if (maintainAspectRatio) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2f;
            if (maintainAspectRatio) {
                dx = dy * aspectRatio;
            }
        }
        r.inset(-dx, -dy);
        if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
            return;
        }
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        invalidate();
        owner.invalidate();
    }

    /** The frame in bitmap pixels. */
    Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /** Recomputes the frame on the screen after the matrix or the frame changed. */
    void invalidate() {
        drawRect = computeLayout();
    }

    /** Dims the image outside the frame and outlines the frame. */
    void draw(Canvas canvas) {
        int width = owner.getWidth();
        int height = owner.getHeight();
        canvas.drawRect(0, 0, width, drawRect.top, dimPaint);
        canvas.drawRect(0, drawRect.bottom, width, height, dimPaint);
        canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
        canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, dimPaint);
        outlinePaint.setColor(mode == ModifyMode.None ? Color.WHITE : Color.rgb(0xFF, 0x8A, 0x00));
        canvas.drawRect(drawRect, outlinePaint);
    }
}
