/*
 * Lets the user pick a start and end date and loads the matching consumption-detail page into a
 * WebView. The date buttons set isStartPicking and open a DatePickerHelper that calls back into
 * onAction with this activity as its StatusCallback. onAction rejects future dates and stores
 * accepted ones into startDate or endDate. initContentView runs at creation and on the query
 * button. It checks the order of the dates and the span between them, builds the my_diallog.php
 * URL on ServerApi.BASE_URL and loads it with user id, token and user-agent headers. Validation
 * failures appear in a one-button CustomizeDialog.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.HttpHelper;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.StatusCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DatePickerHelper;
import com.dorrerel.superphone.common.widget.WaitDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消费明细
 *
 */
public class MemberCdrsActivity extends BaseActivity implements View.OnClickListener, StatusCallback {
    private final int timeoutMillis = 30 * 1000;
    private final int retryLimit = 1;
    private Button leftButton;
    private TextView titleView;
    private Button startButton;
    private Button stopButton;
    private ImageButton queryButton;
    WebView webView;
    private String url = "";
    /**
     * The default range ends now, while the start comes from now passed through DateUtil.addDays
     * with 1; the query at creation uses these values.
     */
    Calendar startDate = DateUtil.addDays(
            Calendar.getInstance(Locale.CHINA), 1);
    Calendar endDate = Calendar.getInstance(Locale.CHINA);
    /**
     * Tells onAction which calendar and button to update; onClick sets it just before opening the
     * picker.
     */
    boolean isStartPicking = true;
    Timer timer;
    TimerTask timerTask;
    WaitDialog loadingDialog10;

    Handler handler = new ProgressHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_cdrs);

        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.titleTextView);
        titleView.setText(R.string.membser_cdrs_text);

        startButton = (Button) findViewById(R.id.startTimeEdits);
        startButton.setOnClickListener(this);

        stopButton = (Button) findViewById(R.id.stopTimeEdits);
        stopButton.setOnClickListener(this);

        queryButton = (ImageButton) findViewById(R.id.query_btn);
        queryButton.setOnClickListener(this);

        // Both labels are filled before the first query so that the buttons show the range being
        // requested.
        setDateText(startButton, DateUtil.getYear(startDate),
                DateUtil.getMonth(startDate), DateUtil.getDay(startDate));
        setDateText(stopButton, DateUtil.getYear(endDate),
                DateUtil.getMonth(endDate), DateUtil.getDay(endDate));

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // The loaded page can run scripts and read local files.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        // 设置可以支持缩放
        settings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new MemberCdrsWebViewClient(this));

        // The first query runs immediately with the default dates, without waiting for the query
        // button.
        initContentView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTimeEdits:
                isStartPicking = true;
                showDatePicker(startDate);
                break;
            case R.id.stopTimeEdits:
                isStartPicking = false;
                showDatePicker(endDate);
                break;
            case R.id.query_btn:
                initContentView();
                break;
            case R.id.leftButton:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onAction(int year, int month, int day, int position) {
        Calendar calCurrentDate = Calendar.getInstance(Locale.CHINA);
        int iCurrYear = DateUtil.getYear(calCurrentDate);
        int iCurrMonth = DateUtil.getMonth(calCurrentDate);
        int iCurrDay = DateUtil.getDay(calCurrentDate);
        if (!((iCurrYear >= year)
                && ((iCurrYear != year) || (iCurrMonth >= month)) && ((iCurrYear != year)
                || (iCurrMonth != month) || (iCurrDay >= day)))) {

            // The tip text depends on which field was being picked.
            String msg = isStartPicking ? this
                    .getStringOrEmpty(R.string.starttime_gte_currtime_tip)
                    : this
                    .getStringOrEmpty(R.string.stoptime_gte_currtime_tip);
            showDialog(msg);
        } else {
            if (isStartPicking) {
                // Calendar.set changes only year, month and day and keeps the time-of-day, which
                // still counts in the 60-day span check.
                startDate.set(year, month, day);
                setDateText(startButton, year, month, day);
            } else {
                endDate.set(year, month, day);
                setDateText(stopButton, year, month, day);
            }
        }
    }

    @Override
    public void onUpdate(int year, int month, int day, int position) {
    }

    final void showDatePicker(Calendar cal) {
        DatePickerHelper datePicker = new DatePickerHelper(this, cal);
        datePicker.setListener(this);
        datePicker.show2();
    }

    private void setDateText(Button btn, int y, int m, int d) {
        // m is zero-based like Calendar.MONTH, so one is added; m 0 and d 5 print as "-01-05".
        btn.setText(String.format("%d-%02d-%02d", y, m + 1, d));
    }

    private void initContentView() {
        int iFYear = DateUtil.getYear(startDate);
        int iFMonth = DateUtil.getMonth(startDate);
        int iFDay = DateUtil.getDay(startDate);

        int iTYear = DateUtil.getYear(endDate);
        int iTMonth = DateUtil.getMonth(endDate);
        int iTDay = DateUtil.getDay(endDate);

        // Rejects an end date before the start using the same year-then-month-then-day order;
        // equal dates pass.
        if ((iTYear < iFYear)
                || ((iTYear == iFYear) && (iTMonth < iFMonth))
                || ((iTYear == iFYear) && (iTMonth == iFMonth)
                && (iTDay < iFDay))) {

            showDialog(getStringOrEmpty(R.string.starttime_gte_stoptime_tip));
            return;

        }
        // 判断时间
        Long ll = endDate.getTimeInMillis() - startDate.getTimeInMillis();
        // Milliseconds per day. Integer division truncates, so a span of 60.9 days counts as 60
        // and passes, while 61 days is rejected.
        long ll1 = 24 * 60 * 60 * 1000;
        if ((ll / ll1) > 60) {
            showDialog(getStringOrEmpty(R.string.querytime_gte_60_tip));
            return;
        }

        // Dates go out as yyyyMMdd with no separators and a one-based month; zero-based month 0
        // and day 5 become "0105" after the year.
        url = String.format("%suser/my_diallog.php?start_date=%d%02d%02d&end_date=%d%02d%02d", new ServerApi(this)
                .BASE_URL, iFYear, iFMonth + 1, iFDay, iTYear, iTMonth + 1, iTDay);

        if (StringUtils.isEmpty(url))
            return;

        Context context = SuperphoneApplication.getAppContext();
        PrefsStore preferUtil = new PrefsStore(context);
        Map<String, String> headerAll = new HashMap<String, String>();

        // The id and token come from application-context preferences under "userid" and "token"
        // and travel as X-API headers on the WebView request only.
        String userid = preferUtil.getString("userid");
        String token = preferUtil.getString("token");

        headerAll.put("X-API-USERID", userid);
        headerAll.put("X-API-TOKEN", token);
        headerAll.put("X-API-UA", HttpHelper.getUserAgent());

        webView.loadUrl(url, headerAll);

    }

    private void showDialog(String msg) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setIcon(CustomzieHelp.DialogsIco.Logo);
        dialog.setTitle(R.string.diao_title_string);
        dialog.setMessage(msg);
        dialog.hideCenterLine();
        dialog.configure(CustomzieHelp.DialogType.ok, new CdrsDialogListener(this));
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Cancels and purges the timer, then drops the reference, so a second call does nothing.
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Only a dialog that is still showing gets cancelled; the reference is cleared only in that
     * case.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog10 != null && loadingDialog10.isShowing()) {
            loadingDialog10.cancel();
            loadingDialog10 = null;
        }
    }

}
