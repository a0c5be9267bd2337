/*
 * Maps a row of the add-field menu in EditContactActivity to adding one empty field. Positions 1
 * to 7 add phone, email, IM, address, company, nickname and note. Position 0 and any other value
 * do nothing.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class EditContactMenuListener implements OnMenuItemSelectListener {
	
	final EditContactActivity activity;

	EditContactMenuListener(EditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position, MenuDialog dialog, Object data,
			Object tag) {
		// Phone passes its flags as (false, true), while email and IM pass (true, false); keep
		// each pair as written when editing these calls.
		if (position == 1) {
			//添加电话号码
			activity.addEmptyPhoneItem(false, true);
		} else if(position == 2){
			//添加邮箱
			activity.addEmptyEmailItem(true, false);
		} else if(position == 3){
			//添加IM
			activity.addEmptyImItem(true, false);
		} else if(position == 4){
			//添加地址
			activity.addEmptyAddressItem(true);
		} else if(position == 5){
			//添加公司信息
			activity.addEmptyCompanyItem(true);
		} else if(position == 6){
			//添加昵称
			activity.markNicknamePresent(true);
		} else if(position == 7){
			//添加备注
			activity.addEmptyNoteItem(true);
		}
	}

}
