/*
 * Loads the service-terms page from MyURL.SERVICE_TERMS into a WebView. The back control closes
 * the screen.
 */
package com.tordara.zhongtui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.http.MyURL;

/**
 * 用户服务条款
 */
public class AgreementWebActivity extends BaseActivity {

	@AbIocView(id = R.id.back, click = "goBack")
	private LinearLayout back;
	@AbIocView(id = R.id.webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_web);
		// A plain WebViewClient makes links tapped inside the page load in this same WebView
		// instead of being handed to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MyURL.SERVICE_TERMS);
	}

	public void goBack(View view) {
		finish();
	}
}
