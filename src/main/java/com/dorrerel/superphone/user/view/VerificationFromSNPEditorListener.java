/*
 * On an editor action from the code field of VerificationFromSNPActivity, clicks its complete
 * button when enabled, which submits the code. It returns false so the action is not consumed.
 */
package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

class VerificationFromSNPEditorListener
  implements TextView.OnEditorActionListener
{
	final VerificationFromSNPActivity activity;
  VerificationFromSNPEditorListener(VerificationFromSNPActivity activity)
  {
	  this.activity=activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    if (this.activity.completeButton.isEnabled())
      this.activity.completeButton.performClick();
    return false;
  }
}
