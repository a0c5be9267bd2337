/*
 * Turns the text of a JSON array of top-up packages into Product objects, copying eleven fields,
 * each read as a string from its own key.
 */
package com.dorrerel.superphone.common.json;

import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.view.member.entity.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//充值套餐列表
public class ProductParser {
	public List<Product> parseProducts(String jsonInfo) {
		// Empty input yields null. A JSONException yields the list built before it, so a bad third
		// element still returns the first two products.
		List<Product> products = null ;
		if(StringUtils.isEmpty(jsonInfo))
			return products;

		products = new ArrayList<Product>();
		try {
			JSONArray jsonArray = new JSONArray(jsonInfo);
             if(jsonArray!=null&&jsonArray.length()>0) {
            	 for (int i = 0; i < jsonArray.length(); i++) {
 					Product product = new Product();
 					JSONObject jsondata = (JSONObject) jsonArray.get(i);
 					// All eleven keys are required. Android's getString turns a numeric value,
 					// such as a price, into its text, but an absent key throws and ends parsing at
 					// this element.
 					product.setProduct_id(jsondata.getString("product_id"));
 					product.setLogo_url(jsondata.getString("logo_url"));
 					product.setAllow_pay_modes(jsondata.getString("allow_pay_modes"));
 					product.setProduct_name(jsondata.getString("product_name"));
 					product.setProduct_name_color(jsondata.getString("product_name_color"));
 					product.setSub_product_name(jsondata.getString("sub_product_name"));
 					product.setSub_product_name_color(jsondata.getString("sub_product_name_color"));
 					product.setProduct_hint(jsondata.getString("product_hint"));
 					product.setProduct_hint_color(jsondata.getString("product_hint_color"));
 					product.setPrice_text(jsondata.getString("price_text"));
 					product.setSurplus_amount(jsondata.getString("surplus_amount"));
 					products.add(product);
 				}
             }

		} catch (JSONException e) {
			e.printStackTrace();
			AppLogs.logStackTrace(e);
		}
		
		return products;
	}

}
