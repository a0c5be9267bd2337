/*
 * Shows one list that steps through provinces (level 0), all cities (level 1) and the cities under
 * a parent (level 2). Each step swaps data into the single adapter and scrolls to the top.
 * onCreate binds the title and list and then loads provinces, which is where the adapter and the
 * CityItemClickListener are created. initContentView and loadCities only work after that, because
 * they reuse the adapter.
 */
package com.dorrerel.superphone.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.CityDataUtils;
import com.dorrerel.superphone.more.adapter.CityListAdapter;

import java.util.List;

/**
 * 类描述：我的 -选择城市列表
 */
public class SelectCityActivity extends BaseActivity {

	/**
	 * Passed to the adapter with every list, so the adapter knows which level it is showing.
	 */
	int listLevel = -1;// -1:init ;0:省名称 1:城市列表list 2:区域
	String parentCity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_selectcity);

		isOtherAppOnTop();
	}

	private TextView titleText;
	private CityListAdapter cityAdapter;
	private ListView cityListView;

	private void isOtherAppOnTop() {
		// 城市位置
		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText(getStringOrEmpty(R.string.settingtop_call_menu_call_ip_layout_body_5));

		cityListView = (ListView) findViewById(R.id.city_position_list);
		// A cache color hint of 0 makes it transparent.
		cityListView.setCacheColorHint(0);

		// Needs cityListView assigned first, because it sets the adapter and click listener on it.
		initTitleBar();

	}

	public void initContentView() {
		listLevel = 1;
		List<String> cityList = CityDataUtils.getAllCities();
		// listLevel is already updated at this point, so a null list leaves the old rows showing
		// while the level has moved on.
		if (cityList != null) {
			cityAdapter.setCitiesAndMode(cityList, listLevel);
			cityAdapter.notifyDataSetChanged();
			cityListView.setSelection(0);
		}
	}

	public void loadCities(String paretn) {
		listLevel = 2;
		List<String> cityList = CityDataUtils.getCitiesOf(paretn);
		if (cityList != null) {
			cityAdapter.setCitiesAndMode(cityList, listLevel);
			cityAdapter.notifyDataSetChanged();
			cityListView.setSelection(0);
		}
	}

	public void initTitleBar() {
		listLevel = 0;
		List<String> cityList = CityDataUtils.getProvinces();
		cityAdapter = new CityListAdapter(this, cityList, listLevel);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
	}

	@Override
	public void onClick(View view) {
		if (view != null) {

			switch (view.getId()) {
			case R.id.leftButton:
				finish();
				break;

			default:
				break;
			}

		}
	}
}
