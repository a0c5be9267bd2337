/*
 * Adapts ImageView to the ViewAware base: when the base reports no usable width or height it reads
 * the ImageView's private maximum-size fields by reflection, takes the scale type from the
 * ImageView itself, and puts drawables and bitmaps into the view, starting animation drawables.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * 获取ImageView控件的宽、高、scaleType属性
 */
public class ImageViewAware extends ViewAware {
    /**
     * Routes through getWrappedImageView, which calls the base getWrappedView, so this override
     * does not recurse into itself.
     */
    @Override
    public View getWrappedView() {
        return getWrappedImageView();
    }
    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }

    /*宽、高取不到时（如wrap_content），反射读出此控件的最大宽、最大高*/
    @Override
    public int getWidth() {
        int width = super.getWidth();
        // Covers an unlaid-out view (0) and the negative WRAP_CONTENT and MATCH_PARENT values the
        // base can return, falling back to mMaxWidth; if that also fails the result is 0.
        if (width <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = getImageViewFieldValue(imageView, "mMaxWidth");
            }
        }
        return width;
    }
    @Override
    public int getHeight() {
        int height = super.getHeight();
        if (height <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = getImageViewFieldValue(imageView, "mMaxHeight");
            }
        }
        return height;
    }
    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) viewRef.get();
        // Once the view is collected the base default, CROP, is returned.
        return imageView != null ? ViewScaleType.fromImageView(imageView) : super.getScaleType();
    }
    public ImageView getWrappedImageView(){
        return (ImageView) super.getWrappedView();
    }
    /**
     *Display a Drawable in a View if it is a ImageView
     * @param drawable Drawable to display
     * @param view View to display Drawable in
     * */
    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // Started here so the animation plays; otherwise only its first frame would show.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
    /**
     *Display a Bitmap in a View if it is a ImageView
     * @param bitmap Bitmap to display
     * @param view View to display Bitmap in
     * */
    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }
    private static int getImageViewFieldValue(Object imageView, String fieldName) {
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(imageView);
            // Only a positive value below Integer.MAX_VALUE is used; zero, negatives,
            // Integer.MAX_VALUE and any reflection failure, such as a missing field, all give 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                return fieldValue;
            }
        } catch (Exception e) {
            L.e(e);
        }
        return 0;
    }

}
