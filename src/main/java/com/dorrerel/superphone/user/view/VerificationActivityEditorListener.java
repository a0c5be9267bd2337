package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

class VerificationActivityEditorListener
  implements TextView.OnEditorActionListener
{
  final VerificationActivity activity;

  VerificationActivityEditorListener(VerificationActivity paramVerificationActivity)
  {
    this.activity = paramVerificationActivity;
  }

  @Override
  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    if (this.activity.completeButton.isEnabled())
      this.activity.completeButton.performClick();
    return false;
  }
}
