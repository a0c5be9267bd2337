/*
 * Shows a phone number field above a list of purchasable products, then sends the user either to
 * payment or to a server check, depending on whose number was typed. onCreateView builds the
 * header, prefills the user's own number, fills the list from the cached JSON and starts
 * ProductListTask, whose result goes to ProductListCallback. A receiver registered with the
 * activity repeats the cache load and the fetch when the refresh action arrives, and onDestroy
 * unregisters it. Tapping a product checks the number and the stock, then opens the pay-way screen
 * or runs ProductCheckTask.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseFragment;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ProductParser;
import com.dorrerel.superphone.common.util.InputMethodUtil;
import com.dorrerel.superphone.common.widget.ItemAdapter;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.Product;
import com.dorrerel.superphone.more.view.member.task.ProductCheckTask;
import com.dorrerel.superphone.more.view.member.task.ProductListTask;

import java.util.List;

import org.json.JSONObject;

/**
 * @phone（input）+product_list
 */
public class SelectRecharedVTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	View courseTopLine;
	ItemAdapter<Product> productAdapter;
	private ListView productList;
	private View accountTopLine;
	private View accountBottomLine;
	EditText numberEditText;
	TextView tipTextView;
	ImageView clearNumberButton;
	WaitDialog loadingDialog;
	// 缓存是否为空
	boolean cacheEmpty = false;

	private BroadcastReceiver refreshReceiver;

	private Product selectedProduct = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.select_rechared_v_type_fragment,
				container, false);

		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.course_list_view_header, (ViewGroup) null);

		accountTopLine = (View) headerView.findViewById(R.id.accountViewTopLine);

		accountBottomLine = (View) headerView
				.findViewById(R.id.accountViewBottomLine);

		courseTopLine = (View) headerView.findViewById(R.id.courseViewTopLine);

		clearNumberButton = (ImageView) headerView
				.findViewById(R.id.clearNumberImageView);
		tipTextView = (TextView) headerView.findViewById(R.id.tipTextView);
		// 设置下划线
		tipTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tipTextView.setOnClickListener(new RechargeTypeClickListener(this));

		numberEditText = (EditText) headerView.findViewById(R.id.numberEditText);
		numberEditText.addTextChangedListener(new AmountTextWatcher(this));
		// The country code is left out only for 0086: with code 0852 and username 91234567 the
		// field shows 085291234567, and with 0086 it shows just 91234567.
		numberEditText.setText(("0086".equals(UserSession.getCountryCode()) ? ""
				: UserSession.getCountryCode()) + UserSession.getUsername());
		numberEditText.requestFocus();
		numberEditText.setOnClickListener(new RechargeSubmitClickListener(this));
		productList = (ListView) rootView.findViewById(R.id.list);
		productList.addHeaderView(headerView);
		productAdapter = new ProductListAdapter(this);
		productList.setAdapter(productAdapter);
		productList.setOnItemClickListener(this); //fragment实现此接口
		productList
				.setOnScrollListener(new KeyboardHideScrollListener(this));

		// The cache is loaded before the top line's visibility is decided, because that visibility
		// depends on whether the adapter received any items.
		String data = loadCachedProducts();

		courseTopLine.setVisibility(productAdapter.isEmpty() ? View.GONE
				: View.VISIBLE);
		// cacheEmpty is true only when the stored string is exactly empty.
		cacheEmpty = "".equals(data);
		fetchProducts();

		// 注册刷新广播
		LocalBroadcastManager.getInstance(getActivity());
		// The null check stops a repeated onCreateView on the same fragment from registering a
		// second receiver.
		if (refreshReceiver == null) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("android.intent.action.SelectRecharedVTypeFragment_REFRESH");
			refreshReceiver = new RefreshReceiver(this);
			getActivity().registerReceiver(refreshReceiver, iFilter);
		}

		return rootView;
	}

	/**
	 * Replaces the adapter items only when parsing yields a non-empty list, so an unparsable or
	 * empty cache keeps what the adapter already shows. It returns the raw string so that
	 * onCreateView can tell whether the cache was empty.
	 */
	final String loadCachedProducts() {
		String data = new PrefsStore(SuperphoneApplication.getAppContext())
				.getString("course_product_list_cache");
		if (!"".equals(data)) {
			//没网之前有过数据缓存
			List<Product> products = new ProductParser().parseProducts(data);
			if (products != null && !products.isEmpty()) {
				productAdapter.setItems(products);
				productAdapter.notifyDataSetChanged();
			}
		}

		return data;
	}

	@Override
	public void onDestroy() {
		// 注销刷新广播
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}
	

	/**
	 * One callback instance is shared by every ProductListTask that fetchProducts starts.
	 */
	private AsyncTaskBase<Void, JSONObject> productListCallback = new ProductListCallback(this);

	public void fetchProducts() {
		ProductListTask productListTask = new ProductListTask();
		productListTask.setCallback(productListCallback);
		productListTask.executeTask(new Void[0]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Object obj = parent.getAdapter().getItem(position);
		// The header row is not a Product, so taps on it stop here.
		if (obj == null || !(obj instanceof Product))
			return;

		// 核查号码
		String otherPhone = numberEditText.getText().toString();

		// Only the length is checked: an empty field shows the input hint and fewer than 5
		// characters shows the number error, so "1234" is refused and "12345" passes.
		if (otherPhone.length() == 0) {
			showToast(R.string.open_member_number_edit_text_hint);
			return;
		} else if (otherPhone.length() < 5) {
			showToast(R.string.reg_phoneNumber_errotTip);
			return;
		}
		// 获取该产品
		selectedProduct = (Product) obj;

		// 是否还有库存
		boolean isSurplus = true;
		// A null or non-numeric surplus makes parseInt throw NumberFormatException, which leaves
		// isSurplus true; only a parsed value of 0 or less blocks the sale.
		try {
			int amount = Integer.parseInt(selectedProduct.getSurplus_amount());
			if (amount <= 0)
				isSurplus = false;
		} catch (NumberFormatException ne) {
		}
		if (!isSurplus) {
			showToast(R.string.product_out_of_sale);
			return;
		}

		// 购买本机时无需检查
		String countryCode = UserSession.getCountryCode();
		boolean isSelfMumber = false;
		// For 0086 the number may be typed with or without the code, as username or as 0086 plus
		// username; other countries must type the code plus the username, which matches the
		// prefill.
		if ("0086".equals(countryCode)) {
			isSelfMumber = otherPhone.equals(UserSession.getUsername()) || otherPhone
					.equals(UserSession.getCountryCode() + UserSession.getUsername());
		} else {
			isSelfMumber = otherPhone
					.equals(UserSession.getCountryCode() + UserSession.getUsername());
		}
		if (isSelfMumber) {
			// 跳转到支付方式
			IntentLauncher.openPayWay(getActivity(), selectedProduct, otherPhone);

		} else {
			// 购买他人套餐， 需要检测该手机号是否允许购买该产品
			ProductCheckTask productCheckTask = new ProductCheckTask();
			// The check result for otherPhone goes to ProductOrderTask, which also receives the
			// product that was selected.
			productCheckTask.setCallback(new ProductOrderTask(this, selectedProduct));
			productCheckTask.executeTask(new String[] { otherPhone });
		}
	}

	final void clearNumber() {
		tipTextView.setVisibility(View.GONE);
		numberEditText.getText().clear();
		InputMethodUtil.showKeyboard(this.getActivity(), numberEditText);
	}
	

}
