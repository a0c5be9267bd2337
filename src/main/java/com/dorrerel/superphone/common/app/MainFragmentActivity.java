/*
 * Hosts the main tabbed screen. onCreate first sends users with no first-start flag, no stored
 * username or a logout flag to the splash screen. Otherwise it starts a background login, wires
 * the bottom tab group and the dial-pad switch, and selects the dial tab. Tab changes go through
 * onCheckedChanged to switchFragment, which keeps one tagged fragment per class and records the
 * visible one in currentFragment; the click, key and dial-pad handlers check that fragment's type
 * first. Deep links, from a data URI or from extras, lead to a call-confirmation dialog, and
 * notification actions in onNewIntent select a tab.
 */
package com.dorrerel.superphone.common.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.milenex.audio.SipManager;
import com.milenex.net.CallStarter;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.ad.asynctask.AdFetchTask;
import com.dorrerel.superphone.ad.dao.AdDao;
import com.dorrerel.superphone.ad.entity.AdInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.service.GetUserInfoIntentService;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.BadgeRadioButton;
import com.dorrerel.superphone.contacts.guide.ContactGuide;
import com.dorrerel.superphone.contacts.sync.UploadLocalContactsTask;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.dial.view.fragment.DialTopFragment2;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.fragment.MoreFragment;
import com.dorrerel.superphone.user.login.LoginTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class MainFragmentActivity extends BaseFragmentActivity
        implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, MapCallback {
    /**
     * Mirrors whether the contact tab currently shows its red badge; isOtherAppOnTop sets it.
     */
    public static boolean redDotShown = false;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the most recently created activity
     * until that one is destroyed.
     */
    public static MainFragmentActivity instance = null;
    /**
     * onData compares its request code with this value to recognise ad fetch results.
     */
    public static int adRequestCode = 1;// 广告请求码
    public WebView webView;
    private FragmentManager fragmentManager;
    private CheckBox dialPadCheckBox;
    private RadioButton dialTabButton;
    private BadgeRadioButton contactTabButton;
    BadgeRadioButton moreTabButton;
    private RadioGroup bottomMenuBar;
    private View bottomDialBar;
    /**
     * The fragment currently shown in the container. It is null until the first switchFragment
     * call.
     */
    Fragment currentFragment;
    private RelativeLayout mainLayout;
    private ContactGuide contactGuide;
    /**
     * Delay in milliseconds for the first RecommendRedDotTask post. delayedStart sets it to 0
     * afterwards, so the 10 s wait applies only once per activity.
     */
    private long startDelay = 10000;
    /**
     * Id and type of the last ad result received in onData.
     */
    private String adId = "";
    private String adType = "";

    /**
     * Carries the refresh task posted in onCreate; onDestroy removes everything queued on it.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver actionReceiver = new MainActivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the framework restores no fragments. With
        // the empty onSaveInstanceState below, switchFragment always starts from an empty fragment
        // manager.
        super.onCreate(null);
        Intent intent = getIntent();
        // A launch that carries a data URI also goes through IntentLauncher.launchMainFragment
        // before setup continues.
        if (intent != null && intent.getData() != null) {
            IntentLauncher.launchMainFragment(this);
        }
        fragmentManager = getSupportFragmentManager();
        PrefsStore store = new PrefsStore(this);
        setContentView(R.layout.activity_mainx);
        // Assigned before the session check, so it is set even when onCreate hands off to the
        // splash screen; onDestroy clears it again.
        instance = this;

        requestPermissions();

        enableMenuKeyFlag();

        boolean isOneAppStart = store.getBoolean("isOneAppStart");
        String username = UserSession.getUsername();
        // Any one of these conditions ends the activity before any view wiring or receiver
        // registration happens.
        if (!isOneAppStart || StringUtils.isEmpty(username) || store.getBoolean("login_out")) {
            IntentLauncher.openSplash(this);
            finish();
            return;
        }
        // The country code is sent without its prefix. "0086" becomes "86" by dropping its first
        // two characters, and "+86" becomes "86" by removing every plus sign.
        new LoginTask().executeTask(UserSession.getUsername(),
                UserSession.getCountryCode().startsWith("00") ? UserSession.getCountryCode().substring(2)
                        : UserSession.getCountryCode().replace("+", ""),
                UserSession.getPassword());

        startService(new Intent(this, GetUserInfoIntentService.class));
        findViewById(R.id.delButton).setOnLongClickListener(new MainActivityLongClickListener(this));
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main_layout);
        webView = (WebView) findViewById(R.id.webView);
        dialPadCheckBox = (CheckBox) findViewById(R.id.dialPadSwitch);
        dialPadCheckBox.setOnCheckedChangeListener(this);

        dialTabButton = (RadioButton) findViewById(R.id.tab_dial);
        dialTabButton.setOnCheckedChangeListener(this);

        contactTabButton = (BadgeRadioButton) findViewById(R.id.tab_contact);
        moreTabButton = (BadgeRadioButton) findViewById(R.id.tab_more);

        bottomMenuBar = (RadioGroup) findViewById(R.id.bottomMenuBar);
        bottomMenuBar.setOnCheckedChangeListener(this);
        bottomDialBar = findViewById(R.id.bottomDialBar);

        // Registered only on the full setup path. The guarded unregister in onDestroy covers the
        // early return above.
        registerActionReceiver();

        handleDeepLink(getIntent());
        // Checking the dial tab fires both listeners. The group listener creates the dial
        // fragment, and the button listener checks the dial-pad switch, which opens the pad.
        dialTabButton.setChecked(true);
        // Runs 100 ms later on the handler field, after the first fragment transaction has already
        // executed.
        handler.postDelayed(new MainActivityRefreshTask(this), 100);
        // true pushes the RTP list regardless of the stored next update time.
        updateRtpList(true);
        enableTranslucentStatus();
    }

    /**
     * Cleans up the stored ads and requests the latest one.
     */
    public void enableTranslucentStatus() {
        // The ad table lives in the database opened for the username stored in preferences.
        AdDao adDao = new AdDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication
                .getAppContext()).getString("username")), SuperphoneApplication.getAppContext());
        adDao.deleteFailedAds();
        AdInfo latestAd = adDao.getLatestAd();
        // A fetch starts only when an ad remains after the cleanup. This activity is passed as the
        // task's callback, and onData handles the ad request code.
        if (latestAd != null) {
            AdFetchTask task = new AdFetchTask(this);
            task.executeTask(latestAd.getId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no state.
    }

    /**
     * Acts only while the dial fragment is shown. It clears the T9 search flag (default true)
     * once, and it stamps the current time under contact_animation_flag1_time on every call.
     */
    final void initContentView() {
        if (currentFragment != null && currentFragment instanceof DialTopFragment2) {
            PrefsStore store = new PrefsStore(this);
            if (store.getBooleanOrDefault("t9_search_flag", true)) {
                store.putBoolean2("t9_search_flag", false);
            }
            store.putLong2("contact_animation_flag1_time", System.currentTimeMillis());
        }
    }

    private void initTitleBar() {
        // Sends dial list type 21 only when there is no network; this runs each time the dial tab
        // is selected.
        if (!NetworkUtil.isNetworkAvailable()) {
            BroadcastSender.sendDialListType(21);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the contact badge and schedules the red-dot task. It also refreshes RTP, but
        // only if the 10-minute window has passed.
        isOtherAppOnTop();
        delayedStart();
        BroadcastSender.sendDialListType(26);
        updateRtpList(false);
    }

    /**
     * Splits the comma-separated rtp_list preference and pushes it to the SIP stack, so "a,b"
     * becomes [a, b]. It then sets the next allowed update to now plus 600000 ms. When forceSync
     * is false, it runs only after that time has passed. An empty list pushes nothing and leaves
     * the time unchanged, so every later resume checks again.
     */
    private void updateRtpList(boolean forceSync) {
        PrefsStore store = new PrefsStore(this);
        if (forceSync || System.currentTimeMillis() > store.getLong("next_time_to_update_rtp")) {
            String temp = store.getString("rtp_list");
            if (!TextUtils.isEmpty(temp)) {
                String[] rtpArr = temp.split(",");
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, rtpArr);
                SipManager.getInstance().getPjsua().rtppUpdate(list);
                store.putLong2("next_time_to_update_rtp", System.currentTimeMillis() + 10 * 60 * 1000);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs on an instance that is already alive. The deep link is checked first, then the
        // notification action picks a tab. Missed-call and animation notifications also broadcast
        // a delete carrying the intent's code (default 0) and phone.
        AppLogs.logWarning("MainActivity", "enter onNewIntent()");
        handleDeepLink(intent);
        String action = intent == null ? null : intent.getAction();
        if ("clickNotify_from_add_friend".equals(action)) {
            contactTabButton.setChecked(true);
        } else if ("clickNotify_from_missed_call".equals(action)) {
            dialTabButton.setChecked(true);
            BroadcastSender.sendMissCallDelete(intent.getIntExtra("code", 0), intent.getStringExtra("phone"));
        } else if ("clickNotify_from_animation".equals(action)) {
            dialTabButton.setChecked(true);
            BroadcastSender.sendMissCallDelete(intent.getIntExtra("code", 0), intent.getStringExtra("phone"));
        } else if ("clickNotify_from_friend_birthday".equals(action)) {
            IntentLauncher.openFriends(this, false);
        } else if ("clickNotify_from_happy_birthday".equals(action)) {
            IntentLauncher.openBirthdayNotify(this);
        } else if ("clickNotify_from_group_missed_call".equals(action)) {
            dialTabButton.setChecked(true);
        } else if ("clickNotify_from_more".equals(action)) {
            moreTabButton.setChecked(true);
        }
    }

    /**
     * Shows the red dot on the contact tab when either friend preference flag is set or AppState
     * has unread conversations. Otherwise it passes resource 0, which removes the badge.
     */
    final void isOtherAppOnTop() {
        PrefsStore pstore = new PrefsStore(this);
        boolean friendRedNew = pstore.getBooleanOrDefault("friendRed_new", false);
        boolean friendBirthdayNew = pstore.getBooleanOrDefault("friendBirthday_new", false);
        boolean convoHasNew = AppState.unreadCount > 0;
        if (friendRedNew || friendBirthdayNew || convoHasNew) {
            contactTabButton.setBadgeResource(R.drawable.red_dot_icon);
            redDotShown = true;
        } else {
            contactTabButton.setBadgeResource(0);
            redDotShown = false;
        }
    }

    /**
     * It posts on a new Handler rather than the handler field, so the cleanup in onDestroy does
     * not remove this task.
     */
    final void delayedStart() {
        new Handler().postDelayed(new RecommendRedDotTask(this), startDelay);
        startDelay = 0;
    }

    private void registerActionReceiver() {
        // Both actions reach the same MainActivityReceiver, which holds a reference to this
        // activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrerel.mainactivity.action");
        intentFilter.addAction("com.dorrerel.savemoney.action");
        this.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Takes phone and userid from the URI query when the intent has data, otherwise from string
     * extras. The dialog shows only when both values are non-empty. Confirming starts a call
     * through CallStarter, using the current time in milliseconds as a string argument; cancel
     * just closes the dialog.
     */
    private void handleDeepLink(Intent intent) {
        String uid = null;
        String phone = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                phone = uri.getQueryParameter("phone");
                uid = uri.getQueryParameter("userid");
            } else {
                // SplashActivity hands the link's phone and userid on as extras (openMainWithUser)
                phone = intent.getStringExtra("phone");
                uid = intent.getStringExtra("userid");
            }

            if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(uid)) {
                final String callUid = uid;
                final String callPhone = phone;
                new AlertDialog.Builder(this)
                        .setMessage("拨打 " + callPhone + "？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CallStarter starter = new CallStarter();
                                starter.startCall(MainFragmentActivity.this, callUid, false, callPhone,
                                        System.currentTimeMillis() + "", 1);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the contact and more tabs falls through to the dial fragment.
        Class<? extends Fragment> nextClz = DialTopFragment2.class;
        PrefsStore store = new PrefsStore(this);
        switch (checkedId) {
            case R.id.tab_contact:
                nextClz = ContactsFragment.class;
                // Every selection of the contact tab starts a local contact upload.
                UploadLocalContactsTask uploadTask = new UploadLocalContactsTask();
                uploadTask.executeTask();
                MobclickAgent.onEvent(this, "ContactClick");
                // The guide overlay appears only on the first contact-tab visit, because the flag
                // defaults to true and is cleared after showing. It is inflated full-size into
                // mainLayout. Search is hidden when there are no contacts, and the tip shows while
                // the flag keyed by "backuped_contacts_flag" plus the stored username is true or
                // unset.
                if (store.getBooleanOrDefault("contact_animation_flag2", true)) {
                    View view = LayoutInflater.from(this).inflate(R.layout.contact_home_guide2, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mainLayout.addView(view);
                    this.contactGuide = new ContactGuide(this);
                    if (AppState.getContactCount() == 0) {
                        contactGuide.setSearchVisibility(View.GONE);
                    }
                    if (store.getBooleanOrDefault("backuped_contacts_flag" + new PrefsStore(SuperphoneApplication
                            .getAppContext()).getString("username"), true)) {
                        contactGuide.setTipVisibility(View.VISIBLE);
                    }
                    contactGuide.show();
                    store.putBoolean2("contact_animation_flag2", false);
                }
                break;
            case R.id.tab_more:
                // The guide object stays after its first creation, so switching to More hides it;
                // the dial tab leaves it as it is.
                if (contactGuide != null) {
                    contactGuide.hide();
                }
                nextClz = MoreFragment.class;
                MobclickAgent.onEvent(this, "MoreClick");
                break;
            default:
                MobclickAgent.onEvent(this, "DailClick");
                initTitleBar();
                break;
        }
        switchFragment(nextClz);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The dial-pad switch opens or closes the dial fragment's panel. When the dial tab button
        // becomes checked, it hides itself, shows the switch in its place and checks the switch.
        // That re-enters this method and opens the panel. Unchecking reverses all three steps.
        switch (buttonView.getId()) {
            case R.id.dialPadSwitch:
                if (currentFragment != null && currentFragment instanceof DialTopFragment2) {
                    ((DialTopFragment2) currentFragment).setPanelVisible(isChecked, true);
                }
                break;
            case R.id.tab_dial:
                buttonView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                dialPadCheckBox.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                dialPadCheckBox.setChecked(isChecked);
                break;
        }

    }

    /**
     * Fragments are tagged by class name, so each class is instantiated at most once and is
     * afterwards only shown. The previous fragment is hidden, not removed, so it keeps its views.
     * commitAllowingStateLoss suits an activity that saves no state. Executing pending
     * transactions at once applies the change before currentFragment is updated and used by other
     * handlers.
     */
    private void switchFragment(Class<? extends Fragment> nextFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(nextFragment.getName());
        if (fragment == null) {
            fragment = Fragment.instantiate(this, nextFragment.getName());
            transaction.add(R.id.container, fragment, nextFragment.getName());
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentFragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // The dial-pad button swaps the dial bar for the tab bar and unchecks the switch, which
        // closes the panel through onCheckedChanged. The dial and delete buttons forward to the
        // dial fragment only while it is current.
        switch (v.getId()) {
            case R.id.dialPadButton:
                setBottomBarVisible(false);
                dialPadCheckBox.setChecked(false);
                break;
            case R.id.dialButton:
                if (currentFragment != null && currentFragment instanceof DialTopFragment2) {
                    ((DialTopFragment2) currentFragment).resetPanel();
                }
                break;
            case R.id.delButton:
                if (currentFragment != null && currentFragment instanceof DialTopFragment2) {
                    ((DialTopFragment2) currentFragment).onBackspace();
                }
                break;
        }
    }

    public void setDialPadChecked(boolean checked){
        dialPadCheckBox.setChecked(checked);
    }

    /**
     * The dial bar and the tab menu are exclusive: one is visible exactly when the other is gone.
     */
    public void setBottomBarVisible(boolean visible){
        bottomDialBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomMenuBar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and menu are handled on every event that is not an up event. Back moves the task to
        // the background instead of finishing and reports the event as unhandled. Menu sends a
        // list-type broadcast chosen by the current fragment, and it is consumed even when no
        // fragment type matches. Up events and all other keys go to the superclass.
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            moveTaskToBack(true);
            handled = false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_UP) {
            if (currentFragment == null) {
                return true;
            }
            if (currentFragment instanceof DialTopFragment2) {
                AppLogs.logWarning("MainActivity", "发送25");
                BroadcastSender.sendDialListType(25);
            } else if (currentFragment instanceof ContactsFragment) {
                BroadcastSender.sendContactListType(11);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private void requestPermissions() {
        // Runtime requests exist only from API 23 on. Each permission is requested on its own,
        // with request codes 1 and 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WAKE_LOCK}, 1);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.DISABLE_KEYGUARD) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.DISABLE_KEYGUARD}, 2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending refresh task so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // The receiver is not registered when onCreate returned early to the splash screen, so
        // unregistering can throw; the exception is ignored.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        instance = null;
    }

    @Override
    public void onData(int requestCode, Map<String, Object> map) {
        // Only adRequestCode results are handled, and the integer resultCode is turned into text,
        // so 0 becomes "0". On 0, type "1" loads the ad URL into the web view and type "2" deletes
        // the ad by id. On 401, the ad is deleted whatever its type. Other codes change only the
        // stored id and type.
        if (requestCode == adRequestCode) {
            String resultCode = "" + (Integer) map.get("resultCode");
            String url = (String) map.get("url");
            adId = (String) map.get("id");
            adType = (String) map.get("type");
            if (resultCode.equals("0")) {
                if (adType.equals("1")) {
                    webView.loadUrl(url);
                } else if (adType.equals("2")) {
                    AdDao adDao = new AdDao(DatabaseManager.getInstance().getDatabase(new PrefsStore
                            (SuperphoneApplication.getAppContext()).getString("username")), SuperphoneApplication.getAppContext());
                    adDao.deleteAd(adId);
                }
            } else if (resultCode.equals("401")) {
                AdDao adDao = new AdDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication
                        .getAppContext()).getString("username")), SuperphoneApplication.getAppContext());
                adDao.deleteAd(adId);
            }
        }
    }
}
