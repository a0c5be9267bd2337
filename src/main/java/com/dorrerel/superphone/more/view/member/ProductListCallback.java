/*
 * Loads the product list for SelectRecharedVTypeFragment: a wait dialog shows only when
 * fragment.cacheEmpty is true, a good reply is cached and shown, and a failed reply shows a toast
 * only when nothing cached is shown. cacheEmpty should not change between execute and the result,
 * since both ends read it.
 */
package com.dorrerel.superphone.more.view.member;

import android.text.TextUtils;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ProductParser;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.view.member.entity.Product;

import java.util.List;

import org.json.JSONObject;

class ProductListCallback extends AsyncTaskBase<Void, JSONObject>{

	final SelectRecharedVTypeFragment fragment;
	
	ProductListCallback(SelectRecharedVTypeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		if (fragment.cacheEmpty) {
			fragment.loadingDialog = new WaitDialog(fragment.getActivity());
			fragment.loadingDialog.setCancelable(false);
			fragment.loadingDialog.setCanceledOnTouchOutside(false);
			fragment.loadingDialog.showMessage(fragment.getString(R.string.public_dataload_default_tip));
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		try {
			// optInt defaults to -1, so a reply without errno fails just like a null result.
			if (result != null && result.optInt("errno", -1) == 0) {
				String data = result.optString("data");
				
				if (!TextUtils.isEmpty(data)) {

					List<Product> list = new ProductParser().parseProducts(data);
					if (list != null) {
						PrefsStore prefStore = new PrefsStore(SuperphoneApplication.getAppContext());
						// Stores the raw JSON text, and only once it has parsed into a non-null
						// list.
						prefStore.putString2("course_product_list_cache", data);
						
						fragment.productAdapter.setItems(list);
						fragment.productAdapter.notifyDataSetChanged();
						
						// An empty parsed list still counts as success but hides the top line.
						fragment.courseTopLine.setVisibility(fragment.productAdapter.isEmpty() ? View.GONE : View.VISIBLE);
					} else {
						if (fragment.cacheEmpty) {
							fragment.showCenterToastRes(R.string.network_error_and_try_later);
						}
					}
				} else {
					if (fragment.cacheEmpty) {
						fragment.showCenterToastRes(R.string.network_error_and_try_later);
					}
				}
			} else {
				if (fragment.cacheEmpty) {
					fragment.showCenterToastRes(R.string.network_error_and_try_later);
				}
			}
		} finally {
			// Runs on every path; the cacheEmpty check matches onPreExecute, the only place the
			// dialog is made.
			if (fragment.cacheEmpty && fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.cancel();
				fragment.loadingDialog = null;
			}
		}
	}
}
