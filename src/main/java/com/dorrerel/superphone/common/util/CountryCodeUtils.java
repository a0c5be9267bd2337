/*
 * Looks up a country name by dialling code in the counry_list string-array resource, whose entries
 * hold a name followed by a code in parentheses.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;

import com.dorrerel.superphone.R;

public class CountryCodeUtils {

	/**
	 * 根据国际代码，返回国家名称，如中国，国家名字和代码都能在counry_list中找到。
	 */
	public static String getCountryName(Context context, String code) {
		// The code is compared with a 00 prefix, so "44" matches an entry ending in "(0044)"; no
		// match returns null.
		String mCode = "00" + code;
		String countryName = null;
		String[] array = context.getResources().getStringArray(R.array.counry_list);
		for (String country : array) {
			int pos = country.indexOf("(");
			String domainCode = country.substring(pos + 1, country.length() - 1)
					.trim();
			if (domainCode.equals(mCode)) {
				countryName = country.substring(0, pos).trim();
				break;
			}
		}
		return countryName;
	}
}
