/*
 * Turns images into the forms the share and chat screens draw: a Drawable into a Bitmap, a
 * centre-cropped square or circle, rounded corners, and fixed or height-based scaling. The avatar
 * and chat helpers chain the basic steps, first cropping or scaling and then rounding. Every
 * method returns null for a null input, and most build a new ARGB_8888 bitmap.
 */
package com.dorrerel.superphone.more.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片处理：Drawable 转 Bitmap、圆角、圆形、缩放
 */
public class BitmapUtils {

	/**
	 * Drawable 转 Bitmap，按其固有尺寸绘制（无固有尺寸时为 1x1）
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable's own bitmap is handed back as is, with no copy, so changing the result
		// changes the drawable's image.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
		// each side is at least 1 pixel.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap roundCorners(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The canvas is first cleared to transparent and the opaque mask is drawn, and only then
		// is SRC_IN set. SRC_IN keeps source pixels only where the mask has alpha, so drawing in
		// the other order would round nothing.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 圆形图片，取中间的正方形
	 */
	public static Bitmap toCircle(Drawable drawable) {
		Bitmap bitmap = drawableToBitmap(drawable);
		if (bitmap == null) {
			return null;
		}
		// Crops the centre square: for 300x200, size is 200, left is 50 and top is 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// Stretches to exactly width by height, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 头像取中间的正方形（已是正方形时原样返回）
	 */
	public static Bitmap processHeadBitmap(Bitmap bitmap) {
		// A square or null input comes back as the same object, not a copy.
		if (bitmap == null || bitmap.getWidth() == bitmap.getHeight()) {
			return bitmap;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
	}

	/**
	 * 头像显示用：中间的正方形，圆角为边长的 1/8
	 */
	public static Bitmap toAvatarBitmap(Bitmap bitmap) {
		Bitmap square = processHeadBitmap(bitmap);
		if (square == null) {
			return null;
		}
		// The radius is one eighth of the side: a 160 pixel square gets 20.
		return roundCorners(square, square.getWidth() / 8f);
	}

	/**
	 * 等比缩放到指定高度
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int height) {
		if (bitmap == null || bitmap.getHeight() <= 0 || height <= 0) {
			return bitmap;
		}
		// Width keeps the ratio with integer division: 400x300 scaled to 150 gives 400*150/300 =
		// 200. A 1x1000 image scaled to 100 gives 0, which is raised to 1.
		int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 聊天图片：等比缩放到指定高度，圆角为高度的 1/16
	 */
	public static Bitmap roundPressedRescaleBitmap(Bitmap bitmap, int height) {
		Bitmap scaled = scaleBitmap(bitmap, height);
		if (scaled == null) {
			return null;
		}
		// A 160 pixel high result gets a radius of 10.
		return roundCorners(scaled, scaled.getHeight() / 16f);
	}
}
