/*
 * On any editor action in the code field, clicks the activity's complete button if it is enabled.
 * Returning false leaves the action unconsumed, so the keyboard's default handling still runs.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

class ForeignVerificationEditorListener
  implements TextView.OnEditorActionListener
{
  final VerificationFromSNP4ForeignActivity activity;

  ForeignVerificationEditorListener(VerificationFromSNP4ForeignActivity foreignActivity)
  {
    this.activity = foreignActivity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    if (this.activity.completeButton.isEnabled())
      this.activity.completeButton.performClick();
    return false;
  }
}
