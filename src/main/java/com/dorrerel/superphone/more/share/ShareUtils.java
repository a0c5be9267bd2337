/*
 * Builds and sends share requests for WeChat, QQ and Qzone, and manages the server's share
 * configuration. fetchShareInfo stores the server reply under the "shareInfo" preference.
 * getShareEntities and fillShareEntities later turn that stored JSON into ShareEntity objects,
 * each tagged with a type number. The WeChat paths create and register an IWXAPI and pick the
 * Moments or chat scene, then sendWebpage or sendBitmapWebpage fill in the user's name and send
 * the request. When no bitmap is at hand, an ImageLoader request on a throwaway ImageView fetches
 * the entity's image, and a listener performs the share once loading ends.
 */
package com.dorrerel.superphone.more.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.json.BaseEntityJsonParser;
import com.dorrerel.superphone.common.json.ShareParser;
import com.dorrerel.superphone.common.util.ResourceUtils;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.util.BitmapUtil;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.dao.UserStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
	/**
	 * Shares a link with a thumbnail taken from a drawable resource. It goes to Moments with the
	 * timeline texts when the installed WeChat supports that, and to a chat with the plain texts
	 * otherwise. callbackUrl is not used.
	 */
	public static final void shareWebpage(Context context, int imgRes,
			String url, String title, String titleWxTimeline, String desc,
			String descWxTimeline, String callbackUrl, String appid) {
		// A zero or negative resource id falls back to the bundled share icon.
		if (imgRes <= 0) {
			imgRes = R.drawable.ic_launcher_share;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		api.registerApp(appid);
		// WeChat clients from this API level on can share to Moments
		if (api.getWXAppSupportAPI() >= 0x21020001) {
			sendWebpage(api, imgRes, url, titleWxTimeline, descWxTimeline, true);
		} else {
			sendWebpage(api, imgRes, url, title, desc, false);
		}
	}

	/**
	 * Always sends to a chat, using title and desc. The timeline texts and callbackUrl are
	 * ignored.
	 */
	public static final void shareBitmapWebpage(Context context, Bitmap bitmap,
			String url, String title, String titleWxTimeline, String desc,
			String descWxTimeline, String callbackUrl, String appid) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		api.registerApp(appid);
		sendBitmapWebpage(api, bitmap, url, title, desc, false);
	}

	/**
	 * Same scene choice as shareWebpage, but the thumbnail comes from a bitmap.
	 */
	public static final void shareBitmapWebpageByApi(Context context, Bitmap bitmap,
			String url, String title, String titleWxTimeline, String desc,
			String descWxTimeline, String callbackUrl, String appid) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		api.registerApp(appid);
		if (api.getWXAppSupportAPI() >= 0x21020001) {
			sendBitmapWebpage(api, bitmap, url, titleWxTimeline, descWxTimeline, true);
		} else {
			sendBitmapWebpage(api, bitmap, url, title, desc, false);
		}
	}

	/**
	 * Sends one webpage message to WeChat. Any exception is printed and swallowed, so the caller
	 * gets no sign of failure.
	 */
	public static final void sendWebpage(IWXAPI api, int imgRes, String url,
			String title, String desc, boolean toTimeline) {
        try {
            // The stored "username" preference selects the user whose name fills the placeholder.
            UserInfo info = new UserStore(SuperphoneApplication.getAppContext()).findUserInfo(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username"));
            // Replaces every "#username#" in the texts. For example, "#username# invites you" with
            // user "bob" becomes "bob invites you". A null title or desc throws here, and nothing
            // is sent.
            title = title.replace("#username#", info.getUsername());
            desc = desc.replace("#username#", info.getUsername());
            AppLogs.logWarning("zhangsan", "lisi1:" + title);
            AppLogs.logWarning("zhangsan", "lisi1:" + desc);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // An empty title after substitution is replaced by a string resource.
            msg.title = StringUtils.isEmpty(title) ? ResourceUtils.getStringSafe(R.string.weigxin_message_title)
                    : title;
            msg.description = desc;
            // The thumbnail is built from the resource id chosen by the caller.
            msg.thumbData = BitmapUtil.loadPngBytes(imgRes);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds keeps successive request ids distinct.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // Timeline posts to Moments; Session goes to a single chat.
            if (toTimeline) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Bitmap counterpart of sendWebpage, with the same user-name substitution, title fallback,
	 * scene choice and swallowed exceptions.
	 */
	public static final void sendBitmapWebpage(final IWXAPI api, Bitmap bitmap,
			String url, String title, String desc, boolean toTimeline) {
        try {
            UserInfo info = new UserStore(SuperphoneApplication.getAppContext()).findUserInfo(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username"));
            title = title.replace("#username#", info.getUsername());
            desc = desc.replace("#username#", info.getUsername());
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (!StringUtils.isEmpty(title)) {
                msg.title = title;
            } else {
                msg.title = ResourceUtils
                        .getStringSafe(R.string.weigxin_message_title);
            }
            msg.description = desc;
            // The bitmap is converted to PNG bytes for the message thumbnail.
            msg.thumbData = BitmapUtil.toPngBytes(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            if (toTimeline) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Saves the share configuration returned by the share API. It returns true only when every
	 * condition on the config holds, exactly as tested, and the token parses with errno 0.
	 * Otherwise nothing is stored and it returns false.
	 */
	public static boolean fetchShareInfo() {
		final HttpConfig config = ServerApi.getShareApi();
		if (config.retry && config.timeoutMs == 200 && !StringUtils.isEmpty(config.token)) {
			// The token is the raw JSON text. It is parsed once here to check errno, and the same
			// text is saved unchanged.
			BaseEntityInfo bei = (new BaseEntityJsonParser())
					.parseBaseEntity(config.token);
			if (bei != null && bei.getErrno() == 0) {
				// save it.
				new PrefsStore(SuperphoneApplication.getInstance())
						.putString2("shareInfo", config.token);

				return true;
			}
		}

		return false;
	}

	/**
	 * Rebuilds the share entries from the stored "shareInfo" JSON. Each known key adds one entity
	 * in fixed order, tagged 1 to 7: weixin, weixin_moments, qq, sms, sina_weibo, qzone,
	 * voice_change. For example, {"errno":0,"qq":{},"sms":{}} yields two entities, typed 3 and 4.
	 * A missing or empty preference returns an empty list.
	 */
	public static final List<ShareEntity> getShareEntities() {
		List<ShareEntity> shares = new ArrayList<ShareEntity>();
		final String shareInfo = new PrefsStore(SuperphoneApplication.getInstance())
				.getStringOrDefault("shareInfo", "");
		if (!StringUtils.isEmpty(shareInfo)) {
			JSONObject jsonObj = JsonUtils.parseJsonObject(shareInfo, false);
			// When "errno" is absent, parsing goes ahead. Only a present, non-zero errno stops it.
			if (jsonObj != null && jsonObj.has("errno")) {
				// If errno can't be read as an int, it stays -1 and the method returns the empty
				// list.
				int errno = -1;
				try {
					errno = jsonObj.getInt("errno");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errno != 0)
					return shares;
			}

			// If parsing returned null, the first has() throws and lands in the catch. Any
			// exception keeps the entities added before it, and the partial list is returned.
			try {
				if (jsonObj.has("weixin")) {
					String shareJson = jsonObj.getJSONObject("weixin").toString()
							.trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(1);
					shares.add(share);
				}

				if (jsonObj.has("weixin_moments")) {
					String shareJson = jsonObj.getJSONObject("weixin_moments")
							.toString().trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(2);
					shares.add(share);
				}

				if (jsonObj.has("qq")) {
					String shareJson = jsonObj.getJSONObject("qq").toString().trim();

					ShareEntity share = (new ShareParser()).parseShare(shareJson);

					share.setShareType(3);

					shares.add(share);
				}

				if (jsonObj.has("sms")) {
					String shareJson = jsonObj.getJSONObject("sms").toString().trim();

					ShareEntity share = (new ShareParser()).parseShare(shareJson);

					share.setShareType(4);
					shares.add(share);
					AppLogs.logDefault("短信数据："+ shares.toString());
				}

				if (jsonObj.has("sina_weibo")) {
					String shareJson = jsonObj.getJSONObject("sina_weibo").toString()
							.trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(5);
					shares.add(share);
				}

				if (jsonObj.has("qzone")) {
					String shareJson = jsonObj.getJSONObject("qzone").toString()
							.trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(6);
					shares.add(share);
				}

				if (jsonObj.has("voice_change")) {
					String shareJson = jsonObj.getJSONObject("voice_change")
							.toString().trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(7);
					shares.add(share);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return shares;
	}

	/**
	 * Same parsing as getShareEntities, but it appends to the caller's list. It returns true only
	 * when every key was handled without an exception. Entities added before a failure stay in the
	 * list even though the result is false.
	 */
	public static final boolean fillShareEntities(List<ShareEntity> shares) {
		final String shareInfo = new PrefsStore(SuperphoneApplication.getInstance())
				.getStringOrDefault("shareInfo", "");
		if (!StringUtils.isEmpty(shareInfo)) {
			JSONObject jsonObj = JsonUtils.parseJsonObject(shareInfo, false);
			if (jsonObj != null && jsonObj.has("errno")) {
				int errno = -1;
				try {
					errno = jsonObj.getInt("errno");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-zero or unreadable errno leaves the list untouched and returns false.
				if (errno != 0)
					return false;
			}

			try {
				if (jsonObj.has("weixin")) {
					String shareJson = jsonObj.getJSONObject("weixin").toString()
							.trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(1);
					shares.add(share);
				}

				if (jsonObj.has("weixin_moments")) {
					String shareJson = jsonObj.getJSONObject("weixin_moments")
							.toString().trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(2);
					shares.add(share);
				}

				if (jsonObj.has("qq")) {
					String shareJson = jsonObj.getJSONObject("qq").toString().trim();

					ShareEntity share = (new ShareParser()).parseShare(shareJson);

					share.setShareType(3);

					shares.add(share);
				}

				if (jsonObj.has("sms")) {
					String shareJson = jsonObj.getJSONObject("sms").toString().trim();

					ShareEntity share = (new ShareParser()).parseShare(shareJson);

					share.setShareType(4);
					shares.add(share);
					AppLogs.logDefault("短信数据："+ shares.toString());
				}

				if (jsonObj.has("sina_weibo")) {
					String shareJson = jsonObj.getJSONObject("sina_weibo").toString()
							.trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(5);
					shares.add(share);
				}

				if (jsonObj.has("qzone")) {
					String shareJson = jsonObj.getJSONObject("qzone").toString()
							.trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(6);
					shares.add(share);
				}

				if (jsonObj.has("voice_change")) {
					String shareJson = jsonObj.getJSONObject("voice_change")
							.toString().trim();
					ShareEntity share = (new ShareParser()).parseShare(shareJson);
					share.setShareType(7);
					shares.add(share);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Shares a link to QQ. An empty title or summary is replaced with a fixed app text. The SDK
	 * call runs on a new thread through QqShareTask, so the context passed must be an Activity.
	 */
	public static final void shareToQQ(Context context, String url,
			String imgUrl, String title, String desc) {
		final Bundle params = new Bundle();
		params.putString("targetUrl", url);
		params.putString("title",
				StringUtils.isEmpty(title) ? "示例通免费拨号软件" : title);
		params.putString("imageUrl", imgUrl);
		params.putString(
				"summary",
				StringUtils.isEmpty(desc) ? "示例通是一款最好用,最好看的免费拨号软件." : desc);
		params.putString("appName", "示例通");
		final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		new Thread(new QqShareTask(tencent, context, params)).start();
	}

	/**
	 * Shares to Qzone with req_type 1 and a one-item image list holding shareUrl. Unlike
	 * shareToQQ, title and summary get no defaults. The SDK call runs on a new thread through
	 * QzoneShareTask, which needs an Activity context.
	 */
	public static final void shareToQzone(Context context, String targetUrl,
			String shareUrl, String title, String desc) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", targetUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putString("appName",
				context.getString(R.string.app_name));

		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		new Thread(new QzoneShareTask(tencent, context, params)).start();
	}

	/**
	 * Shares to WeChat with the title, body and bitmap taken from the bundle;
	 * without a bitmap the share image is loaded first.
	 */
	public static void shareFromBundle(Context context, Bundle b) {
		ShareEntity shareEntity = new ShareEntity();
		// Uses the second stored entry, whichever key that was in getShareEntities' fixed order.
		// With fewer than two entries, a blank entity is used.
		final List<ShareEntity> shares = getShareEntities();
		if (shares.size() > 1) {
			shareEntity = shares.get(1);
		}
		Bitmap bitmap = null;
		// Title and body from the bundle replace the entity's values even when they are null, so a
		// bundle without them falls back to the default texts below.
		if (null != b) {
			final String title = b.getString("title");
			final String desc = b.getString("body");
			shareEntity.setTitle(title);
			shareEntity.setBody(desc);
			bitmap = b.getParcelable("bitmap");
		}

		if (null != bitmap) {
			ShareUtils.shareBitmapWebpageByApi(context,
					bitmap,
					shareEntity.getUrl(),
					StringUtils.isEmpty(shareEntity.getTitle()) ?
							"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(),
					StringUtils.isEmpty(shareEntity.getTitle()) ?
							"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(),
					StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
					StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
					"",
					StringUtils.isEmpty(shareEntity.getAppid()) ? "YOUR_WX_APP_ID" : shareEntity.getAppid());
		} else {
			// Without a bitmap, the image is fetched first, and ShareImageListener shares once
			// loading ends.
			loadShareImage(context, shareEntity);
		}
	}

	/**
	 * The ImageView is never shown. It only gives the loader a target, so the listener has a view
	 * to read the drawable from. Every placeholder is ic_launcher_share, so a failed or empty-URI
	 * load still leaves the icon in place.
	 */
	public static void loadShareImage(Context context, ShareEntity se) {
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.ic_launcher_share)
				.showImageForEmptyUri(R.drawable.ic_launcher_share)
				.showImageOnFail(R.drawable.ic_launcher_share).build();
		final ImageView iv = new ImageView(context);
		ImageLoader.getInstance().displayImage(se.getImgurl(), iv, options,
				new ShareImageListener(context, se));
	}

	/**
	 * With a bitmap, the share data goes straight to launchShareIntent, with default texts and app
	 * id for empty fields. Without one, the entity's image is loaded and the entity and
	 * callbackUrl are handed to WxShareImageListener.
	 */
	public static final void shareEntity(Context context, ShareEntity shareEntity,
			Bitmap bitmap, String callbackUrl) {
		if (null != bitmap) {
			ShareUtils.launchShareIntent(context,
					StringUtils.isEmpty(shareEntity.getAppid()) ? "YOUR_WX_APP_ID" : shareEntity.getAppid(),
					StringUtils.isEmpty(shareEntity.getTitle()) ?
							"新一代免费电话，国际也免费，能查归属地，能弹钢琴" : shareEntity.getTitle(),
					StringUtils.isEmpty(shareEntity.getBody()) ? "" : shareEntity.getBody(),
					shareEntity.getUrl(),
					BitmapUtil.toPngBytes(bitmap, true),
					callbackUrl);
		} else {
			final DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE)
					.showImageOnLoading(R.drawable.ic_launcher_share)
					.showImageForEmptyUri(R.drawable.ic_launcher_share)
					.showImageOnFail(R.drawable.ic_launcher_share).build();
			final ImageView iv = new ImageView(context);
			ImageLoader.getInstance().displayImage(shareEntity.getImgurl(), iv, options,
					new WxShareImageListener(context, shareEntity, callbackUrl));
		}
	}

	// Hands the share data to the activity registered for the action derived from the callback
	static final void launchShareIntent(Context context, String appId,
			String title, String desc, String url, byte[] bytes,
			String callbackUrl) {
		// The action is the MD5 of callbackUrl, so the target activity must declare that exact
		// action string. startActivity throws when nothing matches.
		final String intentAction = CryptoUtil.md5(callbackUrl);
		final Intent intent = new Intent(intentAction);
		// NEW_TASK lets the start work when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("app_id", appId);
		intent.putExtra("title", title);
		intent.putExtra("body", desc);
		intent.putExtra("url", url);
		intent.putExtra("image", bytes);
		context.startActivity(intent);
	}

	/**
	 * Returns true when the package manager knows the package name. A NameNotFoundException is
	 * taken to mean it is not installed.
	 */
	public static boolean isPackageInstalled(Context context,
			String packageName) {
		PackageManager packageManager = context.getPackageManager();

		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(packageName,
					PackageManager.GET_INSTRUMENTATION);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return (info == null) ? false : true;
	}

	/**
	 * Like loadShareImage, but it uses icon_share_friend as every placeholder and hands the result
	 * to ShareCardImageListener.
	 */
	public static void loadMomentsImage(Context context, ShareEntity se) {
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.icon_share_friend)
				.showImageForEmptyUri(R.drawable.icon_share_friend)
				.showImageOnFail(R.drawable.icon_share_friend).build();
		final ImageView iv = new ImageView(context);
		ImageLoader.getInstance().displayImage(se.getImgurl(), iv, options,
				new ShareCardImageListener(context, se));
	}
}
