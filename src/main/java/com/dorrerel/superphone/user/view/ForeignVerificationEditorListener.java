package com.dorrerel.superphone.user.view;

import android.view.KeyEvent;
import android.widget.TextView;

class ForeignVerificationEditorListener
  implements TextView.OnEditorActionListener
{
  final VerificationFromSNP4ForeignActivity activity;

  ForeignVerificationEditorListener(VerificationFromSNP4ForeignActivity paramVerificationFromSNP4ForeignActivity)
  {
    this.activity = paramVerificationFromSNP4ForeignActivity;
  }

  @Override
  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    if (this.activity.completeButton.isEnabled())
      this.activity.completeButton.performClick();
    return false;
  }
}
