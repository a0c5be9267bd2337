/*
 * Process-wide setup. onCreate records the instance and context for the static getters and starts
 * DorrerelService. Only in the process named after the package does it read the channel label,
 * start background tasks and receivers, set the ongoing-notification state, raise the stored
 * version code and start the RTP list service. initBackgroundTasks runs config and start tasks,
 * creates the SIP stack once per process, replaces the T9 searcher, then launches contact loading
 * and three sync threads. The static pjsua field is shared by getPjsua and initPjsua.
 */
package com.dorrerel.superphone.common.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.config.AppSettings;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.app.task.AppConfigTask;
import com.dorrerel.superphone.common.app.task.AppStartTask;
import com.dorrerel.superphone.common.push.SecretaryNotifier;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.service.GetRtpListIntentService;
import com.dorrerel.superphone.common.service.DorrerelService;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DisplayUtil;
import com.dorrerel.superphone.common.util.NotificationHelper;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.ImageLoaderSetup;
import com.dorrerel.superphone.contacts.sync.ContactAreaLoadTask;
import com.dorrerel.superphone.contacts.sync.ContactLoadTask;
import com.dorrerel.superphone.contacts.sync.ContactLoadTask2;
import com.calmevik.dorrerel.sua.Pjsua;
import com.t9search.T9Searcher;

public class SuperphoneApplication extends Application {
    /**
     * Set at the start of onCreate; it is null before that.
     */
    static Context appContext;
    private static SuperphoneApplication instance;
    public static Pjsua pjsua = null;
    public static boolean initialized = false;
    SoundPool soundPool = null;
    /**
     * Only guards the single service start inside this instance's onCreate.
     */
    boolean serviceStarted = false;
    public String channel = "";
    public String extraString = "";
    /**
     * Both receivers hold this application and are registered in registerReceivers.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
    private BroadcastReceiver loginSipReceiver = new LoginStateReceiver(this);

    /**
     * 获取Application的上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static SuperphoneApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before anything else so that getAppContext works for the tasks and services started
        // below.
        appContext = getApplicationContext();
        PrefsStore store = new PrefsStore(this);
        if (!serviceStarted) {
            startService(new Intent(getAppContext(), DorrerelService.class));
            serviceStarted = true;
        }

        String processName = getProcessName(getApplicationContext());
        // Other processes of the app skip the rest of the setup but still start DorrerelService
        // above.
        if (processName.equals("com.dorrerel.superphone")) {
            try {
                // The channel label comes from the UMENG_CHANNEL manifest meta-data.
                AppSettings.label = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                // The channel stays unset.
            }

            initBackgroundTasks();
            registerReceivers();
            DisplayUtil.init(getInstance());
            if (store.getBoolean("show_ongoing_notification")) {
                NotificationHelper.showOngoingNotification(this);
            } else {
                NotificationHelper.cancelOngoingNotification(this);
            }

            int versionCode = AppUtils.getAppVersionCode();
            // The stored code only moves upward: 12 replaces 11, but 10 leaves 11 in place.
            if (versionCode > store.getInt("version_code")) {
                store.putInt2("version_code", versionCode);
            }
            ImageLoaderSetup.init(this);
            startService(new Intent(this, GetRtpListIntentService.class));
        }

    }

    public Pjsua getPjsua() {
        return pjsua;
    }

    /**
     * synchronized so concurrent callers cannot interleave this sequence. Pjsua exists before the
     * sync threads start, and AppState.t9Search is replaced with a fresh T9Searcher before the
     * contact load tasks run. The user sync thread starts only when a username is stored.
     */
    public synchronized void initBackgroundTasks() {
        AppConfigTask appConfigTask = new AppConfigTask();
        appConfigTask.executeTask();
        AppStartTask appStartTask = new AppStartTask();
        appStartTask.executeTask();
        initPjsua();
        AppDirs.getInstance().initDirs(getApplicationContext());
        AppState.t9Search = new T9Searcher();
        ContactLoadTask2 thread1 = new ContactLoadTask2();
        thread1.executeTask();
        ContactAreaLoadTask thread4 = new ContactAreaLoadTask();
        thread4.executeTask();
        ContactLoadTask thread2 = new ContactLoadTask();
        thread2.executeTask();
        ContactObserverManager.registerObserver();
        startRtpSync();
        startContactSync();
        if (!StringUtils.isEmpty(new PrefsStore(this).getString("username"))) {
            startUserSync();
        }
    }

    public void registerReceivers() {
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(loginSipReceiver, new IntentFilter("android.intent.loginsip.action"));
        SecretaryNotifier.getInstance().registerReceiver();
    }

    /**
     * Returns the shorter screen side clamped to 640–960. For example, 720x1280 gives 720, 480x800
     * gives 640 and 1080x1920 gives 960. It relies on DisplayUtil.init having run in onCreate.
     */
    public static int getPreferredImageSize() {
        int shorter;
        if (DisplayUtil.screenWidth > DisplayUtil.screenHeight) {
            shorter = DisplayUtil.screenHeight;
        } else {
            shorter = DisplayUtil.screenWidth;
        }
        if (shorter > 640) {
            if (shorter > 960) {
                return 960;
            } else {
                return shorter;
            }
        } else {
            return 640;
        }
    }

    public SoundPool getSoundPool(boolean reset) {
        // When reset is true, the current pool is released so a new one is built. Otherwise the
        // existing pool is reused; it is created on first use with 4 streams on the ring stream.
        if (reset == true && soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_RING, 100);
        }
        return soundPool;
    }

    public String getProcessName(Context context) {
        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process id among the running processes; the result is null when no entry
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    public void initPjsua() {
        // Creates the SIP stack once per process and hands it to SipManager; later calls do
        // nothing.
        if (pjsua == null) {
            pjsua = new Pjsua();
            SipManager.getInstance().initSip(pjsua);
        }
    }

    public void startUserSync() {
        // Skipped entirely when offline; nothing here retries it later.
        if (NetworkUtil.isNetworkAvailable()) {
            Thread thread = new Thread(new MoreModuleInitTask(this));
            thread.start();
        }
    }

    public void startContactSync() {
        if (NetworkUtil.isNetworkAvailable()) {
            Thread thread = new Thread(new VoiceConfigTask(this));
            thread.start();
        }
    }

    /**
     * Unlike the two methods above, it starts its thread without checking the network.
     */
    private void startRtpSync(){
        Thread thread = new Thread(new UserInfoSyncTask(this));
        thread.start();
    }

}
