/*
 * Decodes a bitmap from a file path, a byte array or a content URI, checked in that order, and can
 * downsample it to a size limit. decodeSampled first decodes only the bounds, then picks a
 * power-of-two sample size and decodes again with fresh options. Both passes go through
 * decodeBitmap.
 */
package com.dorrerel.superphone.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap decodeSampled(String path, byte[] bytes, Context context, Uri uri,
                                             int maxDim, boolean decodeToScreenSize) {
        BitmapFactory.Options options = null;
        // A maxDim of 0 or less decodes at full size with null options.
        if (maxDim > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeBitmap(path, bytes, context, uri, options);
            // With decodeToScreenSize only the width is compared with maxDim; otherwise the longer
            // side is.
            int actualDim = decodeToScreenSize ? options.outWidth
                    : Math.max(options.outWidth, options.outHeight);
            int sampleSize = computeSampleSize(actualDim, maxDim);
            // New Options drop inJustDecodeBounds, so the second pass returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        Bitmap bmp = null;
        try {
            bmp = decodeBitmap(path, bytes, context, uri, options);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bmp;
    }

    /**
     * Reads context only for a URI source, and opens and closes that stream here. Returns null
     * when all three sources are null or decoding fails.
     */
    public static Bitmap decodeBitmap(String path, byte[] bytes, Context context, Uri uri,
                                      BitmapFactory.Options options) {
        Bitmap bmp = null;
        if (path != null) {
            bmp = BitmapFactory.decodeFile(path, options);
        } else if (bytes != null) {
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } else if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            InputStream inputStream = null;
            try {
                inputStream = cr.openInputStream(uri);
                bmp = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return bmp;
    }

    // 每次减半，最多10次，直到小于目标尺寸的两倍
    private static int computeSampleSize(int dim, int max) {
        // Example: dim 4000 and max 1000 halve to 2000, then 1000, and stop because 1000 < 2000,
        // giving 4. The ten-step cap limits the result to 1024.
        int sampleSize = 1;
        for (int i = 0; i < 10 && dim >= (max * 2); i++) {
            dim = dim / 2;
            sampleSize = sampleSize * 2;
        }
        return sampleSize;
    }
}
