/*
 * Shows three recommended-app lists (keys "1", "2" and "3" of a cached JSON string) in one
 * ListView, switched by a radio group, and tracks each app's download through the system
 * DownloadManager. On create it renders whatever list is cached, shows a wait dialog only when
 * nothing is cached, starts GetRecommendAppListIntentService and registers a local receiver for
 * the list-updated action. Apps are linked to downloads through the "system_download_records"
 * table, where the newest row per appId holds the DownloadManager id. refreshTask is posted on
 * start and whenever scrolling goes idle, and removed on stop and while scrolling. A tap ignores
 * an app whose download is pending or running, opens a finished file, or else enqueues a new
 * download and records its id.
 */
package com.dorrerel.superphone.more.view;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.AppListJsonParser;
import com.dorrerel.superphone.common.util.DownloadHelper;
import com.dorrerel.superphone.common.util.SdkUtils;
import com.dorrerel.superphone.common.widget.ItemAdapter;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.adapter.AppPromotionAdapter;
import com.dorrerel.superphone.more.asynctask.GetRecommendAppListIntentService;
import com.dorrerel.superphone.more.entity.AppInfo;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class AppPromotionActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Shared by all three lists; updateListView swaps in the list of the checked tab.
     */
    private ItemAdapter<AppInfo> adapter;

    /**
     * Parsed from key "1" of the cached JSON; stays null until a cached string has been parsed.
     */
    private List<AppInfo> selectedApps;

    private List<AppInfo> hotApps;

    private List<AppInfo> newApps;

    /**
     * Holds the raw recommend list under "recommend_app_list".
     */
    private PrefsStore cache;

    WaitDialog loadingView;

    private RadioGroup typeGroup;

    ListView appListView;

    private DownloadHelper downloadHelper;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole activity,
     * not just while started.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    /**
     * Created on the main thread during construction, so posted tasks run on the UI thread.
     */
    Handler handler = new Handler();

    private Runnable refreshTask = new RefreshTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cache = new PrefsStore(this);
        // Wraps the system DownloadManager; every status, progress and enqueue call below goes
        // through this helper.
        downloadHelper = new DownloadHelper((DownloadManager)getSystemService(DOWNLOAD_SERVICE));

        setContentView(R.layout.more_app_promotion);
        loadingView = new WaitDialog(this);

        // 标题栏
        ((TextView)findView(R.id.titleTextView)).setText(R.string.free_app_recommend);
        findView(R.id.leftButton).setVisibility(View.VISIBLE);

        // 列表组件
        typeGroup = (RadioGroup)findView(R.id.typeRadioGroup);
        typeGroup.setOnCheckedChangeListener(this);
        appListView = (ListView)findView(R.id.list);
        appListView.setBackgroundColor(Color.WHITE);
        adapter = new AppPromotionAdapter(this);
        appListView.setAdapter(adapter);
        appListView.setOnItemClickListener(this);
        // With both flags false, image loading is never paused, and the listener forwards scroll
        // events to this activity so onScrollStateChanged still drives polling.
        appListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, this));

        // Runs before the receiver is registered and the service starts, so cached data is shown
        // at once.
        initContentView();

        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(updateReceiver,
                        new IntentFilter("com.dorrerel.superphone.intent.action.RECOMMEND_APP_LIST_UPDATED"));

        // An empty cache means the list has nothing to show yet, so only then does the user see
        // the wait dialog.
        if (TextUtils.isEmpty(cache.getString("recommend_app_list"))) {
            loadingView.show();
        }
        // Always started, even with a cache, so the stored list is refreshed.
        startRecommendService();
    }

    /**
     * All three parses share one try, so an exception in a later list leaves the earlier fields
     * assigned but skips updateListView.
     */
    final void initContentView() {

        String tmp = cache.getString("recommend_app_list");
        if (!TextUtils.isEmpty(tmp)) {
            try {
                JSONObject appLists = new JSONObject(tmp);
                AppListJsonParser jsonParser = new AppListJsonParser();
                selectedApps = jsonParser.parseAppList(appLists.optString("1"));
                bindDownloadProgress(selectedApps);

                jsonParser = new AppListJsonParser();
                hotApps = jsonParser.parseAppList(appLists.optString("2"));
                bindDownloadProgress(hotApps);

                jsonParser = new AppListJsonParser();
                newApps = jsonParser.parseAppList(appLists.optString("3"));
                bindDownloadProgress(newApps);
                updateListView();
            } catch (Exception e) {
                AppLogs.logWarning("AppPromotionActivity", "parse json data error.");
            }
        }
    }

    /**
     * Resets every app to -1 and sets 100 only when the app's newest download record reports
     * STATUS_SUCCESSFUL; any other status, a missing record or an exception leaves -1. Null or
     * empty lists return early.
     */
    private void bindDownloadProgress(List<AppInfo> appListInfo) {
        if (null == appListInfo || appListInfo.isEmpty()) {
            return;
        }

        Cursor c = null;
        for (AppInfo appInfo : appListInfo) {
            appInfo.setProgress(-1);

            try {
                c = DatabaseManager
                        .getInstance()
                        .getDefaultDatabase()
                        .query("system_download_records", null, "appId=?", new String[] {
                                String.valueOf(appInfo.getId())
                        },
                                null,
                                null, "_id desc");
                if (null != c && c.moveToFirst()) {
                    // The id is read as a string and parsed; a bad value throws and is swallowed
                    // below, leaving that app at -1.
                    long downloadId = Long.parseLong(c.getString(c.getColumnIndex("downloadId")));

                    switch (downloadHelper.getDownloadStatus(downloadId)) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        appInfo.setProgress(100);
                        break;
                    }
                }
            } catch (Exception e) {
                // ignore this exception.
            } finally {
                if (null != c) {
                    c.close();
                    // Nulling the cursor means a failing query on the next app cannot make the
                    // finally block close this cursor a second time.
                    c = null;
                }
            }
        }
    }

    /**
     * 更新界面
     */
    private void updateListView() {
        // When no button is checked, the id is -1 and the default branch falls back to the
        // selected list.
        int id = typeGroup.getCheckedRadioButtonId();
        List<AppInfo> dataList = null;
        switch (id) {
        case R.id.selectedRadioButton:
            dataList = selectedApps;
            break;
        case R.id.hotRadioButton:
            dataList = hotApps;
            break;
        case R.id.newRadioButton:
            dataList = newApps;
            break;
        default:
            dataList = selectedApps;
            break;
        }

        // A null list (nothing parsed yet) keeps whatever the adapter already shows.
        if (null != dataList) {
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    private void startRecommendService() {
        Intent intent = new Intent(this, GetRecommendAppListIntentService.class);
        startService(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        handler.post(refreshTask);
    }

    /**
     * Does nothing if the visible range no longer matches fv and lv, so a result computed for an
     * old scroll position is dropped. Index 2 of the progress array is compared to a
     * DownloadManager status; indices 0 and 1 give a truncated percentage, e.g. 300 and 1200 give
     * 25. If index 0 exceeds index 1 the percentage is clamped to 100, and if either is 0 or less
     * it is 0.
     */
    final void refreshVisibleProgress(int fv, int lv) {
        int first = appListView.getFirstVisiblePosition();
        int last = appListView.getLastVisiblePosition();

        if (fv != first || last != lv) {
            return;
        }

        Cursor c = null;
        boolean needRefresh = false;
        for (int i = fv; i <= lv; i++) {
            // Apps with no download record keep their current progress value.
            AppInfo info = (AppInfo)appListView.getItemAtPosition(i);
            try {
                c = DatabaseManager
                        .getInstance()
                        .getDefaultDatabase()
                        .query("system_download_records", null, "appId=?", new String[] {
                                String.valueOf(info.getId())
                        },
                                null,
                                null,
                                "_id desc");
                if (null != c && c.moveToFirst()) {
                    long downloadId = Long.parseLong(c.getString(c.getColumnIndex("downloadId")));
                    int[] progress = downloadHelper.getDownloadProgress(downloadId);
                    if (progress[2] == DownloadManager.STATUS_SUCCESSFUL) {
                        if (info.getProgress() != 100) {
                            needRefresh = true;
                            info.setProgress(100);
                        }
                    } else {
                        int downloadProgress = 0;
                        if (progress[0] > 0 && progress[1] > 0) {
                            if (progress[0] > progress[1]) {
                                downloadProgress = 100;
                            } else {
                                downloadProgress = (int)(((double)progress[0] / progress[1]) * 100);
                                // Only a fresh success or an in-range ratio sets needRefresh; the
                                // clamped 100 and the 0 cases store the value without forcing a
                                // redraw.
                                needRefresh = true;
                            }
                        }
                        info.setProgress(downloadProgress);
                    }
                }
            } catch (Exception e) {
                // ignore this exception.
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        }

        // The adapter is redrawn only when a value changed.
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Polling stops while the activity is not visible.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Polls only when the list is at rest; any scroll or fling cancels the pending task.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            handler.post(refreshTask);
        } else {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateListView();
    }

    /**
     * The annotation covers getUriForDownloadedFile and getMimeTypeForDownloadedFile, which need
     * API level 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (null == item || !(item instanceof AppInfo)) {
            return;
        }

        AppInfo info = (AppInfo)item;

        Cursor c = null;
        try {
            c = DatabaseManager
                    .getInstance()
                    .getDefaultDatabase()
                    .query("system_download_records", null, "appId=?", new String[] {
                            String.valueOf(info.getId())
                    },
                            null,
                            null,
                            "_id desc");

            if (null != c && c.moveToFirst()) {
                long downloadId = Long.parseLong(c.getString(c.getColumnIndex("downloadId")));

                int status = downloadHelper.getDownloadStatus(downloadId);
                switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // A pending or running download is left alone, so repeated taps do not enqueue
                    // duplicates.
                    return;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Uri uri = downloadHelper.getDownloadManager().getUriForDownloadedFile(
                            downloadId);
                    // File URIs are opened only if the file still exists; other schemes are opened
                    // directly. A deleted file falls through to a fresh download, as do failed or
                    // paused statuses and any swallowed exception.
                    boolean isFileUri = "file".equals(uri.getScheme());
                    File file = new File(uri.getPath());
                    if (!isFileUri || file.exists()) {
                        String mimeType = downloadHelper.getDownloadManager()
                                .getMimeTypeForDownloadedFile(
                                        downloadId);
                        IntentLauncher.openViewUri(this, isFileUri ? Uri.fromFile(file) : uri, mimeType);
                        // Returning inside the try still runs the finally block, so the cursor is
                        // closed.
                        return;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // ignore this exception.
        } finally {
            if (null != c) {
                c.close();
                c = null;
            }
        }

        // When the platform download service is usable, the APK is saved to AppDirs.tempDir as the
        // title plus ".apk"; otherwise the URL is handed to IntentLauncher.
        if (SdkUtils.isDownloadSupported()) {
            long id2 = downloadHelper.enqueueDownload(info.getDownloadurl(),
                    AppDirs.tempDir, info.getTitle()
                            + ".apk",
                    "application/vnd.android.package-archive");
            // -1 is treated as an enqueue failure; otherwise the new id is inserted, and as the
            // highest _id it becomes the row that later lookups read first.
            if (-1L == id2) {
                showCenterToastRes(R.string.download_fail);
            } else {
                ContentValues values = new ContentValues();
                values.put("appId", info.getId());
                values.put("downloadId", id2);
                DatabaseManager
                        .getInstance()
                        .getDefaultDatabase()
                        .insert("system_download_records", null, values);
            }
        } else {
            IntentLauncher.openViewUrl(this, info.getDownloadurl(), false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftButton:
            finish();
            break;
        }
    }
}
