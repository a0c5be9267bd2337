package com.dorrerel.superphone.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.a.a.b.c;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;

/**
 * 设置图片加载
 *
 */
public final class ImageLoaderSetup
{
    public static void init(Context context)
    {
        configure(context);
    }


    private static void configure(Context context) {
        // Exact scaling with RGB_565 bitmaps, which take 2 bytes per pixel instead of 4. The
        // launcher icon is passed to three drawable setters.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .b(true)
                .d(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .a(R.drawable.ic_launcher)
                .b(R.drawable.ic_launcher)
                .c(R.drawable.ic_launcher)
                .a();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options)
                .a(3)
                .a().a(new c())
                .b();

        com.nostra13.universalimageloader.b.f.a();
        // Must run before any ImageLoader use. After this, the options above are the default for
        // every display call.
        ImageLoader.getInstance().init(config);
    }
}
