/*
 * Image-loader callback for one chat picture message. On success it scales the bitmap and sizes
 * both the image view and the adapter's shared progressLayout to it. On failure it shows an error
 * background instead. In both cases it writes the new state (1 on success, 4 on failure) to the
 * in-memory MessageInfo and, when a user name is stored, to that user's messageinfo table, then
 * asks the adapter to redraw. The start and cancel callbacks do nothing.
 */
package com.dorrerel.superphone.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.share.BitmapUtils;

class ChatImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final MessageListAdapter adapter;
	final String url;
	final MessageInfo info;

	ChatImageLoadListener(MessageListAdapter adapter, MessageInfo info,
			String url) {
		this.adapter = adapter;
		this.info = info;
		this.url = url;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		info.setState(1);
		// Only apply the bitmap when the view's tag still equals the URL this listener was built
		// with; a view tagged with another URL is left alone, but the state below is still saved.
		String currentTag = (String) view.getTag();
		ImageView iv = (ImageView) view;
		if (url.equals(currentTag)) {
			// 如果时本来的图片,则显示
			int originalHeight = loadedImage.getHeight();
			// 对bitmap进行缩放
			int maxWidth = AppUtils.dpToPx(adapter.context, 120.0F);
			int minWidth = AppUtils.dpToPx(adapter.context, 80.0F);
			// The target width is the original height clamped between the two bounds; e.g. if the
			// bounds come out as 160 and 240 px, a height of 100 gives 160 and a height of 300
			// gives 240.
			int desireWidth = originalHeight >= minWidth ? originalHeight
					: minWidth;
			desireWidth = desireWidth <= maxWidth ? desireWidth : maxWidth;
			Bitmap myBitmap = BitmapUtils.scaleBitmap(loadedImage, desireWidth);
			iv.setImageBitmap(myBitmap);
			// The cast requires the image view's parent to be a FrameLayout, otherwise a
			// ClassCastException is thrown.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
			lp.height = myBitmap.getHeight();
			lp.width = myBitmap.getWidth();
			System.out.println("lp.height=" + lp.height + ", lp.width="
					+ lp.width);
			// The same params object, now sized to the scaled bitmap, is handed to progressLayout
			// so the frame matches the picture.
			adapter.progressLayout.setLayoutParams(lp);
			// Sent messages get the right-side background; any other send type gets the left-side
			// one.
			if ("send".equals(info.getMsgSendType())) {
				adapter.progressLayout
						.setBackgroundResource(R.drawable.chating_pic_right_ok_css);
			} else {
				adapter.progressLayout
						.setBackgroundResource(R.drawable.chating_pic_left_ok_css);
			}
		}
		// State is persisted only when a user name is stored; with none, only the in-memory
		// MessageInfo changes.
		String curUser = new PrefsStore(SuperphoneApplication.getAppContext())
				.getString("username");
		if (!StringUtils.isEmpty(curUser)) {
			MessageInfoDao messinfoDao = new MessageInfoDao(
					DatabaseManager.getInstance().getDatabase(
							curUser), SuperphoneApplication.getAppContext());
			messinfoDao.updateState(info.getMsgID(), 1);
		}
		// Redraw all rows so the new state is shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		info.setState(4);
		view.setBackgroundResource(R.drawable.chating_img_down_false);
		// progressLayout takes the failed view's current layout params, so the frame keeps the
		// size of the error image.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
				.getLayoutParams();
		adapter.progressLayout.setLayoutParams(lp);
		String curUser = new PrefsStore(SuperphoneApplication.getAppContext())
				.getString("username");
		if (!StringUtils.isEmpty(curUser)) {
			MessageInfoDao messinfoDao = new MessageInfoDao(
					DatabaseManager.getInstance().getDatabase(
							curUser), SuperphoneApplication.getAppContext());
			messinfoDao.updateState(info.getMsgID(), 4);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
