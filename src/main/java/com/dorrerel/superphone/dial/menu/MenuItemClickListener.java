/*
 * Routes ListView item clicks to the adapter's shared row click listener, passing the row view
 * whose tag holds its ItemViewHolder.
 */
package com.dorrerel.superphone.dial.menu;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener
{

	final DialogMenuAdapter adapter;

	MenuItemClickListener( DialogMenuAdapter actionAdapter )
	{
		adapter = actionAdapter;
	}

	public void onItemClick( AdapterView<?> adapterView , View view ,
			int index , long id )
	{
		adapter.itemClickListener.onClick( view );
	}
}
