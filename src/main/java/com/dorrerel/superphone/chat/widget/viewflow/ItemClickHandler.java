/*
 * Passes taps on a panel's grid to the panel's callback. The panel's flow type at tap time decides
 * whether the item is read from the face grid or the menu grid. Only items that pass a check are
 * sent on, together with the type's code.
 */
package com.dorrerel.superphone.chat.widget.viewflow;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.chat.entity.ChatItemState;
import com.dorrerel.superphone.chat.widget.gif.FaceTag;

/**
 * 下方点击事件
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
	/**
	 * The panel passes itself in here from its own field initializer, so this handler always sees
	 * the panel's current fields.
	 */
	final ViewFlowPanel owner;
	
	ItemClickHandler(ViewFlowPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// When no listener has been set, taps are dropped without any other effect.
		if (owner.listener != null) {
			switch (owner.flowType) {
			case DefaultFace:
			case BigFace1:
			case BigFace2:
			case DefaultGifFace://表情按钮
				FaceTag faceTag = owner.faceListView.getItem(position);//表情列表中的数据
				// Empty slots or faces with no name are not reported.
				if (faceTag != null && faceTag.faceName != null) {
					owner.listener.onEvent(owner.flowType.getCode(), faceTag);//回调 类型和标签
		        }
				break;
			case ChatMenu_Full:
			case ChatMenu_Base:
			case ChatMenu_CutGift:
			case ChatMenu_CutVideo_Voice:
			case ChatMenu_CutVideoOnly:
	            ChatItemState state = owner.menuListView.getItem(position);
	            // Menu entries with a level of -1 or lower are treated as inactive and are not
	            // reported.
	            if (state != null && state.level > -1) {
	                owner.listener.onEvent(owner.flowType.getCode(), state);
	            }
				break;
			}
		}
	}

}
