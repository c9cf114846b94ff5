/*
 * Shows one safety project in detail. The project id and school id arrive as intent extras, go out
 * in a GET to /safetyProject/find, and the JSON result is parsed into publicWelfare. setData then
 * fills the header texts and the opening status, loads the HTML detail into a WebView, and refills
 * the banner carousel and the image grid, hiding either one when it is empty. The banner adapter
 * reads bannerList, which setData refills in place. A tap on the top-right view sends the project
 * as JSON to DonationActivity.
 */
package com.belmenex.yellowhat.safe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belmenex.yellowhat.home.activity.DonationActivity;
import com.belmenex.yellowhat.home.adapter.PicAdapter;
import com.belmenex.yellowhat.home.unit.PublicWelfare;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公益保险
 * 
 */
public class SafeDetailActivity extends BaseActivity {

	private DefaultTopView topView;

	private RollPagerView roll_vp;
	private SimpleDraweeView head_iv;
	private TextView name_tv, company_tv, target_tv, first_title_tv, second_title_tv, three_title_tv;
	private NoScrollGridView pic_gv;
	private WebView content_tv;
	private LinearLayout gv_ll;

	/**
	 * The inner adapter reads bannerList for its page count and for each page's image URL.
	 */
	private TestNormalAdapter testNormalAdapter;// banner
	private List<String> bannerList;

	/**
	 * Stays null until the request succeeds; setData and onClick read it.
	 */
	private PublicWelfare publicWelfare;
	private PicAdapter picAdapter;

	private String[] types;

	/**
	 * Goes into the page head: the body is left-aligned with a margin of 10, and images are 100%
	 * wide so large pictures fit the WebView width.
	 */
	private String CSS = "<style>body {text-align:left;margin:10;} " + "img {width:100%;} </style>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_safedetail);
	}

	@Override
	protected void find() {
		topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "详情");
		topView.top_left_ll.setOnClickListener(finishlistener);

		roll_vp = (RollPagerView) findViewById(R.id.roll_vp);

		head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		company_tv = (TextView) findViewById(R.id.company_tv);
		target_tv = (TextView) findViewById(R.id.target_tv);
		first_title_tv = (TextView) findViewById(R.id.first_title_tv);
		second_title_tv = (TextView) findViewById(R.id.second_title_tv);
		three_title_tv = (TextView) findViewById(R.id.three_title_tv);
		pic_gv = (NoScrollGridView) findViewById(R.id.pic_gv);
		content_tv = (WebView) findViewById(R.id.content_tv);
		gv_ll = (LinearLayout) findViewById(R.id.gv_ll);
	}

	@Override
	public void setListener() {
	}

	@Override
	protected void initData() {
		types = getResources().getStringArray(R.array.publicwelfare);

		// The carousel moves on every 3000 ms with a 500 ms page animation.
		roll_vp.setPlayDelay(3000);
		roll_vp.setAnimationDurtion(500);

		// Created empty before the adapter is attached, so getCount is 0 until data arrives.
		bannerList = new ArrayList<String>();
		testNormalAdapter = new TestNormalAdapter();
		roll_vp.setAdapter(testNormalAdapter);

		showDialog();
		httpRequest();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The thumbnail is set only when the URL passes StrUtils.isNoNull.
		if (StrUtils.isNoNull(publicWelfare.getThumbnailUrl())) {
			Uri uri = Uri.parse(publicWelfare.getThumbnailUrl());
			head_iv.setImageURI(uri);
		}
		name_tv.setText(publicWelfare.getTitle());
		company_tv.setText(publicWelfare.getSubTitle());
		target_tv.setText("保障对象：" + publicWelfare.getObject());

		// The implementing unit shows the same subTitle as company_tv.
		first_title_tv.setText("实施单位：" + publicWelfare.getSubTitle());
		second_title_tv.setVisibility(View.VISIBLE);
		// When opened, the third line shows the opening time formatted by StrUtils.getCurrDate.
		// When not opened, that line is hidden.
		if (publicWelfare.isSchoolState()) {
			three_title_tv.setVisibility(View.VISIBLE);
			second_title_tv.setText("开通状态：已开通");
			three_title_tv.setText("开通时间：" + StrUtils.getCurrDate(publicWelfare.getSchoolTime()));
		} else {
			second_title_tv.setText("开通状态：未开通");
			three_title_tv.setVisibility(View.GONE);
		}

		// A null detail leaves the WebView as it is.
		if (publicWelfare.getDetail() != null) {
			loadData(publicWelfare.getDetail());
		}

		// 轮播设置
		bannerList.clear();
		// The list is refilled in place and the adapter notified, so the carousel rebuilds its
		// pages. With zero URLs the carousel is hidden.
		bannerList.addAll(publicWelfare.getBannerUrl());
		testNormalAdapter.notifyDataSetChanged();

		if (bannerList.size() == 0) {
			roll_vp.setVisibility(View.GONE);
		}

		// Built from the image URL list; the check below tests for null before size, so a null
		// list also hides the grid's container.
		picAdapter = new PicAdapter(this, publicWelfare.getImagesUrl());
		pic_gv.setAdapter(picAdapter);

		if (publicWelfare.getImagesUrl() == null || publicWelfare.getImagesUrl().size() == 0) {
			gv_ll.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载网页
	 */
	private void loadData(String data) {
		// The detail is wrapped in a full page so the CSS applies to it, and given as is with a
		// base URL: loadData would read "#" and "%" in the page as URL escapes.
		content_tv.loadDataWithBaseURL(null, "<html><head>" + CSS + "</head><body>" + data + "</body></html>", "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Passes the whole project as JSON plus the original id extra on to DonationActivity.
		case R.id.top_right_tv:
			Intent intent = new Intent(SafeDetailActivity.this, DonationActivity.class);
			intent.putExtra("publicWelfare", JSON.toJSONString(publicWelfare));
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void httpRequest() {
		// All values are strings: the fixed topModelId and the two extras that SafeActivity put on
		// the intent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topModelId", Const.topModelId);
		params.put("safetyProject_id", getIntent().getStringExtra("id"));
		params.put("schoolId", getIntent().getStringExtra("schoolId"));
		UILApplication.getInstance().getClient().get(this, "/safetyProject/find", params, new HttpCallBack() {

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

	private void handTextData(HttpResult reusltStr) {
		// Here resources holds a single JSON object, parsed into one PublicWelfare before setData
		// uses it.
		publicWelfare = JSON.parseObject(reusltStr.getResources(), PublicWelfare.class);
		setData();
	}

	// banner适配器
	private class TestNormalAdapter extends StaticPagerAdapter {

		@Override
		public View getView(ViewGroup container, int position) {
			// A fresh page is inflated for each position, and FIT_XY stretches the image to fill
			// the page.
			View view = LayoutInflater.from(SafeDetailActivity.this).inflate(R.layout.item_banner, null);
			SimpleDraweeView banner_iv = (SimpleDraweeView) view.findViewById(R.id.banner_iv);
			banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Uri uri = Uri.parse(bannerList.get(position));
			banner_iv.setImageURI(uri);
			return view;
		}

		@Override
		public int getCount() {
			// The count follows bannerList, so it changes only after setData refills the list and
			// calls notifyDataSetChanged.
			return bannerList.size();
		}
	}

}
