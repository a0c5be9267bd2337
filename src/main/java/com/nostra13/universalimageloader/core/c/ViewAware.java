/*
 * Holds a view through a weak reference and implements ImageAware on it: size queries combine the
 * measured size with layout parameters, identity comes from the view's hash, and images are set
 * only on the main thread, with the actual display delegated to subclasses through the two
 * abstract methods. Once the view is garbage collected the getters fall back to 0, CROP or the
 * wrapper's own hash, and the setters return false.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 持有View的弱引用，提供控件的宽、高并把图片设置到控件中
 */
public abstract class ViewAware implements ImageAware {
    /**
     * Weak so that a pending load does not keep a discarded view in memory; every use must handle
     * get() returning null.
     */
    protected Reference<View> viewRef;
    /**
     * When false, the measured size is never read and only layout parameters are used.
     */
    protected boolean checkActualViewSize;

    public ViewAware(View view){
        this(view,true);
    }
    public ViewAware(View view,boolean checkActualSize) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        this.viewRef = new WeakReference<View>(view);
        this.checkActualViewSize = checkActualSize;
    }
    @Override
    public int getWidth() {
        View view = viewRef.get();
        if (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = 0;
            // The measured size is read only when enabled and the layout is not WRAP_CONTENT; if
            // it is 0 (not laid out yet) the layout value is used, so e.g. MATCH_PARENT yields -1
            // and WRAP_CONTENT -2, both left for callers to handle, and null params give 0.
            if (checkActualViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = view.getWidth();// Get actual image width
            }
            if (width <= 0 && params != null) {
                width = params.width; // Get layout width parameter
            }
            return width;
        } else {
            return 0;
        }
    }
    @Override
    public int getHeight() {
        View view = viewRef.get();
        if (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = 0;
            if (checkActualViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = view.getHeight(); // Get actual image height
            }
            if (height <= 0 && params != null) {
                height = params.height; // Get layout height parameter
            }
            return height;
        } else {
            return 0;
        }
    }
    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }
    @Override
    public View getWrappedView() {
        return viewRef.get();
    }
    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }
    @Override
    public int getId() {
        View view = viewRef.get();
        // Using the view's hash gives every wrapper around the same view the same id; after
        // collection the wrapper's own hash is used.
        return view == null ? super.hashCode() : view.hashCode();
    }
    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Returns false both off the main thread and when the view has been collected, so the
        // caller learns the image was not shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                setImageDrawableInto(drawable, view);
                return true;
            }
        } else {
            L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }
    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                setImageBitmapInto(bitmap, view);
                return true;
            }
        } else {
            L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }
    /**Display a Drawable in a View
     */
    protected abstract void setImageDrawableInto(Drawable drawable, View view);

    /**Display a Bitmap in a View
     */
    protected abstract void setImageBitmapInto(Bitmap bitmap, View view);
}
