/*
 * Class feed screen that pages posts for the user's class into an LRecyclerView and lets the user
 * comment on a post. The list reloads from page 1 in onResume, on pull-to-refresh and when a child
 * activity returns RESULT_OK. Load-more asks for the current page, which handData has already
 * moved on. Tapping comment in a row reaches this activity through the handler, which stores that
 * feed id and shows the input bar. The send button posts the comment and then adds it to that row
 * locally instead of fetching the feed again.
 */
package com.belmenex.yellowhat.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.adapter.CirclesAdapter;
import com.belmenex.yellowhat.find.unit.CirclesInfo;
import com.belmenex.yellowhat.find.unit.Comment;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 班级圈
 */
public class CirclesActivity extends BaseActivity{

    private CirclesAdapter categoryAdapter;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Next page to request. Each reload sets it back to 1, and it only goes up after a successful
     * page when more pages remain.
     */
    private int page = 1;
    private int pagesize = 10;

    private EditText content_et;
    private Button send_bt;
    private User user;
    private RelativeLayout bottom_rl;
    private String id;
    /**
     * CirclesAdapter gets this handler and sends what=1 with a feed id. It is kept so the next send
     * comments on that feed and updates its row.
     */
    private Handler hand=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what=1 is handled; any other message is ignored.
            switch(msg.what){
                case 1:
                    Bundle bund=msg.getData();
                    id=bund.getString("id");
                    bottom_rl.setVisibility(View.VISIBLE);
                    content_et.requestFocus();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_circles);
    }

    @Override
    protected void find() {
        DefaultTopView topView=new DefaultTopView(findViewById(R.id.common_top));
        topView.initTop("返回", "班级圈", "发布");
        topView.top_left_ll.setOnClickListener(finishlistener);
        topView.top_right_tv.setOnClickListener(this);

        bottom_rl=(RelativeLayout) findViewById(R.id.bottom_rl);
        content_et=(EditText) findViewById(R.id.content_et);
        send_bt=(Button) findViewById(R.id.send_bt);

        lRecyclerView = (LRecyclerView) findViewById(R.id.list_lv);
        //设置垂直布局的LinearLayoutManager
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        send_bt.setOnClickListener(this);
        // Load-more sends the current page value unchanged, because handData has already advanced
        // it after the previous page.
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                categoryGoodsHttpRequest();
            }
        });
        // mLRecyclerViewAdapter is created in initData, so initData must run before setListener or
        // this line fails on null.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                // The reset order matters: clear the no-more flag, go back to page 1 and empty the
                // adapter before fetching. Otherwise page 1 would be appended after the old rows.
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
        switch (v.getId()) {
            case R.id.send_bt:
                if(StrUtils.isNull(content_et.getText().toString())){
                    showToast("请填写要发送的内容！");
                    return;
                }else{
                    httpSendRequest();
                }
                break;
            case R.id.top_right_tv:
                // If a result of RESULT_OK comes back, onActivityResult reloads the feed.
                jump(SendCirclesActivity.class);
                break;
        }
    }

    @Override
    protected void initData() {
        user=Tool.getUser();
        categoryAdapter = new CirclesAdapter(this,hand);
        // Starts with an empty list so clear and addAll always have a list to work on.
        categoryAdapter.setDataList(new ArrayList<>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(categoryAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground, including the first start, shows the dialog and reloads
        // the feed from page 1.
        showDialog();
        lRecyclerView.setNoMore(false);
        page = 1;
        categoryAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        categoryGoodsHttpRequest();
    }
    private void httpSendRequest() {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("feed_id", id);
        // These fields come from Tool.getUser() at send time. The local copy in handSendData uses
        // the user cached in initData.
        params.put("userId", Tool.getUser().get_id());
        params.put("truename", Tool.getUser().getTruename());
        params.put("headimgurl", Tool.getUser().getHeadimgurl());
        params.put("comment", content_et.getText().toString());
        UILApplication.getInstance().getClient().post(this, "/feed/comment", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handSendData(success);
            }
            @Override
            public void onFailure(String failure) {
                dismissDialog();
                IToast.showToast(failure);
            }
        });
    }

    /**
     * Reads the comment text from content_et when the response arrives, so the field must not be
     * cleared before this point. The text is trimmed here but sent untrimmed. indexOf(id) finds
     * the row for the stored feed id, and setComment adds the comment there. Then the input is
     * cleared and the bar hidden.
     */
    private void handSendData(HttpResult success) {
        Comment comment=new Comment();
        comment.setTruename(user.getTruename());
        comment.setUserId(user.get_id());
        comment.setComment(content_et.getText().toString().trim());
        comment.setHeadimgurl(user.getHeadimgurl());
        categoryAdapter.setComment(categoryAdapter.indexOf(id),comment);
        content_et.setText("");
        bottom_rl.setVisibility(View.GONE);
    }

    /**
     * Requests page `page` of size 10 for the class of the current user. Both callbacks dismiss
     * the dialog shown by the caller.
     */
    protected void categoryGoodsHttpRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classId", Tool.getUser().getClassInfo().get_id());
        params.put("page", "" + page);
        params.put("size", "" + pagesize);
        UILApplication.getInstance().getClient().get(this, "/feed/list/classId", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handData(success);
            }
            @Override
            public void onFailure(String failure) {
                dismissDialog();
                showToast(failure);
                // On failure the refresh indicator is ended and no-more is set, so load-more stops
                // until a reload clears the flag.
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
        });
    }

    private void handData(HttpResult reusltStr) {
        if(reusltStr.isStatus()){
            // Rows from this page are appended to the rows already in the adapter.
            CirclesInfo homeWorkInfo = JSON.parseObject(reusltStr.getResources(),CirclesInfo.class);
            categoryAdapter.addAll(homeWorkInfo.getDoc());
            lRecyclerView.refreshComplete(pagesize);
            mLRecyclerViewAdapter.notifyDataSetChanged();
            // Scrolls to the top only for a first page that has rows.
            if(page == 1 && homeWorkInfo.getDoc().size() > 0) {
                lRecyclerView.smoothScrollToPosition(0);
            }
            // Example with getTotal() equal to 3: page 1 moves page to 2, page 2 moves it to 3,
            // and page 3 fails the test and sets no-more.
            if(page < homeWorkInfo.getTotal())
            {
                lRecyclerView.setNoMore(false);
                page++;
            }
            else
            {
                lRecyclerView.setNoMore(true);
            }
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }else{
            // When status is false only the message is shown. page is left unchanged, so the next
            // load asks for the same page again.
            showToast(reusltStr.getMessage());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts here. Only resultCode decides whether the feed reloads from page
        // 1.
        if(resultCode==RESULT_OK){
            lRecyclerView.setNoMore(false);
            page = 1;
            categoryAdapter.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            showDialog();
            categoryGoodsHttpRequest();
        }
    }
}
