/*
 * Builds a reusable dialog from one inflated layout: a title row with an icon, a content container
 * and ok, cancel and retry buttons. Callers set it up with configure(), which hides every button
 * layout, shows the ones the DialogType names, attaches the shared ButtonClickListener and sizes
 * them with layoutButtons. show() then decides whether the button bar is visible. Button taps
 * reach the DialogCallback through ButtonClickListener, and cancels through DialogCancelListener
 * once setOnCancelListener has installed it. Both read the package fields listener, buttonClicked,
 * keepListener, dismissOnClick and cancelListener. reset() clears the title and icon, and also the
 * listener unless keepListener is set.
 */
package com.dorrerel.superphone.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.util.DisplayUtil;
import com.dorrerel.superphone.common.util.ResourceUtils;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogsIco;

/**
 * The standard dialog of the application: a title with an optional icon, a
 * content area and up to three buttons (ok, cancel, retry).
 * 
 * To use this class, call configure(). Then call show().
 * 
 * The dialog can be reused; reset() clears the listener, title and icon.
 */
public class CustomizeDialog extends BaseDialog {
	// widget root
	private RelativeLayout rootLayout = null;
	/**
	 * Bar that show() switches between VISIBLE and INVISIBLE; INVISIBLE still keeps its space in
	 * the layout.
	 */
	private LinearLayout buttonViewLayout = null;
	/**
	 * Holds the dialog body; setContentView and ensureMessageView empty it before adding their own
	 * view.
	 */
	private LinearLayout contentContainer = null;
	// buttons
	private TextView okButton = null; // ok or yes
	private TextView replyButton = null;
	private TextView cancelButton = null; // no or cancel
	private LinearLayout okButtonLayout = null;
	private LinearLayout replyButtonLayout = null;
	private LinearLayout cancelButtonLayout = null;
	// dialog state
	DialogCallback listener = null;
	private TextView titleView = null;
	private ImageView iconView = null;
	private boolean autoHideButtons = true;

	/**
	 * When true, every click handled by ButtonClickListener cancels and resets the dialog; the
	 * cancel button does this regardless.
	 */
	boolean dismissOnClick = true;

	private TextView messageView = null; // message view, setContentView replaces it
	/**
	 * When true, reset keeps the listener, and DialogCancelListener reports a cancel without a
	 * button tap to it as DialogPick.cancel instead of calling cancelListener.
	 */
	boolean keepListener = false;
	/**
	 * Caller's listener from setOnCancelListener; DialogCancelListener reads it at cancel time, so
	 * replacing it later still takes effect.
	 */
	android.content.DialogInterface.OnCancelListener cancelListener = null;
	/**
	 * Created once; being non-null marks that it is already registered with the base dialog.
	 */
	private android.content.DialogInterface.OnCancelListener internalCancelListener = null;
	private ImageView buttonDivider = null;
	/**
	 * configure clears it and ButtonClickListener sets it before onPick, so DialogCancelListener
	 * skips its cancel pick for a dismissal caused by a button.
	 */
	boolean buttonClicked = false; // 当前状态，true为操作了，更新为true，但是不应该被外面接受到
	protected Context context2;
	private RelativeLayout topView = null;
	private LinearLayout dialogLayout = null;
	private ImageView bottomImage = null;
	/**
	 * Same view as dialogLayout, since both look up the same id.
	 */
	public LinearLayout contentView;
	private TextView centerLine = null;// 只为隐藏中间的线

	boolean flagVisible = true;

	/**
	 * One instance shared by every button that configure wires up.
	 */
	private ButtonClickListener clickListener = new ButtonClickListener(this);

	// Ctors

	/**
	 * Creates the dialog and inflates its layout.
	 */
	public CustomizeDialog(Context context) {
		super(context, R.style.mydialog);
		context2 = context;
		// window is read by applyWindowParams, so it must be assigned before the call at the end
		// of the constructor.
		window = getWindow();
		if (rootLayout == null && context2 != null)
		{
			rootLayout = (RelativeLayout) LayoutInflater.from(context2).inflate(
					R.layout.control_customize_dialogs, null);
			topView = (RelativeLayout) rootLayout.findViewById(R.id.control_customize_dialog_view_top);
			dialogLayout = (LinearLayout) rootLayout.findViewById(R.id.control_customize_dialog_layout);
			bottomImage = (ImageView) rootLayout
					.findViewById(R.id.control_customize_dialog_view_buttom_image);
			contentView = (LinearLayout) rootLayout.findViewById(R.id.control_customize_dialog_layout);
			okButton = (TextView) rootLayout.findViewById(R.id.control_customize_dialog_button_ok);
			replyButton = (TextView) rootLayout.findViewById(R.id.control_customize_dialog_button_reply);
			cancelButton = (TextView) rootLayout.findViewById(R.id.control_customize_dialog_button_cancel);
			okButtonLayout = (LinearLayout) rootLayout
					.findViewById(R.id.control_customize_dialog_button_ok_layout);
			replyButtonLayout = (LinearLayout) rootLayout
					.findViewById(R.id.control_customize_dialog_button_reply_layout);
			cancelButtonLayout = (LinearLayout) rootLayout
					.findViewById(R.id.control_customize_dialog_button_cancel_layout);
			buttonViewLayout = (LinearLayout) rootLayout.findViewById(R.id.control_customize_dialog_view_button);
			contentContainer = (LinearLayout) rootLayout.findViewById(R.id.control_customize_dialog_view_switch);
			titleView = (TextView) rootLayout.findViewById(R.id.control_customize_dialog_title);
			iconView = (ImageView) rootLayout.findViewById(R.id.control_customize_dialog_imgage);
			centerLine = (TextView) rootLayout.findViewById(R.id.center_line);// 获取中间的线
			buttonDivider = (ImageView) rootLayout.findViewById(R.id.control_customize_dialog_view_button_line);
			// setIcon(Logo) makes the icon visible, then setShowIcon(false) hides it again and
			// drops the title's anchor to it, so a new dialog shows the default title without an
			// icon.
			setTitle(R.string.diao_title_string);
			setIcon(DialogsIco.Logo);
			setShowIcon(false);
		}
		applyWindowParams();
		titleView.setTextColor(Color.parseColor("#0bb55e"));
	}

	// --- Basic Dialog Functions ---
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls the base version because this class's setContentView override would put rootLayout
		// inside its own content container. Width comes from getDialogWidth.
		super.setContentView(rootLayout, new ViewGroup.LayoutParams(getDialogWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// ---Properties & Setters---

	@Override
	public void cancel() {
		// A public cancel resets state before canceling, whereas a button tap cancels first and
		// resets afterwards.
		cancelDialog(true);
	}

	/** Cancels the dialog, optionally resetting its state first. */
	public void cancelDialog(boolean forceDismiss) {
		if (forceDismiss) {
			reset();
		}

		super.cancel();
	}

	/** Reset dialog state between each call to new config. */
	public void reset() {
		// With keepListener set, the same callback serves later configurations unless configure
		// replaces it.
		if (!keepListener) {
			listener = null;
		}
		setCancelable(true);
		// A null title is shown as empty text, and DialogsIco.None falls to setIcon's default
		// branch, which hides the icon.
		setTitle((String) null);
		setIcon(DialogsIco.None);
	}

	/**
	 * Show the dialog.
	 */
	@Override
	public void show()
	{
		// Runs on every show, so the icon stays hidden whatever setIcon chose earlier.
		setShowIcon(false);
		if (autoHideButtons) {
			if ((okButtonLayout != null) && (replyButtonLayout != null) && (cancelButtonLayout != null)
					&& (buttonViewLayout != null)) {
				// Reads the button layouts that configure set. For example, configure(ok) leaves
				// the ok layout visible, so the bar shows; configure(None) leaves all three GONE,
				// so the bar becomes INVISIBLE.
				if ((okButtonLayout.getVisibility() == View.VISIBLE)
						|| (replyButtonLayout.getVisibility() == View.VISIBLE)
						|| (cancelButtonLayout.getVisibility() == View.VISIBLE)) {
					buttonViewLayout.setVisibility(View.VISIBLE);
				} else {
					buttonViewLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				buttonViewLayout.setVisibility(View.INVISIBLE);
			}
		}
		// An exception from the base show is printed and not rethrown, so callers cannot tell
		// whether the dialog appeared.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Repeats the button-bar check and show call of show().
	 */
	public void showDialog(Context context, int dialogType) {
		setShowIcon(false);
		if (autoHideButtons) {
			if ((okButtonLayout != null) && (replyButtonLayout != null) && (cancelButtonLayout != null)
					&& (buttonViewLayout != null)) {
				if ((okButtonLayout.getVisibility() == View.VISIBLE)
						|| (replyButtonLayout.getVisibility() == View.VISIBLE)
						|| (cancelButtonLayout.getVisibility() == View.VISIBLE)) {
					buttonViewLayout.setVisibility(View.VISIBLE);
				} else {
					buttonViewLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				buttonViewLayout.setVisibility(View.INVISIBLE);
			}
		}
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setFlagVisible(Boolean flag) {
		flagVisible = flag;
	}

	public void setDismissOnClick(boolean dismiss) {
		dismissOnClick = dismiss;
	}

	// Icon/Title
	public void setIcon(DialogsIco icoId) {
		if (iconView != null) {
			// All four named icons load the same drawable; any other value, None included, clears
			// the image and hides the view.
			switch (icoId) {
			case Error:
			case Warning:
			case General:
			case Logo:
				setIconResource(R.drawable.icon);
				break;
			default:
				iconView.setImageBitmap(null);
				iconView.setVisibility(View.GONE);
				break;
			}
		}
	}

	public void setIconResource(int drawId) {
		if (iconView != null) {
			// An id of 0 hides the icon instead of loading a resource.
			if (drawId != 0) {
				iconView.setImageResource(drawId);
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layout) {
		// Whatever the container held, whether the message view or an earlier custom view, is
		// removed. A null view just leaves the body empty, and the title and buttons are
		// untouched.
		if (contentContainer != null) {
			if (contentContainer.getChildCount() > 0) {
				contentContainer.removeAllViews();
			}
			if (view != null) {
				if (layout == null) {
					contentContainer.addView(view);
				} else {
					contentContainer.addView(view, layout);
				}
			}
		}
	}

	@Override
	public void setContentView(View view) {
		// The one-argument form sizes the view to the dialog width and wraps its height.
		setContentView(view, new ViewGroup.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setMessage(String text) {
		// Does nothing when the layout has no content container.
		if (ensureMessageView()) {
			messageView.setText(text);
			messageView.setGravity(Gravity.CENTER);
		}
	}

	// Makes sure the content area holds the plain message TextView, creating
	// it if needed, and resets its color and visibility.
	//
	// Returns false if there is no content area.
	private boolean ensureMessageView() {
		// The view is reused only when it is a plain TextView still attached to the container; a
		// subclass or a detached view is replaced.
		if (contentContainer != null) {
			// if we're using a setView, revert to messageView
			if ((messageView != null) && (messageView.getClass() == TextView.class)
					&& (messageView.getParent() == contentContainer)) {
			} else {

				// Reached when messageView is null, not exactly a TextView or no longer in the
				// container. The container is emptied first so the message is its only child.
				if (contentContainer.getChildCount() > 0) {
					contentContainer.removeAllViews();
				}

				// Scrolling movement lets long messages scroll inside the view.
				messageView = new TextView(context2);
				messageView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
				messageView.setTextSize(16);
				messageView.setMaxEms(10);
				// 行间距控制
				if (AppState.getScreenWidth() >= 800) {
					messageView.setLineSpacing(2.5f, 1.2f);
				} else if (AppState.getScreenWidth() >= 480) {// 800*480等
					messageView.setLineSpacing(1.5f, 1.2f);
				} else {
					messageView.setLineSpacing(1.2f, 1.2f);
				}

				messageView.setPadding(1, 0, 1, 0);

				contentContainer.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// Color and visibility are reapplied on every call, even when the view is reused.
			messageView.setTextColor(context2.getResources().getColor(R.color.dial_message_default_color));
			messageView.setVisibility(View.VISIBLE);

			return true;
		}

		return false;
	}

	// Icon/Title
	public void setShowIcon(boolean isShow) {
		// When shown, the title sits right of the icon. When hidden, the RIGHT_OF anchor becomes
		// 0, so the title is no longer placed against the icon.
		this.dismissable = isShow;
		if (dismissable) {
			((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,
					R.id.control_customize_dialog_imgage);
			iconView.setVisibility(View.VISIBLE);
		} else {

			((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
			iconView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence text) {
		if (rootLayout != null) {
			// A null title is shown as empty text.
			if (text != null) {
				titleView.setText(text.toString());
			} else {
				titleView.setText("");
			}
		}
	}

	@Override
	public void setTitle(int id) {
		if (rootLayout != null) {
			titleView.setText(ResourceUtils.getStringSafe(id));
		}
	}

	// Cancel Support
	void installCancelListener() {
		// Registers the internal listener only once; later setOnCancelListener calls just swap
		// cancelListener.
		if (internalCancelListener == null) {
			internalCancelListener = new DialogCancelListener(this);
			super.setOnCancelListener(internalCancelListener);
		}
	}

	/**
	 * Sets a cancel listener.
	 */
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
		installCancelListener();
	}

	public void setButtonTextRes(int okTextRes, int cancelTextRes, int replyTextRes) {
		String okText = null;
		String cancelText = null;
		String replyText = null;

		// A resource id of 0 or below leaves that text null. setButtonText then keeps the ok and
		// retry text unchanged and hides the cancel button view.
		if (okTextRes > 0) {
			okText = context2.getResources().getString(okTextRes);
		}
		if (cancelTextRes > 0) {
			cancelText = context2.getResources().getString(cancelTextRes);
		}
		if (replyTextRes > 0) {
			replyText = context2.getResources().getString(replyTextRes);
		}
		setButtonText(okText, cancelText, replyText);
	}

	public void setButtonText(String okText, String cancelText, String replyText) {
		if (okText != null) {
			okButton.setText(okText);
		}
		// Only the cancel button depends on its argument for visibility; the ok and retry buttons
		// keep their current visibility.
		if (cancelText != null) {
			cancelButton.setText(cancelText);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		if (replyText != null) {
			replyButton.setText(replyText);
		}
	}

	public void configure(DialogType type, DialogCallback listener) {
		if (rootLayout != null) {
			// Cleared so a tap from an earlier configuration cannot suppress the cancel pick of
			// this one.
			buttonClicked = false;
			this.listener = listener;
			int buttonCount = 0;
			// Everything starts hidden, so a reused dialog shows only the buttons this type names.
			okButtonLayout.setVisibility(View.GONE);
			cancelButtonLayout.setVisibility(View.GONE);
			replyButtonLayout.setVisibility(View.GONE);
			if (type != DialogType.None) { // 是否让按钮显示出来
				// The switches are separate so one type can pass several. For example, ok_cancel
				// shows ok (count 1) and cancel (count 2) but not retry, giving layoutButtons(2).
				switch (type) {
				case ok_cancel_retry:
				case ok_cancel:
				case ok:
					buttonCount++;
					okButtonLayout.setVisibility(View.VISIBLE);
					// The ok layout also gets the listener. Its id matches no pick case, so a tap
					// there only dismisses when dismissOnClick is true.
					okButtonLayout.setOnClickListener(clickListener);
					okButton.setOnClickListener(clickListener);
					// Reapplying the normal background overwrites the single-button background
					// that layoutButtons(1) may have left from an earlier configuration.
					okButton.setBackgroundDrawable(context2.getResources().getDrawable(
							R.drawable.common_click_bg6));
					break;

				default:
					break;
				}
				switch (type) {
				case ok_cancel_retry:
				case ok_cancel:
				case cancel:
					buttonCount++;
					cancelButtonLayout.setVisibility(View.VISIBLE);
					cancelButton.setOnClickListener(clickListener);
					cancelButton.setBackgroundDrawable(context2.getResources().getDrawable(
							R.drawable.common_click_bg5));
					break;

				default:
					break;
				}
				// Retry appears only for ok_cancel_retry.
				if (type == DialogType.ok_cancel_retry) {
					buttonCount++;
					replyButtonLayout.setVisibility(View.VISIBLE);
					replyButton.setOnClickListener(clickListener);
				}

				// Type None, or a type neither switch names, leaves the count at 0 and the earlier
				// button sizes unchanged.
				if (buttonCount > 0) { // 如果几个按钮都没有显示就应该不调用
					layoutButtons(buttonCount);
				}
			}
		}
	}

	void applyButtonParams(LinearLayout.LayoutParams layoutParams) {
		// Clears the side margins and gives an equal weight; callers then override the weight or
		// width as needed.
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
		layoutParams.weight = 1;
	}

	public void hideCenterLine() {// 隐藏中间的线
		centerLine.setVisibility(View.GONE);
	}

	/**
	 * count is how many button layouts configure() showed. Any other value changes nothing. The
	 * checks read each button view's own visibility; for one button, retry and cancel also need
	 * their layout visible.
	 */
	void layoutButtons(int count) {
		ViewGroup.LayoutParams p = null;
		switch (count) {
		// Later checks overwrite p, so when several buttons qualify, cancel wins over retry and
		// retry over ok. The ok background still changes whenever the ok view is visible.
		case 1:
			p = null;
			if (okButton.getVisibility() == View.VISIBLE) {
				p = (ViewGroup.LayoutParams) okButton.getLayoutParams();
				okButton.setBackgroundDrawable(context2.getResources().getDrawable(
						R.drawable.common_click_single_bg));
			}

			if (replyButton.getVisibility() == View.VISIBLE && replyButtonLayout.getVisibility() == View.VISIBLE) {
				p = (ViewGroup.LayoutParams) replyButton.getLayoutParams();
			}
			if (cancelButton.getVisibility() == View.VISIBLE && cancelButtonLayout.getVisibility() == View.VISIBLE) {
				p = (ViewGroup.LayoutParams) cancelButton.getLayoutParams();
				cancelButton.setBackgroundDrawable(context2.getResources().getDrawable(
						R.drawable.common_click_single_bg));
			}
			if (p != null) {
				applyButtonParams((LinearLayout.LayoutParams) p);
				((LinearLayout.LayoutParams) p).weight = 0;
				// The single button gets a fixed scaled width with no weight, so it does not
				// stretch across the bar.
				p.width = DisplayUtil.scale(186);
			}

			break;

		case 2:
			int viewCount = 0;

			p = null;
			// Each visible button view is counted in order ok, retry, cancel; viewCount tells
			// whether it comes first.
			if (okButton.getVisibility() == View.VISIBLE) {
				viewCount++;
				p = (ViewGroup.LayoutParams) okButton.getLayoutParams();
				applyButtonParams((LinearLayout.LayoutParams) p);

				((LinearLayout.LayoutParams) p).weight = 0;
			}

			if (replyButton.getVisibility() == View.VISIBLE) {
				viewCount++;
				p = (ViewGroup.LayoutParams) replyButton.getLayoutParams();
				applyButtonParams((LinearLayout.LayoutParams) p);

				((LinearLayout.LayoutParams) p).weight = 0;
				// Retry gets a small right margin only when ok was not counted before it.
				if (viewCount == 1) {
					((LinearLayout.LayoutParams) p).rightMargin = DisplayUtil.scale(5);
				} else {
					((LinearLayout.LayoutParams) p).leftMargin = 0;
					((LinearLayout.LayoutParams) p).rightMargin = 0;

				}
			}

			if (cancelButton.getVisibility() == View.VISIBLE) {
				viewCount++;
				p = (ViewGroup.LayoutParams) cancelButton.getLayoutParams();
				applyButtonParams((LinearLayout.LayoutParams) p);
				((LinearLayout.LayoutParams) p).weight = 0;
				if (viewCount == 1) {
					((LinearLayout.LayoutParams) p).rightMargin = 0;
				} else {
					((LinearLayout.LayoutParams) p).leftMargin = 0;
					((LinearLayout.LayoutParams) p).rightMargin = 0;

				}
			}

			break;
		case 3:
			// All three share the row, each with weight 1 and a fill-parent width.
			p = (ViewGroup.LayoutParams) okButton.getLayoutParams();

			applyButtonParams((LinearLayout.LayoutParams) p);

			p.width = ViewGroup.LayoutParams.FILL_PARENT;

			p = (ViewGroup.LayoutParams) cancelButton.getLayoutParams();

			applyButtonParams((LinearLayout.LayoutParams) p);
			p.width = ViewGroup.LayoutParams.FILL_PARENT;

			p = (ViewGroup.LayoutParams) replyButton.getLayoutParams();
			applyButtonParams((LinearLayout.LayoutParams) p);
			p.width = ViewGroup.LayoutParams.FILL_PARENT;
			break;
		}

	}

	// Operations

	int getDialogWidth() {
		// For example, a screen width of 720 with scale(34) returning 51 gives 669.
		int width = AppState.getScreenWidth() - DisplayUtil.scale(34);

		return width;
	}

	// Local Layout
	public void applyWindowParams() {
		WindowManager.LayoutParams layoutAttributes = window.getAttributes();
		// Fully opaque and centered; the values are handed to applyLayoutParams.
		layoutAttributes.alpha = 1.0f;
		layoutAttributes.gravity = Gravity.CENTER;
		applyLayoutParams(layoutAttributes);
	}

}
