/*
 * Shows a list of OneTouchNumber slots, each with a name and a number, over a background chosen by
 * row index. getView shows the name and number only when both are non-empty; otherwise it shows
 * the add button. assignQuickCall overwrites or clears the slot object at a 1-based position in
 * place, then calls notifyDataSetChanged so the list redraws.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.OneTouchNumber;

import java.util.List;

public class QuickCallAdapter extends BaseAdapter{

	private Context context;
	private List<OneTouchNumber> items; 
	private LayoutInflater inflater;
	/**
	 * getView reassigns this on each call, so it only refers to the row being bound during that
	 * call.
	 */
	private QuickCallViewHolder holder;
	
	
	public QuickCallAdapter(Context context,List<OneTouchNumber> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for a null or empty list or for an index outside the list.
		return getCount()<=0||i<0||i>=items.size()?null:items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Returns the updated slot, or null when pos is outside 1–9, the list is null or empty, pos is
	 * beyond the list size, or setMode is 1 and the number is already in the list. For example,
	 * with pos 3, setMode 1 and a new entry, items.get(2) takes the entry's name and number and is
	 * returned. Any setMode other than 1 clears that slot's name and number instead.
	 */
	public OneTouchNumber assignQuickCall(int pos, OneTouchNumber oneTouchNumber, int setMode){
		boolean valid = true;
		OneTouchNumber preNumber = null;
		if(pos <= 0 || pos > 9){
			valid = false;
		}
		if(valid){
			if(items==null || items.size()<=0){
				valid = false;
			}
		}
		
		if(valid){
			boolean isFind = false;
			// The loop only serves to reach i == pos. If pos is larger than the list size, isFind
			// stays false and null is returned; with 5 items and pos 7, for example, nothing
			// changes.
			for(int i=1; i<=items.size(); i++){
				if(i != pos){
					continue;
				}
				if(setMode != 1){
					isFind = true;
					preNumber = items.get(pos-1);
					preNumber.setName("");
					preNumber.setNumber("");
					break;
				}
				
				// contains relies on OneTouchNumber.equals; if that is the default Object.equals,
				// only the same instance counts as a duplicate.
				if(!items.contains(oneTouchNumber)){
					isFind = true;
					// The existing slot object keeps its place in the list; only its fields are
					// copied from the argument, which is never inserted.
					preNumber = items.get(pos-1);
					preNumber.setName(oneTouchNumber.getName());
					preNumber.setNumber(oneTouchNumber.getNumber());
					break;
				}else{
					valid = false;
					break;
				}
			}
			if(!isFind){
				preNumber = null;
			}			
			// This runs whenever pos and the list passed the first checks, even when no slot was
			// changed.
			this.notifyDataSetChanged();
		}
		
		return preNumber;
	} 

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The index must be within the list.
		OneTouchNumber oneTouchNumber = items.get(i);
		
		if (view == null) {
			// The inflater is fetched lazily, once, on the first row that needs inflating.
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			view = inflater.inflate(R.layout.more_quick_call_item, null, false);
			holder = new QuickCallViewHolder(QuickCallAdapter.this);
			
			holder.nameView = (TextView) view.findViewById(R.id.quick_call_name);
			holder.numberView = (TextView) view.findViewById(R.id.quick_call_number);
			holder.addButton = (ImageView) view.findViewById(R.id.quick_call_add_button);
			holder.imageView = (ImageView) view.findViewById(R.id.quick_call_image);
			holder.showLayout = (LinearLayout) view.findViewById(R.id.quick_call_show_layout);
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_layout);
			view.setTag(holder);
		} else {
			holder = (QuickCallViewHolder) view.getTag();
		}
		
		// A slot needs both a name and a number to be shown; one with a number but an empty name
		// shows the add button.
		if(!StringUtils.isEmpty(oneTouchNumber.getName()) && !StringUtils.isEmpty(oneTouchNumber.getNumber())){
			//有数据
			holder.showLayout.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
			if(StringUtils.isEmpty(oneTouchNumber.getName())){
				//无name
				holder.nameView.setVisibility(View.GONE);
			}else{
				//有name
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(oneTouchNumber.getName());
			}
			
			holder.numberView.setText(oneTouchNumber.getNumber());
		}else{
			//无数据
			holder.showLayout.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}
		applyPositionBackground(holder,oneTouchNumber,i);
		
		return view;
	}
	
	/**
	 * Row index i maps to drawable i+1; for example, i = 4 selects more_keyboard_5. Any index past
	 * 8 leaves resourceId at 0, which setBackgroundResource treats as removing the background.
	 */
	void applyPositionBackground(QuickCallViewHolder holder,OneTouchNumber oneTouchNumber,int i){
	         int resourceId = 0;
	         switch (i+1) {
                 case 1:
                     resourceId = R.drawable.more_keyboard_1;
                     break;
                 case 2:
                     resourceId = R.drawable.more_keyboard_2;
                     break;
                 case 3:
                     resourceId = R.drawable.more_keyboard_3;
                     break;
                 case 4:
                     resourceId = R.drawable.more_keyboard_4;
                     break;
                 case 5:
                     resourceId = R.drawable.more_keyboard_5;
                     break;
                 case 6:
                     resourceId = R.drawable.more_keyboard_6;
                     break;
                 case 7:
                     resourceId = R.drawable.more_keyboard_7;
                     break;
                 case 8:
                     resourceId = R.drawable.more_keyboard_8;
                     break;
                 case 9:
                     resourceId = R.drawable.more_keyboard_9;
                     break;
                  default:
                  	break;
	         }
	      holder.itemLayout.setBackgroundResource(resourceId);
	}

}
