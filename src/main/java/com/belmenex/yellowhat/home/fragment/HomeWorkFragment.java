/*
 * Shows a paged homework list for the signed-in user's class in an LRecyclerView. initData builds
 * the HomeWorkAdapter, wraps it in an LRecyclerViewAdapter and fires the first request. Load-more
 * and pull-to-refresh both call categoryGoodsHttpRequest, which sends the shared page counter with
 * a fixed size of 10. handData appends each returned page and advances the counter while more
 * pages remain. setListener dereferences mLRecyclerViewAdapter, which only initData creates, so
 * initData must run before it.
 */
package com.belmenex.yellowhat.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.adapter.HomeWorkAdapter;
import com.belmenex.yellowhat.home.unit.HomeWork;
import com.belmenex.yellowhat.home.unit.HomeWorkInfo;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeWorkFragment extends BaseFragment {
	private LRecyclerView lRecyclerView;
	private List<HomeWork> list;
	private HomeWorkAdapter categoryAdapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	/**
	 * Next page to request, starting at 1; it is advanced only after a successful page that still
	 * has pages after it, and refresh sets it back to 1.
	 */
	private int page = 1;
	private int pagesize = 10;
	private String subjectId = "";

	/**
	 * Stores the id under the "subjectId" key that initData reads back, so the fragment is
	 * expected to be built through this method rather than the bare constructor.
	 */
	public static HomeWorkFragment newInstance(String subjectId) {
		HomeWorkFragment f = new HomeWorkFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("subjectId", subjectId);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void reFresh() {

	}

	@Override
	protected int setContentView() {
		return R.layout.frag_homework;
	}

	@Override
	protected void find() {
		lRecyclerView = (LRecyclerView) view.findViewById(R.id.list_lv);
		lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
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

			}
		});
		lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Order matters: load-more is re-enabled, the counter is reset and old rows are
				// cleared and redrawn before the first page is fetched again, so the new page is
				// not appended to stale rows.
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
		// getArguments() is set only by newInstance; a fragment built any other way has no
		// arguments here.
		subjectId = getArguments().getString("subjectId");
		categoryAdapter = new HomeWorkAdapter(getActivity());
		categoryAdapter.setDataList(new ArrayList<HomeWork>());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(categoryAdapter);
		lRecyclerView.setAdapter(mLRecyclerViewAdapter);
		categoryGoodsHttpRequest();
	}

	/* ************************************作业数据网络请求************************************ */

	protected void categoryGoodsHttpRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The class id comes from the stored user's class info, so a user without class info
		// cannot load this list.
		params.put("classId", Tool.getUser().getClassInfo().get_id());
		params.put("page", page + "");
		params.put("size", pagesize + "");
		UILApplication.getInstance().getClient().get(getActivity(), "/homework/list/classId", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				// Ends the refresh or load-more spinner and turns off further load-more until the
				// next pull-to-refresh turns it back on.
				lRecyclerView.refreshComplete(pagesize);
				lRecyclerView.setNoMore(true);
			}
		});
	}

	private void handData(HttpResult reusltStr) {
		if (reusltStr.isStatus()) {
			HomeWorkInfo homeWorkInfo = JSON.parseObject(reusltStr.getResources(), HomeWorkInfo.class);
			categoryAdapter.addAll(homeWorkInfo.getDoc());
			lRecyclerView.refreshComplete(pagesize);
			mLRecyclerViewAdapter.notifyDataSetChanged();
			// total is compared with the page number, so it works as a page count: with total 3,
			// pages 1 and 2 move page on to 2 and 3, and after page 3 loads, 3 < 3 fails and
			// load-more stops.
			if (page < homeWorkInfo.getTotal()) {
				lRecyclerView.setNoMore(false);
				page++;
			} else {
				lRecyclerView.setNoMore(true);
			}
			mLRecyclerViewAdapter.notifyDataSetChanged();
		} else {
			// Only the server message is shown; no rows are added and page is not changed.
			showToast(reusltStr.getMessage());
		}
	}
}
