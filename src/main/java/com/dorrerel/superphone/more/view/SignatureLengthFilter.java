/*
 * Input filter that caps the signature field at 60 bytes in GB18030 encoding and writes the
 * running byte count to maxLengthText.
 */
package com.dorrerel.superphone.more.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

class SignatureLengthFilter implements InputFilter {

	PersonalInfoSettingActivity activity;
	SignatureLengthFilter(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}
	
	// Limits the signature by its encoded byte length
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// Each Chinese character counts as two GB18030 bytes. For example, 25 of them (50)
			// plus 11 ASCII letters gives 61, which is over 60, so the insert is refused with an
			// empty result.
			int dnumber = dest.toString().getBytes("GB18030").length;
			int snumber = source.toString().getBytes("GB18030").length;
			if (dnumber + snumber > 60) {
				return "";
			} else {
				activity.maxLengthText.setText((dnumber + snumber) + "");
				// A deletion arrives as an empty source over a non-empty range, and the range
				// minus its last character is returned.
				if (source.length() < 1 && dend - dstart >= 1) {
                    return dest.subSequence(dstart, dend - 1);  
                }
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return source;
	}

}
