/*
 * Shows a flipping banner of ads that were cached in preferences, inside whatever screen hosts
 * this fragment. onCreateView picks the ad slot from the fragment tag, or forces slot 3 when the
 * host is MemberCenterActivity, then calls loadAd. loadAd maps the slot to a preference key,
 * parses the cached string into FlipAdInfo items and puts an AdFlipLayout into adBox. A receiver
 * for the member-activity-updated action lives from onCreate to onDestroy. The close icon and
 * onDestroyView both stop the flipping.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.ad.entity.FlipAdInfo;
import com.dorrerel.superphone.ad.view.layout.AdFlipLayout;
import com.dorrerel.superphone.common.base.BaseFragment;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.StringUtils;

import java.util.List;

/**
 * 会员活动广告位
 *
 */
public class MemberActivityViewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 广告位置，由 tag 决定
     */
    public int source = 0;
    /**
     * Registered on the host activity in onCreate and unregistered from it in onDestroy, so both
     * calls need the same attached activity.
     */
    private BroadcastReceiver receiver = new PositionReceiver(this);
    private RelativeLayout adContainer;
    private LinearLayout adBox;
    private ImageView closeAdImageView;
    private AdFlipLayout flipLayout;
    private PrefsStore cache;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = new PrefsStore(getActivity());
        getActivity().registerReceiver(receiver,
                new IntentFilter("com.dorrerel.superphone.intent.action.MEMBER_ACTIVITY_UPDATED"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_activity_view, null);
        adContainer = (RelativeLayout) rootView.findViewById(R.id.adView);
        adBox = (LinearLayout) rootView.findViewById(R.id.adBox);
        closeAdImageView = (ImageView) rootView.findViewById(R.id.closeAdImageView);
        adBox.setOnClickListener(this);
        closeAdImageView.setOnClickListener(this);
        // The tag text becomes the slot number. A tag that resolves to anything other than 1, 2, 3
        // or 6 gives loadAd no cache key, so the banner views are left as inflated.
        source = StringUtils.toInt(this.getTag());
        if (getActivity() instanceof MemberCenterActivity) {
            source = 3;
        }
        loadAd(source);
        return rootView;
    }

    /**
     * Slot-to-key mapping: 1, 2, 3 and 6 each have their own key, for example 3 reads
     * "member_center_activity_member_activity_cache". Any other slot, or a detached fragment,
     * leaves cacheName null and nothing changes.
     */
    final void loadAd(int position) {
        String cacheName = null;
        if (getActivity() != null) {
            if (position == 1) {
                cacheName = "open_member_activity_member_activity_cache";
            } else if (position == 2) {
                cacheName = "product_list_activity_member_activity_cache";
            } else if (position == 3) {
                cacheName = "member_center_activity_member_activity_cache";
            } else if (position == 6) {
                cacheName = "key_open_vip_top_ad_cache";
            }
        }
        if (cacheName != null) {
            // The cached value is read first only to test for emptiness; an empty cache shows
            // nothing.
            String ouo = cache.getString(cacheName);
            if (!StringUtils.isEmpty(ouo)) {
                PrefsStore cache = new PrefsStore(getActivity());
                String fs = cache.getString(cacheName);
                AppLogs.logWarning("adlog", "拨号上方广告:" + fs);
                List<FlipAdInfo> appList = new ServerDataParser().parseFlipAds(fs);

                // Only a non-empty parsed list makes the container and box visible; an empty list
                // keeps their current visibility.
                if (appList.size() > 0) {
                    adContainer.setVisibility(View.VISIBLE);
                    adBox.setVisibility(View.VISIBLE);
                    flipLayout = new AdFlipLayout(getActivity());
                    flipLayout.setAds(appList);
                    // Clears earlier children so that a repeated load replaces the flip layout
                    // instead of stacking a second one.
                    adBox.removeAllViews();
                    adBox.addView(flipLayout);
                    // A single ad is shown statically; flipping starts only from two ads upward.
                    if (appList.size() > 1) {
                        flipLayout.startFlipping();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // flipLayout is assigned only when ads were shown, hence the null check.
        if (flipLayout != null) {
            flipLayout.stopFlipping();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon acts here; a click on adBox passes through with no effect.
        if (v.getId() == R.id.closeAdImageView) {
            flipLayout.stopFlipping();
            adContainer.setVisibility(View.GONE);
            adBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy and pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);
    }
}
