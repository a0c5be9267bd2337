/*
 * Binds ResourceInfo sound entries to rows with a name, an optional music icon, an action button,
 * a progress bar and a "new" badge. getView chooses the button's text, colour and background from
 * the item's resource state. It reads the currently enabled sound id from PrefsStore and the
 * user's VIP flag from MemberPrivilegeStore. Each bind attaches a fresh SoundItemTouchListener,
 * which carries out the download, cancel or enable action and reports back through the
 * EventCallback. selectedPosition, set from outside, marks one row whose icon is replaced by a
 * looping animation.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import java.util.List;

public class KeyboardSoundAdapter extends BaseAdapter{
	/**
	 * May be null; getCount then reports 0 rows.
	 */
	private List<ResourceInfo> items;
	private LayoutInflater inflater;
	Context context;
	EventCallback listener;
	
	/**
	 * -1 means no row is marked; any other value is the row index that shows the looping
	 * animation.
	 */
	public int selectedPosition=-1;
	public KeyboardSoundAdapter(Context context,List<ResourceInfo> items, EventCallback listener){
		this.context = context;
		this.items = items;
		// The inflater is fetched once here and reused for every inflated row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null only when the list is null or empty; otherwise the index goes straight to
		// get.
		return getCount()>0?items.get(i):null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		final ResourceInfo ri = (ResourceInfo) getItem(i);
		KeyboardSoundViewHolder holder;
		if (convertView == null) {
            holder = new KeyboardSoundViewHolder(KeyboardSoundAdapter.this);
            convertView = inflater.inflate(R.layout.control_adapter_keybord_sound_item,
                    null);
            holder.musicIcon=(ImageView) convertView.findViewById(R.id.iv_skilllist_item_music);
            holder.musicAnim=(ImageView) convertView.findViewById(R.id.iv_skilllist_item_music_anim);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_skilllist_item_name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.view_skilllist_item_progress);
            holder.actionButton = (Button) convertView.findViewById(R.id.view_skilllist_item_button_left);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.view_skilllist_item_progress);
            holder.newBadge = (ImageView) convertView.findViewById(R.id.view_skilllist_item_new);
            convertView.setTag(holder);
        } else {
            holder = (KeyboardSoundViewHolder) convertView.getTag();
        }
		
		holder.nameText.setText(ri.getResourceName());
		
		// Only resource type 5 shows the music icon; other types use INVISIBLE so the icon still
		// takes up its space.
		if(ri.getResourceType() == 5){
            holder.musicIcon.setVisibility(View.VISIBLE);
            holder.musicIcon.setImageResource(R.drawable.music_icon);
        }else{
            holder.musicIcon.setVisibility(View.INVISIBLE);
        }
		
		// States 0 and 2 are the ones SoundItemTouchListener treats as download. The button shows
		// "VIP" when the score is "1" and "免费" (free) otherwise, with the progress bar hidden.
		if(ri.getResourceState() == 0 
		        ||ri.getResourceState()==2){
            holder.actionButton.setText("1".equals(ri.getScore()) ? "VIP" : "免费");
            holder.actionButton.setTextColor(Color.parseColor("#44cd87"));
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setBackgroundResource(R.drawable.music_button_normal);
            holder.progressBar.setVisibility(View.GONE);
        }else if(ri.getResourceState() == 5 ){
            holder.actionButton.setText("重试");
            holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
            holder.progressBar.setVisibility(View.GONE);
		}else if(ri.getResourceState() == 1){
		    holder.actionButton.setText("取消");
            holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
            holder.progressBar.setVisibility(View.VISIBLE);
        }else{
            int currentCusorce = new PrefsStore(context).getInt("currentKeyboardSound");	
            if(currentCusorce == StringUtils.toInt(ri.getResourceId())){
                holder.actionButton.setText("已启用");
                holder.actionButton.setTextColor(Color.parseColor("#888888"));
                holder.progressBar.setVisibility(View.GONE); 
                holder.actionButton.setBackgroundResource(R.drawable.music_button_use);
            }else{
                // This uses the same test as the touch listener. For example, a score "1" item for
                // a user without VIP shows "VIP"; a VIP user, or any item whose score is not "1",
                // shows "启用" (enable).
                MemberPrivilegeStore store = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
                MemberPrivilege priv = store.loadPrivilege(UserSession.getUserId());
                if((priv!=null && "1".equals(priv.getVip())) || !"1".equals(ri.getScore())){
                    // vip 用户或者免费
                    holder.actionButton.setText("启用");
                    holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
                    holder.actionButton.setBackgroundResource(R.drawable.music_button_pressed);
                }else{
                    holder.actionButton.setText("VIP");
                    holder.actionButton.setTextColor(Color.parseColor("#44cd87"));
                    holder.actionButton.setBackgroundResource(R.drawable.music_button_normal);
                }
                holder.progressBar.setVisibility(View.GONE);
            }
		}
		
		// A state 3 row that is the current sound gets the use-style background again here.
		if(ri.getResourceState() == 3){
			int currentCusorce = new PrefsStore(context).getInt("currentKeyboardSound");	
			if(currentCusorce == StringUtils.toInt(ri.getResourceId())){
			    holder.actionButton.setBackgroundResource(R.drawable.music_button_use);
			}			
		}
		if(ri.isNew()){
            holder.newBadge.setVisibility(View.VISIBLE);
        }else{
            holder.newBadge.setVisibility(View.GONE);
        }
		
		// A new listener is made on every bind and captures this item and index, so a recycled
		// button always acts on the row it currently shows.
		holder.actionButton.setOnTouchListener(new SoundItemTouchListener(KeyboardSoundAdapter.this, ri, i));
		//播放动画
        if(ri.getResourceState() == 9){
            // In state 9 the animation drawable is set as the icon's background and the image
            // drawable is cleared so that the background is visible.
            holder.musicIcon.setBackgroundResource(R.drawable.keyboard_icon_animation);
            AnimationDrawable animationDrawable = new AnimationDrawable();
            if (animationDrawable != null) {
                holder.musicIcon.setImageDrawable(null);
                animationDrawable.start();
                holder.musicIcon.setVisibility(View.VISIBLE);
             } else {
                 animationDrawable.stop();
                 holder.musicIcon.setVisibility(View.VISIBLE);
             }
            // In state 9 the button background depends on whether this resource is the stored
            // current sound.
            int currentCusorce = new PrefsStore(context).getInt("currentKeyboardSound");  
            if(currentCusorce == StringUtils.toInt(ri.getResourceId())){
                 holder.actionButton.setBackgroundResource(R.drawable.music_button);
            }else{
                 holder.actionButton.setBackgroundResource(R.drawable.music_button2);
            }
        }
		
		// When a row is selected, that row hides its icon and shows the keysound_muic animation.
		// Every other row returns to the type 5 icon rule above.
		if(selectedPosition != -1){
		        if(selectedPosition==i){
		            holder.musicIcon.setVisibility(View.GONE);
		            holder.musicAnim.setVisibility(View.VISIBLE);
		            AnimationDrawable animationDrawable = (AnimationDrawable) SuperphoneApplication.
                         getAppContext().getResources().getDrawable(R.drawable.keysound_muic);
		            // Making the animation not one-shot keeps it looping until the view is
		            // rebound.
		            animationDrawable.setOneShot(false); 
		            holder.musicAnim.setBackgroundDrawable(animationDrawable);
		            animationDrawable.start();
		        }else{
		            if (ri.getResourceType() == 5) {
		                holder.musicIcon.setVisibility(View.VISIBLE);
		                holder.musicAnim.setVisibility(View.GONE);
		            } else {
		                holder.musicAnim.setVisibility(View.GONE);
		                holder.musicIcon.setVisibility(View.INVISIBLE);
		            }
		        }        		
		}else{
		    // With no selection, musicAnim is hidden on every row, including recycled ones that
		    // showed it before.
		    holder.musicAnim.setVisibility(View.GONE);
		}
		return convertView;
	}

}
