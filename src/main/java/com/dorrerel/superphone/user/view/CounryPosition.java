/*
 * Lets the user pick a country from the counry_list string array and returns its name and dialing
 * code to the caller with result code 10. initTitleBar parses the array into CountryInfo items
 * held by a single CountryListAdapter that both the ListView and the search box use. The letter
 * bar moves the list through addItem, and scrolling hides the soft keyboard.
 */
package com.dorrerel.superphone.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;
import com.dorrerel.superphone.user.model.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**选择国家或地区页面
 */
public class CounryPosition extends BaseActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,
TextEventListener {
	private Button leftButton;
	private TextView titleView;
	 /**
	  * Row view ids handed to CountryListAdapter together with the row layout.
	  */
	 private int[] viewIds = new int[] { R.id.counry_name, R.id.counry_name_num, R.id.countryLetterTextView, R.id.select_country_line};

	private AutoCompleteTextView searchEditText; 
	private ListView listView;
	SideBar sideBar;
	ImageView clearImageView;
	private CountryListAdapter adapter;
	public String defaultText = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.entity_counryposition);
		titleView = (TextView)findViewById(R.id.titleTextView);
		 titleView.setText(R.string.select_country_or_district);
		 
		 leftButton = (Button) findViewById(R.id.leftButton);
		 leftButton.setVisibility(View.VISIBLE);
			 
		 clearImageView = (ImageView)findViewById(R.id.clearTextImageView);
		 
		sideBar = (SideBar) this.findViewById(R.id.right_letter_bar);
		sideBar.setListener(this);
		
		 // Built before the search box and the list because both receive this same adapter
		 // instance.
		 adapter = new CountryListAdapter(CounryPosition.this, this, initTitleBar(), R.layout.view_select_counry_css, viewIds);
		 searchEditText = (AutoCompleteTextView)findViewById(R.id.keywordEditText);
		 // Filtering starts after one typed character, and a drop-down width of 0 keeps the
		 // completion popup from showing, so matches are seen through the ListView sharing the
		 // adapter.
		 searchEditText.setThreshold(1);
		 searchEditText.setHint(R.string.search);
		 searchEditText.setDropDownWidth(0);
		 searchEditText.setAdapter(adapter);
		 searchEditText.addTextChangedListener(new CounryPositionTextWatcher(this));
		 
		 listView = (ListView) findViewById(R.id.selectCounry);
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(this);
		 listView.setOnScrollListener(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.clearTextImageView:
			searchEditText.getText().clear();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CountryInfo data = adapter.getItemAt(position);
		if (data != null) {
			Intent intent = new Intent();
			intent.putExtra("name", data.name);
			// substring(2) drops the first two characters of the stored code, so a code of "xy44"
			// is returned as "44"; a code shorter than two characters would throw here.
			intent.putExtra("num", data.code.substring(2));
			// Result code 10 is the value LoginActivity and RegisterActivity look for in
			// onActivityResult.
			setResult(10, intent);
			finish();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any movement out of the idle state hides the keyboard.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			initContentView();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void initContentView() {
		InputMethodManager imm  = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
	
	private List<CountryInfo> initTitleBar() {
		String[] counryList = getResources().getStringArray(R.array.counry_list);
		List<CountryInfo> items = new ArrayList<CountryInfo>();
		for (String counry : counryList) {
			// Entries without "(" are skipped; for "Albania (+355)" the code is the text between
			// "(" and the last character, "+355", and the name the text before "(", "Albania",
			// both trimmed.
			int index = counry.indexOf("(");
			if (index > -1) {
				CountryInfo info = new CountryInfo();
				info.code = counry.substring(index + 1, counry.length() - 1).trim();
				info.name = counry.substring(0, index).trim();
				// The letter is taken from PinyinInitial on the whole entry and then limited to
				// A–Z or "#".
				info.letter = getSectionLetter(PinyinInitial.firstLetter(counry));
				items.add(info);
			}
		}
		return items;
	}
	
	/**
	 * Upper-cases the input and keeps its first character; null, empty or anything outside A–Z
	 * gives "#", so "brazil" yields "B" and "3x" yields "#".
	 */
	public String getSectionLetter(String name) {
		int section = '#';
		if (null != name && name.length() > 0) {
			String temp = name.toUpperCase();
			try {
				 section = temp.charAt(0);
				 if (section >= 'a' && section <= 'z') {
					 section = 'A' + section - 'a';
				 }
				 if (section > 'Z' || section < 'A') {
					 section = '#';
				 }
			} catch (Exception ex) {
			}
		}
		return String.valueOf((char) section);
	}

	@Override
	public void addItem(String name, int section) {
		// Called through TextEventListener; the name is looked up with findPositionByCode, and a
		// negative position leaves the list where it is.
		int position = adapter.findPositionByCode(name);
		if (position > -1) {
			listView.setSelection(position);
		}
	}

	/**
	 * Removal events need no action on this screen.
	 */
	@Override
	public void removeItem(String name) {
	}
}
