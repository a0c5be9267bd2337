/*
 * When the code field fires an editor action, clicks VerificationActivity's complete button if it
 * is enabled. It returns false so the keyboard's default action is not consumed.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

class VerificationActivityEditorListener
  implements TextView.OnEditorActionListener
{
  final VerificationActivity activity;

  VerificationActivityEditorListener(VerificationActivity verificationActivity)
  {
    this.activity = verificationActivity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    if (this.activity.completeButton.isEnabled())
      this.activity.completeButton.performClick();
    return false;
  }
}
