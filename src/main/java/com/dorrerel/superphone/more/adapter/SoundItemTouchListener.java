/*
 * Handles touches on the action button of one sound row, for a fixed ResourceInfo and position. On
 * release or cancel it runs the action for the item's state. States 0, 2 and 5 start a
 * ResourceDownloadTask, state 1 sets the item to 2 and redraws, and state 3 stores the id as the
 * current sound and applies it on a KeyboardSoundSyncThread. For a score "1" item without VIP,
 * event 105 is sent instead; event 100 follows every touch event.
 */
package com.dorrerel.superphone.more.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.asynctask.ResourceDownloadTask;
import com.dorrerel.superphone.more.dao.ResourceDao;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

    class SoundItemTouchListener implements View.OnTouchListener{
	     final KeyboardSoundAdapter adapter;
	     final ResourceInfo item;
	     final int position;
        SoundItemTouchListener(KeyboardSoundAdapter adapter, ResourceInfo item, int position) {
            this.adapter = adapter;
            this.item = item;
            this.position =  position;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	// Press only changes the background of the action button, and leaves it alone while
        	// the button reads "已启用".
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		if(v.getId() == R.id.view_skilllist_item_button_left){
        			Button btn = (Button) v;
        			if(!btn.getText().toString().equals("已启用")){
	        			btn.setBackgroundResource(R.drawable.music_button_pressed);
        			}
        		}
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {       
            	if(v.getId() == R.id.view_skilllist_item_button_left){
        			Button btn = (Button) v;
        			if(!btn.getText().toString().equals("已启用")){
	        			btn.setBackgroundResource(R.drawable.music_button_pressed);
        			}
            		int state = item.getResourceState();
            		// ACTION_CANCEL reaches this point too, so a cancelled gesture still runs the
            		// state's action.
            		if((state == 0 || state == 5)||state==2){//下载
            			 // vip 用户或者免费
            		    MemberPrivilegeStore store = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
            	        MemberPrivilege priv = store.loadPrivilege(UserSession.getUserId());
            	        // This is the same VIP-or-not-score-"1" test that KeyboardSoundAdapter
            	        // uses to choose the button label.
            	        if((priv!=null && "1".equals(priv.getVip())) || !"1".equals(item.getScore())){
                	        AppUtils.logUmengEvent(7, item.getResourceName());
                			// A state 5 item is reset to state 0 with 0 percent and saved through
                			// ResourceDao before the download starts again.
                			if (item.getResourceState() == 5) {
                				item.setResourceState(0);
                				item.setDownloadPercent(0);
                				new ResourceDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext())
                				.updateResourceState(item);
                			}
                			new ResourceDownloadTask(null).executeTask(new ResourceInfo[]{item});
            		    }else{
            		        adapter.listener.onEvent(105, item, Integer.valueOf(position), null);
            		    }
            		}else if(state == 1){//取消
            			// State 2 is drawn like state 0 by the adapter, with the price label and
            			// the progress bar hidden.
            			item.setResourceState(2);
            			adapter.notifyDataSetChanged();
            		}else if (state == 3) {//启用
            			 // vip 用户或者免费
                        MemberPrivilegeStore store = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
                        MemberPrivilege priv = store.loadPrivilege(UserSession.getUserId());
                        if((priv!=null && "1".equals(priv.getVip())) || !"1".equals(item.getScore())){
                			int keysound = StringUtils.toInt(item.getResourceId());
                			// This is the same key that KeyboardSoundAdapter reads, so after the
                			// notify below this row shows "已启用" and the previously current row
                			// goes back to "启用" or "VIP".
                			new PrefsStore(adapter.context).putInt2("currentKeyboardSound", keysound);
                            UserStore userStore=new UserStore(adapter.context);
                            UserInfo users=userStore.findUserInfo(UserSession.getUsername());
                            // The user record is updated only when one exists for the current
                            // username.
                            if (users!=null) {
	                            	users.setKeySoundId(keysound+"");
	                                userStore.updateUserInfo(users);
							}
                    		// The sound is applied off the UI thread, after the id has already
                    		// been stored.
                    		new KeyboardSoundSyncThread(this).start();
                    		adapter.notifyDataSetChanged();
                    		AppUtils.logUmengEvent(6, item.getResourceName());
                        }else{
                            adapter.listener.onEvent(105, item, Integer.valueOf(position), null);
                        }
            		}
            	}
            }
            adapter.listener.onEvent(100, "");
            // Returning false leaves the event to the button's own handling, so it is not consumed
            // here.
            return false;
        }
    }
