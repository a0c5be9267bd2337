/*
 * Shows the clear image only while the code field has text (4 is INVISIBLE). Enables the complete
 * button from four characters on and clicks it immediately, so typing the fourth character submits
 * at once.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class ForeignVerificationTextWatcher extends TextWatcherAdapter
{
  final VerificationFromSNP4ForeignActivity activity;

  ForeignVerificationTextWatcher(VerificationFromSNP4ForeignActivity paramVerificationFromSNP4ForeignActivity)
  {
    this.activity = paramVerificationFromSNP4ForeignActivity;
  }

  @Override
  public void afterTextChanged(Editable paramEditable)
  {
    this.activity.clearVerifyCodeImage.setVisibility(paramEditable.length() > 0 ? 0 : 4);
    this.activity.completeButton.setEnabled(paramEditable.length() > 3);
    // Each later edit that still leaves four or more characters submits again.
    if (this.activity.completeButton.isEnabled())
      this.activity.completeButton.performClick();
  }
}
