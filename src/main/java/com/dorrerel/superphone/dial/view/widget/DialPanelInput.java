/*
 * Custom vertical layout that holds a twelve-key dial pad and forwards taps and long presses to
 * listeners set by its owner. Construction inflates the pad, looks up all twelve keys, applies the
 * stored background, and then binds one shared click handler and one shared long-click handler to
 * every key. The background comes from preferences: -1 selects an image from a stored URI, a
 * positive value selects a numbered JPEG in the dial pad background directory, and 0 or any other
 * value keeps the plain colour. Either image case also switches the keys to an alternate
 * background drawable.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.RingerFeedback;
import com.dorrerel.superphone.common.util.StringUtils;

public class DialPanelInput extends LinearLayout {

  private Context context = null;
  private View leftButton;
  private View rightButton;
  private View button2;
  private View button1;
  private View button3;
  private View button4;
  private View button5;
  private View button6;
  private View button7;
  private View button8;
  private View button9;
  private View button0;
  /**
   * Created in field initializers, which run before the constructor body, so both listeners exist
   * when initViews binds them.
   */
  private OnClickListener clickListener = new DialPanelClickListener(this);
  private OnLongClickListener longClickListener = new DialPanelLongClickListener(this);
  /**
   * Package-visible so DialPanelClickListener can report taps; while it is null, taps only play
   * tone feedback.
   */
  DialKeyListener keyListener;
  /**
   * Read by DialPanelLongClickListener; while it is null, long presses are still consumed but
   * reported nowhere.
   */
  DialLongPressListener longPressListener;

  public DialPanelInput(Context context) {
    super(context);
    this.context = context;
    this.initViews();
  }

  public DialPanelInput(Context context, AttributeSet attribute) {
    super(context, attribute);
    this.context = context;
    this.initViews();
  }

  private void initViews() {
    this.setOrientation(LinearLayout.VERTICAL);
    // Inflates into this layout itself, with attach set to true, so the findViewById calls below
    // find the inflated keys.
    LayoutInflater.from(context).inflate(R.layout.control_dial_keyboard_input2, this, true);
    leftButton = findViewById(R.id.control_dial_input_left);
    rightButton = findViewById(R.id.control_dial_input_right);
    button0 = findViewById(R.id.control_dial_input_0);
    button1 = findViewById(R.id.control_dial_input_1);
    button2 = findViewById(R.id.control_dial_input_2);
    button3 = findViewById(R.id.control_dial_input_3);
    button4 = findViewById(R.id.control_dial_input_4);
    button5 = findViewById(R.id.control_dial_input_5);
    button6 = findViewById(R.id.control_dial_input_6);
    button7 = findViewById(R.id.control_dial_input_7);
    button8 = findViewById(R.id.control_dial_input_8);
    button9 = findViewById(R.id.control_dial_input_9);

    this.loadBackground();

    this.bindListeners();
  }

  /**
   * Plays tone feedback for a digit code that DialPanelClickListener passes in: 0 to 9, or 11 for
   * pound.
   */
  void sendDigit(int num) {
    RingerFeedback.getInstance().playRingerFeedback(num);
  }

  private void bindListeners() {
    leftButton.setOnClickListener(clickListener);
    rightButton.setOnClickListener(clickListener);
    button0.setOnClickListener(clickListener);
    button1.setOnClickListener(clickListener);
    button2.setOnClickListener(clickListener);
    button3.setOnClickListener(clickListener);
    button4.setOnClickListener(clickListener);
    button5.setOnClickListener(clickListener);
    button6.setOnClickListener(clickListener);
    button7.setOnClickListener(clickListener);
    button8.setOnClickListener(clickListener);
    button9.setOnClickListener(clickListener);
    leftButton.setOnLongClickListener(longClickListener);
    rightButton.setOnLongClickListener(longClickListener);
    button0.setOnLongClickListener(longClickListener);
    button1.setOnLongClickListener(longClickListener);
    button2.setOnLongClickListener(longClickListener);
    button3.setOnLongClickListener(longClickListener);
    button4.setOnLongClickListener(longClickListener);
    button5.setOnLongClickListener(longClickListener);
    button6.setOnLongClickListener(longClickListener);
    button7.setOnLongClickListener(longClickListener);
    button8.setOnLongClickListener(longClickListener);
    button9.setOnLongClickListener(longClickListener);
  }

  /**
   * Public so callers can restore the default key look; loadBackground calls it first so an
   * earlier image style does not linger when preferences return to the default.
   */
  public void resetBackgrounds(){
    button0.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button1.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button2.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button3.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button4.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button5.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button6.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button7.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button8.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    button9.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    leftButton.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
    rightButton.setBackgroundResource(R.drawable.dial_pad_button_default_bg);
  }

  private void setKeyBackgrounds() {
    button0.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button1.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button2.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button3.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button4.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button5.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button6.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button7.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button8.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    button9.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    leftButton.setBackgroundResource(R.drawable.dial_pad_button_bg2);
    rightButton.setBackgroundResource(R.drawable.dial_pad_button_bg2);
  }

  /**
   * Can be called again after the preferences change, to reapply the background and key style.
   */
  public void loadBackground(){
    this.resetBackgrounds();
    this.setBackgroundResource(R.color.dial_pad_bottom_bg_color);
    PrefsStore prefs = new PrefsStore(context);
    // A missing preference reads as 0, which keeps the plain colour and the default keys set just
    // above.
    int serialId = prefs.getIntOrDefault("currentKeyBordBackGround",0);
    // For -1 the stored URI is decoded through the content resolver. If the path is empty or
    // decoding throws, the exception is swallowed and the plain colour and default keys set at the
    // start remain.
    if(-1 == serialId) {
      String path = prefs.getString("currentCustomerKeyBordBack");
      if (!StringUtils.isEmpty(path)) {
          Bitmap bitmap = null;
          try {
              bitmap = MediaStore.Images.Media.getBitmap(SuperphoneApplication.getAppContext().getContentResolver(), Uri.parse(path));
              BitmapDrawable drawable = new BitmapDrawable(bitmap);
              this.setBackgroundDrawable(drawable);
              setKeyBackgrounds();
          } catch (Exception e) {
          }
        }
    }else if(serialId > 0){
      // The file name is the stored number plus ".jpg"; for a stored value of 3 the path is the
      // dial pad background directory followed by "3.jpg".
      String path = AppDirs.dialpadBagDir+prefs.getInt("currentKeyBordBackGround")+".jpg";
      if (!StringUtils.isEmpty(path)) {
              BitmapDrawable drawable = new BitmapDrawable(path);
              setBackgroundDrawable(drawable);
              // The keys switch to the alternate drawable only when an image background has been
              // applied.
              setKeyBackgrounds();
      }
    }
  }

  /**
   * Replaces any previous listener; passing null stops key events but not tone feedback.
   */
  public void setKeyListener(DialKeyListener l) {
    keyListener = l;
  }

  public void setLongPressListener(DialLongPressListener l) {
    longPressListener = l;
  }
}
