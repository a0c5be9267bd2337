/*
 * Reports a tap on one city row by sending result code 1 to the adapter's callback, with the row's
 * city name under the key "cityname".
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

	class CityClickListener implements View.OnClickListener{

		final CityListAdapter adapter;
		final int position;
		
		CityClickListener(CityListAdapter adapter,int position){
			this.adapter = adapter;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Map<String ,Object> data = new HashMap<String,Object>();
			data.put("cityname", adapter.cities.get(position).cityName);
			adapter.callback.onResult(1, data);
		}
		
	}
