/*
 * Shows a draggable overlay window during a phone call. On Wi-Fi only, it looks up the called
 * number's status with an OnlineStatusTask and sends the results to OnlineStatusCallback. onCreate
 * prepares the window parameters and the view, then schedules a FloatWindowUpdateRunnable 3
 * seconds later on a static Handler. Tapping the close button stops the service, while any other
 * tap opens a system-level dialog whose OK button uses FloatWindowCancelListener. endCall2 ends
 * the telephony call, places a call through CallStarter when contactName is set, and stops the
 * service. onDestroy clears pending callbacks, cancels the lookup and detaches the view.
 */
package com.dorrerel.superphone.common.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.milenex.net.CallStarter;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.friends.task.OnlineStatusTask;

import java.util.Map;

public class InCallFloatWindowService extends Service implements
		View.OnClickListener, View.OnTouchListener {
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	View floatView;
	ImageView logoImage;
	Animation logoAnimation;

	private int statusBarHeight;
	private float downX;
	private float downY;
	private String phoneNumber;
	private OnlineStatusTask lookupTask;
	/**
	 * Static, so it is shared by every instance; onDestroy removes every callback and message
	 * still queued on it.
	 */
	static final Handler uiHandler = new Handler();
	/**
	 * Set once a move goes more than 20 px from the touch-down point. It lets onTouch consume the
	 * following UP so the drag is not also taken as a click.
	 */
	private boolean dragged = false;
	boolean resultReceived = false;
	private Context context;
	/**
	 * Read by endCall2: when it is empty, no outgoing call is placed.
	 */
	String contactName;
	private DisplayMetrics displayMetrics;
	TelephonyManager telephonyManager;

	private AsyncTaskBase<Void, Map<String, Object>> lookupCallback = new OnlineStatusCallback(
			this);

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		statusBarHeight = context.getResources().getDimensionPixelSize(
				R.dimen.status_bar_height);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int top = getResources().getDimensionPixelSize(
				R.dimen.call_float_window_offset_y);

		// With TOP and RIGHT gravity, x is measured from the right edge and y from the top, so the
		// window starts at the right edge, at the call_float_window_offset_y height.
		// FLAG_NOT_FOCUSABLE leaves key input to the windows underneath.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, 0, top,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);

		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

		floatView = LayoutInflater.from(context).inflate(
				R.layout.in_call_float_window, null);
		// The same view handles both clicks and touches, and the close button below shares this
		// onClick.
		floatView.setOnClickListener(this);
		floatView.setOnTouchListener(this);

		// 关闭按钮点击事件：关闭浮窗
		View closeButton = floatView.findViewById(R.id.callByVhuaTipCloseBtn);
		closeButton.setOnClickListener(this);

		logoImage = (ImageView) floatView.findViewById(R.id.vhuaFloatLogoImage);
		logoAnimation = AnimationUtils.loadAnimation(context,
				R.anim.float_logo_scale_animation);

		displayMetrics = new DisplayMetrics();
		// The screen width cached here turns raw touch positions into the right-anchored x offset
		// used in onTouch.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		uiHandler.postDelayed(new FloatWindowUpdateRunnable(this), 3000L);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent there is no number to look up, so the service stops.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		phoneNumber = intent.getStringExtra("phone_num");

		// The lookup runs only with a non-empty number and an active Wi-Fi connection; otherwise
		// the service stops.
		if (TextUtils.isEmpty(phoneNumber) || !isWifiConnected()) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		} else {
			// Any earlier lookup is cancelled first, so a repeated start command replaces it
			// instead of running two lookups.
			stopLookup();
			lookupTask = new OnlineStatusTask();
			lookupTask.setCallback(lookupCallback);
			lookupTask.executeTask(new String[] { phoneNumber });
		}

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHandler.removeCallbacksAndMessages(null);
		stopLookup();
		// The view has a parent only while it is attached to the window manager, and removing an
		// unattached view would throw.
		if (floatView.getParent() != null) {
			logoImage.setAnimation(null);
			windowManager.removeView(floatView);
		}
		floatView = null;
	}

	private void stopLookup() {
		if (lookupTask != null) {
			lookupTask.cancelTask(true);
			lookupTask = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Returning true consumes the UP that ends a drag, so the view's click listener does
			// not fire.
			if (dragged) {
				dragged = false;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragged) {
				// For example, moving from a touch-down at (10,10) to (25,35) gives a y offset of
				// 25, which exceeds 20 and sets dragged.
				float xOffset = Math.abs(event.getX() - downX);
				float yOffset = Math.abs(event.getY() - downY);

				dragged = xOffset > 20.0f || yOffset > 20.0f;
			}

			// Because gravity is RIGHT, x is the distance from the right edge: with width 1080,
			// rawX 900, view width 200 and downX 50, x = 1080 - 900 - 200 + 50 = 30.
			layoutParams.x = (int) (displayMetrics.widthPixels
					- event.getRawX() - v.getWidth() + downX);
			// For example, rawY 500, downY 40 and a status bar of 60 give y = 400.
			layoutParams.y = (int) (event.getRawY() - downY - statusBarHeight);

			windowManager.updateViewLayout(floatView, layoutParams);
			break;
		}

		// Returning false lets the view keep handling the event, so a tap without movement still
		// reaches onClick.
		return false;
	}

	@Override
	public void onClick(View view) {
		if (R.id.callByVhuaTipCloseBtn == view.getId()) {
			stopSelf();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.dorrerel_alert_title)
					.setMessage(R.string.dorrerel_alert_msg)
					.setPositiveButton(android.R.string.ok,
							new FloatWindowCancelListener(this))
					.setNegativeButton(android.R.string.cancel, null).create();
			// A dialog started from a service has no activity window, so it is given this system
			// window type before it is shown.
			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			dialog.show();

			// Records an analytics event for taps on the window body.
			MobclickAgent.onEvent(this, "CallCheckIconClick");
		}
	}

	private boolean isWifiConnected() {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = mgr.getActiveNetworkInfo();

		// True only when there is an active network and its type is Wi-Fi; no active network
		// returns false.
		return (activeInfo != null && ConnectivityManager.TYPE_WIFI == activeInfo
				.getType());
	}

	final void endCall2() {
		endTelephonyCall();

		if (!TextUtils.isEmpty(contactName)) {
			// The current time in milliseconds is passed as a string argument.
			new CallStarter().startCall(context, contactName, false, phoneNumber, ""
					+ System.currentTimeMillis(), 1);
		}

		// The service stops even if ending the call failed, because endTelephonyCall only logs its
		// errors.
		stopSelf();
	}

	private void endTelephonyCall() {
		try {
			// The platform no longer offers ITelephony.endCall; TelecomManager ends the call. Any
			// failure is logged and endCall2 still carries on.
			TelecomManager telecomManager = (TelecomManager) context
					.getSystemService(Context.TELECOM_SERVICE);

			telecomManager.endCall();
		} catch (Exception ex) {
			AppLogs.logWarning("InCallFloatWindowService", "挂断电话操作异常："
					+ ex.toString());
			AppLogs.logStackTrace(ex);
		}
	}
}
