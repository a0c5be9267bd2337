/*
 * Hosts the dial keypad and swaps between two child fragments below it: the call log list when the
 * typed number is empty, and T9 search results when it is not. Key presses, long presses,
 * backspace, paste and broadcasts all edit the shared inputBuffer. They then either push it to the
 * search fragment or call switchFragment, which keeps currentFragment and the activity's bottom
 * bar in step. Popup menu results and a settings-result callback open dialogs whose pick listeners
 * read this fragment's fields.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.VisibilityAwareFragment;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.KeySoundManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;
import com.dorrerel.superphone.dial.view.widget.DialBottomPopup;
import com.dorrerel.superphone.dial.view.widget.DialKeyListener;
import com.dorrerel.superphone.dial.view.widget.DialLongPressListener;
import com.dorrerel.superphone.dial.view.widget.DialPanelInput;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.OneTouchNumber;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.task.GetTopBannerAdIntentService;

import java.lang.reflect.Field;
import java.util.Map;

public class DialTopFragment2 extends VisibilityAwareFragment implements
		MapCallback, ResultCallback, DialKeyListener, DialLongPressListener {
	/**
	 * Compared with the requestCode given to onData; only a match is handled.
	 */
	public static int requestCode = 2;
	private FragmentManager fragmentManager;
	/**
	 * Keypad view set in onCreateView. AnimationEndHideListener hides it and DialTopActionReceiver
	 * reloads its background.
	 */
	DialPanelInput dialPanel;
	/**
	 * Digits typed so far; this is the only text handed to T9SearchResultFragment.setInputNumber.
	 */
	StringBuilder inputBuffer = new StringBuilder();
	/**
	 * Child currently shown in R.id.container; assigned only by switchFragment.
	 */
	Fragment currentFragment;
	/**
	 * Counts consecutive backspaces; every fifth shows the clear tip. It is reset by a typed key,
	 * by clearInput, or when the input empties.
	 */
	private int pressCount;

	/**
	 * Set by onData for results 102 and 103 so the error dialog shows a go-to-settings button that
	 * GotoSettingsPickListener acts on.
	 */
	boolean openSettingPending = false;
	DialBottomPopup dialPopup;
	View bottomMenuShadow;
	/**
	 * Earliest times at which the clear and paste tips may show again; each display pushes its
	 * time 3000 ms ahead.
	 */
	private long lastClearTipTime, lastPasteTipTime;
	private BroadcastReceiver actionReceiver = new DialTopActionReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Child manager, so the log and search fragments live inside this fragment's own
		// container.
		fragmentManager = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dial, container, false);
		dialPanel = (DialPanelInput) view.findViewById(R.id.dialPanel);
		// Key and long-press events come back to this fragment through DialKeyListener and
		// DialLongPressListener.
		dialPanel.setKeyListener(this);
		dialPanel.setLongPressListener(this);
		dialPopup = new DialBottomPopup(getActivity(), this);
		bottomMenuShadow = view.findViewById(R.id.bottom_menu_shadow);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts on the call log because the input begins empty.
		switchFragment(CallLogFragment.class);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.dial.list.action");
		filter.addAction("com.dorrerel.superphone.intent.action.CALL_LOGS_UPDATE");
		filter.addAction("com.dorrerel.dial.panelinput.action");
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(actionReceiver, filter);
		// Requests the banner ad for position 4; onShow repeats the request.
		getActivity().startService(
				new Intent(getActivity(), GetTopBannerAdIntentService.class)
						.putExtra("position", 4));
	}

	/**
	 * Handles popup menu results: 1 closes the popup and asks for confirmation to clear call logs,
	 * 2 closes it and opens a blank add-contact screen, and 3 only hides the menu shadow.
	 */
	@Override
	public void onResult(int resultCode, Map resultData) {
		if (resultCode == 1) {
			if (dialPopup != null) {
				dialPopup.dismiss();
			}
			CustomizeDialog dialog = new CustomizeDialog(getActivity());
			dialog.setTitle(getString(R.string.clear_call_logs));
			dialog.setMessage(getString(R.string.clear_call_logs_desc_msg));
			dialog.configure(DialogType.ok_cancel, new ClearInputPickListener(
					this));
			dialog.show();
		} else if (resultCode == 2) {
			if (dialPopup != null) {
				dialPopup.dismiss();
			}
			IntentLauncher.openAddContactPlain(getActivity());
		} else if (resultCode == 3) {
			bottomMenuShadow.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the current child and shows the requested one. On first use it creates the child and
	 * adds it with its class name as tag, so later switches find and reuse that same instance.
	 * executePendingTransactions runs the transaction immediately, so the child exists before
	 * setInputNumber is called on it. commitAllowingStateLoss lets the switch run even after state
	 * has been saved. Showing search results turns the bottom bar on; the call log turns it off.
	 */
	void switchFragment(Class<? extends Fragment> type) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}

		Fragment newF = fragmentManager.findFragmentByTag(type.getName());
		if (newF == null) {
			newF = Fragment.instantiate(getActivity(), type.getName());
			ft.add(R.id.container, newF, type.getName());
		} else {
			ft.show(newF);
		}
		ft.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
		currentFragment = newF;
		if (currentFragment instanceof T9SearchResultFragment) {
			((MainFragmentActivity) getActivity()).setBottomBarVisible(true);
			((T9SearchResultFragment) currentFragment)
					.setInputNumber(inputBuffer.toString());
		} else if (currentFragment instanceof CallLogFragment) {
			((MainFragmentActivity) getActivity()).setBottomBarVisible(false);
		}
	}

	/**
	 * Stores the show-number flag for the logged-in user. A value of -1 toggles it: a stored 0
	 * becomes 1, and anything else becomes 0. The store is written only when the value changes.
	 * Nothing happens if the user record is not found or the lookup throws. The update is keyed by
	 * UserSession's username.
	 */
	private void updateCallLogSetting(int value) {
		UserInfo ui = null;
		try {
			PrefsStore prefs = new PrefsStore(getActivity());
			String userName = prefs.getString("username");
			UserStore store = new UserStore(getActivity());
			ui = store.findUserInfo(userName);
		} catch (Exception e) {

		}
		if (ui != null) {
			if (value == -1) {
				value = 0;
				if (ui.getIsShowNum() == 0) {
					value = 1;
				}
			}
			if (ui.getIsShowNum() != value) {
				ui.setIsShowNum(value);
				new UserStore(getActivity()).updateUserField(
						UserSession.getUsername(), "" + value);
			}
		}
	}

	/**
	 * Key 1000 appends the pressed character and routes the buffer to the search results. Key 2000
	 * carries a sub-command in value: 2001 opens common settings and 2002 pastes from the
	 * clipboard.
	 */
	@Override
	public void onKeyPressed(int key, Object value) {
		switch (key) {
		case 1000:
			pressCount = 0;
			inputBuffer.append(value);
			if (currentFragment != null
					&& currentFragment instanceof T9SearchResultFragment) {
				((T9SearchResultFragment) currentFragment)
						.setInputNumber(inputBuffer.toString());
			} else {
				switchFragment(T9SearchResultFragment.class);
			}

			break;

		case 2000:
			switch ((Integer) value) {
			case 2001:
				IntentLauncher.openCommonSettingWithFlag(getActivity(), false);
				break;
			case 2002:
				CharSequence clipboardText = AppUtils
						.getClipboardText(getActivity());
				if (clipboardText != null) {
					// Keeps digits only and replaces the whole input, e.g. "555-0100 x2" gives
					// "55501002".
					String cs = clipboardText.toString().replaceAll(
							"[^0-9]", "");
					if (!StringUtils.isEmpty(cs)) {
						inputBuffer.delete(0, inputBuffer.length());
						inputBuffer.append(cs);
						if (currentFragment != null
								&& currentFragment instanceof T9SearchResultFragment) {
							((T9SearchResultFragment) currentFragment)
									.setInputNumber(inputBuffer.toString());
						} else {
							switchFragment(T9SearchResultFragment.class);
						}
				} else {
					// Clipboard text with no digits shows the paste tip, at most once per 3
					// seconds.
					if(lastPasteTipTime<=System.currentTimeMillis()){
						ProgressDialogHelper.show(getActivity(), getString(R.string.paste_null_tip), 1);
						lastPasteTipTime=System.currentTimeMillis()+3000;
					}
				}
				} else {
					// An empty clipboard takes the same throttled tip path.
					if(lastPasteTipTime<=System.currentTimeMillis()){
						ProgressDialogHelper.show(getActivity(), getString(R.string.paste_null_tip), 1);	
						lastPasteTipTime=System.currentTimeMillis()+3000;
					}
				}

				break;
			}
			break;
		}
	}

	/**
	 * A long press on ',', '+' or ';' types that symbol like a normal key; any other key is read
	 * as a one-touch slot number. An assigned slot dials at once and clears the input, while a
	 * slot whose number is empty does nothing. An unassigned slot offers to open one-touch setup
	 * through OpenSettingPickListener.
	 */
	@Override
	public void onLongPress(int key, Object value) {
		switch (key) {
		case 1000:
			if (",".equals(value) || "+".equals(value) || ";".equals(value)) {
				pressCount = 0;
				inputBuffer.append(value);
				if (currentFragment != null
						&& currentFragment instanceof T9SearchResultFragment) {
					((T9SearchResultFragment) currentFragment)
							.setInputNumber(inputBuffer.toString());
				} else {
					switchFragment(T9SearchResultFragment.class);
				}

			} else {
				OneTouchNumber otn = UserSession
						.getOneTouchNumber(Integer.valueOf(value.toString()));
				if (otn != null) {
					String phoneNumber = otn.getNumber();
					if (!StringUtils.isEmpty(phoneNumber)) {
						// 直接拨打
						DialUtil.dial(getActivity(), "", phoneNumber, 1);
						clearInput();
					}
				} else {
					CustomizeDialog dialog = new CustomizeDialog(getActivity());
					dialog.setTitle(R.string.diao_title_string);
					dialog.setMessage(String.format(
							AppUtils.getString2(R.string.dial_input_fash_call_tip),
							Integer.valueOf(value.toString())));
					dialog.setCancelable(true);
					dialog.configure(DialogType.ok_cancel,
							new OpenSettingPickListener(this));
					dialog.show();
				}
			}
			break;
		}
	}

	/**
	 * Cancels any running panel animation first, and detaches its listener so a pending hide
	 * cannot set GONE after a later show. When animated, showing sets VISIBLE at once, while
	 * hiding leaves the panel visible until AnimationEndHideListener runs. The bottom bar follows
	 * the panel only while search results are shown.
	 */
	public void setPanelVisible(boolean visible, boolean animation) {
		Animation old = dialPanel.getAnimation();
		if (old != null) {
			old.setAnimationListener(null);
		}
		dialPanel.clearAnimation();
		if (animation) {
			if (visible) {
				Animation sup = AnimationUtils.loadAnimation(getActivity(),
						R.anim.self_bottom_down2up);
				dialPanel.startAnimation(sup);
				dialPanel.setVisibility(View.VISIBLE);
			} else {
				Animation sdown = AnimationUtils.loadAnimation(getActivity(),
						R.anim.self_bottom_up2down);
				sdown.setAnimationListener(new AnimationEndHideListener(this));
				dialPanel.startAnimation(sdown);
			}

		} else {
			dialPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (currentFragment != null
				&& currentFragment instanceof T9SearchResultFragment) {
			((MainFragmentActivity) getActivity())
					.setBottomBarVisible(visible);
		}
	}

	/**
	 * Removes the last character and returns to the call log once the input is empty. The count
	 * rises even when the input is already empty, so five presses on an empty field still show the
	 * tip. Emptying the input resets the count, e.g. "12" then two presses leaves 0.
	 */
	public void onBackspace() {
		if (++pressCount == 5) {
			showClearTip();
			pressCount = 0;
		}
		if (inputBuffer.length() > 0) {
			inputBuffer.deleteCharAt(inputBuffer.length() - 1);
			if (currentFragment != null
					&& currentFragment instanceof T9SearchResultFragment) {
				((T9SearchResultFragment) currentFragment)
						.setInputNumber(inputBuffer.toString());
			}
			switchFragment(inputBuffer.length() > 0 ? T9SearchResultFragment.class
					: CallLogFragment.class);
			if (inputBuffer.length() <= 0)
				pressCount = 0;
		}
	}

	/**
	 * Custom centered toast, throttled to one per 3 seconds like the paste tip.
	 */
	private void showClearTip() {
		if(lastClearTipTime<=System.currentTimeMillis()){
		Toast clearTip=new Toast(getActivity());
		clearTip.setView(getLayoutInflater(null).inflate(R.layout.long_click_clear_tip_view, null));
		clearTip.setDuration(Toast.LENGTH_SHORT);
		clearTip.setGravity(Gravity.CENTER, 0, 0);
		clearTip.show();
		lastClearTipTime=System.currentTimeMillis()+3000;
		}
	}

	/**
	 * Empties the input and, if it held anything, returns to the call log; the switch below always
	 * lands on CallLogFragment because the buffer was just emptied.
	 */
	public void clearInput() {
		pressCount = 0;
		if (inputBuffer.length() > 0) {
			inputBuffer.delete(0, inputBuffer.length());
			if (currentFragment != null
					&& currentFragment instanceof T9SearchResultFragment) {
				((T9SearchResultFragment) currentFragment)
						.setInputNumber(inputBuffer.toString());
			}
			switchFragment(inputBuffer.length() > 0 ? T9SearchResultFragment.class
					: CallLogFragment.class);
		}
	}

	/**
	 * Hands off to T9SearchResultFragment.callNumber only while search results are showing; the
	 * key sound sequence is reset either way.
	 */
	public void resetPanel() {
		if (currentFragment != null
				&& currentFragment instanceof T9SearchResultFragment) {
			((T9SearchResultFragment) currentFragment).callNumber();
		}
		KeySoundManager.resetSequenceIndex();
	}

	/**
	 * Each time this fragment becomes visible, it shows the panel without animation, reloads the
	 * call log if showing, and requests the banner ad again.
	 */
	@Override
	protected void onShow() {
		super.onShow();

		setPanelVisible(true, false);
		if (currentFragment != null
				&& currentFragment instanceof CallLogFragment) {
			((CallLogFragment) currentFragment).loadCallLogs(true);
		}
		getActivity().startService(
				new Intent(getActivity(), GetTopBannerAdIntentService.class)
						.putExtra("position", 4));
	}

	@Override
	protected void onHidden() {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Nulls the support Fragment's private child manager by reflection, so a later attach builds a
	 * new one. If the field is not found, the error is only printed.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		// Drop the child fragment manager so a later attach starts with a fresh one
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs the same reset as onDetach, relying on the support library field name
	 * mChildFragmentManager; here a missing field throws instead of being printed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Pairs with registerReceiver in onActivityCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(actionReceiver);
	}

	/**
	 * Maps any value StringUtils.isEmpty accepts to "".
	 */
	public String getStringOrEmpty(int resId) {
		String value = getResources().getString(resId);
		if (StringUtils.isEmpty(value)) {
			value = "";
		}
		return value;
	}

	/**
	 * Handles the result of the show-number setting request. Code 0 toggles the stored flag and
	 * opens common settings. Codes 102 and 103 force the flag to 1, set openSettingPending, and
	 * show their own error tip; any other code shows the generic tip. The dialog uses the system
	 * alert window type, which needs the system alert window permission.
	 */
	@Override
	public void onData(int requestCode, Map<String, Object> data) {
		if (requestCode == DialTopFragment2.requestCode) {
			// A missing resultCode entry makes this unboxing throw NullPointerException.
			int resCode = (Integer) data.get("resultCode");
			String tipStr = null;
			if (resCode == 0) {
				// 常用设置
				updateCallLogSetting(-1);
				IntentLauncher.openCommonSettingWithFlag(getActivity(), false);
			} else {
				switch (resCode) {
				case 102:
					openSettingPending = true;
					updateCallLogSetting(1);
					tipStr = getStringOrEmpty(R.string.setting_isshownum_error_open_tip);
					break;
				case 103:
					openSettingPending = true;
					updateCallLogSetting(1);
					// 已到期
					tipStr = getStringOrEmpty(R.string.setting_isshownum_error_exp_tip);
					break;
				default:
					tipStr = getStringOrEmpty(R.string.setting_isshownum_error_tip);
					break;
				}

				CustomizeDialog dialog = new CustomizeDialog(getActivity());
				dialog.setTitle(R.string.diao_title_string);
				dialog.setMessage(tipStr);
				dialog.setCancelable(false);
				// The second label is passed as null unless openSettingPending is set; the first
				// reads go-to-open or ok on the same flag.
				dialog.setButtonText(
						getString(openSettingPending ? R.string.dialog_goto_open
								: R.string.dialog_ok), openSettingPending ? getString(R.string.dialog_cancel)
										: null, null);
				dialog.configure(DialogType.ok_cancel, new GotoSettingsPickListener(this));
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}

		}
	}
}
