package com.dorrerel.superphone.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the part of Android for the app under Robolectric: starts the activities and services the app
 * asks for (following each start as the system would, with a back stack, new intents for running
 * single-task activities and results for startActivityForResult), binds services to the instances it
 * started, and runs the main looper and the app's timers along with real time, so that the app's
 * background threads, the stand-in server and the SIP engine stand-in answer as they would.
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<ActivityController<? extends Activity>, Integer>();
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final List<ActivityController<? extends Activity>> createdOnly = new ArrayList<ActivityController<? extends Activity>>();
    /** Intents the app sent to other apps (dialer, SMS, browser, ...), which nothing here answers. */
    public final List<Intent> external = new ArrayList<Intent>();
    /** Every screen shown, in order. */
    public final List<String> shown = new ArrayList<String>();
    /** Told of each screen as it comes on top (the app's start prints and draws them). */
    public ScreenListener listener;

    public interface ScreenListener {
        void onScreen(Activity activity);
    }
    private long lastPump = System.currentTimeMillis();
    private boolean away;
    /** The service each of the app's bindings names. */
    private final Map<ServiceConnection, ComponentName> bindings = new HashMap<ServiceConnection, ComponentName>();
    private int startId;
    private final Map<String, Integer> lastStartIds = new HashMap<String, Integer>();

    /** A phone on Wi-Fi. */
    public AppHost() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        registerManifestReceivers();
        silentSounds();
        copyServiceIntents();
    }

    /**
     * Android takes a copy of the intent when startService is called; Robolectric keeps the caller's
     * object, so a later putExtra on it (start, then bind with one more extra) would change the start
     * already made. Each start is kept as the copy taken at the call. Robolectric also lists each
     * bindService intent among the started services: a binding starts nothing (the app binds with
     * flags 0), so it is kept apart, as the service its connection names.
     */
    @SuppressWarnings({ "serial", "unchecked" })
    private void copyServiceIntents() {
        try {
            Field started = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField("startedServices");
            started.setAccessible(true);
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
            List<Intent.FilterComparison> copies = new ArrayList<Intent.FilterComparison>() {
                @Override
                public boolean add(Intent.FilterComparison call) {
                    if (binding()) {
                        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
                        bindings.put(bound.get(bound.size() - 1), call.getIntent().getComponent());
                        return true;
                    }
                    return super.add(new Intent.FilterComparison(new Intent(call.getIntent())));
                }
            };
            copies.addAll((List<Intent.FilterComparison>) started.get(instrumentation));
            started.set(instrumentation, Collections.synchronizedList(copies));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean binding() {
        for (StackTraceElement caller : new Throwable().getStackTrace()) {
            if (caller.getMethodName().equals("bindService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A phone with a default ringtone whose sounds (ringtone, tones) play silently: every media source
     * has a length, as Robolectric's player needs.
     */
    private void silentSounds() {
        android.media.RingtoneManager.setActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_RINGTONE,
                android.net.Uri.parse("content://media/internal/audio/media/1"));
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /**
     * Broadcasts reach the receivers the manifest declares, as on Android (Robolectric delivers them
     * only to registered ones): a new instance of the receiver takes each broadcast.
     */
    private void registerManifestReceivers() {
        try {
            ActivityInfo[] receivers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_RECEIVERS).receivers;
            for (final ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
                BroadcastReceiver each = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            ((BroadcastReceiver) Class.forName(info.name).newInstance()).onReceive(context, intent);
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError("the manifest names a receiver the app doesn't have: " + info.name);
                        }
                    }
                };
                for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(
                        new ComponentName(info.packageName, info.name))) {
                    app.registerReceiver(each, filter);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher entry, as the home screen would. */
    public AppHost launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        ActivityInfo info = found.get(0).activityInfo;
        main.setClassName(info.packageName, info.name);
        start(main, -1);
        return pump(300);
    }

    /** Runs the app for about millis of real time, following what it starts. */
    public AppHost pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /**
     * Runs the app until the condition holds; returns whether it held. It gives up after
     * timeoutMillis, but never before 20 s: on a loaded machine the app, its threads, the stand-in
     * server and the engine stand-in take longer than on a phone.
     */
    public boolean until(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + Math.max(timeoutMillis, 20000);
        while (true) {
            step();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
    }

    /** Runs the app until an activity of this class is on top; returns it (or fails). */
    public <T extends Activity> T waitFor(final Class<T> type, long timeoutMillis) {
        if (!until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(top());
            }
        }, timeoutMillis)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, but the screens were " + shown
                    + (top() == null ? "" : " and " + top().getClass().getSimpleName() + " shows " + texts(top()))
                    + "; last toast: " + ShadowToast.getTextOfLatestToast() + "; external intents: " + external);
        }
        return type.cast(top());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The running service of this class, or null. */
    public <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type.getName()));
    }

    /**
     * The system stops a running service (to free memory, say), as it may at any time: its onDestroy
     * runs; a sticky one is started again by what it does there. Runs the app a little.
     */
    public AppHost kill(Class<? extends Service> type) {
        Service running = services.remove(type.getName());
        if (running != null) {
            running.onDestroy();
            bindable(new ComponentName(app, type), null);
        }
        return pump(100);
    }

    /** Clicks the view with this id on the top screen and runs the app a little. */
    public AppHost click(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName());
        }
        v.performClick();
        return pump(100);
    }

    /**
     * Taps this view where it shows, as a finger does: a touch down and up at its centre, sent to
     * its window (a screen's or a dialog's). Waits for the view to be laid out; fails if it has
     * no size, since nothing of it could be touched.
     */
    public AppHost tap(final View view) {
        if (!until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getWidth() > 0 && view.getHeight() > 0;
            }
        }, 10000)) {
            throw new AssertionError("the view to tap is " + view.getWidth() + "x" + view.getHeight() + " px");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        return pump(100);
    }

    /**
     * Presses Home: the home screen's task comes on top of the app's and the app's top screen
     * stops; the app's next screen brings its task back on top.
     */
    public AppHost home() {
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        away = true;
        stack.get(stack.size() - 1).pause().stop();
        return pump(100);
    }

    /** Taps the row at this adapter position of a list, as a user's tap reaches its item listener. */
    public AppHost tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return pump(100);
    }

    /** The texts of the items of the menu dialog on top. */
    public static List<String> menuItems() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the item with this text in the menu dialog on top. */
    public AppHost pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no menu is showing");
        }
        ListView list = (ListView) dialog.findViewById(R.id.control_dialogmenu_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            if (texts(item).contains(text)) {
                list.performItemClick(item, i, adapter.getItemId(i));
                return pump(100);
            }
        }
        throw new AssertionError("no menu item " + text + " in " + menuItems());
    }

    /** Presses Back on the top screen. */
    public AppHost back() {
        top().onBackPressed();
        return pump(100);
    }

    private void step() {
        long now = System.currentTimeMillis();
        long elapsed = Math.max(1, now - lastPump);
        lastPump = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(elapsed, 1000)));
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        List<Intent> starts = new ArrayList<Intent>();
        while ((service = shadowApp.getNextStartedService()) != null) {
            starts.add(service);
        }
        for (Intent start : starts) {
            startService(start);
        }
        while (true) {
            Intent intent;
            int requestCode = -1;
            Activity top = top();
            if (top != null) {
                ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
                intent = started == null ? null : started.intent;
                requestCode = started == null ? -1 : started.requestCode;
            } else {
                intent = shadowApp.getNextStartedActivity();
            }
            if (intent == null) {
                break;
            }
            int finishedAtOnce = createdOnly.size();
            start(intent, requestCode);
            if (createdOnly.size() > finishedAtOnce) {
                // what a screen that finished at once starts waits for the next step, as time passes on a phone
                break;
            }
        }
        finishDone();
        destroyStopped();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A binding gets the binder of the instance of its service that runs now (null while none
     * does); a binding made before the service started gets it once the service starts, as on Android.
     */
    private void bindable(ComponentName component, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
        bindings.keySet().retainAll(shadowOf(app).getBoundServiceConnections());
        for (Map.Entry<ServiceConnection, ComponentName> binding : new ArrayList<Map.Entry<ServiceConnection, ComponentName>>(bindings.entrySet())) {
            if (binder != null && component.equals(binding.getValue())) {
                binding.getKey().onServiceConnected(component, binder);
            }
        }
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
            if (found.isEmpty()) {
                external.add(intent);
                return;
            }
            component = new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        }
        Service running = services.get(component.getClassName());
        if (running == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                running = controller.get();
                services.put(component.getClassName(), running);
                bindable(component, running.onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new AssertionError("the app starts a service it doesn't have: " + component);
            }
        }
        lastStartIds.put(component.getClassName(), ++startId);
        running.onStartCommand(intent, 0, startId);
    }

    private void start(Intent intent, int requestCode) {
        if (away) {
            away = false;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        }
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (component != null || found.isEmpty() || !app.getPackageName().equals(found.get(0).activityInfo.packageName)) {
                external.add(intent);
                return;
            }
            component = new ComponentName(app.getPackageName(), found.get(0).activityInfo.name);
            intent.setComponent(component);
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError("the app starts an activity its manifest lacks: " + component);
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // FLAG_ACTIVITY_SINGLE_TOP acts as the singleTop launch mode: the top instance gets onNewIntent.
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().getClass().getName().equals(component.getClassName()) || c.get().isFinishing()) {
                continue;
            }
            boolean onTop = i == stack.size() - 1;
            if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || clearTop || (singleTop && onTop)) {
                while (stack.size() - 1 > i) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.pause().stop().destroy();
                }
                c.newIntent(intent);
                c.resume();
                onScreen(c.get(), "");
                return;
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            Activity top = top();
            if (top != null && !top.isFinishing()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            if (requestCode >= 0) {
                requestCodes.put(controller, requestCode);
            }
            // As on Android, a screen that finishes in onCreate is neither started nor shown.
            if (controller.create().get().isFinishing()) {
                createdOnly.add(controller);
                return;
            }
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            onScreen(controller.get(), "");
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the app starts an activity it doesn't have: " + component);
        }
    }

    private void onScreen(Activity activity, String how) {
        shown.add(activity.getClass().getSimpleName() + how);
        if (listener != null && !activity.isFinishing()) {
            listener.onScreen(activity);
        }
    }

    /**
     * Destroys the services that stopped themselves (stopSelf(), or stopSelf(id) with the id of their
     * last start), as Android does: the app binds only with flags 0, which keep no service alive.
     */
    private void destroyStopped() {
        List<String> stopped = new ArrayList<String>();
        for (Map.Entry<String, Service> e : services.entrySet()) {
            ShadowService shadow = shadowOf(e.getValue());
            int last = lastStartIds.containsKey(e.getKey()) ? lastStartIds.get(e.getKey()) : 0;
            if (shadow.isStoppedBySelf() && ((shadow.getStopSelfId() == 0 && shadow.getStopSelfResultId() == 0)
                    || shadow.getStopSelfId() == last || shadow.getStopSelfResultId() == last)) {
                stopped.add(e.getKey());
            }
        }
        for (String name : stopped) {
            services.remove(name).onDestroy();
            bindable(new ComponentName(app.getPackageName(), name), null);
        }
    }

    /** Destroys finished activities, hands results back and resumes the one below. */
    private void finishDone() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            Integer requestCode = requestCodes.remove(c);
            try {
                if (!createdOnly.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode != null) {
                    ShadowActivity finished = shadowOf(c.get());
                    shadowOf(below.get()).receiveResult(c.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                below.resume();
                onScreen(below.get(), " (back)");
            }
        }
    }

    /** The texts a user sees on this screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in this dialog, in layout order. */
    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts a user sees in this view and the views in it, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The view under root that a user sees showing this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen into a PNG file (needs Robolectric's native graphics). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
