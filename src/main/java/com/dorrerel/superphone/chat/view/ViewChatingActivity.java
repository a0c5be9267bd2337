/*
 * Drives one chat screen. It loads stored messages into a list view and lets the user type text,
 * pick emoticons, record audio or pick and crop a picture. Each outgoing message is appended to
 * the in-memory list and stored through MessageInfoDao. Text is then sent as a JSON command
 * through SipManager, while any other kind is handed to a MessageDetailTask upload. Incoming
 * events arrive at ChatBroadCast, which updates the state or ack of listed messages and their
 * database rows and refreshes the adapter. Clicks are handled in onClick; other UI and callback
 * events go to helper classes built with this activity, so its package-visible fields act as their
 * shared state.
 */
package com.dorrerel.superphone.chat.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milenex.audio.AudioController;
import com.milenex.audio.AudioListener;
import com.milenex.audio.AudioRecorder;
import com.milenex.audio.SipManager;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.adapter.MessageListAdapter;
import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.task.MessageDetailTask;
import com.dorrerel.superphone.chat.widget.AudioSettings;
import com.dorrerel.superphone.chat.widget.Chating_Down_View_Control;
import com.dorrerel.superphone.chat.widget.KeyboardLinearLayout;
import com.dorrerel.superphone.chat.widget.MsgListView;
import com.dorrerel.superphone.chat.widget.RefreshLoadProcessBar;
import com.dorrerel.superphone.chat.widget.face.FaceUtil;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.push.SecretaryNotifier;
import com.dorrerel.superphone.common.service.GetUserInfoIntentService;
import com.dorrerel.superphone.common.util.NotificationUtils;
import com.dorrerel.superphone.common.util.ResourceUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.more.dao.UserStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 聊天界面
 */
public class ViewChatingActivity extends BaseActivity implements View.OnClickListener {
    private final int requestCodeCamera = 10001;
    private final int requestCodeCrop = 10002;
    /**
     * Both paths are set in initViews, to temp.jpg under AppDirs.imagesDir and under
     * AppDirs.tempDir. Each new capture or crop therefore overwrites the previous file of the same
     * kind.
     */
    String tempCameraPath = null;
    private String tempCropPath = null;
    private KeyboardLinearLayout keyboardLayout;
    public final int TYPE_TEXT_FLAG = 1;
    public final int TYPE_VOICE_FLAG = 2;
    public final int TYPE_VIDEO_FLAG = 3;
    FrameLayout chatBgLayout;
    int pendingState = 0;
    MsgListView msgListView;
    MessageListAdapter adapter;
    /**
     * Holds the messages shown in msgListView. Every add, remove or clear on it in this class is
     * followed by a notifyDataSetChanged call, directly or through isOtherAppOnTop.
     */
    ArrayList<MessageInfo> messages;
    RefreshLoadProcessBar progressBar;
    private ImageButton expressionButton;
    FrameLayout listFrame;
    LinearLayout listLayout;// 列表层

    LinearLayout editTotalLayout = null;// 编辑控件
    LinearLayout editLayout = null;// 编辑栏
    EditText inputEdit;// 文本编辑
    Button inputButton;// 简单明显之输入按钮
    Button addButton;// 附件功能按钮按钮
    Button videoButton;// 音频录制按钮
    LinearLayout faceListLayout;// 表情列表
    Chating_Down_View_Control mediaLayout;// 媒体录制
    TextView faceTabNormal;// 普通表情选项卡
    TextView faceTabEmo;// QQ表情选项卡
    Chating_Down_View_Control faceListPage1, faceListPage2;// 表情图片列表
    Button sendButton;// 发送按钮
    TextView soundTextView;
    ImageView soundImageView;
    LinearLayout soundDownLayout, recordLayout;
    TextView radioTimeText;

    /**
     * Registered in onCreate for the chat-update and user-info actions and unregistered first
     * thing in onDestroy.
     */
    private ChatBroadCast chatReceiver = new ChatBroadCast();

    int faceTab = 0;// 0:普通表情，1:QQ表情
    /**
     * userId is the fixed peer ID. It is the recipient argument of every SipManager.sendMessage
     * call here and is stamped as the userid of each message built by buildMessage, which also
     * copies showName into the message.
     */
    String userId = "8000", showName;
    ImageView unusedImage;
    boolean unusedFlagI = false;
    AudioRecorder voiceSendHelper = null; // 语音发送
    /**
     * Created with the activity. initViews applies voiceEnabled (initially false) to it and
     * attaches voiceCallback as its listener. setRecording starts and stops it, and onDestroy
     * stops its player.
     */
    AudioController voiceRecorder = new AudioController();
    boolean unusedFlagL = false;
    boolean voiceEnabled = false;
    boolean isPlayingVoice = false;
    boolean isVoicePending = false;
    boolean playStarted = false;

    AnimationDrawable frameAnimation = null;
    /**
     * Taken lazily from recordingView's background the first time startRecordAnim runs, then
     * reused on later starts and stops.
     */
    AnimationDrawable recordAnimation = null;

    boolean addMenuShown = false;// 是否显示多媒体菜单
    /**
     * Reset to 0 after each send by sendText, sendVoice and sendVideo.
     */
    int pendingCount = 0;
    /**
     * Stays -1 until onCreate reads it from chatDao.getMinId().
     */
    int minId = -1;

    // 消息数据库操作接口
    MessageInfoDao chatDao;

    /**
     * Created in initSoundPool and released in initContentView, which onDestroy calls.
     */
    SoundPool soundPool;

    /**
     * Maps a raw resource ID to the sound ID returned by SoundPool.load, so playback looks sounds
     * up by their R.raw constant.
     */
    Map<Integer, Integer> soundIdMap;

    private void initSoundPool() {
        // Allows up to 5 simultaneous streams on the music audio stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIdMap = new HashMap<>();
        // SoundPool.load returns an ID at once while the sample is decoded in the background. A
        // play call made before decoding completes may therefore produce no sound.
        soundIdMap.put(R.raw.msg_send_ok, soundPool.load(this, R.raw.msg_send_ok, 1));
    }

    // 释放声音资源
    public void initContentView() {
        // Releases the sound resources: unloads every loaded sound ID, empties the map and
        // releases the pool. Nothing happens unless both the map and the pool exist.
        if (soundIdMap != null && soundPool != null) {
            for (Map.Entry<Integer, Integer> entry : soundIdMap.entrySet()) {
                if (entry != null) {
                    soundPool.unload(entry.getValue());
                }
            }
            soundIdMap.clear();
            soundPool.release();
        }
    }

    /**
     * Builds the screen in a fixed order. It marks the app state, cancels the secretary
     * notification, registers the receiver and opens the per-user message database. Then it sets
     * up sounds, finds the views, attaches listeners and only then loads the first batch of
     * history. Both initViews and bindListeners need the views found before any listener can be
     * attached.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_chat_chating);
        // Set true while this screen exists; onDestroy sets it back to false.
        AppState.isLoggedIn = true;
        NotificationUtils.cancelNotification(SecretaryNotifier.getInstance().notifyId);
        // Both actions are dispatched by ChatBroadCast.onReceive.
        IntentFilter updataFilter = new IntentFilter("com.dorrerel.chat.updata");
        updataFilter.addAction("com.dorrerel.update.userinfo.action");
        registerReceiver(chatReceiver, updataFilter);
        PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
        store.getString("userid");
        String username = store.getString("username");
        store.getString("countryCode");
        UserStore userStore = new UserStore(getApplicationContext());
        // When no user record is stored for the current username, a GetUserInfoIntentService is
        // started; the screen carries on without waiting for it.
        if (userStore.findUserInfo(username) == null) {
            Intent intentUser = new Intent(this, GetUserInfoIntentService.class);
            startService(intentUser);
        }
        chatDao = new MessageInfoDao(DatabaseManager.getInstance().getDatabase(username), SuperphoneApplication
                .getAppContext());
        minId = chatDao.getMinId();
        // initViews must run before bindListeners, which dereferences the views it finds.
        // initViews calls selectFaceTab, which posts to uiHandler; that field is already set
        // because field initializers run at construction, before onCreate.
        initSoundPool();
        initViews();
        bindListeners();
        // This local DAO shadows the chatDao field. createChatDao builds it the same way, from the
        // stored username.
        MessageInfoDao chatDao = createChatDao();
        // The first batch from queryRange(0, 10) is handed to messageLoader as event 0. What is
        // done with the rows is up to ChatHistoryLoader.
        ArrayList<MessageInfo> recentMessages = chatDao.queryRange(0, 10);
        messageLoader.onEvent(0, recentMessages);
        MobclickAgent.onEvent(this, "AndShareVhuaByWeixinxiaomishuItems");
        AppState.unreadCount = 0;
    }

    /**
     * Builds a fresh DAO on each call from the "username" preference. onCreate and saveAndSend use
     * it; the other database-touching methods repeat the same construction inline after checking
     * that the username is non-empty.
     */
    private MessageInfoDao createChatDao() {
        PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
        String username = store.getString("username");
        MessageInfoDao chatDao = new MessageInfoDao(DatabaseManager.getInstance().getDatabase(username), SuperphoneApplication
                .getAppContext());
        return chatDao;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears the unread counter and sends contact-list broadcasts with types 77, 9 and 10.
     * ChatBroadCast calls this for every incoming new message.
     */
    public void initTitleBar() {
        AppState.unreadCount = 0;
        BroadcastSender.sendContactListType(77);
        BroadcastSender.sendContactListType(9);
        BroadcastSender.sendContactListType(10);
    }

    /**
     * Looks up and configures every view. It also creates the message list and its adapter and
     * sets the initial panel state: base media menu and normal face tab. Finally it prepares the
     * voice controller. Must run before bindListeners.
     */
    private void initViews() {
        expressionButton = (ImageButton) findViewById(R.id.ib_expression);
        editTotalLayout = (LinearLayout) findViewById(R.id.linelayout_edit_total);
        listFrame = (FrameLayout) findViewById(R.id.listview_frame);
        keyboardLayout = (KeyboardLinearLayout) findViewById(R.id.view_rootlayout);
        listLayout = (LinearLayout) findViewById(R.id.ll_listview_layout);
        chatBgLayout = (FrameLayout) findViewById(R.id.view_char_bg);
        tempCameraPath = AppDirs.imagesDir + "/temp.jpg";
        tempCropPath = AppDirs.tempDir + "/temp.jpg";
        getIntent();
        // 表情列表框
        faceListLayout = (LinearLayout) findViewById(R.id.linelayout_facelist);
        mediaLayout = (Chating_Down_View_Control) findViewById(R.id.linelayout_img_video_layout);
        faceListPage1 = (Chating_Down_View_Control) findViewById(R.id.linelayout_facelist1);
        faceListPage2 = (Chating_Down_View_Control) findViewById(R.id.linelayout_facelist2);
        faceTabNormal = (TextView) findViewById(R.id.linelayout_facelist_text_nomal);
        faceTabEmo = (TextView) findViewById(R.id.linelayout_facelist_text_qqemo);

        // Page 1 holds the normal faces and page 2 the GIF faces; selectFaceTab decides which one
        // is visible.
        faceListPage1.initView(MyViewFlowsType.DefaultFace);
        faceListPage2.initView(MyViewFlowsType.DefaultGifFace);

        // edit
        inputEdit = (EditText) findViewById(R.id.view_chating_edit_input);
        inputButton = (Button) findViewById(R.id.view_chating_button_input);// 简单明显之输入按钮
        addButton = (Button) findViewById(R.id.view_chating_button_add);
        videoButton = (Button) findViewById(R.id.view_chating_button_video);

        sendButton = (Button) findViewById(R.id.view_chating_button_send);// 发送按钮

        radioTimeText = (TextView) findViewById(R.id.redio_time_text);
        soundTextView = (TextView) findViewById(R.id.chating_texeview_sound);
        soundImageView = (ImageView) findViewById(R.id.chating_iv_sound);
        recordingView = (ImageView) findViewById(R.id.recording_view);
        soundDownLayout = (LinearLayout) findViewById(R.id.layout_down_sound_recording);
        recordLayout = (LinearLayout) findViewById(R.id.layout_record);
        editLayout = (LinearLayout) findViewById(R.id.linelayout_edit);
        progressBar = (RefreshLoadProcessBar) findViewById(R.id.view_chating_progress_bar);
        // Hidden at start; setProgressVisible shows it or schedules hiding it.
        progressBar.setVisibility(View.GONE);
        msgListView = (MsgListView) findViewById(R.id.lv_message_list);
        radioStartingImg = (ProgressBar) findViewById(R.id.redio_starting_img);
        // The divider and the caching options are switched off on the list view, and the cache
        // colour hint is set to transparent.
        msgListView.setDivider(null);
        msgListView.setAnimationCacheEnabled(false);
        msgListView.setDrawingCacheEnabled(false);
        msgListView.setCacheColorHint(Color.TRANSPARENT);
        messages = new ArrayList<MessageInfo>();
        // The adapter receives this same messages instance. The class then mutates the list and
        // calls notifyDataSetChanged rather than replacing it.
        adapter = new MessageListAdapter(this, messages);
        if (msgListView != null) {
            msgListView.setAdapter(adapter);
        }
        // 添加回调监听器
        adapter.setCallback(sendCallback);
        setChatMenu(MyViewFlowsType.ChatMenu_Base);
        selectFaceTab(0);
        // 初始先关闭语音录制功能
        voiceRecorder.setEnabled(voiceEnabled);
        AudioSettings.getInstance().maximizeVolume();
        voiceRecorder.listener = voiceCallback;
    }

    /**
     * Sends every button click to onClick. Focus, text, keyboard-resize, load-previous,
     * list-touch, face-page and hold-to-talk events go to helper classes, each constructed with
     * this activity.
     */
    private void bindListeners() {
        videoButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        inputButton.setOnClickListener(this);
        faceTabNormal.setOnClickListener(this);
        faceTabEmo.setOnClickListener(this);
        inputEdit.setOnClickListener(this);

        inputEdit.setOnFocusChangeListener(new ChatFocusListener(this));
        inputEdit.addTextChangedListener(inputWatcher);
        keyboardLayout.setListener(new ChatScrollListener(this));
        msgListView.setLoadListener(new ChatLoadPreviousListener(this));
        // 消息列表面板点击事件消费监听器
        msgListView.setOnTouchListener(new ListTouchListener(this));
        // 表情页面1回调管理
        faceListPage1.setListener(new FaceFlowHandler(this));
        // GIF表情页面回调管理
        faceListPage2.setListener(new GifFaceFlowHandler(this));
        //录音事件监听
        soundDownLayout.setOnTouchListener(new VoiceTouchListener(this));
    }

    /**
     * Counts the bytes of the text in GB18030. For example, "ab" gives 2, while each common
     * Chinese character adds 2. Null or empty input gives 0, and an unsupported-encoding failure
     * also leaves the result at 0.
     */
    long byteLength(CharSequence text) {
        long result = 0;
        try {
            if (text == null || text.length() == 0) {
                result = 0;
            } else {
                result = text.toString().getBytes("GB18030").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A flag of 0 posts a HideViewRunnable to run 200 ms later; any other value shows the bar at
     * once. Nothing happens if the bar was never found.
     */
    void setProgressVisible(int flag) {
        if (progressBar != null) {
            if (flag == 0) {
                uiHandler.postDelayed(new HideViewRunnable(this), 200);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches clicks by view ID. The cases switch between text, voice, face and media panels,
     * send text, or open the clear dialog. The panels are kept so that the face list and the media
     * panel are never opened together by these cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightImage:
                showClearDialog();
                break;
            case R.id.leftButton:
                finish();
                break;
            // Tapping the edit bar collapses both the media panel and the face list, including
            // both face pages.
            case R.id.linelayout_edit:
                mediaLayout.setVisibility(View.GONE);
                faceListLayout.setVisibility(View.GONE);
                expressionButton.setBackgroundResource(R.drawable.expression_icon_normal);
                if (faceListPage1 != null) {
                    faceListPage1.setVisibility(View.GONE);
                }
                if (faceListPage2 != null) {
                    faceListPage2.setVisibility(View.GONE);
                }
                break;
            // Tapping the text field closes the two panels so the keyboard can take their place.
            case R.id.view_chating_edit_input:
                mediaLayout.setVisibility(View.GONE);
                faceListLayout.setVisibility(View.GONE);
                expressionButton.setBackgroundResource(R.drawable.expression_icon_normal);
                break;
            // Toggles the face list. Opening it closes the media panel, shows page 1 and hides
            // page 2, and hides the keyboard so that the keyboard and the panel are not both on
            // screen.
            case R.id.ib_expression: {
                if (faceListLayout.getVisibility() == View.VISIBLE) {
                    faceListLayout.setVisibility(View.GONE);
                    expressionButton.setBackgroundResource(R.drawable.expression_icon_normal);
                    if (faceListPage1 != null) {
                        faceListPage1.setVisibility(View.GONE);
                    }
                    if (faceListPage2 != null) {
                        faceListPage2.setVisibility(View.GONE);
                    }
                } else {
                    mediaLayout.setVisibility(View.GONE);
                    faceListLayout.setVisibility(View.VISIBLE);
                    expressionButton.setBackgroundResource(R.drawable.expression_icon_pressed);
                    if (faceListPage1 != null) {
                        faceListPage1.setVisibility(View.VISIBLE);
                    }
                    if (faceListPage2 != null) {
                        faceListPage2.setVisibility(View.GONE);
                    }
                    hideKeyboard(inputEdit);
                }
            }
            break;
            // After these calls the hold-to-talk layout is shown and the edit bar hidden.
            // inputButton is visible and videoButton gone, so the same spot now offers the way
            // back to text.
            case R.id.view_chating_button_video:
                // 切换为显示表情按钮
                setExpressionVisible(false);
                // 隐藏多媒体按钮
                setMediaVisible(false);
                // 切换为语音录制模式
                setVoiceMode(true);
                // 设置编辑框不可见
                setEditVisible(false);
                // 隐藏键盘
                hideKeyboard(inputEdit);
                break;
            // Mirror of the voice case: the edit bar returns, and videoButton replaces
            // inputButton.
            case R.id.view_chating_button_input:
                // 切换为显示表情按钮
                setExpressionVisible(false);
                // 隐藏多媒体按钮
                setMediaVisible(false);
                // 关闭语音录制模式
                setVoiceMode(false);
                // 设置编辑框可见
                setEditVisible(true);
                // 隐藏键盘
                hideKeyboard(inputEdit);
                break;
            case R.id.view_chating_button_send:// 发送按钮
                sendText();
                break;
            // setMediaVisible(true) shows the media panel if it is hidden and hides it if it is
            // visible, so repeated taps alternate. addMenuShown flips alongside, but only here.
            case R.id.view_chating_button_add: // 附件功能按钮按钮
                addMenuShown = !addMenuShown;
                // 设置编辑框可见
                setEditVisible(true);
                // 切换多媒体按钮
                setMediaVisible(true);
                if (faceListLayout != null) {
                    faceListLayout.setVisibility(View.GONE);
                }
                expressionButton.setBackgroundResource(R.drawable.expression_icon_normal);
                // 隐藏键盘
                hideKeyboard(inputEdit);
                // Focus returns to the text field after the keyboard is hidden; ChatFocusListener
                // receives the focus change.
                inputEdit.requestFocus();
                break;
            // Picking a tab reopens the face list if it was closed and keeps the expression icon
            // pressed.
            case R.id.linelayout_facelist_text_nomal:
                // 普通表情
                if (faceListLayout.getVisibility() == View.GONE) {
                    faceListLayout.setVisibility(View.VISIBLE);
                }
                expressionButton.setBackgroundResource(R.drawable.expression_icon_pressed);
                selectFaceTab(0);
                break;
            case R.id.linelayout_facelist_text_qqemo:
                // Qq表情
                if (faceListLayout.getVisibility() == View.GONE) {
                    faceListLayout.setVisibility(View.VISIBLE);
                }
                expressionButton.setBackgroundResource(R.drawable.expression_icon_pressed);
                selectFaceTab(1);
                break;
        }
    }

    /**
     * These helper objects are field initializers, built when the activity object is constructed,
     * so they exist before onCreate uses them.
     */
    AudioListener voiceCallback = new VoiceRecordListener(this);
    TextWatcher inputWatcher = new InputTextWatcher(this);
    /**
     * Converts face spans in the input to their plain-text form and sends them as commType 0. The
     * input is cleared even when the text was empty; in that case sendMessage sends nothing.
     */
    private synchronized void sendText() {
        String txt = FaceUtil.toPlainFaceText(inputEdit.getText());
        sendMessage(txt, 0, "", "");
        inputEdit.setText("");
        pendingCount = 0;
    }

    /**
     * Sends commType 1 with the file path and the given length text. onActivityResult uses it for
     * the cropped picture, and the input text goes along as the body.
     */
    private void sendVoice(String recordFileName, String time) {
        String txt = FaceUtil.toPlainFaceText(inputEdit.getText());
        sendMessage(txt, 1, recordFileName, time);
        inputEdit.setText("");
        pendingCount = 0;
    }

    /**
     * Sends commType 2 with the file path and time, together with any text in the input.
     */
    void sendVideo(String videoFileName, String time) {
        String txt = FaceUtil.toPlainFaceText(inputEdit.getText());
        sendMessage(txt, 2, videoFileName, time);
        inputEdit.setText("");
        pendingCount = 0;
    }

    /**
     * Sends nothing unless the "userid" preference is non-empty. The message ID is that user ID
     * followed by the current milliseconds: user ID "42" at 1234 ms gives "421234". A text message
     * (commType 0) with an empty body is dropped, while any other commType is sent even with empty
     * text.
     */
    void sendMessage(String text, int commType, String m_localFileName, String time) {
        PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
        String username = prefsStore.getString("userid");
        if (!StringUtils.isEmpty(username)) {
            MessageInfo msg;
            // 文本消息内容为空时不发送
            if (commType == 0) {
                if (!StringUtils.isEmpty(text)) {
                    msg = buildMessage(username + String.valueOf(System.currentTimeMillis()), text, commType, m_localFileName,
                            time);
                    saveAndSend(msg, false);
                }
            } else {
                msg = buildMessage(username + String.valueOf(System.currentTimeMillis()), text, commType, m_localFileName, time);
                saveAndSend(msg, false);
            }
        }
    }

    /**
     * historyLoader, messageLoader and sendCallback are the EventCallback helpers. messageLoader
     * receives the first batch of history in onCreate.
     */
    EventCallback historyLoader = new GifFaceCounter(this);

    EventCallback messageLoader = new ChatHistoryLoader(this);

    /**
     * Runs delayed UI work: setProgressVisible, selectFaceTab and setRecording post runnables or
     * messages to it.
     */
    Handler uiHandler = new ChatMessageHandler(this);

    EventCallback sendCallback = new ChatActionListener(this);

    /**
     * Fills a new outgoing message. A null body becomes "", the creation time is the current
     * milliseconds as text, the direction is "send", and the time argument is stored as the file
     * length. The state starts at 0, or 4 when NetworkUtil reports no network.
     */
    MessageInfo buildMessage(String msgId, String message, int commType, String localFileName, String time) {
        MessageInfo msg = new MessageInfo();
        String createTime = String.valueOf(new Date().getTime());
        if (message == null) {
            msg.setBody("");
        } else {
            msg.setBody(message);
        }
        msg.setCreateTime(createTime);
        msg.setMsgID(msgId);
        msg.setState(0);
        msg.setCommType(commType);
        msg.setUserid(userId);
        msg.setMsgSendType("send");
        msg.setShowName(showName);
        msg.setM_localFileName(localFileName);
        msg.setM_fileLength(time);
        // State 4 is also what the failure broadcast sets, and showItemMenu offers resend for sent
        // messages in that state.
        boolean ready = NetworkUtil.isNetworkReady(true);
        if (!ready) {
            msg.setState(4);
        }
        return msg;
    }

    /**
     * Stores and sends a message. On a first send the message is appended, shown and inserted. On
     * a resend only its stored state is updated, because it is already listed. Sending is
     * attempted whatever state buildMessage chose.
     */
    private void saveAndSend(MessageInfo msg, boolean resend) {
        MessageInfoDao chatDao = createChatDao();
        if (!resend) {
            if (messages != null && msg != null) {
                this.messages.add(msg);
                adapter.notifyDataSetChanged();
                // Scrolls to the newly added last row; for a list of 8 after adding, that is
                // position 7.
                msgListView.setSelection(this.messages.size() - 1);
            }
            chatDao.insert(msg);
        } else {
            chatDao.updateState(msg.getMsgID(), msg.getState());
        }
        // Text goes straight out as a SIP "Text" JSON command addressed to userId.
        if (msg.getCommType() == 0) {
            SipManager.getInstance().sendMessage(buildSendJson(msg, "Text"), userId);
        }
        // Media goes through an upload task, whose completion is handled by MessageUploadCallback
        // with this message and DAO. commType 1 is uploaded as "Image", and any other nonzero type
        // as "Sound".
        if (msg.getCommType() != 0) {
            EventCallback callback = new MessageUploadCallback(this, msg, chatDao);
            MessageDetailTask task = new MessageDetailTask(callback);
            // the media type of the upload is the SIP message type it is sent as afterwards
            task.executeTask(new String[]{msg.getM_localFileName(), msg.getCommType() == 1 ? "Image" : "Sound"});
        }
    }

    /**
     * Builds the ClientMsg command with MsgType, MsgID, Message (the body, in both branches) and
     * filelength (the stored length or time text, "" for text). Returns null if JSONObject throws.
     */
    public String buildSendJson(MessageInfo msg, String type) {
        String json = null;
        try {
            JSONObject jsonEntity = new JSONObject();
            jsonEntity.put("cmd", "ClientMsg");
            jsonEntity.put("MsgType", type);
            jsonEntity.put("MsgID", msg.getMsgID());
            if ("Text".equals(type)) {
                jsonEntity.put("Message", msg.getBody());
            } else {
                jsonEntity.put("Message", msg.getBody());
            }
            jsonEntity.put("filelength", msg.getM_fileLength());
            json = jsonEntity.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a ReadMsg receipt. ReadID is the acknowledged message's ID, and the receipt's own
     * MsgID is readIDFix followed by the current milliseconds; ChatBroadCast passes the sender's
     * userid as that prefix.
     */
    public String buildReadJson(MessageInfo msg, String readIDFix) {
        String json = null;
        try {
            JSONObject jsonReaded = new JSONObject();
            jsonReaded.put("cmd", "ReadMsg");
            jsonReaded.put("MsgID", readIDFix + String.valueOf(System.currentTimeMillis()));
            jsonReaded.put("ReadID", msg.getMsgID());
            json = jsonReaded.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 隐藏软键盘
    void hideKeyboard(View v) {
        // Flag 0 asks the input method to hide without extra conditions; the window token comes
        // from the given view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // 显示或隐藏表情列表
    void setExpressionVisible(boolean show) {
        // Shows or hides the face list and switches the expression icon between its pressed and
        // normal drawables to match.
        if (faceListLayout != null) {
            if (show) {
                faceListLayout.setVisibility(View.VISIBLE);
                expressionButton.setBackgroundResource(R.drawable.expression_icon_pressed);
            } else {
                faceListLayout.setVisibility(View.GONE);
                expressionButton.setBackgroundResource(R.drawable.expression_icon_normal);
            }
        }
    }

    /**
     * Hides the panel when asked to hide, and also when asked to show while it is already visible.
     * A call with true therefore acts as a toggle.
     */
    void setMediaVisible(boolean show) {
        if (mediaLayout != null) {
            if (show && mediaLayout.getVisibility() != View.VISIBLE) {
                mediaLayout.setVisibility(View.VISIBLE);
            } else {
                mediaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches between the hold-to-talk layout and the edit bar; exactly one of them ends up
     * visible.
     */
    void setVoiceMode(boolean show) {
        if (show) {
            // 设置"按住说话"可见
            if (soundDownLayout != null) {
                soundDownLayout.setVisibility(View.VISIBLE);
            }
            // 设置编辑框不可见
            if (editLayout != null) {
                editLayout.setVisibility(View.GONE);
            }
        } else {
            // 设置"按住说话"不可见
            if (soundDownLayout != null) {
                soundDownLayout.setVisibility(View.GONE);
            }
            // 设置编辑框可见
            if (editLayout != null) {
                editLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the edit bar, then swaps the input and voice buttons to match. The swap only
     * happens when the edit bar was found.
     */
    void setEditVisible(boolean show) {
        if (editLayout != null) {
            if (show) {
                // 设置编辑框可见
                editLayout.setVisibility(View.VISIBLE);
            } else {
                // 设置编辑框不可见
                editLayout.setVisibility(View.GONE);
            }
            setSendButtonVisible(show);
        }
    }

    /**
     * true hides inputButton and shows videoButton; false does the reverse. Despite the name,
     * sendButton is never touched.
     */
    void setSendButtonVisible(boolean show) {
        if (show) {
            if (inputButton != null) {
                inputButton.setVisibility(View.GONE);
            }
            if (videoButton != null) {
                videoButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (inputButton != null) {
                inputButton.setVisibility(View.VISIBLE);
            }
            if (videoButton != null) {
                videoButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the tab index. Tab 1 switches backgrounds and pages at once, while tab 0 posts an
     * EmoticonTabResetRunnable to run 150 ms later. Any other index only updates faceTab.
     */
    void selectFaceTab(int tabIndex) {
        faceTab = tabIndex;
        if (faceListLayout != null) {
            if (tabIndex == 0) {
                uiHandler.postDelayed(new EmoticonTabResetRunnable(this), 150);
            } else if (tabIndex == 1) {
                if (faceTabNormal != null) {
                    faceTabNormal.setBackgroundResource(R.drawable.chating_down_emo_n);
                }
                if (faceTabEmo != null) {
                    faceTabEmo.setBackgroundResource(R.drawable.chating_down_emo_s);
                }
                if (faceListPage1 != null) {
                    faceListPage1.setVisibility(View.GONE);
                }
                if (faceListPage2 != null) {
                    faceListPage2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 设置底部菜单
    void setChatMenu(MyViewFlowsType menuType) {
        // initView returns a flag; only flag 1 leads to updateForType. A new ChatFlowHandler is
        // attached on every call, whatever the flag.
        if (mediaLayout != null) {
            int flag = mediaLayout.initView(menuType);
            if (flag == 1) {
                // 正常
                mediaLayout.updateForType(menuType);
            }
            mediaLayout.setListener(new ChatFlowHandler(this));
        }
    }

    ImageView recordingView;

    /**
     * true starts recording only when external storage is mounted; otherwise it shows a toast and
     * changes nothing else. false hides the record layout, restores the button look and text, and
     * stops the animation and the recorder.
     */
    void setRecording(boolean start) {
        if (start) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (recordLayout != null) {
                    recordLayout.setVisibility(View.VISIBLE);
                }
                soundDownLayout.setBackgroundResource(R.drawable.chating_sound_down_layout_press);
                if (uiHandler != null) {
                    // Message 14 with the text "LOADING" goes to ChatMessageHandler; a
                    // ReloadRunnable follows 100 ms later.
                    uiHandler.sendMessage(uiHandler.obtainMessage(14, "LOADING"));
                }
                soundTextView.setText(ResourceUtils.getStringSafe(R.string.chating_recording_text4));
                uiHandler.postDelayed(new ReloadRunnable(this), 100);
                if (voiceRecorder != null) {
                    // The recorder is stopped before it is started, so every press begins from a
                    // stopped recorder.
                    voiceRecorder.stopRecording();
                }
                if (voiceRecorder != null) {
                    voiceRecorder.startRecording();
                }
            } else {
                Toast.makeText(this, ResourceUtils.getStringSafe(R.string.chating_media_error_nocard), Toast.LENGTH_SHORT).show();
            }

        } else {
            if (recordLayout != null) {
                recordLayout.setVisibility(View.GONE);
            }
            soundDownLayout.setBackgroundResource(R.drawable.chating_sound_down_layout_nomal);
            soundTextView.setText(ResourceUtils.getStringSafe(R.string.chating_recording_text5));
            // The text colour is reset here because the start path may leave it changed.
            soundTextView.setTextColor(Color.parseColor("#565656"));
            stopRecordAnim();
            if (voiceRecorder != null) {
                voiceRecorder.stopRecording();
            }
        }
    }

    ProgressBar radioStartingImg;

    /**
     * Caches recordingView's background on first use and starts it. The cast throws
     * ClassCastException if that background is not an AnimationDrawable.
     */
    final void startRecordAnim() {
        if (recordAnimation == null) {
            recordAnimation = (AnimationDrawable) recordingView.getBackground();
        }
        recordAnimation.start();
        if (unusedImage != null) {
        }
    }

    /**
     * Stops only an animation that exists and is running, so calling this before any start is
     * harmless.
     */
    private void stopRecordAnim() {
        if (recordAnimation != null && recordAnimation.isRunning()) {
            recordAnimation.stop();
        }
    }

    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Despite its name, this only refreshes the list adapter and swallows any exception.
     * clearAllMessages and the user-info broadcast call it.
     */
    void isOtherAppOnTop() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Handles picture flows. Code 1 crops the camera file, code 2 crops the picked image, and code
     * 3 saves the crop result as a new JPEG and sends it. A cancelled result stops everything;
     * codes 2 and 3 also stop when no data Intent comes back. Failures are logged or ignored and
     * never reach the user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED.
        if (resultCode == 0) {
            return;
        }
        if (requestCode == 1) {
            try {
                // A camera result carries no data here; the photo is read back from
                // tempCameraPath.
                startCrop(Uri.fromFile(new File(tempCameraPath)));
            } catch (Exception e) {
            }
        } else if (requestCode == 3) {
            if (data == null) {
                return;
            } else {
                try {
                    // The crop output is read from tempCropPath, not from the returned Intent.
                    Uri uri = Uri.fromFile(new File(tempCropPath));
                    if (uri != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(tempCropPath);

                        // Names the copy by the current milliseconds with a .jpg suffix, appended
                        // directly to AppDirs.imagesDir.
                        String localFileName = AppDirs.imagesDir + System.currentTimeMillis() + ".jpg";
                        File imageDir = new File(AppDirs.imagesDir);
                        if (!imageDir.exists()) {
                            imageDir.mkdirs();
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(localFileName);
                            if (null != fos) {
                                // Re-encodes at JPEG quality 100 and closes the stream in finally,
                                // whether or not the write succeeded.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            }
                        } catch (FileNotFoundException e) {
                            AppLogs.logStackTrace(e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    AppLogs.logStackTrace(e);
                                }
                            }
                        }

                        if (localFileName != null) {
                            // The file size in bytes becomes the time argument, and from there the
                            // message's file length: a 52340-byte file gives "52340".
                            sendVoice(localFileName, new File(localFileName).length() + "");
                        }
                    }
                } catch (Exception e) {
                    AppLogs.logStackTrace(e);
                }
            }
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            } else {
                try {
                    // The picked image's URI is cropped into tempCropPath, and the result returns
                    // here as code 3.
                    startCrop(data.getData());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Formats seconds as m:ss up to one minute: 7 gives "0:07", 45 gives "0:45", and 60 or more
     * gives "1:00".
     */
    public String formatDuration(long seconds) {
        if (seconds < 10) {
            return "0:" + "0" + seconds;
        }
        if (seconds < 60) {
            return "0:" + seconds;
        }
        return "1:00";
    }

    /**
     * Launches the crop screen with request code 3, writing to tempCropPath at the application's
     * preferred size. If no activity can handle it, nothing happens.
     */
    public void startCrop(Uri uri) {
        int SIZE = SuperphoneApplication.getPreferredImageSize();
        try {
            IntentLauncher.openCropPhoto(this, uri, SIZE, tempCropPath, 3);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
        }
    }

    //显示是否确认清空全部记录
    void showClearDialog() {
        // Offers a single item with ID 7 to clear the chat records; ChatDialogListener handles the
        // choice.
        ArrayList<ActionItem> items = new ArrayList<ActionItem>(6);
        items.clear();
        items.add(new ActionItem(7, ResourceUtils.getStringSafe(R.string.clear_chat_records)));
        MenuDialog menuDialog = new MenuDialog(ViewChatingActivity.this);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setItems(items, true);
        menuDialog.setItemListener(new ChatDialogListener(this));
        menuDialog.show();
    }

    //清空全部消息
    public void clearAllMessages() {
        // Deletes every stored message when a username is set. The list is cleared and refreshed
        // even when no username is set.
        PrefsStore st = new PrefsStore(SuperphoneApplication.getAppContext());
        String username = st.getString("username");
        if (!StringUtils.isEmpty(username)) {
            MessageInfoDao chatDao = new MessageInfoDao(DatabaseManager.getInstance().getDatabase(username), SuperphoneApplication
                    .getAppContext());
            chatDao.deleteAll();
        }
        messages.clear();
        isOtherAppOnTop();
    }

    //弹出Dialog 复制消息或者重发消息
    public void showItemMenu(int position) {
        // Builds the long-press menu for one row. Item 0 (resend) is offered for sent messages in
        // state 4 and item 1 (copy) for all others; item 3 (delete) is always offered. The message
        // and its position ride on the dialog for MessageMenuListener.
        if (adapter == null) {
            return;
        }
        MessageInfo msg = (MessageInfo) adapter.getItem(position);
        if (msg == null) {
            return;
        }
        ArrayList<ActionItem> items = new ArrayList<ActionItem>(4);
        if (msg.getState() == 4 && "send".equals(msg.getMsgSendType())) {
            items.add(new ActionItem(0, ResourceUtils.getStringSafe(R.string.chating_dialog_menu_resend)));
        } else {
            items.add(new ActionItem(1, ResourceUtils.getStringSafe(R.string.chating_dialog_menu_copy)));
        }
        items.add(new ActionItem(3, ResourceUtils.getStringSafe(R.string.chating_dialog_menu_del)));
        MenuDialog menuDialog = new MenuDialog(ViewChatingActivity.this);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setItems(items);
        menuDialog.setTag(msg);
        menuDialog.setData(Integer.valueOf(position));
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setItemListener(new MessageMenuListener(this));
        menuDialog.show();
    }

    //删除单条消息
    void deleteMessage(MessageInfo msg) {
        // Deletes by message ID from the database and removes the item from the list. Both steps
        // happen only when a username is set, and they use MessageInfo equality for the list
        // removal.
        if (msg != null) {
            PrefsStore st = new PrefsStore(SuperphoneApplication.getAppContext());
            String username = st.getString("username");
            if (!StringUtils.isEmpty(username)) {
                MessageInfoDao chatDao = new MessageInfoDao(DatabaseManager.getInstance().getDatabase(username), SuperphoneApplication
                        .getAppContext());
                chatDao.deleteByMsgId(msg.getMsgID());
                messages.remove(msg);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //重新发送消息
    void resendMessage(MessageInfo msg) {
        // Does nothing while the network is down. Otherwise it resets the state to 0, redraws, and
        // resends through saveAndSend, which only updates the stored state instead of inserting a
        // second row.
        boolean netReady = NetworkUtil.isNetworkReady(true);
        if (netReady) {
            msg.setState(0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            saveAndSend(msg, true);
        }
    }

    /**
     * The receiver is unregistered before the sound pool is released, so no broadcast can reach
     * the sound playback afterwards. Audio playback is stopped next, and the logged-in flag is
     * cleared last.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(chatReceiver);
        //退出聊天界面 停止播放录音
        if (voiceRecorder != null) {
            voiceRecorder.stopPlayer();
        }
        initContentView();
        AppState.isLoggedIn = false;
        super.onDestroy();
    }

    // 广播接收器
    public class ChatBroadCast extends BroadcastReceiver {

        /**
         * Reacts to two actions. A user-info update only redraws the list. A chat update is
         * dispatched on its "type" extra to apply new messages, failures, read receipts or
         * delivery confirmations to both the list and the database.
         */
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.dorrerel.update.userinfo.action".equals(action)) {
                isOtherAppOnTop();
            } else if ("com.dorrerel.chat.updata".equals(action)) {
                // A missing extra gives 0, which falls to the no-op default case.
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 1: { // 通知接收到一条新消息
                        // New incoming message: the unread count is cleared and contact-list
                        // broadcasts go out first. Then, if a username is set, a read receipt is
                        // sent and the ack is set to 1 in memory and in the database. The message
                        // is appended even without a username.
                        initTitleBar();
                        MessageInfo msg = (MessageInfo) intent.getSerializableExtra("messinfo");
                        if (msg != null && messages != null && adapter != null) {
                            PrefsStore st = new PrefsStore(SuperphoneApplication.getAppContext());
                            String username = st.getString("username");
                            if (!StringUtils.isEmpty(username)) {
                                MessageInfoDao chatDao = new MessageInfoDao(DatabaseManager.getInstance().getDatabase(
                                        username), SuperphoneApplication.getAppContext());
                                SipManager.getInstance().sendMessage(buildReadJson(msg, msg.getUserid()), userId);
                                msg.setAck(1);
                                String currentTime = System.currentTimeMillis() + "";
                                // Creation time is reset to now on the in-memory copy only; the
                                // DAO call below passes just the ack.
                                msg.setCreateTime(currentTime);
                                chatDao.updateAck(msg.getMsgID(), 1);
                            }
                            messages.add(msg);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // Send failure: the message named by "msgID" is set to state 4 in the database
                    // and, if listed, in memory. That state makes showItemMenu offer a resend.
                    case 2: { // 通知消息发送失败
                        try {
                            String msgID = intent.getStringExtra("msgID");
                            if (!StringUtils.isEmpty(msgID)) {
                                PrefsStore st = new PrefsStore(SuperphoneApplication.getAppContext());
                                String username = st.getString("username");
                                if (!StringUtils.isEmpty(username)) {
                                    MessageInfoDao chatDao = new MessageInfoDao(DatabaseManager
                                            .getInstance().getDatabase(username), SuperphoneApplication.getAppContext());
                                    chatDao.updateState(msgID, 4);
                                    if (messages != null) {
                                        MessageInfo msg = MessageInfo.getMessagebyId(messages, msgID);
                                        if (msg != null && adapter != null) {
                                            msg.setState(4);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLogs.logStackTrace(e);
                        }
                        break;
                    }
                    // Read receipt: the message named by "readID" gets ack 1 in the database and,
                    // if listed, in memory.
                    case 3: { // 通知有新对方已阅读消息
                        try {
                            String msgID = intent.getStringExtra("readID");
                            if (!StringUtils.isEmpty(msgID)) {
                                PrefsStore st = new PrefsStore(SuperphoneApplication.getAppContext());
                                String username = st.getString("username");
                                if (!StringUtils.isEmpty(username)) {
                                    MessageInfoDao chatDao = new MessageInfoDao(DatabaseManager
                                            .getInstance().getDatabase(username), SuperphoneApplication.getAppContext());
                                    chatDao.updateAck(msgID, 1);
                                    if (messages != null) {
                                        MessageInfo msg = MessageInfo.getMessagebyId(messages, msgID);
                                        if (msg != null && adapter != null) {
                                            msg.setAck(1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLogs.logStackTrace(e);
                        }
                        break;
                    }
                    // Delivery confirmation (types 200 and 202). It sets the listed message's
                    // state to 2, scrolls to the end and plays the send-ok sound. In the database
                    // it stores 2 as the ack rather than the state.
                    case 200:
                    case 202: {
                        String messageId = intent.getStringExtra("msgID");
                        if (messageId != null && !messageId.equals("")) {
                            MessageInfo info = new MessageInfo();
                            info.setMsgID(messageId);
                            // The lookup uses a probe that carries only the ID, so the entry is
                            // found only when MessageInfo equality matches on that ID. Otherwise
                            // index is -1, and only the sound and the database update happen.
                            int index = messages.indexOf(info);
                            if (index != -1) {
                                messages.get(index).setState(2);
                                adapter.notifyDataSetChanged();
                                msgListView.setSelection(messages.size() - 1);
                            }
                            if (soundPool != null) {
                                // Plays at full left and right volume with priority 1, no loop and
                                // normal rate.
                                soundPool.play(soundIdMap.get(R.raw.msg_send_ok), 1, 1, 1, 0, 1);
                            }
                            PrefsStore st = new PrefsStore(SuperphoneApplication.getAppContext());
                            String username = st.getString("username");
                            if (!StringUtils.isEmpty(username)) {
                                MessageInfoDao chatDao = new MessageInfoDao(DatabaseManager
                                        .getInstance().getDatabase(username), SuperphoneApplication.getAppContext());
                                chatDao.updateAck(messageId, 2);
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }

            }
        }

    }

}
