/*
 * While the CounryPosition text is non-empty, shows its clear image and hides its side bar; when
 * the text is empty, it does the reverse (0 is VISIBLE, 8 is GONE).
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class CounryPositionTextWatcher extends TextWatcherAdapter
{
  final CounryPosition countryPosition;

  CounryPositionTextWatcher(CounryPosition paramCounryPosition)
  {
    this.countryPosition = paramCounryPosition;
  }

  @Override
  public void afterTextChanged(Editable paramEditable)
  {
    this.countryPosition.clearImageView.setVisibility(paramEditable.length() > 0 ? 0 : 8);
    this.countryPosition.sideBar.setVisibility(paramEditable.length() > 0 ? 8 : 0);
  }
}
