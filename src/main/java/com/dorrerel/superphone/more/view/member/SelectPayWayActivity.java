/*
 * Lets the user pick a payment method for a product or privilege sub-item bought for a phone
 * number. onCreate reads the item and the number from the launching intent, fills the header,
 * lists the static pay-way rows and starts ProductDetailTask with this activity as its callback;
 * onData then shows the rights text, the final price and the coupon images. Tapping a row stores
 * its sortOrder as payType and starts PayOrderTask, whose JSON result goes to the OrderResultTask
 * held in taskCallback. Payment outcomes come back through onActivityResult (a "pay_result" extra)
 * or onNewIntent (an "errCode" extra), and both open the success screen.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.uppay.PayActivity;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.entity.Privilege;
import com.dorrerel.superphone.more.view.member.entity.Coupon;
import com.dorrerel.superphone.more.view.member.entity.PayProductDetail;
import com.dorrerel.superphone.more.view.member.entity.Product;
import com.dorrerel.superphone.more.view.member.task.ProductDetailTask;
import com.dorrerel.superphone.more.view.member.task.PayOrderTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectPayWayActivity extends BaseActivity implements AdapterView.OnItemClickListener, MapCallback {
	/**
	 * Task id that onData compares against to pick out product-detail results; it is static and
	 * not final, so it must still equal the id the detail task reports.
	 */
	public static int productDetailTaskId = 1;
	/**
	 * Shared by every instance and filled once by the static block below; the adapter built in
	 * onCreate displays this same list.
	 */
	private static final List<PayWayItem> payWayItems = new ArrayList<PayWayItem>();
	private ListView payWayList;
	private TextView titleView;
	private View headerLine;
	private TextView secretaryTipView;
	private RelativeLayout navBar;
	private RelativeLayout rootBox;
	private Button leftButton;
	private RelativeLayout productInfoLayout;
	private TextView productNameView;
	private TextView priceView;
	WaitDialog loadingDialog;
	
	private RelativeLayout productMoreInfoLayout;//权益介绍容器
	private TextView  detailInfoView;//权益介绍内容
	private LinearLayout  discountBox;//优惠区域容器
	private TextView finalPriceView;//号码交费总金额(已优惠)
	private LinearLayout  discountPicBox;//优惠信息图片
	
	private String productId;
	

	private Product product;
	Privilege.PrivilegeSubItem privilegeSubItem = null;
	private Privilege privilege = null;
	/**
	 * Pay type code sent with the order, copied from the tapped row's sortOrder; it stays 0 until
	 * a row is tapped.
	 */
	int payType = 0;

	// 购买产品的号码
	String mobileNumber;

	static {
		// Each row holds an icon, a label, a sortOrder (1 here, 4 for the next row) that is also
		// used as the pay type code, and showDivider set to true, which onItemClick requires
		// before it acts.
		payWayItems.add(new PayWayItem(R.drawable.vip_alipay_icon,
				R.string.pay_way_alipay,
				1,
				true));

		payWayItems.add(new PayWayItem(R.drawable.vip_wechat_icon,
				R.string.pay_way_weixin,
				4,
				true));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_pay_way);
		productInfoLayout=((RelativeLayout) findViewById(R.id.product_info));
		productNameView=((TextView) findViewById(R.id.product_info_name));
		priceView=((TextView) findViewById(R.id.price_text));
		Intent intent=getIntent();
		// With no intent there is nothing to buy, so the activity shows the parameter error and
		// closes.
		if (intent == null) {
		  showCenterToastRes(R.string.params_error);
		  finish();
		}else{
			
	       // A "product" extra takes precedence; the privilege sub-item path is tried only when
	       // that extra is absent.
	       product = (Product) intent.getSerializableExtra("product");
	       if(product!=null){
	    	    productId=product.getProduct_id();
	    	    priceView.setText(product.getPrice_text());
	    	    productNameView.setText(product.getProduct_name()+" "+product.getSub_product_name());
	    	    
	    	    // 图片加载选项
				com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY) // 图片缩放方式
						.build();
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(product.getLogo_url(),
								(ImageView) productInfoLayout.findViewById(R.id.product_info_ico),
								options);
			
	       }else{
				privilegeSubItem = (Privilege.PrivilegeSubItem) intent
						.getSerializableExtra("privilegeSubItem");
				if (privilegeSubItem != null) {
					// The sub-item path also reads a "privilege" extra, whose logo is shown, so
					// both extras must be sent together.
					privilege = (Privilege) intent.getSerializableExtra("privilege");

					priceView.setText(privilegeSubItem
							.getPrice_text());
					productNameView.setText(privilegeSubItem.getProduct_name()
							+ " " + privilegeSubItem.getSub_product_name());
					
					// 图片加载选项
					com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.imageScaleType(ImageScaleType.EXACTLY) // 图片缩放方式
							.build();
					
					com.nostra13.universalimageloader.core.ImageLoader.getInstance()
							.displayImage(privilege.getLogo_url(),
									(ImageView) productInfoLayout.findViewById(R.id.product_info_ico),
									options);
					
					productId = privilegeSubItem.getProduct_id();
	    	   }
	       }
	       mobileNumber = (String)intent.getSerializableExtra("mobileNumber");
	       // Setup continues only when one of the two extras supplied a product id and a number
	       // was given; otherwise the error toast and finish below run.
	       if(productId!=null&&mobileNumber!=null){
				((TextView) findViewById(R.id.titleTextView))
						.setText(R.string.select_pay_way);

				leftButton = (Button) findViewById(R.id.leftButton);
				leftButton.setVisibility(View.VISIBLE);

				navBar = (RelativeLayout) findViewById(R.id.navBar);
				titleView = (TextView) findViewById(R.id.titleTextView);
				rootBox = (RelativeLayout) findViewById(R.id.root_box);

				View headerView = LayoutInflater.from(this).inflate(
						R.layout.member_privilege_listlist_view_header, (ViewGroup) null);
				// 15dp is converted to pixels and .5 is added so that the int cast rounds: at
				// density 1.5, 22.5 + .5 gives 23 px; at density 2, 30.5 truncates to 30.
				headerView
						.setPadding(
								0,
								(int) (TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 15,
										getResources().getDisplayMetrics()) + .5),
								0, 0);

				headerLine = (View) headerView.findViewById(R.id.line);

				payWayList = (ListView) findViewById(R.id.list);
				payWayList.addHeaderView(headerView);
				PayWayAdapter payWayAdapter = new PayWayAdapter(this, payWayItems);
				payWayList.setAdapter(payWayAdapter);
				payWayList.setOnItemClickListener(this);

				secretaryTipView = (TextView) findViewById(R.id.tipGoSecretaryTextView);
				SpannableStringBuilder style = new SpannableStringBuilder(
						getString(R.string.pay_problem_go_secretary_tip));
				// Colours the text from index 10 to the end, so the tip string resource must be at
				// least 10 characters long or setSpan throws.
				style.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0bb55e")), 10,
						style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				secretaryTipView.setText(style);
				
				//产品使用说明
				productMoreInfoLayout=(RelativeLayout)findViewById(R.id.product_more_info);
				detailInfoView=(TextView)findViewById(R.id.detail_info);
				discountBox=(LinearLayout)findViewById(R.id.discount_box);
				finalPriceView=(TextView)findViewById(R.id.final_price);
				// These views are looked up before ProductDetailTask starts below, because onData
				// writes into them when the detail arrives.
				discountPicBox=(LinearLayout)findViewById(R.id.discount_pic_box);
			    //加载产品详细信息
				new ProductDetailTask(this)
				.executeTask(new String[]{productId});
				
	       }else{
				// Reached when neither extra gave a product id or the "mobileNumber" extra is
				// missing.
				showCenterToastRes(R.string.params_error);
				finish();
	       }
		    
		  
		   
		}
		
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tipGoSecretaryTextView:
			IntentLauncher.openChat(this);
			break;
		case R.id.leftButton:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header view added in onCreate, which is not a PayWayItem, so the
		// instanceof check skips it.
		final Object item = parent.getAdapter().getItem(position);
		if (item != null && item instanceof PayWayItem) {
			PayWayItem payWayItem = (PayWayItem) item;
			// Only rows with showDivider set start an order; both static rows have it set.
			if (payWayItem.showDivider) {
				// 友盟统计付款方式
				switch (payWayItem.sortOrder) {
				case 1:
					MobclickAgent.onEvent(this, "VipCenterZhifubao");
					break;
				case 2:
					MobclickAgent.onEvent(this, "VipCenterYinlianzhifu");
					break;
				case 4:
					MobclickAgent.onEvent(this, "VipCenterWechat");
					break;
				}

				// payType must be set before startPayOrder, which reads it into the request.
				payType = payWayItem.sortOrder;
				startPayOrder();
			}
		}

	}

	/**
	 * 统一下单，完成商户用户付款参数
	 */
	private void startPayOrder() {
		// Arguments are passed in this order: product id, pay type as text, phone number and a
		// fixed "1"; the result goes to taskCallback rather than to this activity.
		PayOrderTask payOrderTask = new PayOrderTask();
		payOrderTask.setCallback(taskCallback);
		payOrderTask.executeTask(new String[] {
				productId,
				payType + "", mobileNumber, "1" });
	}

	final void startPayInBackground(final String payInfo) {
		// Runs AlipayPayRunnable on a new thread with this activity and the pay string, keeping
		// the UI thread free while it works.
		new Thread(new AlipayPayRunnable(this, payInfo)).start();
	}

	/**
	 * 启动银联支付
	 */
	final void startUnionPay(final String payInfo, String serverMode) {
		// Hands the pay string and server mode to the UnionPay assistant, which opens PayActivity;
		// onActivityResult below reads the "pay_result" extra that this flow returns.
		com.unionpay.UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
				payInfo, serverMode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries data is treated as a payment outcome: a case-insensitive
		// "success" shows the success toast and opens the success screen, and any other value
		// shows the failure toast. The boolean passed is true only when a privilege sub-item was
		// bought.
		if (data != null) {
			if (data.getExtras().getString("pay_result")
					.equalsIgnoreCase("success")) {
				showCenterToastRes(R.string.pay_success);
				if (privilegeSubItem == null) {
					IntentLauncher.openPaySuccess(this, mobileNumber,false);
				} else {
					 IntentLauncher.openPaySuccess(this, mobileNumber,true);
				}

			} else {
				// 交易取消或失败
				showCenterToastRes(R.string.pay_failed);
			}
		}
	}

	final void payWithWeixin(String appId, String partnerId,
			String prepayId, String packageValue, String nonceStr,
			String timeStamp, String sign) {
		// Builds the WeChat pay request from the server's prepay fields, copied one to one; the
		// app is registered with the API before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");

		PayReq req = new PayReq();

		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId =  prepayId;
		req.packageValue = packageValue;
		req.nonceStr =  nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		api.sendReq(req);
	}

	// 新任务回调
	private AsyncTaskBase<Void, JSONObject> taskCallback = new OrderResultTask(
			this);

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// A missing extra defaults to 1, which matches no case, so nothing happens; 0 opens
			// the success screen, while -1 and -2 show the failure toast.
			int errCode = intent.getIntExtra("errCode", 1);
			switch (errCode) {
			case 0:
				showCenterToastRes(R.string.pay_success);
				if (privilegeSubItem == null) {
					IntentLauncher.openPaySuccess(this, mobileNumber,false);
				} else {
					 IntentLauncher.openPaySuccess(this, mobileNumber,true);
				}
				break;
			case -1:
			case -2:
				showCenterToastRes(R.string.pay_failed);
				break;

			}
		}
	}
	
	//产品权益详情的后台数据返回监听
	@Override
    public void onData(int taskId, Map<String,Object> map){
       // Results for other task ids are ignored, and a null detail leaves the rights panel hidden.
       if(taskId==productDetailTaskId){
    	  PayProductDetail payProductDetail=(PayProductDetail)map.get("payProductDetail");
    	  if(payProductDetail!=null){
    		 
    		  productMoreInfoLayout.setVisibility(View.VISIBLE);
    		  
    		  // 权益介绍内容
    		  detailInfoView.setText(payProductDetail.getDetail());
    		  
    		  // 号码交费总金额(已优惠)
    		  finalPriceView.setText("应付："+ "￥"+payProductDetail.getPrice());
 
    		  // The discount area is shown only when there is at least one coupon.
    		  if(payProductDetail.coupons.size()>0){
    			 discountBox.setVisibility(View.VISIBLE);

    		    // 图片加载选项
    			com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
    					.cacheInMemory(true)
    					.cacheOnDisk(true)
    					.imageScaleType(ImageScaleType.EXACTLY) // 图片缩放方式
    					.build();
    			
    			// With exactly one coupon, an empty Coupon is appended so that two image slots are
    			// always laid out side by side; this changes the detail's own coupon list.
    			if(payProductDetail.coupons.size()==1){
    				Coupon coupon=new Coupon();
    				payProductDetail.coupons.add(coupon);
    			}
    			// i counts from 1 so the first slot can be told apart: it alone gets an 8dp right
    			// margin when more than one coupon is shown. For example, one real coupon becomes
    			// a list of two, so slot 1 gets the margin and slot 2 does not.
    			int i=1;
    			for(Coupon coupon:payProductDetail.coupons){
   				     ImageView couponPic = new ImageView(this);
   				  
   				  // Each slot is a fixed 124 by 43dp image, stretched to fill with FIT_XY.
   				  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(   				  
   	                           AppUtils.dpToPx(
   	                           this, 124.0F),
   	                            AppUtils.dpToPx(
     	                           this, 43.0F));
   				  
   			        if(payProductDetail.coupons.size()>1&&i==1){
      				   lp.rightMargin=AppUtils.dpToPx(this,8.0F);
      			    }
   			       
   			        couponPic.setScaleType(ImageView.ScaleType.FIT_XY);
   			        discountPicBox.addView(couponPic,lp);
					com.nostra13.universalimageloader.core.ImageLoader.getInstance()
							.displayImage(coupon.getLog_url(), couponPic, options);	
					i++;
    			}	
    		  }
    	  }
       }
     
    }
}
