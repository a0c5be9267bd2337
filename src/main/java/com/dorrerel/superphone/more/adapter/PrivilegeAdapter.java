/*
 * Shows PrivilegeSubItem entries, each with two name lines, a price and a price hint. The texts
 * and the optional text colours come from the item. A click on a row's outer box sends that item
 * to the ResultCallback given at construction, through PrivilegeItemClickListener. The list starts
 * empty and is replaced by setItems, which does not notify, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.Privilege.PrivilegeSubItem;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setItems is called; setItems must not be given
     * null or getCount throws.
     */
    private List<PrivilegeSubItem> items = new ArrayList<PrivilegeSubItem>();
    private Context context;
    ResultCallback listener;
    
    public PrivilegeAdapter(Context context, ResultCallback listener){
        this.context = context;
        this.listener = listener;
    }
    
    public void setItems(List<PrivilegeSubItem> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrivilegeViewHolder holder = null;
        if(view == null){
            holder = new PrivilegeViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.privilege_sub_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.nameText);
            holder.nameText2 = (TextView) view.findViewById(R.id.nameText2);
            holder.priceText = (TextView) view.findViewById(R.id.price);
            holder.priceDetail = (TextView) view.findViewById(R.id.price_detail);
            holder.buyButton = (TextView) view.findViewById(R.id.buy_button);
            holder.outBox = (LinearLayout) view.findViewById(R.id.outBox);
            view.setTag(holder);
        }else{
            holder = (PrivilegeViewHolder) view.getTag();
        }
        
        PrivilegeSubItem subItem = items.get(i);

        // A colour is applied only when the string is non-empty, otherwise the view keeps the
        // colour it already has. Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse, such as "#12".
        if(!StringUtils.isEmpty(subItem.getProduct_name_color())){
            holder.nameText.setTextColor(Color.parseColor(subItem.getProduct_name_color()));            
        }
        if(!StringUtils.isEmpty(subItem.getSub_product_name_color())){
            holder.nameText2.setTextColor(Color.parseColor(subItem.getSub_product_name_color()));
        }
        if(!StringUtils.isEmpty(subItem.getProduct_hint_color())){
            holder.priceDetail.setTextColor(Color.parseColor(subItem.getProduct_hint_color()));
        }

        holder.nameText.setText(subItem.getProduct_name());
        holder.nameText2.setText(subItem.getSub_product_name());
        holder.priceText.setText(subItem.getPrice_text());
        holder.priceDetail.setText(subItem.getProduct_hint());
        
        // A new listener is bound on every call, so a recycled row reports the item it currently
        // shows.
        holder.outBox.setOnClickListener(new PrivilegeItemClickListener(this, subItem));

        return view;
    }

}
