/*
 * Shows the clear image while the code field has text and hides it otherwise (4 is INVISIBLE).
 * Enables the complete button from four characters on and clicks it right away, so typing the
 * fourth character submits.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class VerificationFromSNPTextWatcher extends TextWatcherAdapter
{
  final VerificationFromSNPActivity activity;

  VerificationFromSNPTextWatcher(VerificationFromSNPActivity paramVerificationFromSNPActivity)
  {
    this.activity = paramVerificationFromSNPActivity;
  }

  @Override
  public void afterTextChanged(Editable paramEditable)
  {
    this.activity.clearCodeImageView.setVisibility(paramEditable.length() > 0 ? 0 : 4);
    this.activity.completeButton.setEnabled(paramEditable.length() > 3);
    if (this.activity.completeButton.isEnabled())
      this.activity.completeButton.performClick();
  }
}
