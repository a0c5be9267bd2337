/*
 * Supplies drawables for face sources as an Html.ImageGetter, with bounds taken from imageSize.
 * getDrawable first tries the static face resource for the current faceType. If there is none and
 * allowGif is set, it looks up the GIF resource and, when CropUtil.getDeviceLevel is above 0, uses
 * its first decoded frame; otherwise it uses the resource itself. Every miss or exception ends in
 * a transparent drawable. FaceAnimator.applyFaces also reads imageSize to size its animated faces.
 */
package com.dorrerel.superphone.chat.widget.face;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.widget.face.FaceUtil.FaceType;
import com.dorrerel.superphone.chat.widget.gif.GifDecoder;
import com.dorrerel.superphone.chat.widget.gif.GifFrame;
import com.dorrerel.superphone.common.crop.CropUtil;
import com.dorrerel.superphone.common.file.ImageSize;
import com.dorrerel.superphone.common.util.BitmapUtil;
import com.dorrerel.superphone.common.util.DisplayUtil;
import com.dorrerel.superphone.common.util.ResourceUtils;

/**
 * 表情Html.ImageGetter接口实现
 *
 */
public class FaceImageGetter implements Html.ImageGetter {

	/**
	 * Created on the first GIF lookup and reused by later calls, decoding only the first frame.
	 */
	GifDecoder decoder = null;
	/** 是否允许Gif以动画显示 */
	public boolean allowGif = false;
	/**
	 * Starts at scale(20) on both sides, matching the DefaultFace size set by setFaceType.
	 */
	ImageSize imageSize = new ImageSize(DisplayUtil.scale(20), DisplayUtil.scale(20));
	public FaceType faceType = FaceType.DefaultFace; 
	
	/** 默认构造方法 */
	public FaceImageGetter(){ }
	
	/**
	 * 构造方法
	 * @param allowGif 是否允许gif动画显示
	 */
	public FaceImageGetter(boolean allowGif){
		this.allowGif = allowGif;
	}
	
	/**
	 * 设置表情图标大小
	 * @param defWidth dp 
	 * @param defHeight dp
	 */
	public void setImageSize(int defWidth, int defHeight){
		// Mutates the existing imageSize object in place, while setFaceType replaces it with a new
		// one.
		this.imageSize.width = DisplayUtil.scale(defWidth);
		this.imageSize.height = DisplayUtil.scale(defHeight);
	}
	
	/**
	 * 设置表情图标组
	 * @param faceType 表情组
	 * @param setSize 是否设置imageSize大小
	 */
	public void setFaceType(FaceType faceType, boolean setSize){
		this.faceType = faceType;
		//默认大小20
		if(setSize){
			// Face types not listed keep the current imageSize.
			switch(faceType){
			case BigFace_1:
			case BigFace_2:
				this.imageSize = new ImageSize(DisplayUtil.scale(100), DisplayUtil.scale(100));
				break;
			case DefaultFace:
				this.imageSize = new ImageSize(DisplayUtil.scale(20), DisplayUtil.scale(20));
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public Drawable getDrawable(String source) {
		Drawable btm = null;
		try {
			int resId = FaceUtil.getFaceResId(source, faceType, false);//先取静态resId
			if(resId > 0){
				btm = ResourceUtils.getDrawable2(resId);
				if(btm != null){
					btm.setBounds(0, 0, imageSize.width, imageSize.height);
					return btm;
				}
			}
			if(allowGif){
				resId = FaceUtil.getFaceResId(source, faceType, allowGif);
				if(resId > 0){
					if(CropUtil.getDeviceLevel() > 0){//用Gif解码器取第一帧
						if(decoder == null){
							decoder = new GifDecoder();
							decoder.firstFrameOnly = true;
						}
						decoder.setResource(resId);
						decoder.decode();
						GifFrame gf = decoder.getFrame(0);
						if(gf != null && !BitmapUtil.isRecycled(gf.bitmap)){
							btm = BitmapUtil.toDrawable(gf.bitmap);
						}
					}
					if(btm == null){
						btm = ResourceUtils.getDrawable2(resId);
					}
					if(btm != null){
						// GIF faces get 2 extra pixels on each dimension, so an imageSize of 40x40
						// gives bounds of 42x42.
						btm.setBounds(0, 0, imageSize.width + 2, imageSize.height + 2);
						return btm;
					}
				}//end if
			}
		} catch (Exception ex) { }

		// Reached when no resource is found, when none yields a drawable, or when an exception is
		// swallowed above.
		return ResourceUtils.getDrawable2(R.drawable.transparent);
	}//end getDrawable

}//end class FaceImageGetter
