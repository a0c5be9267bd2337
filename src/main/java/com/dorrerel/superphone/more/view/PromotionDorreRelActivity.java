/*
 * Shows share channels for promoting the app and hands each tapped channel a share entity.
 * onCreate reads the "share_type" extra and the cached server config, binds views, fills the
 * entity list through ShareUtils, posts a PromotionRunnable after 200 ms, and then labels the five
 * "+N" reward texts. Clicks and selectShareChannel both end in handleShareClick. That method picks
 * an entity by a fixed list index per channel (0 WeChat, 1 Moments, 2 QQ, 3 SMS, 5 Qzone). When
 * the list is too short it falls back to a blank ShareEntity or to string resources. Every channel
 * except Qzone first stores false under "share_Recommend".
 */
package com.dorrerel.superphone.more.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.milenex.entity.ServerGkInfo;
import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.ResourceUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：推广微话 功能具体描述：分享到其他应用
 */
public class PromotionDorreRelActivity extends BaseActivity {
	private TextView sendVCoinText1; // 送v币
	private TextView sendVCoinText2; // 送v币
	private TextView sendVCoinText3; // 送v币
	private TextView sendVCoinText4; // 送v币
	private TextView sendVCoinText5; // 送v币
	/**
	 * Positional list, so each channel depends on its index. It is filled once by
	 * ShareUtils.fillShareEntities in initContentView.
	 */
	List<ShareEntity> shareEntities = new ArrayList<ShareEntity>();
	final UserInfo userSession = LoginApi.loadSavedUserInfo();

	private ServerGkInfo serverGkInfo;
	private TextView titleText;
	private Button leftButton; // 左
	private ImageView weixinImage;
	private TextView weixinText;
	String shareType = "";
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_promotion_dorrerel);
		// Null when the launching intent carries no "share_type" extra.
		shareType = getIntent().getStringExtra("share_type");
		// Must run before initTitleBar, which reads flags from serverGkInfo without a null check.
		serverGkInfo = new ServerConfigUpdater().loadCachedGkInfo();
		// Also binds the five reward labels that the code below writes to, so it must precede the
		// label updates.
		initTitleBar();
		// Fills shareEntities before the size check at the next step; with the order swapped the
		// list would always be empty there.
		initContentView();

		// The Handler was created on the main thread, so the runnable runs on that thread's looper
		// 200 ms after this point.
		handler.postDelayed(new PromotionRunnable(this), 200);
		// 送VCoin
		if (shareEntities.size() >= 6) {
			sendVCoinText1.setText("+" + shareEntities.get(0).getShow_send_vcoin() + "");
			sendVCoinText2.setText("+" + shareEntities.get(1).getShow_send_vcoin() + "");
			sendVCoinText3.setText("+" + shareEntities.get(2).getShow_send_vcoin() + "");
			sendVCoinText4.setText("+" + shareEntities.get(3).getShow_send_vcoin() + "");
			sendVCoinText5.setText("+" + shareEntities.get(4).getShow_send_vcoin() + "");

			// Visibility depends only on entity 0. For example, a value of 10 shows "+10" on all
			// five labels, while a value of 5 leaves them at the layout's default visibility.
			if (shareEntities.get(0).getShow_send_vcoin() != 5) {
				sendVCoinText1.setVisibility(View.VISIBLE);
				sendVCoinText2.setVisibility(View.VISIBLE);
				sendVCoinText3.setVisibility(View.VISIBLE);
				sendVCoinText4.setVisibility(View.VISIBLE);
				sendVCoinText5.setVisibility(View.VISIBLE);
			}
		} else {
			if (serverGkInfo != null) {
				// 送VCoin
				sendVCoinText1.setText("+" + serverGkInfo.getShow_send_vcoin() + "");
				sendVCoinText2.setText("+" + serverGkInfo.getShow_send_vcoin() + "");
				sendVCoinText3.setText("+" + serverGkInfo.getShow_send_vcoin() + "");
				sendVCoinText4.setText("+" + serverGkInfo.getShow_send_vcoin() + "");
				sendVCoinText5.setText("+" + serverGkInfo.getShow_send_vcoin() + "");
				if (serverGkInfo.getShow_send_vcoin() != 5) {
					sendVCoinText1.setVisibility(View.VISIBLE);
					sendVCoinText2.setVisibility(View.VISIBLE);
					sendVCoinText3.setVisibility(View.VISIBLE);
					sendVCoinText4.setVisibility(View.VISIBLE);
					sendVCoinText5.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 方法描述：按类型选择分享通道
	 */
	void selectShareChannel(String type) {

		// Null, empty, "weibo_qq" and any unrecognised type all do nothing. Each known type reuses
		// the same handling as tapping its row.
		if (StringUtils.isEmpty(type)) {

		} else if ("weixin".equals(type)) {
			handleShareClick(R.id.ll_more_share_weixin);
		} else if ("weixin_friends".equals(type)) {
			handleShareClick(R.id.ll_more_share_weixin_friends);
		} else if ("qq".equals(type)) {// QQ会话
			handleShareClick(R.id.ll_more_share_qq);
		} else if ("sms".equals(type)) {// 短信
			handleShareClick(R.id.ll_more_share_sms);
		} else if ("qzone".equals(type)) {// QQ空间
			handleShareClick(R.id.ll_more_share_qzone);
		} else if ("weibo_qq".equals(type)) {

		}
	}

	public void initContentView() {
		ShareUtils.fillShareEntities(this.shareEntities);
	}

	/**
	 * 加载界面
	 */
	private void initTitleBar() {

		sendVCoinText1 = (TextView) findViewById(R.id.send_v_coin_text1);
		sendVCoinText2 = (TextView) findViewById(R.id.send_v_coin_text2);
		sendVCoinText3 = (TextView) findViewById(R.id.send_v_coin_text3);
		sendVCoinText4 = (TextView) findViewById(R.id.send_v_coin_text4);
		sendVCoinText5 = (TextView) findViewById(R.id.send_v_coin_text5);

		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText("");
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);

		weixinImage = (ImageView) findViewById(R.id.weixin_img2);
		weixinText = (TextView) findViewById(R.id.view_more_weixin_text2);
		// A flag of "0" turns the second WeChat slot into the Moments icon and clears its text.
		// handleShareClick checks the same flag to choose entity 1 for the WeChat row.
		if (serverGkInfo.getShowWeiXinFriendsCircleTop().equals("0")) {
			weixinImage.setBackgroundResource(R.drawable.shared_weixin_friends_icon);
			weixinText.setText("");
		}
		// A QQ or Qzone flag of "0" hides both the row and its divider, so no blank line is left
		// behind.
		if (serverGkInfo.getShow_qq().equals("0")) {
			findViewById(R.id.ll_more_share_qq).setVisibility(View.GONE);
			findViewById(R.id.qq_divider_line_one).setVisibility(View.GONE);
		}
		if (serverGkInfo.getShow_qzone().equals("0")) {
			findViewById(R.id.ll_more_share_qzone).setVisibility(View.GONE);
			findViewById(R.id.view_more_share_line6).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		handleShareClick(viewId);
	}

	private void handleShareClick(int viewId) {
		// Starts as a blank entity, so the channels below always pass a non-null object even when
		// the list is too short.
		ShareEntity curShareEntity = new ShareEntity();
		switch (viewId) {
		case R.id.leftButton:
			finish();
			break;

		case R.id.ll_more_share_weixin_friends:
			isOtherAppOnTop();
			ShareUtils.loadMomentsImage(PromotionDorreRelActivity.this, shareEntities.size() > 1 ? shareEntities.get(1) : curShareEntity);
			break;

		case R.id.ll_more_share_weixin:
			isOtherAppOnTop();
			// 分享到微信
			if (serverGkInfo.getShowWeiXinFriendsCircleTop().equals("0")) {
				if (shareEntities.size() > 1) {
					curShareEntity = shareEntities.get(1);
				}
				if (serverGkInfo.getShowWeiXinFriendsCircle().equals("2")) {
					showWeixinCircleNotice(curShareEntity);
				} else {
					loadShareImage(curShareEntity);
				}
			} else {
				ShareUtils.loadShareImage(PromotionDorreRelActivity.this, shareEntities.size() > 0 ? shareEntities.get(0) : curShareEntity);
			}
			break;

		case R.id.ll_more_share_sms:
			isOtherAppOnTop();
			if (shareEntities.size() > 3) {
				curShareEntity = shareEntities.get(3);
			}
			// The message is entity 3's body followed by its URL. With three or fewer entries, a
			// fixed string resource is sent instead.
			IntentLauncher.openSelectContact(PromotionDorreRelActivity.this, true, true,
					shareEntities.size() > 3 ? (curShareEntity.getBody() + curShareEntity.getUrl()) : ResourceUtils.getStringSafe(R.string.weigxin_dev_text), false);
			break;

		case R.id.ll_more_share_qq:
			isOtherAppOnTop();
			if (shareEntities.size() > 2) {
				curShareEntity = shareEntities.get(2);
			}
			// Nothing is shared when the chosen entity has an empty URL.
			if (!StringUtils.isEmpty(curShareEntity.getUrl())) {
				ShareUtils.shareToQQ(PromotionDorreRelActivity.this, curShareEntity.getUrl(), curShareEntity.getImgurl(), curShareEntity.getTitle(),
						curShareEntity.getBody());
			}
			break;

		case R.id.ll_more_share_qzone: {
			String title, content, icon, targetUrl;
			title = getString(R.string.share_title_default);
			content = getString(R.string.share_content_default);
			icon = getString(R.string.share_image_url_default);

			targetUrl = getString(R.string.share_url_default);

			if (shareEntities.size() > 5) {
				curShareEntity = shareEntities.get(5);
			}

			// Each field falls back to its own default resource. For example, an entity that has a
			// title but no image URL keeps its title and gets the default image URL.
			if (curShareEntity != null) {
				title = curShareEntity.getTitle();
				if (StringUtils.isEmpty(title)) {
					title = getString(R.string.share_title_default);
				}

				content = curShareEntity.getBody();
				if (StringUtils.isEmpty(content)) {
					content = getString(R.string.share_content_default);
				}

				icon = curShareEntity.getImgurl();
				if (StringUtils.isEmpty(icon)) {
					icon = getString(R.string.share_image_url_default);
				}

				targetUrl = curShareEntity.getUrl();
				if (StringUtils.isEmpty(targetUrl)) {
					targetUrl = getString(R.string.share_url_default);
				}
			}
			ShareUtils.shareToQzone(PromotionDorreRelActivity.this, targetUrl, icon, title, content);
		}
		break;

		default:
			break;
		}
	}

	public void loadShareImage(ShareEntity shareEntity) {
		// The image is cached in memory and on disk and is not scaled. The launcher share drawable
		// stands in while loading and for an empty URI or a failed load.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).showImageOnLoading(R.drawable.ic_launcher_share)
				.showImageForEmptyUri(R.drawable.ic_launcher_share).showImageOnFail(R.drawable.ic_launcher_share).build();
		// This view is never added to the layout. It only serves as a load target that
		// PromotionImageListener receives together with the entity.
		ImageView imageView = new ImageView(PromotionDorreRelActivity.this);
		ImageLoader.getInstance().displayImage(shareEntity.getImgurl(), imageView, displayOptions, new PromotionImageListener(PromotionDorreRelActivity.this, shareEntity, imageView));
	}

	/**
	 * 微信朋友圈(Timeline)分享提醒
	 */
	public void showWeixinCircleNotice(ShareEntity entity) {
		CustomizeDialog customizeDialog = new CustomizeDialog(this);
		customizeDialog.setTitle(R.string.diao_title_string);
		customizeDialog.setMessage("朋友圈分享维护中... \n\n请先使用其他方式分享；若需发到朋友圈，请先分享给微信好友，再转发到朋友圈@_@");
		// With the OK/Cancel dialog type, PromotionShareListener gets the entity so the share can
		// continue from the dialog.
		customizeDialog.configure(CustomzieHelp.DialogType.ok_cancel, new PromotionShareListener(PromotionDorreRelActivity.this, entity));
		customizeDialog.showDialog(PromotionDorreRelActivity.this, 2);
	}

	private void isOtherAppOnTop() {
		// Called at the start of every share branch except Qzone and the back button.
		new PrefsStore(PromotionDorreRelActivity.this).putBoolean2("share_Recommend", false);
	}
}
