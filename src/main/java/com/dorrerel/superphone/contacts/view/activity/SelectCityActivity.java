/*
 * Lists cities from ContactCacheUtils.getCityStatistics, the same source that
 * ManageGroupListActivity counts for its 城市分组 entry. CityListAdapter gets this activity as its
 * callback. A result with errcode 1 carrying "cityname" opens that city's contacts, and the back
 * button finishes the screen.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.contacts.adapter.CityListAdapter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.CityInfo;

import java.util.List;
import java.util.Map;

public class SelectCityActivity extends BaseActivity implements ResultCallback
{

    private List<CityInfo> cities;
    
    private RelativeLayout rootBox;
    private RelativeLayout titleBar4;
    private Button backButton;
    private TextView titleView;
    private ListView cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectcity);
        
        initContentView();
    }

    private void initContentView() {
        rootBox = (RelativeLayout)findViewById(R.id.root_box);
        titleBar4 = (RelativeLayout)findViewById(R.id.public_titlebar_layout);
        backButton = (Button)findViewById(R.id.leftButton);
        backButton.setVisibility(View.VISIBLE);

        cityList = (ListView)findViewById(R.id.list_contact_city);

        titleView = (TextView)findViewById(R.id.titleTextView);
        titleView.setText(R.string.activity_select_city);
        
        // Loaded once in onCreate and passed straight to the adapter, which works with this same
        // list.
        cities = ContactCacheUtils.getCityStatistics();
        CityListAdapter cityAdapter = new CityListAdapter(this, cities, this);
        cityList.setAdapter(cityAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftButton) {
            finish();
        }
    }

    @Override
    public void onResult(int errcode, Map data) {
        if (errcode == 1) {
            // Any other errcode is ignored. The city name is sent along with the "city" type
            // string.
            IntentLauncher.openContactPopCity(this, "city", (String)data.get("cityname"));
        }
    }

}
