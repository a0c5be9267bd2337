/*
 * Dialog callback on the promotion screen. When OK is picked, it shares the entity's web page
 * through ShareUtils.shareWebpage with a first argument of 0 and then logs event 10. Any other
 * pick does nothing.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;

class PromotionShareListener implements DialogCallback {

	PromotionDorreRelActivity activity;
	ShareEntity entity;
	PromotionShareListener(PromotionDorreRelActivity activity, ShareEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}
	
	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object node,
			Object cookie) {

		if (pick.equals(DialogPick.ok)) {
			// Blank fields fall back: the URL to a fixed share page, the title to a fixed text,
			// and the body and app id to empty strings. The title and body are each passed twice.
			ShareUtils.shareWebpage(activity, 0, 
					StringUtils.isEmpty(entity.getUrl()) ? "http://m.share.example/weixinshare.html?t=1" : entity.getUrl(), 
							StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(), 
									StringUtils.isEmpty(entity.getTitle()) ? "新一代免费电话，国际也免费，能查归属地，能弹钢琴" : entity.getTitle(),
											StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(),
													StringUtils.isEmpty(entity.getBody()) ? "" : entity.getBody(),
															activity.userSession.getLoginUserName(), StringUtils.isEmpty(entity.getAppid()) ? "" : entity.getAppid());
			// The event is logged only for OK, after the share call returns.
			AppUtils.logUmengEvent(10,"");
		}
	}
}
