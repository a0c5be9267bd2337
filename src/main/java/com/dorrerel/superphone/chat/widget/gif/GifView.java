/*
 * Custom View that decodes a GIF through GifDecoder, draws the current frame, and sizes itself to
 * the GIF plus padding. setGifResource starts decoding according to imageType: synchronously and
 * for the first frame only in COVER_STOP_DECODER, or through decoder.start otherwise. The decoder
 * reports back to onDecodeResult, which either requests a redraw through invalidateHandler or
 * starts a GifPlayThread to step through the frames. setImageType takes effect only before
 * decoding begins.
 */
package com.dorrerel.superphone.chat.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

/**
 * GifView
 *
 */
public class GifView extends View implements DecodeListener {

	GifDecoder decoder = null;		//解码器
	/**
	 * Filled lazily from decoder.getImage in onDraw, and replaced in onDecodeResult.
	 */
	Bitmap currentFrame = null; 	//当前帧
	boolean autoPlay = true;
	boolean decoding = false;
	/**
	 * While this is -1 the frame is drawn unscaled at the padding origin; any other value scales
	 * it into clipRect.
	 */
	private int clipState = -1; 	//-1=不裁减
	private int loopCount = -1;
	private Rect clipRect = null;
	private GifPlayThread frameThread = null;
	private GifImageType imageType = GifImageType.SYNC_DECODER;
	
	/**
	 * Redraws go through this handler because onDecodeResult may run on the decoder's own thread.
	 */
	Handler invalidateHandler = new InvalidateHandler(this);

	
	/**
	 * 构造方法
	 * @param context
	 */
	public GifView(Context context) {
		super(context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	
	/**
	 * 启动解码线程
	 * @param is
	 */
	private void startDecoding(InputStream is){
		// Any earlier decoder is released before a new one replaces it.
		if(decoder != null){
			decoder.release();
			decoder = null;
		}
		decoder = new GifDecoder();
		decoder.setStream(is);
		decoder.setListener(this);//设置解码完成监听
		if(imageType == GifImageType.COVER_STOP_DECODER){
			decoder.firstFrameOnly = true;	//只解码第一帧
			decoder.decode(); 		//同步解码
		} else {
			decoder.start();	//异步解码
		}
	}
	
	/**
	 * 设置Gif的ResId资源
	 * @param resId
	 */
	public void setGifResource(int resId) {
		startDecoding(getResources().openRawResource(resId));
	}
	
	/**
	 * 重写onDraw方法，绘制图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (decoder != null) {
			if(currentFrame == null){
				currentFrame = decoder.getImage();
			}
			if (currentFrame != null) {
				// Restoring to the earlier save count undoes the padding translate, so drawing
				// after this is unaffected.
				int sc = canvas.getSaveCount();
				canvas.save();
				canvas.translate(getPaddingLeft(), getPaddingTop());
				
				if(clipState == -1){
					canvas.drawBitmap(currentFrame, 0, 0, null);
				} else {
					canvas.drawBitmap(currentFrame, null, clipRect, null);
				}

				canvas.restoreToCount(sc);
			}
		}
	}//end onDraw
	
	/**
	 * 重写onMeasure方法，根据Gif图片信息设置测量大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int ptop = getPaddingTop();
		int pbottom = getPaddingBottom();
		// Without a decoder the content is 1x1 before padding; a 32x32 GIF with 4 px padding on
		// every side measures 40x40 before resolveSize applies the parent's spec.
		int w = 1;
		int h = 1;
		
		if (decoder != null) {
			w = decoder.width;
			h = decoder.height;
		}
		w += pleft + pright;
		h += ptop + pbottom;
		
		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());
		w = resolveSize(w, widthMeasureSpec);
		h = resolveSize(h, heightMeasureSpec);
		
		setMeasuredDimension(w, h);
	}//end onMeasure
	
	/**
	 * 设置解码方式
	 * @param it 解码方式
	 */
	public void setImageType(GifImageType it){
		// Ignored once a decoder exists, so it must be called before setGifResource.
		if(decoder == null){
			imageType = it;
		}
	}
	
	/**
	 * 解码结果回调
	 */
	@Override
	public void onDecodeResult(boolean finish, int error) {
		// Only reports with finish set to true are acted on.
		if(!finish){
			return;
		}
		if(decoder == null){
			Log.e("gif", "parse error");
			return;
		}
		// WAIT_FINISH acts only on -1; SYNC_DECODER shows the first frame on 1, redraws on -1 and
		// starts playback on any other value; the COVER modes show the first frame on 1 and play
		// multi-frame results on -1.
		switch(imageType){
		case WAIT_FINISH: //等待解码全部完成
			if(error == -1){
				if(decoder.getFrameCount() > 1){
					new GifPlayThread(this).start();
				} else {
					invalidateView();
				}
			}
			break;
		case SYNC_DECODER: //默认播放方式
			if(error == 1){
				currentFrame = decoder.getImage();//取第一帧
				invalidateView();
			} else if(error == -1){
				invalidateView();
			} else if(frameThread == null){
				//创建播放线程
				frameThread = new GifPlayThread(this);
				frameThread.start();
			}
			break;
		case COVER_STOP_DECODER:
		case COVER:
			if(error == 1){
				currentFrame = decoder.getImage();//取第一帧
				invalidateView();
			} else if(error == -1){
				if(decoder.getFrameCount() > 1){
					if(frameThread == null){
						frameThread = new GifPlayThread(this);
						frameThread.start();
					}
				} else {
					invalidateView();
				}
			}
			break;
		}
	}//onDecodeResult

	/** 调用invalidateHandler重绘View */
	private void invalidateView(){
		if(invalidateHandler != null){
			// The message carries no data and only signals the handler to redraw.
			Message message = invalidateHandler.obtainMessage();
			invalidateHandler.sendMessage(message);
		}
	}
	
	/**
	 * Gif解码显示
	 *
	 */
	public static enum GifImageType {
		WAIT_FINISH(0), 		//等待解码完成后显示
		SYNC_DECODER(1), 		//边解码边显示
		COVER(2),
		COVER_STOP_DECODER(3); 	//只解码第一帧
		
		final int nativeInt;

		GifImageType(int ni) {
			nativeInt = ni;
		}
		
	}
	
}//end class GifView
