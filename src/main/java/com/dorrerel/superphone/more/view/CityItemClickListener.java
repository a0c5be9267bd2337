package com.dorrerel.superphone.more.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	
	SelectCityActivity activity;
	CityItemClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		  String str = (String) parent.getItemAtPosition(position);
		  if (activity.listLevel == 0) {
			  if (str.equals("中国")) {
				  activity.initContentView();
				  return;
			  }
		  } else if (activity.listLevel == 1) {
			  if (!str.equals("北京") && !str.equals("上海")
					  && !str.equals("天津") && !str.equals("重庆")) {
				  activity.parentCity = str + "-";
				  activity.loadCities(str);
				  return;
			  }
		  }
		  activity.parentCity += str;
		  Intent intent = new Intent();
		  intent.putExtra("city", activity.parentCity);
		  activity.setResult(Activity.RESULT_OK, intent);
		  activity.finish();
	}
	
}
