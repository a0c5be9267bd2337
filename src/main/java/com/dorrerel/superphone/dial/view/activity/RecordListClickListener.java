/*
 * Click handler for the see-more link: it hides the link and its top line, then has the activity
 * show every record in the list given at construction.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

import java.util.List;

class RecordListClickListener implements View.OnClickListener {
    final RecordDetailActivity owner;

    final List records;

    RecordListClickListener(RecordDetailActivity activity, List list) {
        super();
        owner = activity;
        records = list;
    }

	@Override
	public void onClick(View v) {
		owner.seeMoreLink.setVisibility(View.GONE);
		owner.seeMoreTopLine.setVisibility(View.GONE);
		owner.showAllRecords(records);
	}
}
