/*
 * Handles taps in the city picker list. Depending on the activity's list level, a tap either
 * rebuilds the content view, drills down into the tapped place's cities, or appends the tapped
 * name to parentCity. In the last case it returns the result as the "city" extra with RESULT_OK
 * and finishes the activity.
 */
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
		  String placeName = (String) parent.getItemAtPosition(position);
		  if (activity.listLevel == 0) {
			  if (placeName.equals("")) {
				  activity.initContentView();
				  return;
			  }
		  } else if (activity.listLevel == 1) {
			  if (!placeName.equals("") && !placeName.equals("")
					  && !placeName.equals("") && !placeName.equals("")) {
				  // The trailing dash separates the parent from the name appended on the next tap,
				  // so a parent "A" and a city "B" give "A-B".
				  activity.parentCity = placeName + "-";
				  activity.loadCities(placeName);
				  return;
			  }
		  }
		  // Any tap not handled above ends the selection here, whatever the list level.
		  activity.parentCity += placeName;
		  Intent intent = new Intent();
		  intent.putExtra("city", activity.parentCity);
		  activity.setResult(Activity.RESULT_OK, intent);
		  activity.finish();
	}
	
}
