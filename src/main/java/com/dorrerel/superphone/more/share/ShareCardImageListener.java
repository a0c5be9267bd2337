/*
 * Image-loader callback that shares a webpage through ShareUtils.shareBitmapWebpage, using the
 * bitmap shown in the target view, once a share card image finishes loading or fails. Title, body
 * and app id come from the ShareEntity given at construction, and each is replaced by fixed text
 * when empty. The username is read from PrefsStore at call time. Both outcomes run identical code,
 * so a share happens whether or not the load succeeds.
 */
package com.dorrerel.superphone.more.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ShareEntity;

final class ShareCardImageListener extends SimpleImageLoadingListener {

  final Context context;
  final ShareEntity shareEntity;

  ShareCardImageListener(Context context, ShareEntity shareEntity) {
    this.context = context;
    this.shareEntity = shareEntity;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    // Takes the bitmap from the ImageView's current drawable rather than loadedImage; the view
    // must be an ImageView holding a BitmapDrawable, or the casts throw ClassCastException.
    Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    // Title and body are each passed twice, in adjacent argument positions, with the same fallback
    // applied to both copies.
    ShareUtils.shareBitmapWebpage(
        context,
        bitmap,
        shareEntity.getUrl(),
        StringUtils.isEmpty(shareEntity.getTitle()) ? "新一代免费电话，谁都需要的电话神器" : shareEntity
            .getTitle(),
        StringUtils.isEmpty(shareEntity.getTitle()) ? "新一代免费电话，谁都需要的电话神器" : shareEntity
            .getTitle(),
        StringUtils
            .isEmpty(shareEntity.getBody()) ? "可免费煲电话粥，国际长途也免费，立体声电话，能查归属地，能弹钢琴.."
            : shareEntity.getBody(),
        StringUtils.isEmpty(shareEntity.getBody()) ? "可免费煲电话粥，国际长途也免费，立体声电话，能查归属地，能弹钢琴.."
            : shareEntity.getBody(), new PrefsStore(SuperphoneApplication.getAppContext())
            .getString("username"), StringUtils.isEmpty(shareEntity.getAppid())
            ? "YOUR_WECHAT_APP_ID" : shareEntity.getAppid());
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    // On failure the share uses whatever drawable the view holds at that moment, so the view needs
    // a BitmapDrawable even when nothing was loaded.
    Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    ShareUtils.shareBitmapWebpage(
        context,
        bitmap,
        shareEntity.getUrl(),
        StringUtils.isEmpty(shareEntity.getTitle()) ? "新一代免费电话，谁都需要的电话神器" : shareEntity
            .getTitle(),
        StringUtils.isEmpty(shareEntity.getTitle()) ? "新一代免费电话，谁都需要的电话神器" : shareEntity
            .getTitle(),
        StringUtils
            .isEmpty(shareEntity.getBody()) ? "可免费煲电话粥，国际长途也免费，立体声电话，能查归属地，能弹钢琴.."
            : shareEntity.getBody(),
        StringUtils.isEmpty(shareEntity.getBody()) ? "可免费煲电话粥，国际长途也免费，立体声电话，能查归属地，能弹钢琴.."
            : shareEntity.getBody(), new PrefsStore(SuperphoneApplication.getAppContext())
            .getString("username"), StringUtils.isEmpty(shareEntity.getAppid())
            ? "YOUR_WECHAT_APP_ID" : shareEntity.getAppid());
  }
}
