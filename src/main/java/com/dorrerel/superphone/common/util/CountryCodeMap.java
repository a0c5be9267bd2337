/*
 * Builds a lookup from dialing code to CountryInfo out of a string-array resource during
 * construction, so creating one reads resources through the application context.
 */
package com.dorrerel.superphone.common.util;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.user.model.CountryInfo;

import java.util.HashMap;

public class CountryCodeMap {
	public HashMap<String, CountryInfo> countryMap = new HashMap<String, CountryInfo>();

	public CountryCodeMap() {
		loadCountries();
	}

	private void loadCountries() {
	    String[] countrys = SuperphoneApplication.getAppContext().getResources().getStringArray(R.array.counry_list);
	    countryMap = new HashMap<String, CountryInfo>(countrys == null ? 0 : countrys.length);
	    if (countrys != null) {
	        for (String coutList : countrys) {
	            // Each entry has the form "Name (code)": the name is the text before the first
	            // "(", and the code runs up to the last char, so "Canada (1)" gives code "1" and
	            // name "Canada". Entries without "(" are skipped.
	            int flagIndex = coutList.indexOf("(");
	            if (flagIndex > -1) {
	                CountryInfo countryInfo = new CountryInfo();
	                countryInfo.code = coutList.substring(flagIndex + 1, coutList.length() - 1).trim();
	                countryInfo.name = coutList.substring(0, flagIndex).trim();
	                // Entries sharing a code have their names joined with "/", so "Canada (1)"
	                // followed by "United States (1)" stores "Canada/United States" under "1".
	                if (countryMap.containsKey(countryInfo.code)) {
	                    CountryInfo tmp = countryMap.get(countryInfo.code);
	                    if (tmp != null) {
	                        countryInfo.name = tmp.name + "/" + countryInfo.name;
	                    }
	                }
	                countryMap.put(countryInfo.code, countryInfo);
	            }
	        }
	    }
	}
}
