/*
 * Shows a paged list of public-welfare items below a header that holds an auto-playing banner
 * carousel and four category menus. initData builds the adapters and starts both the first list
 * request and the banner request. HttpRequest posts the current page, the size and an optional
 * goodsStyle filter. handData appends the returned doc items and decides whether another page
 * exists. Pull-to-refresh, the menus and load-more all share the page and goodsStyle fields: the
 * first two reset page to 1 and clear the list before requesting, while load-more asks for the
 * next page. Banners are held in bannerList and drawn by the inner pager adapter.
 */
package com.belmenex.yellowhat.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.adapter.PublicWelfareAdapter;
import com.belmenex.yellowhat.home.unit.Banner;
import com.belmenex.yellowhat.home.unit.PublicWelfare;
import com.belmenex.yellowhat.home.unit.PublicWelfareInfo;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicWelfareListActivity extends BaseActivity {
	private LRecyclerView list_lv;
	private LinearLayout menu_0_ll, menu_1_ll, menu_2_ll, menu_3_ll;
	private View headerView;
	private RollPagerView roll_vp;
	private List<Banner> bannerList;
	private TestNormalAdapter testNormalAdapter;
	private PublicWelfareAdapter publicWelfareAdapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	/**
	 * page is the next page to fetch. It starts at 1 and moves on only in handData, after a
	 * successful response that still has more pages. size is sent with every request and also
	 * passed to refreshComplete.
	 */
	private int page = 1, size = 10;
	/**
	 * goodsStyle 0 to 3 comes from the four menus and is sent as a filter. The value 5 is the
	 * unfiltered state, because HttpRequest adds the parameter only when the value is below 5.
	 */
	private int goodsStyle = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_publicwelfarelist);
	}

	@Override
	protected void find() {
		DefaultTopView mDefaultTopView = new DefaultTopView(findViewById(R.id.common_top));
		mDefaultTopView.initTop("返回", "公益", "申请救助");
		mDefaultTopView.top_left_ll.setOnClickListener(finishlistener);
		mDefaultTopView.top_right_tv.setOnClickListener(this);
		list_lv = (LRecyclerView) findViewById(R.id.list_lv);
		list_lv.setLayoutManager(new LinearLayoutManager(this));
		list_lv.setRefreshProgressStyle(22);
		list_lv.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		// The header is inflated against the content view with attachToRoot false, so it gets
		// layout params without being added there. initData later adds it to the list through the
		// wrapping adapter.
		headerView = LayoutInflater.from(this).inflate(R.layout.head_publicwelfarelist,
				(ViewGroup) findViewById(android.R.id.content), false);
		roll_vp = (RollPagerView) headerView.findViewById(R.id.roll_vp);
		menu_0_ll = (LinearLayout) headerView.findViewById(R.id.menu_0_ll);
		menu_1_ll = (LinearLayout) headerView.findViewById(R.id.menu_1_ll);
		menu_2_ll = (LinearLayout) headerView.findViewById(R.id.menu_2_ll);
		menu_3_ll = (LinearLayout) headerView.findViewById(R.id.menu_3_ll);
	}

	/**
	 * The item click listener is set on mLRecyclerViewAdapter, so that adapter, created in
	 * initData, must already exist when this runs.
	 */
	@Override
	public void setListener() {
		menu_0_ll.setOnClickListener(this);
		menu_1_ll.setOnClickListener(this);
		menu_2_ll.setOnClickListener(this);
		menu_3_ll.setOnClickListener(this);
		list_lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh drops any menu filter by going back to 5. It then restarts from page 1
				// with an emptied list, so the response is not appended to the old items.
				goodsStyle = 5;
				// 重置页码
				list_lv.setNoMore(false);
				page = 1;
				publicWelfareAdapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				HttpRequest();
			}
		});
		list_lv.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more keeps the current goodsStyle and page. The last successful handData
				// already advanced page, so this fetches the following one.
				HttpRequest();
			}
		});
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				jump(PublicWelfareDetailActivity.class, "id",
						publicWelfareAdapter.getDataList().get(position).get_id());
			}
		});

	}

	@Override
	protected void initData() {
		// The carousel advances every 3000 ms with a 500 ms transition between pages.
		roll_vp.setPlayDelay(3000);
		roll_vp.setAnimationDurtion(500);
		bannerList = new ArrayList<Banner>();
		testNormalAdapter = new TestNormalAdapter();
		roll_vp.setAdapter(testNormalAdapter);
		publicWelfareAdapter = new PublicWelfareAdapter(this);
		// The adapter starts with an empty list so that the later addAll and clear calls have a
		// list to work on.
		publicWelfareAdapter.setDataList(new ArrayList<PublicWelfare>());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(publicWelfareAdapter);
		mLRecyclerViewAdapter.addHeaderView(headerView);
		list_lv.setAdapter(mLRecyclerViewAdapter);
		// Both requests start together, and each of their callbacks dismisses the dialog shown
		// here.
		showDialog();
		HttpRequest();
		httpBannerRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each menu sets its filter value, then follows the same reset as pull-to-refresh: clear
		// the no-more flag, go back to page 1 and empty the list before requesting, so results
		// from different filters never mix.
		case R.id.menu_0_ll:
			goodsStyle = 0;
			list_lv.setNoMore(false);
			page = 1;
			publicWelfareAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			HttpRequest();
			break;
		case R.id.menu_1_ll:
			goodsStyle = 1;
			list_lv.setNoMore(false);
			page = 1;
			publicWelfareAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			HttpRequest();
			break;
		case R.id.menu_2_ll:
			goodsStyle = 2;
			list_lv.setNoMore(false);
			page = 1;
			publicWelfareAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			HttpRequest();
			break;
		case R.id.menu_3_ll:
			goodsStyle = 3;
			list_lv.setNoMore(false);
			page = 1;
			publicWelfareAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			HttpRequest();
			break;
		case R.id.top_right_tv:// 申请救助
			jump(RescueActivity.class);
			break;
		default:
			break;
		}
	}

	private void HttpRequest() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topModelId", Const.topModelId);
		params.put("goodsType", "0");
		// Example: after tapping menu_2 the request holds goodsStyle 2. After a refresh goodsStyle
		// is 5 and the key is left out entirely.
		if (goodsStyle < 5)
			params.put("goodsStyle", goodsStyle);
		params.put("page", page);
		params.put("size", size);
		UILApplication.getInstance().getClient().post(this, "/safetyGoods/list/type/style", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				IToast.showToast(failure);
				// On failure page is not advanced, so the next load-more asks for the same page
				// again.
				list_lv.refreshComplete(size);
			}
		});
	}

	private void handData(HttpResult reusltStr) {
		// The resources string is parsed into a PublicWelfareInfo, whose doc items are appended
		// after those already listed.
		PublicWelfareInfo publicWelfareInfo = JSON.parseObject(reusltStr.getResources(), PublicWelfareInfo.class);
		publicWelfareAdapter.addAll(publicWelfareInfo.getDoc());
		list_lv.refreshComplete(size);
		mLRecyclerViewAdapter.notifyDataSetChanged();
		// getTotal() is compared with the current page. With a total of 3, page 3 marks the end.
		// Page 2 keeps loading enabled and moves page to 3 for the next load-more.
		if (publicWelfareInfo.getTotal() <= page) {
			list_lv.setNoMore(true);
		} else {
			list_lv.setNoMore(false);
			page++;
		}
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	private void httpBannerRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topModelId", Const.topModelId);
		params.put("type", "1");
		UILApplication.getInstance().getClient().get(this, "/banner/list/type", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handListData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				IToast.showToast(failure);
			}
		});
	}

	private void handListData(HttpResult reusltStr) {
		// Banners are replaced as a whole rather than appended, and the pager is then told to
		// redraw.
		List<Banner> mList = JSON.parseArray(reusltStr.getResources(), Banner.class);
		bannerList.clear();
		bannerList.addAll(mList);
		testNormalAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one carousel page per entry in bannerList. The list is read on every call, so the
	 * pages follow whatever handListData last stored.
	 */
	private class TestNormalAdapter extends StaticPagerAdapter {
		@Override
		public View getView(ViewGroup container, final int position) {
			View view = LayoutInflater.from(PublicWelfareListActivity.this).inflate(R.layout.item_banner, null);
			SimpleDraweeView banner_iv = (SimpleDraweeView) view.findViewById(R.id.banner_iv);
			banner_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Both the image URL and the click target index bannerList by the page position
			// captured here.
			Uri uri = Uri.parse(bannerList.get(position).getImgurl());
			banner_iv.setImageURI(uri);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转页面
					jump(BannerDetailActivity.class, "data", bannerList.get(position).getInfoHtml());
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			// While bannerList is empty, the carousel has no pages.
			return bannerList.size();
		}
	}

}
