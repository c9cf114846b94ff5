/*
 * Lists the homework for the user's class in a list that supports pull-to-refresh and load-more.
 * categoryAdapter holds the rows, and mLRecyclerViewAdapter wraps it for the LRecyclerView.
 * initData builds both adapters and fetches the first page. Each successful reply appends its rows
 * and moves page forward only while page is below the reported total; otherwise the list is marked
 * as having no more. Refresh resets page to 1 and clears the rows before fetching again.
 * setListener uses mLRecyclerViewAdapter, so initData must have run before it.
 */
package com.belmenex.yellowhat.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.adapter.HomeWorkAdapter;
import com.belmenex.yellowhat.home.unit.HomeWorkInfo;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

// 作业列表Activity
public class HomeWorkActivity extends BaseActivity {

    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
       private HomeWorkAdapter categoryAdapter;


    /**
     * The next page to request, counted from 1; handData advances it and a refresh resets it.
     */
    private int page = 1;
    // 当前分页大小
    private int pagesize = 10;
    
    private User user;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	loadView(R.layout.activity_notice);
    }

    protected void categoryGoodsHttpRequest() {
	HashMap<String, String> params = new HashMap<String, String>();
	// The class ID comes from the stored user's class info _id, sent with the current page and the
	// fixed page size of 10.
	params.put("classId", Tool.getUser().getClassInfo().get_id());
	params.put("page", page + "");
	params.put("size", pagesize + "");

	UILApplication.getInstance().getClient()
		.get(this, "/homework/list/classId", params, new HttpCallBack() {

		    @Override
		    public void onSuccess(HttpResult reuslt) {
			dismissDialog();
			handData(reuslt);
		    }

		    @Override
		    public void onFailure(String errString) {
			dismissDialog();
			showToast(errString);
			// On failure the loading indicator is ended and no-more is set, so load-more stops
			// until a refresh clears the flag.
			lRecyclerView.refreshComplete(pagesize);
			lRecyclerView.setNoMore(true);
		    }
		});

    }

    private void handData(HttpResult reusltStr) {
	// A delivered reply can still report a false status; then only its message is shown and page
	// stays unchanged.
	if (reusltStr.isStatus()) {
	    HomeWorkInfo homeWorkInfo = JSON.parseObject(
		    reusltStr.getResources(), HomeWorkInfo.class);
	    // addAll appends, so after a refresh the first page lands in the adapter that onRefresh
	    // emptied.
	    categoryAdapter.addAll(homeWorkInfo.getDoc());
	    lRecyclerView.refreshComplete(pagesize);
	    mLRecyclerViewAdapter.notifyDataSetChanged();
	    // The list scrolls back to the top only when the first page brings at least one row.
	    if (page == 1 && homeWorkInfo.getDoc().size() > 0) {
		lRecyclerView.smoothScrollToPosition(0);
	    }

	    // total is compared with the page number. For example, with total 3: after page 1 loads, 1
	    // < 3, so page becomes 2; after page 3, 3 < 3 is false, so no-more is set.
	    if (page < homeWorkInfo.getTotal()) {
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
	DefaultTopView topView = new DefaultTopView(
		findViewById(R.id.common_top));
	topView.initLeftTop("返回", "作业");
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
	    }
	});
	lRecyclerView.setOnRefreshListener(new OnRefreshListener() {

	    @Override
	    public void onRefresh() {
		// Refresh clears the no-more flag, returns to page 1 and empties and redraws the rows
		// before requesting, so stale rows never mix with the new first page.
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
	user = Tool.getUser();
	categoryAdapter = new HomeWorkAdapter(this);
	// The adapter starts on an empty list, so later addAll calls have a list to append to.
	categoryAdapter.setDataList(new ArrayList<>());
	mLRecyclerViewAdapter = new LRecyclerViewAdapter(categoryAdapter);
	lRecyclerView.setAdapter(mLRecyclerViewAdapter);
	// The dialog is opened only for this first load; both callbacks dismiss it.
	showDialog();
	categoryGoodsHttpRequest();

    }

}
