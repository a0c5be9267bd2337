/*
 * Drives the order step of a payment and shares the activity's loadingDialog field with it. A
 * non-cancelable wait dialog is shown before the task runs. When the order JSON arrives, errno 0
 * leads to the payment data for the activity's payType (Base64 alipay_sign for 1, Base64
 * unionpay_tn for 2, the wxpay_args object for 4), which is handed to the matching activity
 * method. Errno 1110 opens a dialog that offers to invite the number to register, 1112 shows the
 * server's content text, and every other outcome shows a pay-failed toast.
 */
package com.dorrerel.superphone.more.view.member;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.view.member.encoding.base64.Base64Codec;

import org.json.JSONObject;

class OrderResultTask extends AsyncTaskBase<Void, JSONObject> {
	final SelectPayWayActivity activity;

	OrderResultTask(SelectPayWayActivity act) {
		activity = act;
	}

	@Override
	protected void onPreExecute() {
		// Kept on the activity so the finally block in onPostExecute can cancel it and clear the
		// field.
		activity.loadingDialog = new WaitDialog(activity);
		activity.loadingDialog.setCancelable(false);
		activity.loadingDialog.setCanceledOnTouchOutside(false);
		activity.loadingDialog.showMessage(activity.getString(R.string.public_dataload_default_tip));
	}

	@Override
	protected void onPostExecute(JSONObject orderResult) {
		AppLogs.logDefault("order result: "
			+ (orderResult == null ? "null" : orderResult.toString()));
		// The finally block cancels the wait dialog on every return path, including the early
		// return for a null result.
		try {
			if (orderResult == null) {
				activity.showCenterToastRes(R.string.pay_failed);
				return;
			}

			// A missing or non-numeric errno becomes -1 and ends in the default pay-failed toast.
			int errno = orderResult.optInt("errno", -1);
			if (errno == 0) {
				String tmpStr = null;
				switch (activity.payType) {
					case 1: // Alipay
						tmpStr = orderResult.optString("alipay_sign");
						// optString gives "" for an absent key, so only a present value is
						// decoded; Base64Codec.decode returns null on malformed input, and that
						// falls through to the pay-failed toast below.
						if (!"".equals(tmpStr)) {
							byte[] tmp = Base64Codec.decode(tmpStr);
							if (tmp != null) {
								String orderInfo = new String(tmp);
								activity.startPayInBackground(orderInfo);
								return;
							}// end byte[]
						}// end tmpStr
						break;

					case 2: // UnionPay
						tmpStr = orderResult.optString("unionpay_tn");
						if (!"".equals(tmpStr)) {
							byte[] tmp = Base64Codec.decode(tmpStr);
							if (tmp != null) {
								String tnNumber = new String(tmp);
								activity.startUnionPay(tnNumber, "00");
								return;
							}// end byte[]
						}// end tmpStr
						break;

					case 4: // WeChat Pay
						JSONObject wePayJson = orderResult.optJSONObject("wxpay_args");
						// Only the object's presence is checked; each absent field inside it is
						// passed on as "".
						if (wePayJson != null) {
							String appId = wePayJson.optString("appid");
							String partnerId = wePayJson.optString("partnerid");
							String prepayId = wePayJson.optString("prepayid");
							String packageValue = wePayJson.optString("package");
							String nonceStr = wePayJson.optString("noncestr");
							String timeStamp = wePayJson.optString("timestamp");
							String sign = wePayJson.optString("sign");

							activity.payWithWeixin(appId, partnerId, prepayId,
								packageValue, nonceStr, timeStamp, sign);
							return;
						}// end wePayJson
						break;
				}// end switch payType

				// Reached when payType matches no case, for example 3, or when that case's payment
				// data is absent or does not decode.
				activity.showCenterToastRes(R.string.pay_failed);
				return;
			}// end errno==0

			switch (errno) {
				case 1110:
					showNotRegisteredDialog();
					return;

				case 1112:
					String msg = orderResult.optString("content");
					activity.showCenterToast(msg);
					return;

				default:
					activity.showCenterToastRes(R.string.pay_failed);
					return;
			}// end errno
		}// end try
		finally {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.cancel();
				activity.loadingDialog = null;
			}
		}// end finally
	}// end onPostExecute

	/**
	 * Sets the invite_to_register and i_know buttons and shows activity.mobileNumber in the
	 * message; WeixinDialogListener sends the invitation only when the ok choice is picked.
	 */
	private void showNotRegisteredDialog() {
		CustomizeDialog dialog = new CustomizeDialog(activity);
		dialog.setTitle(R.string.pay_failed);
		final String tip = activity.getString(R.string.
			format_number_not_register_dorrerel,
			activity.mobileNumber);
		dialog.setMessage(tip);
		dialog.setFlagVisible(false);
		dialog.setButtonTextRes(R.string.invite_to_register,
			R.string.i_know, 0);
		dialog.configure(DialogType.ok_cancel, new WeixinDialogListener(this));
		dialog.show();
	}
}
