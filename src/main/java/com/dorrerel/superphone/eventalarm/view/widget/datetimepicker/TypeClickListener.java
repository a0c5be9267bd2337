/*
 * Routes clicks on the type1 and type2 views to the matching DateTimePicker handler; clicks on any
 * other view are ignored.
 */
package com.dorrerel.superphone.eventalarm.view.widget.datetimepicker;

import android.view.View;

import com.dorrerel.superphone.R;

class TypeClickListener implements View.OnClickListener
{
	final DateTimePicker owner;

	TypeClickListener(DateTimePicker dateTimePicker)
	{
		owner = dateTimePicker;
	}

	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.type1)
			owner.onType1Click();
		else if (view.getId() == R.id.type2)
			owner.onType2Click();
	}
}
