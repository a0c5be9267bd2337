/*
 * Sets up the app-wide Universal Image Loader singleton with default display options and cache
 * settings. init only hands off to configure. It needs to run before any image is loaded through
 * ImageLoader.getInstance().
 */
package com.dorrerel.superphone.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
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
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no
        // alpha) and scaled exactly to the target size. The launcher icon is shown while loading,
        // for an empty URI and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .build();
        // Priority 3 is below the normal thread priority of 5. Only one size of each image is kept
        // in memory, and disk cache files are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();

        // Turns off library logging before init so that setup itself logs nothing.
        com.nostra13.universalimageloader.utils.L.disableLogging();
        ImageLoader.getInstance().init(config);
    }
}
