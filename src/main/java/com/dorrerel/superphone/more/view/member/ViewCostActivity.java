/*
 * Shows a web page in a WebView under a nav bar titled from the "title" extra. It uses the "url"
 * extra when that is a non-empty http or https address and a fixed default page otherwise, with
 * JavaScript, file access and zoom controls turned on.
 */
package com.dorrerel.superphone.more.view.member;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.StringUtils;

public class ViewCostActivity extends BaseActivity {
	private Button leftButton;
	private TextView titleView;
	private WebView webView;
	
	private String url="";
	private String title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_cost);

		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
		// 导航条布局
		leftButton = (Button) findViewById(R.id.leftButton);			
		leftButton.setVisibility(View.VISIBLE);	
		titleView = (TextView) findViewById(R.id.titleTextView);	
		titleView.setText(title);
		
		webView=(WebView) findViewById(R.id.webView);
		// 获取设置
		WebSettings localWebSettings1 = webView.getSettings();
		// 设置支持javascript脚本
		localWebSettings1.setJavaScriptEnabled(true);
		// 允许访问文件
		localWebSettings1.setAllowFileAccess(true);
		// 设置支持缩放
		localWebSettings1.setBuiltInZoomControls(true);
		// 加载需要显示的网页
		if(!StringUtils.isEmpty(url) && isWebUrl(url)){
			webView.loadUrl(url);
		}else{
			webView.loadUrl("http://pay.example/payment/rateplan.php");
		}

	}

	private static boolean isWebUrl(String value) {
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the page; other ids are ignored.
		switch(v.getId()){
		case R.id.leftButton:
			finish();
			break;
		}
	}
	
}
