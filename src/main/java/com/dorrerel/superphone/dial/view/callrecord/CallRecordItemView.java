/*
 * Builds one row of a call-record list from a PtopCallRecordsInfo: a date-group label, the start
 * time as HH:mm, a call duration and a call-type label. createView inflates and fills the row only
 * on its first call and caches it in contentView, so later calls return the same row without
 * reading the record again. getDateGroup and setDateVisible use the label that createView finds,
 * so createView must run before them. Any exception thrown during building is swallowed, and
 * createView then returns null.
 */
package com.dorrerel.superphone.dial.view.callrecord;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.util.PhoneUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.util.TimeFormatUtils;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class CallRecordItemView extends BaseView {
	/**
	 * Set once by the constructor and read only by createView.
	 */
	private PtopCallRecordsInfo record;
	private TextView dateGroup, timeView, typeView, durationView;
	
	public CallRecordItemView(Context context, PtopCallRecordsInfo record) {
		super(context);
		this.record = record;
	}
	
	public TextView getDateGroup() {
		return dateGroup;
	}

	public View createView() {
		View view = null;
		try {
			if(contentView == null) {
				contentView = LayoutInflater.from(context).inflate(R.layout.layout_single_record, null);
				dateGroup = (TextView)contentView.findViewById(R.id.date_group);
				timeView = (TextView)contentView.findViewById(R.id.call_time);
				typeView = (TextView)contentView.findViewById(R.id.call_type);
				durationView = (TextView)contentView.findViewById(R.id.call_lenth);
                // starttime is parsed as epoch milliseconds, so a non-numeric value throws and
                // ends in the outer catch. Here today holds the record's start moment and
                // todayBegin holds the current moment.
                Date today = new Date(Long.valueOf(record.starttime));
                Date todayBegin = new Date(System.currentTimeMillis());
                // Calendar days between the record and now are counted: same day gives 今天, one day
                // before gives 昨天, two days before gives 前天. Anything else is formatted as MM-dd,
                // e.g. "03-07".
                long dayDiff = Math.round((new Date(todayBegin.getYear(), todayBegin.getMonth(), todayBegin.getDate()).getTime()
                        - new Date(today.getYear(), today.getMonth(), today.getDate()).getTime()) / 86400000.0);
                if(dayDiff == 0) {
                    dateGroup.setText("今天");
                } else if(dayDiff == 1) {
                    dateGroup.setText("昨天");
                } else if(dayDiff == 2) {
                    dateGroup.setText("前天");
                } else {
                    String dateString = new SimpleDateFormat("MM-dd").format(today);
                    dateGroup.setText(dateString);
                }
				String date = new SimpleDateFormat("HH:mm").format(today);
				timeView.setText(date);

				//记录时间
				if(!StringUtils.isEmpty(record.accepttime) && !StringUtils.isEmpty(record.endtime) || !StringUtils.isEmpty(record.callTime)) {
					try {
						long length = 0;
						// callTime counts seconds and is used only when userid is empty, so "75"
						// becomes 75000 ms. Otherwise the length is endtime minus accepttime in
						// milliseconds. If accepttime is empty here, Long.valueOf throws and the
						// catch leaves the duration blank.
						if(StringUtils.isEmpty(record.userid) && !StringUtils.isEmpty(record.callTime)) {
							length = Long.valueOf(record.callTime) * 1000;
						} else if(Long.valueOf(record.accepttime) > 0 && Long.valueOf(record.endtime) > 0) {
							length = Long.valueOf(record.endtime) - Long.valueOf(record.accepttime);
						}
						if(length > 0){
							String l = TimeFormatUtils.formatDuration(length);
							// The formatted duration is split on '|'. Only a result of exactly two
							// pieces is shown, with the pieces joined and nothing between them.
							String[] ls = l.split("\\|");
							// Status "2" shows the ring-time string with whole seconds: 4500 ms
							// gives "4".
							if("2".equals(record.status)){
								if(length > 0){
									durationView.setText(String.format(StringUtils.getString(R.string.dial_miss_ring_time), length/1000+""));
								}else{
									durationView.setText(String.format(StringUtils.getString(R.string.dial_miss_ring_time), "0"));
								}
							}else if(ls == null || ls.length != 2 ){ 
								durationView.setText(""); 
							}else{
								durationView.setText(ls[0]+ls[1]);
							}
							// A "miss" status blanks any duration text that was set above.
							if("miss".equals(record.status)){
								durationView.setText("");
							}
						}else{
							durationView.setText("");
						}
					} catch(Exception e) {
						durationView.setText("");
					}
				}
				// Text that is only whitespace is replaced with truly empty text, because the type
				// checks below compare against "".
				if(durationView.getText().toString().trim().equals(""))
					durationView.setText("");

				// An empty duration on an outgoing call is labelled 已取消. A null status throws, and
				// createView then returns null.
				if(record.status.equals("callout")) {
					if(record.callDao_id != 0) {
						if(durationView.getText().equals(""))
							typeView.setText("已取消");
						else
							typeView.setText("手机呼出");
					} else {
						if(durationView.getText().equals("")) {
							typeView.setText("已取消");
						} else {
							
							if(record.calltype.equals("p2p"))
								typeView.setText(R.string.friend_call); 
							else if(record.calltype.equals("voip")) {
								// friend_call_free_directly is chosen only when
								// AppState.isFirstRun is true and the phone is not a special
								// number. Any calltype other than p2p or voip leaves typeView
								// unchanged.
								typeView.setText(!(AppState.isFirstRun && !PhoneUtils.isSpecialNumber(record.phone)) ? R.string.friend_call_directly : R.string.friend_call_free_directly);
							}
						}
					}
				} else if(record.status.equals("accepted")) {
					if(record.callDao_id != 0)
						typeView.setText("手机呼入");
					else
						typeView.setText("微话好友呼入");
				} else if(record.status.equals("miss")) {
					typeView.setText(Html.fromHtml("<font color='#ff0000'>未接来电</font>"));
				} else {
					typeView.setText(Html.fromHtml("<font color='#ff0000'>未接来电</font>"));
				}
			}
			view = contentView;
		} catch(Exception e) {
			
		}
		
		return view;
	}
	
	/**
	 * GONE also removes the label's space from the layout. This needs createView to have run, or
	 * dateGroup is null.
	 */
	public void setDateVisible(boolean visible) {
		if(visible) 
			dateGroup.setVisibility(View.VISIBLE);
		else
			dateGroup.setVisibility(View.GONE);
	}
}
