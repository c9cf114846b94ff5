/*
 * Shows a chat with one contact whose id, name and head image come as intent extras. History is
 * loaded ten messages per request from /msg/list, and each page is put above the rows already
 * shown. Pull-to-refresh fetches the next page until page reaches the returned total, after which
 * pulling is turned off. Sending posts to /msg/add and, on success, appends a locally built
 * message. page is the shared cursor, advanced only in handGoodsData, and chatAdapter holds the
 * rows on screen.
 */
package com.belmenex.yellowhat.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.unit.Contact;
import com.belmenex.yellowhat.home.adapter.ChatAdapter;
import com.belmenex.yellowhat.home.unit.Chat;
import com.belmenex.yellowhat.home.unit.ChatInfo;
import com.belmenex.yellowhat.home.unit.Msg;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天详情
 */
public class ChatActivity extends BaseActivity {
	private EditText content_et;
	private User user;
	private SwipeRefreshLayout srl_main;
	private RecyclerView list_rlv;// 消息列表
	private RecyclerView.LayoutManager mLayoutManager;
	private ChatAdapter chatAdapter;
	private List<Chat> list;
	private Button send_bt;// 发送
	private String head;

	/**
	 * The other party's id from the intent; it is sent as the receiver in both the history and the
	 * send request.
	 */
	private String id;
	/**
	 * Page number of the next history request; it starts at 1 and is raised only after a response.
	 */
	private int page = 1;
	private int size = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_chat);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", getIntent().getStringExtra("name"));
		topView.top_left_ll.setOnClickListener(finishlistener);
		list_rlv = (RecyclerView) findViewById(R.id.list_rlv);
		srl_main = (SwipeRefreshLayout) findViewById(R.id.srl_main);
		send_bt = (Button) findViewById(R.id.send_bt);
		content_et = (EditText) findViewById(R.id.content_et);
	}

	@Override
	public void setListener() {
		send_bt.setOnClickListener(this);
		// Each pull requests the page held in page, so repeated pulls walk further back through
		// the history.
		srl_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				httpRequest();
			}
		});
	}

	@Override
	protected void initData() {
		user = Tool.getUser();
		id = getIntent().getStringExtra("id");
		head = getIntent().getStringExtra("head");
		list = new ArrayList<Chat>();
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		chatAdapter = new ChatAdapter(this);
		chatAdapter.setHead(head);
		list_rlv.setLayoutManager(mLayoutManager);
		list_rlv.setAdapter(chatAdapter);
		httpRequest();
	}
	
	/**
	 * 消息记录
	 */
	private void httpRequest() {
		// 初始化参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sendUserid",Tool.getUser().getStudentInfo().get_id());
		params.put("receiveUserid", id);
		params.put("page", page);
		params.put("size", size);
		UILApplication.getInstance().getClient().post(this, "/msg/list", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handGoodsData(success);
				// The spinner is stopped in both callbacks so a failed pull does not leave it
				// running.
				srl_main.setRefreshing(false);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				IToast.showToast(failure);
				srl_main.setRefreshing(false);
			}
		});
	}

	/**
	 * Parses the page and moves the cursor: with page 1 and total 3, page becomes 2; at page 3
	 * with total 3 it stays 3 and pulling is disabled. Each doc entry is inserted at index 0 in
	 * turn, so doc A, B, C ends up as C, B, A above the older rows.
	 */
	private void handGoodsData(HttpResult reusltStr) {
		ChatInfo info = JSON.parseObject(reusltStr.getResources(), ChatInfo.class);
		int oldpage = page;
		if (page < info.getTotal()) {
			page += 1;
		} else {
			// 没有更多记录时停止下拉加载
			srl_main.setEnabled(false);
		}
		for (int i = 0; i < info.getDoc().size(); i++) {
			chatAdapter.add(0, info.getDoc().get(i));
		}
		// oldpage tells the first page apart: it gets a full notify and a scroll to the last row,
		// while later pages report only the rows inserted at the top. A first page with one or no
		// rows takes the range path.
		if (oldpage == 1 && chatAdapter.getDataList().size() > 1) {
			chatAdapter.notifyDataSetChanged();
			// The scroll is posted 100 ms later on a Handler so it runs after the notified change.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					list_rlv.scrollToPosition(chatAdapter.getDataList().size() - 1);
				}
			}, 100);
		} else {
			chatAdapter.notifyItemRangeInserted(0, info.getDoc().size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_bt:
			// StrUtils.isNull rejects the input here, before any request or dialog.
			if (StrUtils.isNull(content_et.getText().toString())) {
				showToast("请填写要发送的内容！");
			} else {
				httpSendRequest();
			}
			break;
		}
	}

	/**
	 * 发送请求
	 */
	private void httpSendRequest() {
		// Shown here and dismissed in both callbacks.
		showDialog();
		// 初始化参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sendUserId", Tool.getUser().getStudentInfo().get_id());
		params.put("sendUserTruename", Tool.getUser().getStudentInfo().getTruename());
		params.put("sendUserHeadimgurl", Tool.getUser().getStudentInfo().getHeadimgurl());
		params.put("receiveUserId", id);
		params.put("receiveUserTruename", getIntent().getStringExtra("name"));
		params.put("receiveUserHeadimgurl", head);
		params.put("msg_text", content_et.getText().toString());
		UILApplication.getInstance().getClient().post(this, "/msg/add", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				IToast.showToast(failure);
			}
		});
	}

	/**
	 * Ignores the response body and builds the message locally from the trimmed input, the cached
	 * user as sender and the device clock as send time. It appends at the end and scrolls to it,
	 * and clears the input only afterwards, because the text is read while building the message.
	 */
	private void handData(HttpResult success) {
		Chat chat = new Chat();
		chat.setSendTime(System.currentTimeMillis());
		chat.setMsg(new Msg("", content_et.getText().toString().trim()));
		chat.setSendUser(new Contact(user.getStudentInfo().getHeadimgurl(), user.getStudentInfo().getTruename(), user.getStudentInfo().get_id()));
		chatAdapter.add(chat);
		list_rlv.scrollToPosition(chatAdapter.getDataList().size() - 1);
		content_et.setText("");
	}
}
