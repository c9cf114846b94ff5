/*
 * Detail screen for one public welfare project. It fetches the project by the id in the launching
 * Intent, parses the JSON into a PublicWelfare and fills the header, text rows, an HTML body, a
 * rolling banner and a picture grid. initData sets up the banner over an empty list, shows a
 * progress dialog and sends the request; on success handTextData parses the reply and hands off to
 * setData. publicWelfare stays null until then, and the donate button that reads it is wired up
 * only inside setData.
 */
package com.belmenex.yellowhat.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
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

public class PublicWelfareDetailActivity extends BaseActivity {

	private DefaultTopView topView;
	private TextView name_tv;
	private TextView three_title_tv;
	private TextView second_title_tv;
	private TextView first_title_tv;
	private NoScrollGridView pic_gv;
	private PicAdapter picAdapter;
	private WebView content_tv;
	private TextView target_tv;
	private TextView company_tv;
	private String[] types;
	private SimpleDraweeView head_iv;
	private PublicWelfare publicWelfare;
	private RollPagerView roll_vp;
	private List<String> bannerList;
	private TestNormalAdapter testNormalAdapter;
	/**
	 * Left-aligns the body, sets a margin of 10 and scales every image to the full width of the
	 * WebView.
	 */
	private String CSS = "<style>body {text-align:left;margin:10;} img {width:100%;} </style>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_publicwelfaredetail);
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
	}

	@Override
	public void setListener() {

	}

	@Override
	protected void initData() {
		types = getResources().getStringArray(R.array.publicwelfare);
		// 3000 ms pass between automatic slides, and each slide animation takes 500 ms.
		roll_vp.setPlayDelay(3000);
		roll_vp.setAnimationDurtion(500);
		bannerList = new ArrayList<String>();
		// The adapter keeps no data of its own and reads bannerList, which is empty until the
		// request succeeds, so the banner starts with zero pages.
		testNormalAdapter = new TestNormalAdapter();
		roll_vp.setAdapter(testNormalAdapter);
		showDialog();
		httpRequest();
	}

	/**
	 * 设置数据的方法
	 */
	private void setData() {
		// Goods type 0 is the only case that shows the donate button and routes its clicks to
		// onClick.
		if (publicWelfare.getGoodsType() == 0) {
			topView.top_right_tv.setVisibility(View.VISIBLE);
			topView.top_right_tv.setText("爱心捐赠");
			topView.top_right_tv.setOnClickListener(this);
		}
		if (StrUtils.isNoNull(publicWelfare.getThumbnailUrl())) {
			Uri uri = Uri.parse(publicWelfare.getThumbnailUrl());
			head_iv.setImageURI(uri);
		}
		// goodsStyle indexes the publicwelfare string array, so it must lie between 0 and the
		// array length minus one; for example, style 1 with title T gives "[" + types[1] + "]T".
		name_tv.setText("[" + types[publicWelfare.getGoodsStyle()] + "]"
				+ publicWelfare.getTitle());
		company_tv.setText(publicWelfare.getUnitName());
		target_tv.setText("项目目标：" + publicWelfare.getTarget());
		first_title_tv.setText("实施单位：" + publicWelfare.getUnitName());
		// An empty value hides the whole row instead of showing a bare label; the standard row
		// below follows the same rule.
		if (StrUtils.isEmpty(publicWelfare.getObject())) {
			second_title_tv.setVisibility(View.GONE);
		} else {
			second_title_tv.setText("保障对象：" + publicWelfare.getObject());
		}
		if (StrUtils.isEmpty(publicWelfare.getStandardInfo())) {
			three_title_tv.setVisibility(View.GONE);
		} else {
			three_title_tv.setText("救助标准：" + publicWelfare.getStandardInfo());
		}
		loadData(publicWelfare.getGoods_detail());
		// getCount and getView read bannerList, so after it is refilled, notifyDataSetChanged
		// makes the banner pick up the new count and images.
		bannerList.clear();
		bannerList.addAll(publicWelfare.getBannerUrl());
		testNormalAdapter.notifyDataSetChanged();
		picAdapter = new PicAdapter(this, publicWelfare.getImagesUrl());
		pic_gv.setAdapter(picAdapter);
	}

	private void loadData(String data) {
		// Server HTML is placed inside the body unchanged, and given as is with a base URL:
		// loadData would read "#" and "%" in the page as URL escapes.
		content_tv.loadDataWithBaseURL(null, "<html><head>" + CSS + "</head><body>" + data
				+ "</body></html>", "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_tv:
			Intent intent = new Intent(PublicWelfareDetailActivity.this,
					DonationActivity.class);
			// The whole project is passed as a JSON string, and the id is forwarded from this
			// activity's own Intent, so DonationActivity receives the same id used for the
			// request.
			intent.putExtra("publicWelfare", JSON.toJSONString(publicWelfare));
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/***********************************************************************************
	 * 网络请求
	 ***********************************************************************************/

	private void httpRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topModelId", Const.topModelId);
		// The id from the launching Intent becomes safetyGoods_id; together with the constant
		// topModelId it selects the project on /safetyGoods/find.
		params.put("safetyGoods_id", getIntent().getStringExtra("id"));
		UILApplication.getInstance()
				.getClient()
				.get(PublicWelfareDetailActivity.this, "/safetyGoods/find",
						params, new HttpCallBack() {

							@Override
							public void onSuccess(HttpResult success) {
								// Both callbacks dismiss the dialog opened in initData, so it
								// closes after either reply.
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
	 * 处理数据的方法
	 */
	private void handTextData(HttpResult reusltStr) {
		// fastjson maps the result's resources payload onto PublicWelfare fields before setData
		// reads them.
		publicWelfare = JSON.parseObject(reusltStr.getResources(),
				PublicWelfare.class);
		setData();
	}

	private class TestNormalAdapter extends StaticPagerAdapter {
		@Override
		public View getView(ViewGroup container, int position) {
			View view = LayoutInflater.from(PublicWelfareDetailActivity.this)
					.inflate(R.layout.item_banner, null);
			SimpleDraweeView banner_iv = (SimpleDraweeView) view
					.findViewById(R.id.banner_iv);
			// FIT_XY stretches each image to fill the banner exactly, ignoring its aspect ratio.
			banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Uri uri = Uri.parse(bannerList.get(position));
			banner_iv.setImageURI(uri);
			return view;
		}

		@Override
		public int getCount() {
			return bannerList.size();
		}
	}

}
