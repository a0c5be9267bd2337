/*
 * Image-loader callback that runs when a share image loads or fails. It encodes the bitmap shown
 * in the view to PNG bytes and hands them, with app id, title, body, URL and scene, to
 * ShareUtils.launchShareIntent. An empty title or app id falls back to fixed strings, and an empty
 * body becomes "". Both outcomes run the same code.
 */
package com.dorrerel.superphone.more.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrerel.superphone.common.util.BitmapUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ShareEntity;

final class WxShareImageListener extends SimpleImageLoadingListener {

  /**
   * Despite its name, this field is the Context passed to launchShareIntent; shareEntity2 holds
   * the share data.
   */
  final Context shareEntity;
  final ShareEntity shareEntity2;
  final String scene;

  WxShareImageListener(Context shareEntity, ShareEntity shareEntity2, String scene) {
    this.shareEntity = shareEntity;
    this.shareEntity2 = shareEntity2;
    this.scene = scene;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    // Reads the bitmap from the ImageView's drawable, not from loadedImage, so the view must hold
    // a BitmapDrawable or the casts fail.
    byte[] imagedata = BitmapUtil.toPngBytes(
        ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap(), true);
    ShareUtils.launchShareIntent(
        shareEntity,
        StringUtils.isEmpty(shareEntity2.getAppid()) ? "YOUR_WECHAT_APP_ID" : shareEntity2
            .getAppid(),
        StringUtils.isEmpty(shareEntity2.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity2
            .getTitle(),
        StringUtils.isEmpty(shareEntity2.getBody()) ? "" : shareEntity2.getBody(),
        shareEntity2.getUrl(), imagedata, scene);
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    // Runs even on a failed load, sharing whatever drawable the view holds at that moment.
    byte[] imagedata = BitmapUtil.toPngBytes(
        ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap(), true);
    ShareUtils.launchShareIntent(
        shareEntity,
        StringUtils.isEmpty(shareEntity2.getAppid()) ? "YOUR_WECHAT_APP_ID" : shareEntity2
            .getAppid(),
        StringUtils.isEmpty(shareEntity2.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity2
            .getTitle(),
        StringUtils.isEmpty(shareEntity2.getBody()) ? "" : shareEntity2.getBody(),
        shareEntity2.getUrl(), imagedata, scene);
  }
}
