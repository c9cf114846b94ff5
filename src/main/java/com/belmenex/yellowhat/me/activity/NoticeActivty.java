/*
 * Shows the user's notices in a paged, pull-to-refresh list. `initData` builds the adapters and
 * requests page 1. Load-more requests the next page, and refresh clears the list and starts again
 * from page 1. Each response is appended, and a full page advances `page`. Tapping a row opens
 * `NoticeDetailActivity` with that notice's id.
 */
package com.belmenex.yellowhat.me.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.me.adapter.NoticeAdapter;
import com.belmenex.yellowhat.me.unit.Notice;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeActivty extends BaseActivity {
	private User user;
	private LRecyclerView lRecyclerView;
	private NoticeAdapter categoryAdapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	/**
	 * Next page to request, starting at 1; it advances only after a full page arrives.
	 */
	private int page = 1;
	private int pagesize = 10;
	private String subjectId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_notice);
	}

	/**
	 * The query is scoped to the user's school, grade and class, so `user` must be set (done in
	 * `initData`) before this runs.
	 */
	protected void categoryGoodsHttpRequest() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		params.put("schoolId", user.getSchoolInfo().get_id());
		params.put("grade", user.getClassInfo().getGrade());
		params.put("classId", user.getClassInfo().get_id());
		params.put("page", page);
		params.put("size", pagesize);
		UILApplication.getInstance().getClient().post(this, "/news/list/myNews", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				showToast(failure);
				// Ends the refresh spinner and blocks further load-more until a pull-to-refresh
				// resets it.
				lRecyclerView.refreshComplete(pagesize);
				lRecyclerView.setNoMore(true);
			}
		});
	}

	private void handData(HttpResult reusltStr) {
		if (reusltStr.isStatus()) {
			List<Notice> list = JSON.parseArray(reusltStr.getResources(), Notice.class);
			categoryAdapter.addAll(list);
			lRecyclerView.refreshComplete(pagesize);
			mLRecyclerViewAdapter.notifyDataSetChanged();
			// A full page, e.g. 10 of 10 items, moves `page` from 1 to 2 and keeps load-more on. A
			// short page, e.g. 7 items, marks the end of the list.
			if (list.size() == pagesize) {
				lRecyclerView.setNoMore(false);
				page++;
			} else {
				lRecyclerView.setNoMore(true);
			}
			mLRecyclerViewAdapter.notifyDataSetChanged();
		} else {
			showToast(reusltStr.getMessage());
		}
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "微通知");
		topView.top_left_ll.setOnClickListener(finishlistener);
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

				// `position` indexes the inner adapter's data list, and its `_id` goes out as the
				// "id" extra that the detail screen reads.
				jump(NoticeDetailActivity.class, "id", categoryAdapter.getDataList().get(position).get_id());
			}
		});
		lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Order matters: reset the end flag and the page, clear the rows, then fetch, so
				// page 1 is not appended after stale items.
				lRecyclerView.setNoMore(false);
				page = 1;
				categoryAdapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				categoryGoodsHttpRequest();
			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void initData() {
		user = Tool.getUser();
		categoryAdapter = new NoticeAdapter(this);
		// Gives the adapter a list before it is wrapped, so later `addAll` calls have something to
		// append to.
		categoryAdapter.setDataList(new ArrayList());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(categoryAdapter);
		lRecyclerView.setAdapter(mLRecyclerViewAdapter);
		showDialog();
		categoryGoodsHttpRequest();
	}

}
