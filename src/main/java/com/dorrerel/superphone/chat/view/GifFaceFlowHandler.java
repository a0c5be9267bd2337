/*
 * Handles taps in the GIF face page: DE*_GIF keys delete the face before the cursor, and any other
 * GIF face is inserted at the cursor as a face code and counted in the activity's pendingCount.
 * Other flow types and null data are ignored.
 */
package com.dorrerel.superphone.chat.view;

import android.text.Editable;

import com.dorrerel.superphone.chat.widget.ViewFlowSelectListener;
import com.dorrerel.superphone.chat.widget.face.FaceUtil;
import com.dorrerel.superphone.chat.widget.gif.FaceTag;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;

class GifFaceFlowHandler implements ViewFlowSelectListener {
	final ViewChatingActivity activity;

	GifFaceFlowHandler(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewFlowSelected(MyViewFlowsType flowType, Object data) {
		switch (flowType) {
		case DefaultGifFace:
			FaceTag gifTag = (FaceTag) data;
			if (gifTag != null && activity.inputEdit != null) {
				// DE1_GIF to DE6_GIF are action keys that go to deleteFaceBeforeCursor instead of being
				// inserted.
				if ("DE1_GIF".equals(gifTag.faceName)
						|| "DE2_GIF".equals(gifTag.faceName)
						|| "DE3_GIF".equals(gifTag.faceName)
						|| "DE4_GIF".equals(gifTag.faceName)
						|| "DE5_GIF".equals(gifTag.faceName)
						|| "DE6_GIF".equals(gifTag.faceName)) {
					FaceUtil.deleteFaceBeforeCursor(activity.inputEdit, true, activity.historyLoader);
				} else {
					// Inserted at the selection start without replacing any selected range, as
					// with default faces.
					Editable inputText = activity.inputEdit.getEditableText();
					int inputIndex = activity.inputEdit.getSelectionStart();
					inputText.insert(inputIndex, FaceUtil.toFaceCode(gifTag.faceName));
					// Only insertions count; deletions through the DE keys leave pendingCount
					// unchanged, so it can exceed the number of GIF codes left in the text.
					++activity.pendingCount;
				}
			}
			break;
		default:
			break;
		}
	}
}
