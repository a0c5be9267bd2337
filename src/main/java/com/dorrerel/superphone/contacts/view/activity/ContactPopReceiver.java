/*
 * Updates ContactPopActivity in response to broadcasts, choosing a branch by the integer type
 * extra; a missing extra reads as 0 and matches no branch. It writes the activity's fields and
 * views directly, and for type 1 it re-reads the activity's own launching intent (poptype,
 * groupId, groupName, cityname, memberNum) to rebuild the list.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;

import java.util.HashMap;
import java.util.Map;

class ContactPopReceiver extends BroadcastReceiver {
	
	final ContactPopActivity activity;

	ContactPopReceiver(ContactPopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	 
		int type = intent.getIntExtra("type", 0);
		
		// Type 1 rebuilds the content, then refreshes by pop type: a city pop sends the city name
		// on to the contact list, and a group pop reloads members through onResult.
		if(type == 1){
			activity.initContentView();
			String poptype = activity.getIntent().getStringExtra("poptype");
			if(poptype.equals("city")){
				BroadcastSender.sendContactListCity(activity.getIntent().getStringExtra("cityname"));	
			}else if(poptype.equals("group")){
				Map map = new HashMap();
				map.put("groupId", activity.getIntent().getLongExtra("groupId", 0));
				map.put("groupName", activity.getIntent().getStringExtra("groupName"));
				// A group id of -2 calls onResult with action 10 and no map; any other id passes
				// the map with action 1, and the right button is shown only for a non-zero id.
				if(activity.getIntent().getLongExtra("groupId", 0) != -2L){
					activity.onResult(1, map);
					if(activity.getIntent().getLongExtra("groupId", 0) != 0L){
						activity.rightButton.setVisibility(View.VISIBLE);
					}					
					// memberCount comes from the memberNum extra (0 if absent), while the title's
					// count uses the adapter's contact list size.
					activity.memberCount = activity.getIntent().getIntExtra("memberNum", 0);
					//标题显示分组的成员个数
					activity.titleText.setText(activity.getIntent().getStringExtra("groupName")+ "("+ activity.contactAdapter.getContacts().size() +")");
				}else{
					activity.onResult(10, null);
					activity.titleText.setText(activity.getIntent().getStringExtra("groupName") + "(" + activity.contactAdapter.getContacts().size() +")");
				}
			}
		}else if(type == 2){
			//广播改变显示数据名称 
			activity.cityName = intent.getStringExtra("cityName"); 
			// Type 2 sets groupId to -1 and empties recentlyFlag before showing the city as the
			// title and querying again.
			activity.groupId = -1l;
			activity.recentlyFlag = "";
			activity.titleText.setText(activity.cityName);
			activity.queryContacts();
		}else if(type == 3){
			activity.initTitleBar();
		}else if(type == 4){
			activity.friendLinkNew.setVisibility(View.VISIBLE);
		} else if(type == 5){
			activity.friendLinkNew.setVisibility(View.GONE);
		} else if(type == 6){
			// 不做处理
		} else if (type == 77) {
			int unreadCount = AppState.unreadCount;
			activity.headerView.setUnreadCount(unreadCount);
		}else if(type==10){
			// Type 10 tells the main activity type 3 only when both header side views are gone.
			if (activity.headerView.getLeftView().getVisibility() == View.GONE && activity.headerView.getRightView().getVisibility() == View.GONE) {
				BroadcastSender.sendMainActivityType(3);
			}
		}else if(type==11){
			activity.inputPanel.showAtLocation((View) activity.findViewById(R.id.root_box), Gravity.BOTTOM, 0, 0);
			activity.bottomMenuShadow.setVisibility(View.VISIBLE);
		}
		
		
	}

}
