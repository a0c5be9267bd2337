/*
 * Shows text containing face codes in a TextView and animates the GIF faces by stepping
 * AnimationDrawable frames on a background thread. applyFaces builds a FaceText and decodes each
 * face into a looping drawable set as an image span. It queues the text in activeTexts when
 * nothing is playing, or in pendingTexts otherwise, then wakes the loop through lock. startThread
 * must have run for anything to animate. Every frameInterval ms, runAnimationLoop advances each
 * span's frame and posts a redraw, then merges pendingTexts and drops the keys listed in
 * removedKeys; loopState pauses or ends it.
 */
package com.dorrerel.superphone.chat.widget.face;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dorrerel.superphone.chat.widget.gif.GifDecoder;
import com.dorrerel.superphone.common.util.ContextHolder;
import com.dorrerel.superphone.common.util.DoneFlagThread;
import com.dorrerel.superphone.common.util.TextViewContextListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情动画管理器
 *
 */
public class FaceAnimator {
	Context context = null;
	DoneFlagThread animThread = null;
	/**
	 * Monitor the loop waits on while activeTexts is empty; applyFaces notifies it after queuing a
	 * text.
	 */
	Object lock = new Object();
	LinkedHashMap<Long, FaceText> activeTexts = new LinkedHashMap<Long, FaceText>(10);//正在播放的文本
	/**
	 * Keys listed here are removed from activeTexts at the end of each loop pass, except while
	 * loopState is -1.
	 */
	ArrayList<Long> removedKeys = new ArrayList<Long>(2);//待移除的文本
	LinkedHashMap<Long, FaceText> pendingTexts = new LinkedHashMap<Long, FaceText>(5);//准备播放的文本
	public int displayMode = 1;
	public int frameInterval = 240; //动画刷新间隔(毫秒)
	int loopState = 1;//循环状态:0=退出,1=正常循环,2和-1=暂停(-1时不合并队列)
	
	
	/**
	 * 构造方法
	 * @param context
	 */
	public FaceAnimator(Context context){
		this.context = context;
	}

	/**
	 * 创建表情GifImage动画
	 * @param resId
	 * @param size 表情图标边长
	 * @return
	 */
	public AnimationDrawable createAnimation(int resId, int size){
		// Decodes the whole GIF resource and copies each frame with its own delay; frame 0 comes
		// from getImage and later ones from nextBitmap, which is why the loop starts at 1.
		AnimationDrawable drawable = new AnimationDrawable();
		GifDecoder decoder = new GifDecoder();
		decoder.setResource(resId);
		decoder.decode();
		drawable.addFrame(new BitmapDrawable(decoder.getImage()), decoder.getDelay(0));
		for(int i=1; i<decoder.getFrameCount(); i++){
			drawable.addFrame(new BitmapDrawable(decoder.nextBitmap()), decoder.getDelay(i));
		}
		//动画大小设为表情图片大小
		drawable.setBounds(0, 0, size, size);
		drawable.setOneShot(false);
		
		return drawable;
	}
	
	/**
	 * 设置表情文本到TextView中
	 * @param requestId 请求ID,唯一标识一次请求
	 * @param tv TextView对象
	 * @param text 原始文本
	 * @param imageGetter 表情和imageLink图片解析器
	 * @param faceImageGetter 提供动画表情大小的图片解析器
	 * @param bindContextListener 是否绑定上下文监听器(如onClick)
	 * @return 1=启用了表情动画,0=未启用
	 */
	public int applyFaces(long requestId, TextView tv, String text, FaceImageGetter imageGetter, FaceImageGetter faceImageGetter, boolean bindContextListener){
		// The toSpanned pass fills ft.faceCount, and face spans are parsed into ft.faceSpans only
		// when that count is above zero.
		FaceText ft = new FaceText(this);
		Spanned spanned = FaceUtil.toSpanned(text, imageGetter, true, ft, bindContextListener ? new ContextHolder(context) : null);
		if(ft.faceCount > 0){
			FaceUtil.parseFaceSpans(spanned, ft);
		}
		if(ft.faceSpans != null && ft.faceSpans.size() > 0){
			ft.requestId = requestId;
			ft.textView = tv;
			// The spanned text is set before getLinkedText reads the view; the face image spans
			// are then laid over the returned spannable, which is set again below.
			tv.setText(spanned);
			ft.spannable = TextViewContextListener.getLinkedText(context, tv);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			for(FaceSpan fs : ft.faceSpans){
				// Each face gets its own decoded drawable, a square whose side is
				// faceImageGetter's imageSize width, so faceImageGetter must not be null on this
				// path.
				fs.drawable = createAnimation(fs.resId, faceImageGetter.imageSize.width);
				ImageSpan imageSpan = new ImageSpan(fs.drawable, ImageSpan.ALIGN_BOTTOM);
				ft.spannable.setSpan(imageSpan, fs.start, fs.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(ft.spannable);
			// A text goes straight into activeTexts only when nothing is playing; otherwise it
			// waits in pendingTexts so the loop merges it between passes rather than while
			// iterating. A repeated requestId replaces the earlier entry.
			synchronized(activeTexts){
				if(activeTexts.size() <= 0){
					activeTexts.put(requestId, ft);
				} else {
					synchronized (pendingTexts) {
						pendingTexts.put(requestId, ft);
					}
				}
			}
			// Wakes the loop if it is blocked in lock.wait on an empty activeTexts.
			synchronized (lock) {
				lock.notify();
			}
			
			return 1;
		} else {
			// Without animated faces the static text is shown and linkified, and nothing is
			// queued.
			tv.setText(spanned);
			TextViewContextListener.linkifyView(context, tv);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		return 0;
	}
	
	/**
	 * 启动动画线程
	 */
	public void startThread(){
		animThread = new AnimationThread(this);
		// done must be true before start, because runAnimationLoop exits as soon as it reads it
		// false.
		animThread.done = true;
		animThread.setPriority(2);
		animThread.start();
	}
	
	final void runAnimationLoop(){
		while(animThread.done){
			try {
				if(loopState == 0){
					break;
				}
				if(loopState == 2 || loopState == -1){
					// Paused states poll once a second instead of waiting on lock, so a change of
					// loopState is noticed within about a second.
					SystemClock.sleep(1000);
					continue;
				}
				if(activeTexts.size() <= 0){
					// 如果当前没有等待显示内容,则Thread进入等待
					synchronized (lock) {
						// Rechecked while holding lock: applyFaces can notify only after the loop
						// is waiting, so a text added before this check is seen here, and one
						// added later wakes the wait.
						if(activeTexts.size() <= 0){
							lock.wait();
						}
					}
					continue;
				}
				long loopStart = System.currentTimeMillis();
				try {
					for(Map.Entry<Long, FaceText> entry : activeTexts.entrySet()){
						if(entry.getValue().stopped){
							continue;
						}
						for(FaceSpan fs : entry.getValue().faceSpans){
							// frameIndex is post-incremented and wrapped to 0 on reaching the
							// frame count; with 3 frames it selects 0, 1, 2, 0, and so on.
							fs.drawable.selectDrawable(fs.frameIndex ++);
							if(fs.frameIndex == fs.drawable.getNumberOfFrames()){
								fs.frameIndex = 0;
							}
							// A pause requested mid-pass ends the pass at once, and the current
							// text gets no postInvalidate.
							if(loopState == 2 || loopState == -1){
								break;
							}
						}
						if(loopState == 2 || loopState == -1){
							break;
						}
						// postInvalidate lets this background thread request a redraw that runs on
						// the UI thread.
						entry.getValue().textView.postInvalidate();
					}
				} catch (Exception ex) { }
				
				// With loopState -1 both queues are left as they are, so the set of playing texts
				// stays frozen.
				if(loopState != -1){
					// 合并准备播放的队列
					synchronized (pendingTexts) {
						if (pendingTexts.size() > 0) {
							activeTexts.putAll(pendingTexts);
						}
						pendingTexts.clear();
					}
					// 删除待移除的队列
					synchronized (removedKeys) {
						if(removedKeys.size() > 0){
							for(Long key : removedKeys){
								activeTexts.remove(key);
							}
						}
						removedKeys.clear();
					}
				}
				// 控制刷新频率
				long delta = frameInterval + loopStart - System.currentTimeMillis();
				// delta is what remains of frameInterval after this pass: with 240 ms and a 40 ms
				// pass it sleeps 200 ms, and a pass longer than 240 ms does not sleep.
				if(delta > 0){
					SystemClock.sleep(delta);
				}
			} catch (Exception ex) {
				// Failures outside the inner pass back off for 300 ms before the next iteration.
				SystemClock.sleep(300);
			}
		}
		
		// On exit all three collections are emptied, each under its own monitor.
		synchronized (pendingTexts) { pendingTexts.clear(); }
		synchronized (removedKeys) { removedKeys.clear(); }
		synchronized (activeTexts) { activeTexts.clear(); }
	}//func runAnimationLoop
	
}
