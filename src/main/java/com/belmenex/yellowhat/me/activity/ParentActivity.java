/*
 * Shows the logged-in user's name, mobile and role, plus the parents linked to the student. The
 * list is loaded from the server when the screen opens and again after a parent is added. The add
 * button stays visible only when the user is the student's admin parent; it opens
 * `ParentAddActivity` with request code 100, and a `RESULT_OK` return reloads the list. Tapping a
 * row asks for confirmation, posts the delete, and on success removes that row locally.
 */
package com.belmenex.yellowhat.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.me.adapter.ParentAdapter;
import com.belmenex.yellowhat.me.unit.Parent;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentActivity extends BaseActivity {
	private TextView name_tv;
	private TextView mobile_tv;
	private TextView nation_tv;
	private List<Parent> list;
	private User user;
	private NoScrollListView list_lv;
	private ParentAdapter parentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `user` is read here; `find` uses it to decide whether to show the add button.
		user = Tool.getUser();
		loadView(R.layout.activity_parent);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initTop("返回", "家长信息", "新增家长");
		topView.top_left_tv.setOnClickListener(finishlistener);
		topView.top_right_tv.setOnClickListener(this);
		// Compares the user's id with the student's admin parent id; anyone else loses the add
		// button.
		if (!user.get_id().equals(user.getStudentInfo().getAdminParent())) {
			topView.top_right_tv.setVisibility(View.GONE);
		}
		name_tv = (TextView) findViewById(R.id.name_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		nation_tv = (TextView) findViewById(R.id.nation_tv);
		list_lv = (NoScrollListView) findViewById(R.id.list_lv);
	}

	@Override
	public void setListener() {
		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				showDeleteDialog(i);
			}
		});
	}

	@Override
	protected void initData() {
		list = new ArrayList<>();
		name_tv.setText(user.getTruename());
		mobile_tv.setText(user.getMobile());
		nation_tv.setText(user.getRoleName());
		parentAdapter = new ParentAdapter(this, list);
		list_lv.setAdapter(parentAdapter);

		httpRequest();
	}

	private void showDeleteDialog(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button is the cancel action and the negative button deletes, matching their
		// labels.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).setNegativeButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
				// `pos` is the row tapped when the dialog opened; `httpDel` reads the parent's id
				// from the list at that index.
				httpDel(pos);
			}
		});
		builder.setTitle("删除提示");
		builder.setMessage("请问您是否确定删除该家长！");
		builder.create().show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.top_right_tv:
				jumpForResult(ParentAddActivity.class, 100);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the add screen reports success; other results leave the list
		// unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			httpRequest();
		}
	}

	protected void httpRequest() {
		showDialog();
		HashMap<String, Object> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		params.put("studentId", Tool.getUser().getStudentInfo().get_id());
		params.put("userId", Tool.getUser().get_id());
		UILApplication.getInstance().getClient().post(this, "/student/open/admin/list", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				showToast(failure);
			}
		});
	}

	/**
	 * Clears before adding, so reloading after an add replaces the rows instead of duplicating
	 * them.
	 */
	private void handData(HttpResult reusltStr) {
		list.clear();
		List<Parent> mList = JSON.parseArray(reusltStr.getResources(), Parent.class);
		list.addAll(mList);
		parentAdapter.notifyDataSetChanged();
	}

	protected void httpDel(final int pos) {
		showDialog();
		HashMap<String, Object> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		params.put("studentId", Tool.getUser().getStudentInfo().get_id());
		params.put("userId", Tool.getUser().get_id());
		// The parent to delete is taken from the current list at the tapped row's index.
		params.put("delParentId", list.get(pos).get_id());
		UILApplication.getInstance().getClient().post(this, "/student/open/delParent", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handDel(pos);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				showToast(failure);
			}
		});
	}

	/**
	 * Drops the row locally instead of refetching, so the list and the server stay aligned only if
	 * the index still points at the deleted parent.
	 */
	private void handDel(int pos) {
		list.remove(pos);
		parentAdapter.notifyDataSetChanged();
	}

}
