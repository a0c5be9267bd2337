/*
 * Builds the member-center screen from the MemberPrivilege cached locally for the current user. A
 * list gets a header, a renewal footer and a footer of privilege rows that is rebuilt each time
 * the data is shown. onCreate wires the views, shows the cached privilege through
 * enableTranslucentStatus, starts MemberTask and requests the banner-ad service for slot 3. A
 * VipInfoReceiver listens for the VIP-info-updated action until onDestroy. Each privilege row
 * reports taps through onResult, which opens the detail screen. Back navigation depends on the
 * "from" launch extra.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.Privilege;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.layout.PriviligeLayout;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.more.view.member.task.GetTopBannerAdIntentService;
import com.dorrerel.superphone.more.view.member.task.MemberTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员中心
 *
 */
public class MemberCenterActivity extends BaseFragmentActivity implements ResultCallback {
    private MemberPrivilege privilege;
    private Button leftButton;
    private Button renewalButton;
    private ListView listView;
    private Button rightButton;
    private RelativeLayout navBar;
    private TextView titleView;
    private View rootView;
    private View divider;
    private LinearLayout footerLayout;
    private TextView tipView;
    /**
     * Launch source from the "from" extra, default 0. Only 1 makes goBack simply finish; any other
     * value reopens the main screen.
     */
    private int from;
    private PrefsStore cache;
    private BroadcastReceiver receiver = new VipInfoReceiver(this);
    private boolean needsRefresh = false;
    private MemberPrivilegeAdapter adapter;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        from = intent != null ? intent.getIntExtra("from", 0) : 0;

        setContentView(R.layout.activity_member_center);

        cache = new PrefsStore(this);
        // A failed user lookup is swallowed and leaves user null.
        try {
            user = new UserStore(this).findUserInfo(cache.getString("username"));
        } catch (Exception e) {
        }
        TextView username = (TextView) findViewById(R.id.titleTextView);
        username.setText(R.string.vip_center);

        navBar = (RelativeLayout) findViewById(R.id.navBar);
        titleView = (TextView) findViewById(R.id.titleTextView);
        rootView = findViewById(R.id.root_box);

        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);

        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setText(R.string.cdrs);
        rightButton.setVisibility(View.VISIBLE);

        // 续费
        View footer = LayoutInflater.from(MemberCenterActivity.this).inflate(R.layout.member_privilege_listlist_view_footer, null);
        renewalButton = (Button) footer.findViewById(R.id.renewalButton);

        View header = LayoutInflater.from(MemberCenterActivity.this).inflate(R.layout.member_privilege_listlist_view_header, null);
        divider = header.findViewById(R.id.line);

        listView = (ListView) findViewById(R.id.list);
        footerLayout = new LinearLayout(this);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // Converts 15dp to pixels and rounds by adding 0.5 before the int cast; at density 1.5
        // that is 22.5 + 0.5 = 23px.
        layoutParams.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + 0.5);
        listView.setLayoutParams(layoutParams);
        // Header and footers are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        // Holds the spacer and the per-privilege rows that showPrivileges rebuilds.
        listView.addFooterView(footerLayout);
        adapter = new MemberPrivilegeAdapter(this);
        listView.setAdapter(adapter);

        // Loads the cached privilege into this.privilege and shows it. It must come after the
        // adapter, divider and footerLayout exist, because showPrivileges uses all three.
        enableTranslucentStatus();

        String vip = this.privilege == null ? "0" : this.privilege.getVip();
        // Provisional label: "1" gets the renewal text. Lines further down overwrite it.
        this.renewalButton.setText("1".equals(vip) ? R.string.renewal_money : R.string.open_member);

        // 再没初始化前隐藏会员资料小秘书的提示
        tipView = (TextView) findViewById(R.id.tipGoSecretaryTextView);
        tipView.setVisibility(View.GONE);
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.go_secretary_tip));
        // Colours the tip from character index 8 to the end, so the string resource needs at least
        // eight characters.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#0bb55e")), 8, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(style);

        // True when nothing was cached; passed to setMenuFlag in initContentView.
        needsRefresh = privilege == null;
        registerReceiver(receiver, new IntentFilter("com.dorrerel.superphone.intent.action.VIP_INFO_UPDATED"));
        initContentView();
        titleView.setText(R.string.my_account);

        // Slot 3 is the same slot MemberActivityViewFragment forces when this activity hosts it.
        startService(new Intent(this, GetTopBannerAdIntentService.class).putExtra("position", 3));
        // Final label: no privilege or vip "0" shows the open-member text, and every other vip
        // value, "2" included, shows renewal.
        if (privilege == null || privilege.getVip().equals("0")) {
            renewalButton.setText(R.string.open_member);
        } else {
            renewalButton.setText(R.string.renewal_money);
        }
    }

    /* 读取本地缓存的会员特权并显示 */
    final void enableTranslucentStatus() {
        // The cache is keyed by UserSession's user id; nothing is shown when that user has no
        // stored privilege.
        this.privilege = new MemberPrivilegeStore(SuperphoneApplication.getAppContext()).loadPrivilege(UserSession.getUserId());
        if (privilege != null) {
            showPrivileges(privilege);
        }
    }

    private void showPrivileges(MemberPrivilege privilege) {
        adapter.setItems(buildPrivilegeItems(privilege));
        adapter.notifyDataSetChanged();
        // The header divider shows only when the adapter holds rows.
        divider.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);

        // Clearing first keeps repeated calls from duplicating rows; a 20dp spacer with -1
        // (match-parent) width always comes first.
        footerLayout.removeAllViews();
        LinearLayout small_layout = new LinearLayout(this);
        LinearLayout.LayoutParams ss_param = new LinearLayout.LayoutParams(-1, AppUtils.dpToPx(getApplicationContext(), 20));
        footerLayout.addView(small_layout, ss_param);


        // index is one-based, so the first row gets a top divider and the last loses its divider
        // margin; a single privilege gets both.
        int index = 1;
        for (Privilege obj : privilege.getPrivileges()) {
            PriviligeLayout layout = new PriviligeLayout(this);
            footerLayout.addView(layout);
            layout.setCallback(this);
            layout.bindPrivilege(obj);

            if (index == 1) {
                layout.showTopDivider();
            }
            if (index == privilege.getPrivileges().size()) {
                layout.removeDividerMargin();
            }
            index += 1;
        }
    }


    /**
     * Builds three summary rows typed "1" (account), "2" (balance and expiry) and "3" (coupons),
     * all keyed by label, info, vipLogo, desc and contentColor.
     */
    private List<Map<String, String>> buildPrivilegeItems(MemberPrivilege privilege) {
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        String rem = "0元";
        // The remaining-minutes value is parsed as a double, divided by 10 and printed with two
        // decimals: "125" becomes 12.50元. Empty, zero or negative stays 0元, and a non-numeric
        // string throws from Double.valueOf.
        if (!StringUtils.isEmpty(privilege.getSurplus_min_num())) {
            double minutes = Double.valueOf(privilege.getSurplus_min_num());
            if (minutes > 0) {
                rem = String.format("%.2f", minutes / 10) + "元";
            }
        }

        String expire_time = privilege.getExpire_time();
        // vip "2" forces the balance row to 0元 whatever the computed amount.
        boolean isUseFree = "2".equals(privilege.getVip()); /* 是否有用户免费 */


        Map<String, String> item = new HashMap<String, String>();
        item.put("label", getString(R.string.my_account_label));
        item.put("info", UserSession.getUsername());
        item.put("vipLogo", "");
        item.put("desc", "资费说明          ");
        item.put("contentColor", "#000000");
        item.put("type", "1");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("label", getString(R.string.last_free_minutes_label));
        item.put("info", rem == null ? "" : (isUseFree ? "0元" : rem));
        item.put("vipLogo", "0");

        // Without an expiry the description is blank; otherwise the label and time are padded with
        // spaces on both sides.
        if (StringUtils.isEmpty(expire_time)) {
            item.put("desc", "");
        } else {
            item.put("desc", "     " + getString(R.string.expire_time_label) + expire_time + "          ");
        }

        item.put("contentColor", "#000000");
        item.put("type", "2");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("label", "优惠券：");
        // A missing coupon count shows as 0; the coupon URL is stored for the row to follow.
        item.put("info", (StringUtils.isEmpty(privilege.getCoupon_num()) ? "0" : privilege.getCoupon_num()) + "张");
        item.put("jump_url", privilege.getCoupon_url());// 跳转链接
        item.put("vipLogo", "0");
        item.put("desc", "");
        item.put("contentColor", "#000000");
        item.put("type", "3");
        items.add(item);

        return items;
    }


    private void initContentView() {
        // needsRefresh goes to setMenuFlag before MemberTask starts with this activity.
        setMenuFlag(needsRefresh);
        new MemberTask(this).executeTask(new Void[0]);
    }

    /*
     * 监听所有的按钮点击事件
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                goBack();
                break;
            case R.id.rightButton:
                IntentLauncher.openMemberCdrs(this);
                break;
            case R.id.renewalButton:
                // The analytics event is recorded before course selection opens with argument 0.
                MobclickAgent.onEvent(this, "MoreVipCenterContinuation");
                IntentLauncher.openSelectCourse(this, 0);
                break;
            case R.id.tipGoSecretaryTextView:
                IntentLauncher.openChat(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * When from is 1 this activity finishes. Otherwise it opens the main screen with a
     * left-to-right exit animation and does not finish itself.
     */
    private void goBack() {
        if (from == 1) {
            finish();
        } else {
            IntentLauncher.openMainWithUser(this, null, null);
            overridePendingTransition(0, R.anim.activity_left_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResult(int requestCode, Map data) {
        // Request code 1 comes from a privilege row; data must carry a Privilege under
        // "privilege".
        if (requestCode == 1) {// 查看详情
            IntentLauncher.openVipDetail(this, (Privilege) data.get("privilege"));
        }
    }
}
