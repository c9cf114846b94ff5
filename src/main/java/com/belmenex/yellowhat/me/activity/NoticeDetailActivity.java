/*
 * Shows one notice in full. `initData` fetches it with a GET on the "id" extra from the intent.
 * The response is parsed into a `Notice`, whose title and formatted time fill the text views. Its
 * HTML body is wrapped in a page with a small stylesheet and rendered in a WebView.
 */
package com.belmenex.yellowhat.me.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.me.unit.Notice;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.util.HashMap;

public class NoticeDetailActivity extends BaseActivity {
	private TextView title_tv;
	private TextView time_tv;
	private WebView webView;
	/**
	 * Left-aligns the body with a margin of 10 and scales every image to the full width, so wide
	 * pictures fit the screen.
	 */
	private String CSS = "<style>body {text-align:left;margin:10;} img {width:100%;} </style>";
	private Notice notice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_noticedetail);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "通知详情");
		topView.top_left_ll.setOnClickListener(finishlistener);
		title_tv = (TextView) findViewById(R.id.title_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		webView = (WebView) findViewById(R.id.main_wb);
		webView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void initData() {
		showDialog();
		httpRequest();
	}

	/**
	 * 请求
	 */
	private void httpRequest() {
		HashMap<String, String> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		// The id comes from the "id" extra that `NoticeActivty` sets when a row is tapped.
		params.put("news_id", getIntent().getStringExtra("id"));
		UILApplication.getInstance().getClient().get(this, "/news/detail", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handTextData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				IToast.showToast(failure);
			}
		});
	}

	/**
	 * 处理通知详情数据
	 *
	 * @param reusltStr
	 */
	private void handTextData(HttpResult reusltStr) {
		// Parses the resources JSON into `notice` and then fills the views from it.
		notice = JSON.parseObject(reusltStr.getResources(), Notice.class);
		setData();
	}
	private void setData() {
		title_tv.setText(notice.getTitle());
		// The raw time value is formatted by `StrUtils` before display.
		time_tv.setText(StrUtils.getJourneyTime(notice.getTime()));
		loadData(notice.getInfo());
	}

	/**
	 * 加载 html
	 */
	private void loadData(String data) {
		// Given as is with a base URL: loadData would read "#" and "%" in the page as URL escapes.
		webView.loadDataWithBaseURL(null, "<html><head>" + CSS + "</head><body>" + data + "</body></html>", "text/html", "UTF-8", null);
	}
}
