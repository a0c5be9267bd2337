/*
 * Runs a callback-call screen. onCreate builds a PtopCallRecordsInfo for the dialed phone, lays
 * out the calling view and submits the caller and callee numbers through JsonSubmitTask. When
 * online and the friend is not stored locally, it also looks the friend up with FriendLookupTask.
 * VoipBackDialTask and FriendUpdateTask receive those results and write into the package-visible
 * fields here (callRecord, errorCode, hint, sessionKey, serverIp, callTimeoutSeconds) and call its
 * package-visible view methods. hangUp saves the record through reportCallEnd before finishing,
 * and a static Handler carries the delayed halo and finish runnables.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.app.task.NumberQueryTask;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.receiver.PhoneReceiver;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.PhoneNumberUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.network.JsonSubmitTask;
import com.dorrerel.superphone.dial.network.LogRequestTask;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.FriendLookupTask;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class               VOIPBackDialActivity
        extends            BaseActivity
        implements         MapCallback
{

    /**
     * Shared by every instance and bound to the looper of the thread that first loads the class.
     * onDestroy and the re-call button remove all of its pending callbacks, including ones posted
     * by other instances.
     */
    static final Handler mainHandler = new Handler();

    private ImageView headImageView;
    private TextView nameTextView;
    /**
     * Built by saveCallRecord before any view is set up; FriendUpdateTask, onData and
     * reportCallEnd change it later, and reportCallEnd persists it.
     */
    PtopCallRecordsInfo callRecord;
    View callFailButtonLayout;
    View callSuccessButtonLayout;
    TextView callStateTextView;
    private View goSystemCallView;
    private View goSystemCallView2;
    private TextView freeCallOutTextView;
    ImageView vFlagImageView;

    private View headCircleView1;     // 呼叫时显示光圈效果
    View headCircleView2;             // 呼叫时显示光圈效果

    /**
     * Last errno from the back-dial response, -1 when the response is null or has no numeric
     * errno; onClick uses it only to choose the analytics event for the free-call button.
     */
    int errorCode = 0;
    /**
     * Filled by VoipBackDialTask from the response's content or data.hint, falling back to a
     * formatted tip with the username.
     */
    String hint;

    PrefsStore fileStore;

    /**
     * sessionKey and serverIp are set only by a successful (errno 0) response; hangUp sends the
     * log request only when both are non-empty.
     */
    String sessionKey;
    String serverIp;
    /**
     * Seconds VoipBackDialTask waits after a successful response before its delayed runnable
     * fires; a numeric time field in the response overrides the 15 default, e.g. "30" gives 30000
     * ms.
     */
    int callTimeoutSeconds = 15;

    private FriendLookupTask friendRequestTask;

    // 更新好友联系人信息
    private AsyncTaskBase<Void, DorrerelFriend> friendCallback = new FriendUpdateTask(this);
    /**
     * One instance serves as the callback for every JsonSubmitTask, including those started again
     * by the re-call button.
     */
    private final AsyncTaskBase<Void, JSONObject> voipCallback = new VoipBackDialTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent or a phone extra there is nothing to dial, so the activity closes
        // before any layout is set; onDestroy then skips the halo stop because the views are still
        // null.
        if (intent == null) {
            finish();
            return;
        }

        String phone = intent.getStringExtra("phone");
        if (phone == null) {
            AppLogs.logWarning("VOIPBackDialActivity", "通话参数错误");
            finish();
            return;
        }
        fileStore = new PrefsStore(this);

        String userId = intent.getStringExtra("user_id");
        // The call id is the current epoch time in milliseconds as a decimal string.
        String callId = System.currentTimeMillis() + "";
        // The record has to exist before initTitleBar, which reads its key, userid, nickname and
        // headPicUrl.
        saveCallRecord(userId, callId, phone);

        setContentView(R.layout.activity_calling_new);

        // The top padding equals the status bar height only if tinting was on. isTintEnabled must
        // be read before setTintEnabled(false); otherwise the padding would always be 0.
        getContentView().setPadding(0, getTitleBar().isTintEnabled() ? AppUtils.getStatusBarHeight(this) : 0, 0, 0);
        disableTranslucentStatus();
        getTitleBar().setTintEnabled(false);                      // 不使用沉浸式状态栏

        initTitleBar();

        // The back-dial request always starts. The friend lookup is added only when the network is
        // up and the user id is empty or has no stored friend.
        requestVoipBackDial();
        if (NetworkUtil.isNetworkAvailable()) {
            if(TextUtils.isEmpty(userId) || FriendListHelper.getFriendFromDb(StringUtils.toLong(userId)) == null) {
                requestFriendInfo(userId, phone, null);
            }
        }
    }

    /**
     * Fills a new call record from the intent values and local data. The contact key comes from
     * the cached contact for the phone. The head picture comes from the stored friend, or from its
     * mapped contact's photo when the friend has none. The nickname is the friend's display name,
     * or else the raw phone. Status, media type and call type are fixed to callout, audio and
     * voip.
     */
    private void saveCallRecord(String userId, String callId, String phone) {
        callRecord = new PtopCallRecordsInfo();
        callRecord.userid = userId;
        callRecord.callid = callId;
        callRecord.phone = phone;
        callRecord.status = "callout";
        callRecord.mediatype = "audio";
        callRecord.calltype = "voip";
        ContactInfo contactInfo = ContactCacheUtils.findContactByNormalizedPhone(callRecord.phone);
        if (contactInfo != null) {
            callRecord.key = contactInfo.getContactKey();
        }
        DorrerelFriend dorrerelFriend = null;
        if (!TextUtils.isEmpty(userId)) {
            dorrerelFriend = FriendListHelper.getFriendFromDb(StringUtils.toLong(userId));
        }
        if (dorrerelFriend != null) {
            callRecord.headPicUrl = dorrerelFriend.smallHeadPicUrl;
            if (TextUtils.isEmpty(callRecord.headPicUrl)) {
                contactInfo = ContactCacheUtils.getMappingContact(dorrerelFriend);
                if(contactInfo != null) {
                    callRecord.headPicUrl = contactInfo.photoUri;
                }
            }
            callRecord.nickname = dorrerelFriend.getShowName(true);
        } else {
            callRecord.nickname = phone;
        }
        callRecord.starttime = System.currentTimeMillis() + "";
    }

    /**
     * Binds every view, sets its first state and starts the halo; it must run after saveCallRecord
     * because the name, head image and V flag all come from callRecord.
     */
    private void initTitleBar() {
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        // A contact key takes priority; if that contact is no longer cached, the name view keeps
        // its layout text. Without a key the stored friend's name is used, and if there is no
        // friend, the nickname.
        if(!StringUtils.isEmpty(callRecord.key)) {
            ContactInfo contactInfo = ContactCacheUtils.findByContactKey(callRecord.key);
            if(contactInfo != null) {
                nameTextView.setText(contactInfo.contactShowName);
            }
        }else {
            DorrerelFriend dorrerelFriend = FriendListHelper.findFriendById(StringUtils.toLong(callRecord.userid));
            if(dorrerelFriend != null){
                nameTextView.setText(dorrerelFriend.getShowName(true));
            }else {
                nameTextView.setText(callRecord.nickname);
            }
        }

        TextView freeCallTipTextView = (TextView) findViewById(R.id.freeCallTipTextView);
        freeCallTipTextView.setText(R.string.vip_privilege_call);        // V粉专享

        // 头像
        headImageView = (ImageView) findViewById(R.id.headImageView);
        loadHeadImage();

        // V粉
        vFlagImageView = (ImageView) findViewById(R.id.vFlagImageView);
        // The V icon uses the coloured selector when the friend is online and the grey icon
        // otherwise. It is invisible, but keeps its space, when the record has no user id.
        vFlagImageView.setImageResource(FriendListHelper.isFriendOnline(StringUtils.toLong(callRecord.userid)) ? R.drawable.selector_v_contact_icon : R.drawable.details_v_icon_gray);
        vFlagImageView.setVisibility(TextUtils.isEmpty(callRecord.userid) ? View.INVISIBLE : View.VISIBLE);

        // 回拨
        callFailButtonLayout = findViewById(R.id.callFailFunctionButtonLayout);
        callSuccessButtonLayout = findViewById(R.id.callSuccessFunctionButtonLayout);
        goSystemCallView = findViewById(R.id.goSystemCallView);
        goSystemCallView2 = findViewById(R.id.goSystemCallView2);


        TextView autoCallTextView = (TextView)findViewById(R.id.settingAutoCallTxt);
        // The label's current text is rebuilt as a span so that the whole string, from 0 to its
        // length, is underlined.
        SpannableStringBuilder span = new SpannableStringBuilder(autoCallTextView.getText().toString());
        span.setSpan(new UnderlineSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        autoCallTextView.setText(span);
        
        freeCallOutTextView = (TextView)findViewById(R.id.freeCallOutTextView);

        // 群聊
        ((Button) findViewById(R.id.groupCallButton)).setEnabled(false);
        ((RadioButton) findViewById(R.id.changeVoiceButton)).setEnabled(false);

        // 免提
        CheckBox handsFreeCheckBox = (CheckBox) findViewById(R.id.handsFreeCheckBox);
        // The listener is set before setChecked(false), which fires it only if the layout had the
        // box checked.
        handsFreeCheckBox.setOnCheckedChangeListener(new HandsFreeCheckedListener(this));
        handsFreeCheckBox.setChecked(false);

        callStateTextView = (TextView) findViewById(R.id.callStateTextView);
        callStateTextView.setSingleLine(false);
        callStateTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // 光圈呼叫动画
        headCircleView1 = findViewById(R.id.headCircleAnimationView1);
        headCircleView2 = findViewById(R.id.headCircleAnimationView2);
        startHeadCircleAnimation();

    }

    /**
     * Separate animation instances are loaded so each circle view runs its own. The second view
     * starts 500 ms later through ShowCircleRunnable on the shared handler, giving a staggered
     * double ring.
     */
    private void startHeadCircleAnimation() {
        Animation scaleUp = AnimationUtils.loadAnimation(VOIPBackDialActivity.this, R.anim.in_call_head_circle_view_anim);
        final Animation scaleUp2 = AnimationUtils.loadAnimation(VOIPBackDialActivity.this, R.anim.in_call_head_circle_view_anim);
        headCircleView1.setVisibility(View.VISIBLE);
        headCircleView1.startAnimation(scaleUp);
        mainHandler.postDelayed(new ShowCircleRunnable(this, scaleUp2), 500);
    }  // endof startHeadCircleAnimation()

    /**
     * Mirrors the start: the first circle stops at once and the second 500 ms later through
     * HideCircleRunnable.
     */
    final void stopHeadCircleAnimation() {
        headCircleView1.setAnimation(null);
        headCircleView1.setVisibility(View.GONE);
        mainHandler.postDelayed(new HideCircleRunnable(this), 500);
    }  // endof stopHeadCircleAnimation()

    /**
     * Shows callRecord.headPicUrl through Universal Image Loader with memory and disk caching. The
     * default head icon is shown while loading, on failure and for an empty or missing URL.
     */
    final void loadHeadImage() {
        Drawable defaultDrawable = AppUtils.getDefaultHeadIcon();
        DisplayImageOptions imageLoadOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
        .showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).showImageOnLoading(defaultDrawable).build();
        ImageLoader.getInstance().displayImage(callRecord.headPicUrl, headImageView, imageLoadOptions);
    }

    // 获取好友信息
    private void requestFriendInfo(String userId, String phone, String extra) {
        // Any earlier lookup is cancelled first, so only one FriendLookupTask feeds friendCallback
        // at a time.
        cancelFriendRequest();
        friendRequestTask = new FriendLookupTask();
        friendRequestTask.setCallback(friendCallback);
        // 请求好友信息
        friendRequestTask.execute(userId, phone, extra);
    }

    // 取消查找好友信息请求
    private void cancelFriendRequest() {
        if (friendRequestTask != null) {
            friendRequestTask.cancel(true);
            friendRequestTask = null;
        }
    }

    // 发起voip回拨动作
    private void requestVoipBackDial() {
        JsonSubmitTask task = new JsonSubmitTask();
        task.setCallback(voipCallback);

        // The caller number is the session country code joined directly to the username, e.g. "86"
        // and "1234567" give "861234567". The callee is the record's phone normalized by
        // PhoneNumberUtils with its flag set to true.
        String normalizeFromMobile = UserSession.getCountryCode() + UserSession.getUsername();
        String normalizeToMobile = PhoneNumberUtils.normalizePhoneNumber(callRecord.phone, true);
        // 请求回拨
        AppLogs.logDefault("VOIPBackDial: fromMobile-" + normalizeFromMobile + ", toMobile-" + normalizeToMobile);
        task.execute(normalizeFromMobile, normalizeToMobile);
    }

    /**
     * CountDownRunnable is posted to the shared handler instead of being run directly, so it runs
     * on a later pass of that handler's thread.
     */
    final void showCallConnected() {
        mainHandler.post(new CountDownRunnable(this));
    }  // endof showCallConnected()

    /**
     * request 0 shows the in-call buttons, hides both system-call views and stops their
     * animations. request 1 slides the success layout out, and its listener then starts the
     * slide-in, which carries resultCode (the result code) to BackDialAnimationListener. Other
     * values do nothing.
     */
    void updateCallViews(int request, int resultCode) {
        Animation inAnim;
        Animation outAnim;
        switch (request) {
            case 0:
                callFailButtonLayout.setVisibility(View.INVISIBLE);
                callFailButtonLayout.clearAnimation();          // 停止掉控件已设置的动画
                callSuccessButtonLayout.setVisibility(View.VISIBLE);
                callSuccessButtonLayout.clearAnimation();       // 停止掉控件已设置的动画
                goSystemCallView.setVisibility(View.GONE);
                goSystemCallView.clearAnimation();              // 停止掉控件已设置的动画
                goSystemCallView2.setVisibility(View.GONE);
                goSystemCallView2.clearAnimation();             // 停止掉控件已设置的动画
                break;

            case 1:  // 显示回拨失败按钮
                // The slide-in is built first because the slide-out's SwitchViewAnimationListener
                // needs it; only the success layout is animated directly here.
                inAnim = loadSlideInAnimation();
                inAnim.setAnimationListener(new BackDialAnimationListener(this, resultCode));

                outAnim = loadSlideOutAnimation();
                outAnim.setAnimationListener(new SwitchViewAnimationListener(this, inAnim));

                callSuccessButtonLayout.startAnimation(outAnim);
                break;
        }
    }

    // 前往系统去电界面重新呼叫
    final void onSystemCall() {
        // hangUp runs first, so the session log is sent, the record saved and the activity
        // finished before the system dialer opens for the same number.
        hangUp();
        IntentLauncher.dialNumber(this, callRecord.phone);
        MobclickAgent.onEvent(this, "PhoneCallClick");
    }

    /**
     * Code 607 changes nothing. Code 619 sets the renewal text and fades in the first system-call
     * view. Any other code fades in the second view, e.g. 612 reveals goSystemCallView2.
     */
    void showCallError(int errorCode) {
        switch (errorCode) {
            case 607:
                break;
            case 619:
                freeCallOutTextView.setText(R.string.renewal_money);
                goSystemCallView.setVisibility(View.VISIBLE);
                goSystemCallView.startAnimation(loadFadeInAnimation());
                break;
            default:
                goSystemCallView2.setVisibility(View.VISIBLE);
                goSystemCallView2.startAnimation(loadFadeInAnimation());
                break;
        }
    }

    // 从底部弹出的上滑动画
    private Animation loadSlideInAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.screen_bottom_down2up);
    }

    // 底部的下滑动画
    private Animation loadSlideOutAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.screen_bottom_up2down);
    }

    // 渐变出现动画
    private Animation loadFadeInAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.go_system_call_view_fade_in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headImageView:
                // The viewer opens the friend's stored head URL, not callRecord.headPicUrl;
                // nothing opens when that friend has no URL.
                String headPicUrl = FriendListHelper.getHeadPicUrl(StringUtils.toLong(callRecord.userid));
                if(!StringUtils.isEmpty(headPicUrl)) {
                    IntentLauncher.openImage(VOIPBackDialActivity.this, headPicUrl, -1L);
                }
                break;

            case R.id.reCallButton:          // 重新尝试呼叫
                // All pending halo runnables and the runnable posted after the previous response
                // are dropped, so they cannot act on the retried call.
                mainHandler.removeCallbacksAndMessages(null);
                // 头像光圈动画
                startHeadCircleAnimation();
                // Request 0 restores the in-call buttons; that branch ignores the -1 result code.
                updateCallViews(0, -1);
                requestVoipBackDial();
                break;

            case R.id.msgButton:             // 发短息
                hangUp();
                IntentLauncher.sendSms(this, callRecord.phone);
                break;

            case R.id.hangupButton:          // 挂断
                hangUp();
                break;

            case R.id.freeCallButton:
                // The error code only picks the analytics event: 201502 and 619 have their own
                // events, and any other code logs CallBiaoVFree. Every branch then hangs up the
                // same way.
                if (201502 == errorCode) {
                    MobclickAgent.onEvent(this, "CallNoVFree");
                    hangUp();
                    break;
                } else if (619 == errorCode) {
                    MobclickAgent.onEvent(this, "Continuation");
                    hangUp();
                    break;
                }
                MobclickAgent.onEvent(this, "CallBiaoVFree");
                hangUp();
                break;

            case R.id.systemCallButton:
            case R.id.systemCallButton2:
                // 前往系统去电界面重新呼叫
                onSystemCall();
                break;

            case R.id.settingAutoCallTxt:  // 设置自动系统呼叫
                hangUp();
                IntentLauncher.openCommonSetting(VOIPBackDialActivity.this);
                break;
        }
    }  // endof onClick(View v)

    // 挂断回拨动作
    private void hangUp() {
        // Both values exist only after a successful response, so a failed or pending request ends
        // without a log request.
        if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(serverIp)) {
            new LogRequestTask().execute(sessionKey, serverIp);
        }
        // The record is saved before finish(), so it is written even though the screen is closing.
        reportCallEnd();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        switch (keyCode) {
            // Back is consumed and returns true, so the back key never closes this screen.
            case KeyEvent.KEYCODE_BACK:         // 禁用返回键
                isHandle = true;
                break;

            default:
                isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static handler drops pending runnables first; stopHeadCircleAnimation then
        // posts a new HideCircleRunnable. The null check covers an onCreate that returned before
        // initTitleBar ran.
        mainHandler.removeCallbacksAndMessages(null);
        if (headCircleView1 != null) {
            stopHeadCircleAnimation();
        }
        cancelFriendRequest();
        // The call is marked inactive whenever this screen is destroyed, undoing the true set by a
        // successful response.
        PhoneReceiver.callActive = false;
    }  // endof onDestroy()

    /**
     * Starts the number location query, whose answer arrives through onData on this same record,
     * and refreshes the contact data. It then strips a leading 0086 and saves the record into the
     * logged-in user's database.
     */
    final void reportCallEnd() {
        // 查询号码的地址信息
        new NumberQueryTask(this).execute(callRecord.phone);

        updateContactInfo();
        String username = UserSession.getUsername();

        // The length check leaves a bare "0086" alone; e.g. "00861234567" becomes "1234567".
        if (callRecord.phone != null && callRecord.phone.startsWith("0086")
                && callRecord.phone.length() > 4) {
            callRecord.phone = callRecord.phone.substring(4);
        }
        // With no username there is no per-user database, so nothing is saved.
        if (!StringUtils.isEmpty(username)) {
            CallRecordDao callRecordDao = new CallRecordDao(DatabaseManager.getInstance().getDatabase(username),
                    SuperphoneApplication.getAppContext());
            callRecordDao.saveRecord(callRecord);
        }
    }  // endof reportCallEnd()

    // 更新联系人信息
    private void updateContactInfo() {
        // Runs before the 0086 prefix is stripped, so the lookup uses the phone as dialed. A match
        // also refreshes the contact id and key on the record.
        ContactInfo contactInfo = ContactCacheUtils.findContactByNormalizedPhone(callRecord.phone);
        if (contactInfo != null) {
            callRecord.phoneContactID = contactInfo.contactId;
            callRecord.key = contactInfo.getContactKey();
        }
    }


    /**
     * Receives the NumberQueryTask answer. A non-empty "result" string becomes the record's
     * address; a null map or an empty result leaves the address unchanged.
     */
    @Override
    public void onData(int requestType, Map<String, Object> map) {
        // 查询号码的地址信息
        if(map != null) {
            String address = (String) map.get("result");
            if(!StringUtils.isEmpty(address)) {
                callRecord.address = address;
            }
        }
    }
}
