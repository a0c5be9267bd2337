/*
 * Converts bitmaps into drawables or PNG bytes and scales them; every check here treats a null or
 * already recycled bitmap as unusable.
 */
package com.dorrerel.superphone.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * 解析bitmap，返回Drawable
	 */
	@SuppressWarnings("deprecation")
	public static Drawable toDrawable(Bitmap bitmap) {
		Drawable drawable = null;
		// A null or recycled bitmap yields null instead of a drawable.
		if (bitmap != null && !bitmap.isRecycled()) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}
	
	public static void recycleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so calling this twice is harmless.
		if (isRecycled(bitmap) == false) {
			bitmap.recycle();
		}
	}
	
	public static boolean isRecycled(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}
	
	
	/**
	 * 从Bitmap转换成为 PNG 字节数组
	 */
	public static byte[] toPngBytes(Bitmap bit, boolean isResourceReuse) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bit.compress(Bitmap.CompressFormat.PNG, 100, byteStream); 
		// Recycling waits until compress has filled the stream, so the bytes stay valid after the
		// bitmap is freed.
		if (isResourceReuse == true) {
			recycleBitmap(bit);
		}
		byte[] bitByte = byteStream.toByteArray();
		try {
			byteStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitByte;
	}

	/**
	 * 加载资源图片并转换为 PNG 字节数组
	 * 
	 */
	public static byte[] loadPngBytes(int resId) {

		Bitmap bmp = ResourceUtils.decodeBitmap(resId);

		// A resource that fails to decode gives null rather than bytes.
		if (!isRecycled(bmp)) {
			return toPngBytes(bmp, true);
		}
		return null;
	}

	/*
	 * 缩放图像
	 * @param float scale 缩放比例，如0.8 
	 * @return Bitmap 
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale){
		int w = bitmap.getHeight();
		int h = bitmap.getWidth();
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		// The whole source area is scaled on both axes, e.g. a 100x200 bitmap at scale 0.8 becomes
		// about 80x160.
		Bitmap edit = Bitmap.createBitmap(bitmap, 0, 0, h, w, m, true);
		
		return edit;
	}
	 
	
}
