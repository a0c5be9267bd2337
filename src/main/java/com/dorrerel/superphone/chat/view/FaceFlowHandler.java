/*
 * Applies a tap in the face picker to the chat input. Default faces are turned into face codes and
 * inserted at the cursor, while the DE keys delete the face before the cursor. BigFace1 and
 * BigFace2 taps make no change to the input. Null data or a missing input edit also changes
 * nothing.
 */
package com.dorrerel.superphone.chat.view;

import android.text.Editable;

import com.dorrerel.superphone.chat.widget.ViewFlowSelectListener;
import com.dorrerel.superphone.chat.widget.face.FaceUtil;
import com.dorrerel.superphone.chat.widget.gif.FaceTag;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;

class FaceFlowHandler implements ViewFlowSelectListener {
    private final ViewChatingActivity activity;

    FaceFlowHandler(ViewChatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewFlowSelected(MyViewFlowsType flowType, Object data) {
        switch (flowType) {
        case DefaultFace:
            FaceTag defaultFaceTag = (FaceTag) data;
            if (defaultFaceTag != null) {
                if (activity.inputEdit != null) {
                    // DE1 to DE5 are action keys rather than faces, and each one makes the same
                    // deleteFaceBeforeCursor call.
                    if ("DE1".equals(defaultFaceTag.faceName)) {
                        FaceUtil.deleteFaceBeforeCursor(activity.inputEdit, true, activity.historyLoader);
                    } else if ("DE2".equals(defaultFaceTag.faceName)) {
                        FaceUtil.deleteFaceBeforeCursor(activity.inputEdit, true, activity.historyLoader);
                    } else if ("DE3".equals(defaultFaceTag.faceName)) {
                        FaceUtil.deleteFaceBeforeCursor(activity.inputEdit, true, activity.historyLoader);
                    } else if ("DE4".equals(defaultFaceTag.faceName)) {
                        FaceUtil.deleteFaceBeforeCursor(activity.inputEdit, true, activity.historyLoader);
                    } else if ("DE5".equals(defaultFaceTag.faceName)) {
                        FaceUtil.deleteFaceBeforeCursor(activity.inputEdit, true, activity.historyLoader);
                    } else {
                        // The code goes in at the selection start, so with a range selected it is
                        // placed before the range rather than replacing it; unlike the GIF
                        // handler, pendingCount is not changed.
                        Editable inputText = activity.inputEdit.getEditableText();
                        int index = activity.inputEdit.getSelectionStart();
                        // Inserting through the Editable rather than setting new text keeps the
                        // rest of the text and fires the input's text watchers.
                        inputText.insert(index, FaceUtil.toFaceCode(defaultFaceTag.faceName));
                    }
                }
            }
            break;
        case BigFace1:
        case BigFace2:
            FaceTag faceTag = (FaceTag) data;
            if (faceTag != null) {
            }
            break;
        default:
            break;
        }
    }
}
