/*
 * Keeps the chat input in shape after each edit: it swaps the add button for the send button when
 * text exists, and trims the text until its byteLength is at most 400.
 */
package com.dorrerel.superphone.chat.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dorrerel.superphone.R;

class InputTextWatcher implements TextWatcher {
	private final ViewChatingActivity activity;
	/**
	 * Cursor positions captured at the start of afterTextChanged and moved back as characters are
	 * trimmed.
	 */
	private int selectionStart;
	private int selectionEnd;

	InputTextWatcher(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.inputEdit.getSelectionStart();
		selectionEnd = activity.inputEdit.getSelectionEnd();
		// Detached while trimming because deletions made in afterTextChanged would otherwise call
		// this watcher again; it is re-added at the end.
		activity.inputEdit.removeTextChangedListener(activity.inputWatcher);

		// With text in the input, show the send button and hide the add button
		if (s != null && s.length() > 0) {
			if (activity.findViewById(R.id.view_chating_button_send)
					.getVisibility() != View.VISIBLE) {
				activity.findViewById(R.id.view_chating_button_send)
						.setVisibility(View.VISIBLE);
			}
			if (activity.findViewById(R.id.view_chating_button_add)
					.getVisibility() != View.GONE) {
				activity.findViewById(R.id.view_chating_button_add)
						.setVisibility(View.GONE);
			}
		} else {
			activity.findViewById(R.id.view_chating_button_add).setVisibility(
					View.VISIBLE);
			activity.findViewById(R.id.view_chating_button_send)
					.setVisibility(View.GONE);
		}

		// Deletes the character before the cursor until under the limit; with the cursor at 5 and
		// no selection, one pass deletes index 4 and moves the cursor to 4. At position 0 the last
		// character goes instead.
		while (activity.byteLength(s.toString()) > 400) {
			if (selectionStart > 0) {
				s.delete(selectionStart - 1, selectionEnd);
				--selectionStart;
				--selectionEnd;
			} else {
				s.delete(s.length() - 1, s.length());
			}
		}
		activity.inputEdit.setSelection(selectionStart);
		activity.inputEdit.addTextChangedListener(activity.inputWatcher);
	}
}
