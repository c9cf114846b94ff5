/*
 * Shows an HTML fragment from the data intent extra inside a web view, wrapped in a page with a
 * fixed style, under a top bar whose back text finishes the screen.
 */
package com.belmenex.yellowhat.home.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.view.DefaultTopView;

/**
 *广告详情
 */
public class BannerDetailActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Prepended to every page; img width 100% scales each image to the view's width, and body text
	 * is left-aligned.
	 */
	private String CSS = "<style>body {text-align:left;margin:10;} img {width:100%;} </style>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_webview);
	}

	@Override
	protected void find() {
		DefaultTopView topView=new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "详情");
		topView.top_left_tv.setOnClickListener(finishlistener);
		webView = (WebView) findViewById(R.id.main_wb);
		webView.getSettings().setJavaScriptEnabled(true);
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		webView.setScrollBarStyle(0);
	}

	@Override
	public void setListener() {
	}

	@Override
	protected void initData() {
		loadData(getIntent().getStringExtra("data"));
	}

	/**
	 * Wraps the fragment in html, head and body tags; a missing extra is concatenated as the text
	 * null.
	 */
	private void loadData(String data) {
		// Given as is with a base URL: loadData would read "#" and "%" in the page as URL escapes.
		webView.loadDataWithBaseURL(null, "<html><head>" + CSS + "</head><body>" + data
				+ "</body></html>", "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
	}
}
