/*
 * Lists the fence entry and exit records for the logged-in user's student, 50 per page, and opens
 * RailPointActivity for a tapped record. initData sets up the adapters and makes the first
 * request. categoryGoodsHttpRequest posts the student's mobile number together with page and size.
 * handData appends the records and uses their count to decide whether to keep paging.
 * Pull-to-refresh resets page to 1 and clears the list, while load-more requests the current page.
 */
package com.belmenex.yellowhat.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.adapter.RailRecordAdapter;
import com.belmenex.yellowhat.home.unit.RailRecord;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RailRecordListActivity extends BaseActivity {
	private LRecyclerView lRecyclerView;
	private RailRecordAdapter categoryAdapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	/**
	 * page is the next page to request and advances only when a full page arrives. pagesize is
	 * also the threshold handData uses to detect the last page.
	 */
	private int page = 1, pagesize = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_notice);
	}

	/**
	 * page and pagesize are sent as strings built from the fields at the moment of the call.
	 */
	protected void categoryGoodsHttpRequest() {
		// With no card number bound, nothing is requested: the loading ends with a toast.
		if (StrUtils.isNull(Tool.getUser().getStudentInfo().getMobile())) {
			dismissDialog();
			lRecyclerView.refreshComplete(pagesize);
			showToast("该学生没有绑定学生安全卡！");
		} else {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("topModelId", Const.topModelId);
			mHashMap.put("tnumber", Tool.getUser().getStudentInfo().getMobile());
			mHashMap.put("page", "" + page);
			mHashMap.put("size", "" + pagesize);
			UILApplication.getInstance().getClient().post(this, "/attendance/list/railRecord", mHashMap,
					new HttpCallBack() {
						@Override
						public void onSuccess(HttpResult result) {
							dismissDialog();
							handData(result);
						}

						@Override
						public void onFailure(String failure) {
							dismissDialog();
							showToast(failure);
							lRecyclerView.refreshComplete(pagesize);
							// A failed request marks the list as exhausted, so load-more stays off
							// until a pull-to-refresh clears the flag.
							lRecyclerView.setNoMore(true);
						}
					});
		}
	}

	private void handData(HttpResult reusltStr) {
		if (reusltStr.isStatus()) {
			List<RailRecord> mList = JSON.parseArray(reusltStr.getResources(), RailRecord.class);
			categoryAdapter.addAll(mList);
			lRecyclerView.refreshComplete(pagesize);
			mLRecyclerViewAdapter.notifyDataSetChanged();
			// A full page suggests more data. For example, 50 records move page on to the next
			// number, while 37 records, or none, end loading.
			if (mList.size() == pagesize) {
				lRecyclerView.setNoMore(false);
				page++;
			} else {
				lRecyclerView.setNoMore(true);
			}
			mLRecyclerViewAdapter.notifyDataSetChanged();
		} else {
			// When status is false, only the server message is shown; the list and page stay as
			// they were.
			showToast(reusltStr.getMessage());
		}

	}

	@Override
	protected void find() {
		DefaultTopView mDefaultTopView = new DefaultTopView(findViewById(R.id.common_top));
		mDefaultTopView.initLeftTop("返回", "围栏出入记录");
		mDefaultTopView.top_left_ll.setOnClickListener(finishlistener);
		lRecyclerView = (LRecyclerView) findViewById(R.id.list_lv);
		lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void setListener() {
		lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				categoryGoodsHttpRequest();
			}
		});

		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				RailRecord railRecord = categoryAdapter.getDataList().get(position);
				Intent mIntent = new Intent(RailRecordListActivity.this, RailPointActivity.class);
				// RailPointActivity reads lat, lon and time with getStringExtra and type with
				// getIntExtra. These getters must return those types for the extras to be found.
				mIntent.putExtra("lat", railRecord.getClatitude());
				mIntent.putExtra("lon", railRecord.getClongitude());
				mIntent.putExtra("time", railRecord.getCreated_time());
				mIntent.putExtra("type", railRecord.getType());
				startActivity(mIntent);
			}
		});
		lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the list before requesting page 1 keeps the fresh response from being
				// appended to the old records.
				lRecyclerView.setNoMore(false);
				page = 1;
				categoryAdapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				categoryGoodsHttpRequest();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initData() {
		categoryAdapter = new RailRecordAdapter(RailRecordListActivity.this);
		categoryAdapter.setDataList(new ArrayList<RailRecord>());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(categoryAdapter);
		lRecyclerView.setAdapter(mLRecyclerViewAdapter);
		showDialog();
		categoryGoodsHttpRequest();
	}

}
