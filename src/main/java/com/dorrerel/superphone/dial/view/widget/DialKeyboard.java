/*
 * Shows an in-call keypad in a full-screen popup window. Each tap on a digit, star or pound key
 * appends that key's label to the number display and sends the label as DTMF through the SIP
 * manager's pjsua instance. The constructor inflates the layout, pads its top by the status bar
 * height when the hosting activity's title bar is immersive, and registers this object as the
 * click handler for every key and for the hide and hang-up controls. show needs an anchor with at
 * least three ancestor views, because the third ancestor's height becomes the popup height.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.TextWatcherAdapter;

public class DialKeyboard implements View.OnClickListener {
    /**
     * Maps each key's view id to the label it appends and sends; a view missing from this map
     * produces no digit.
     */
    static SparseArray<String> keyLabels = new SparseArray<String>();
    static {
        keyLabels.append(R.id.button1, "1");
        keyLabels.append(R.id.button2, "2");
        keyLabels.append(R.id.button3, "3");
        keyLabels.append(R.id.button4, "4");
        keyLabels.append(R.id.button5, "5");
        keyLabels.append(R.id.button6, "6");
        keyLabels.append(R.id.button7, "7");
        keyLabels.append(R.id.button8, "8");
        keyLabels.append(R.id.button9, "9");
        keyLabels.append(R.id.button0, "0");
        keyLabels.append(R.id.asteriskButton, "*");
        keyLabels.append(R.id.numberSignButton, "#");

    }
    private PopupWindow popupWindow;
    TextView numberText;
    private TextWatcherAdapter textWatcher = new DialKeyboardTextWatcher(this);
    /**
     * Holds every label typed since this keyboard was built; nothing in this class clears it.
     */
    private StringBuilder digits = new StringBuilder();
    private DialHangupListener hangupListener;
    public DialKeyboard(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_layout, null);
        // 沉浸式时顶部留出状态栏高度
        int top = 0;
        // The context must be a BaseActivity; any other context throws ClassCastException here.
        BaseActivity baseActivity = (BaseActivity)context;
        if(baseActivity.getTitleBar().isImmersive()){
            top = AppUtils.getStatusBarHeight(context);
        }
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        numberText = (TextView) view.findViewById(R.id.numberTextView);
        numberText.addTextChangedListener(textWatcher);
        view.findViewById(R.id.hideTextView).setOnClickListener(this);
        view.findViewById(R.id.keyboardHangupButton).setOnClickListener(this);
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button3).setOnClickListener(this);
        view.findViewById(R.id.button4).setOnClickListener(this);
        view.findViewById(R.id.button5).setOnClickListener(this);
        view.findViewById(R.id.button6).setOnClickListener(this);
        view.findViewById(R.id.button7).setOnClickListener(this);
        view.findViewById(R.id.button8).setOnClickListener(this);
        view.findViewById(R.id.button9).setOnClickListener(this);
        view.findViewById(R.id.button0).setOnClickListener(this);
        view.findViewById(R.id.asteriskButton).setOnClickListener(this);
        view.findViewById(R.id.numberSignButton).setOnClickListener(this);
        // Focusable popup that matches its parent in both directions; the ColorDrawable background
        // lets outside touches and back presses dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    public void show(View anchor) {
        // The window is shown before it is resized, because PopupWindow.update has no effect while
        // the window is not showing.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // 键盘高度取锚点第三层父布局的高度
        int height = ((ViewGroup) anchor.getParent().getParent().getParent()).getHeight();
        popupWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboardHangupButton:
                // The hang-up listener is optional; if it is unset, the button does nothing.
                if (hangupListener != null) {
                    hangupListener.onHangup();
                }
                break;
            case R.id.hideTextView:
                dismiss();
                break;
            default:
                String label = keyLabels.get(v.getId());
                if (!TextUtils.isEmpty(label)) {
                    digits.append(label);
                    String number = digits.toString();
                    // Numbers longer than 16 characters show as an ellipsis followed by the last
                    // 13 characters. For example, with 20 digits typed, substring(7) keeps digits
                    // 8 through 20, so the display stays at 16 characters.
                    numberText.setText(number.length() > 16 ? "..." + number.toString().substring(number.length() - 13) : number);
                    // Only the newly pressed label is sent as DTMF, not the whole number.
                    SipManager.getInstance().getPjsua().sendDTMF(label);
                }
        }
    }

    public void setHangupListener(DialHangupListener l) {
        this.hangupListener = l;
    }
}
