/*
 * Handles the order reply for the number typed into the fragment, sharing the fragment's
 * loadingDialog field: onPreExecute creates a dialog only if none is showing, and onPostExecute
 * always cancels and clears it. A successful reply either goes on to payment or offers to invite
 * the unregistered number.
 */
package com.dorrerel.superphone.more.view.member;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.view.member.entity.Product;

import org.json.JSONObject;

/**
 * 查询下单的帐号是否已经注册
 */
class ProductOrderTask extends AsyncTaskBase<Void, JSONObject> {
	
	final SelectRecharedVTypeFragment fragment;
	
	private Product product;
	
	public ProductOrderTask(SelectRecharedVTypeFragment fragment, Product product) {
		this.fragment = fragment;
		this.product = product;
	}
	
	@Override
	protected void onPreExecute() {
		// An already-visible dialog is reused rather than stacked.
		if (fragment.loadingDialog == null || !fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog = new WaitDialog(fragment.getActivity());
			fragment.loadingDialog.setCancelable(false);
			fragment.loadingDialog.setCanceledOnTouchOutside(false);
			fragment.loadingDialog.showMessage(fragment.getString(R.string.public_dataload_default_tip));
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		try {
			if (result != null && result.optInt("errno", -1) == 0) {

				// The number is read when the reply arrives, so it reflects any edits made while
				// waiting.
				String number = fragment.numberEditText.getText().toString();
				// Only register "1" goes on to openPayWay with the product and number; any other
				// or missing value shows the invite dialog.
				if ("1".equals(result.optString("register"))) {
					IntentLauncher.openPayWay(fragment.getActivity(),
							product,
							number);
				} else {
					showNotRegisteredDialog(number);
				}
			} else {
				// A null reply or a nonzero errno lands here.
				fragment.showCenterToastRes(R.string.network_error_and_try_later);
			}
		} finally {
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.cancel();
				fragment.loadingDialog = null;
			}
		}
	}
	
	private void showNotRegisteredDialog(String number) {
		CustomizeDialog dialog = new CustomizeDialog(fragment.getActivity());
		dialog.setTitle(R.string.diao_title_string);
		dialog.setMessage(fragment.getString(R.string.format_number_not_register_dorrerel, number));
		dialog.setFlagVisible(false);
		dialog.setButtonTextRes(R.string.invite_to_register, 
				R.string.i_know,
				0);
		dialog.configure(DialogType.ok_cancel, new InviteDialogListener(this, number));
		dialog.show();
	}
}
