/*
 * Shows the current student's avatar, name and a school, grade and class line, then loads two
 * lists of safety projects for the student's school into two grids: opened and unopened. initData
 * creates both lists and adapters before it starts the two POST requests, because the callbacks
 * refill those lists in place and then notify the adapters. Both requests share one progress
 * dialog, and either callback dismisses it. Tapping an item in either grid opens
 * SafeDetailActivity with that item's id and the school id.
 */
package com.belmenex.yellowhat.safe.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.safe.adapter.SafeMenuAdapter;
import com.belmenex.yellowhat.safe.unit.SafeMenu;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 安全
 */
public class SafeActivity extends BaseActivity {

	private SimpleDraweeView head_iv;
	private TextView name_tv, school_tv;
	/**
	 * open_gv is backed by oList through oSafeMenuAdapter, and close_gv by cList through
	 * cSafeMenuAdapter.
	 */
	private NoScrollGridView open_gv, close_gv;

	/**
	 * The adapters keep these exact list instances, so the handlers clear and refill them rather
	 * than assigning new lists.
	 */
	private List<SafeMenu> oList, cList;
	private SafeMenuAdapter oSafeMenuAdapter, cSafeMenuAdapter;

	/**
	 * Set in initData and read by both item listeners and both requests.
	 */
	private User user;

	/**
	 * Grade labels from resources, indexed by the class's grade number.
	 */
	private String[] grades;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_safe);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "安全保障");
		topView.top_left_tv.setOnClickListener(finishlistener);

		head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		school_tv = (TextView) findViewById(R.id.school_tv);
		open_gv = (NoScrollGridView) findViewById(R.id.open_gv);
		close_gv = (NoScrollGridView) findViewById(R.id.close_gv);
	}

	@Override
	public void setListener() {
		open_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Intent intent = new Intent(SafeActivity.this, SafeDetailActivity.class);
				// The grid position indexes oList directly, because oList backs this grid's
				// adapter.
				intent.putExtra("id", oList.get(i).get_id());
				// The school id goes along so the detail request can send it as schoolId.
				intent.putExtra("schoolId", user.getSchoolInfo().get_id());
				startActivity(intent);
			}
		});

		close_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(SafeActivity.this, SafeDetailActivity.class);
				intent.putExtra("id", cList.get(i).get_id());
				intent.putExtra("schoolId", user.getSchoolInfo().get_id());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Loaded before the school line below indexes into it.
		grades = getResources().getStringArray(R.array.grade);
		user = Tool.getUser();

		if (StrUtils.isNoNull(user.getStudentInfo().getHeadimgurl())) {
			Uri uri = Uri.parse(user.getStudentInfo().getHeadimgurl());
			head_iv.setImageURI(uri);
		}
		
		name_tv.setText(user.getStudentInfo().getTruename());
		// For example, a grade value of 2 picks grades[2], so the text is school name + grades[2]
		// + class name + "班". The grade must be a valid index into the array.
		school_tv.setText(user.getSchoolInfo().getSchoolName() + grades[user.getClassInfo().getGrade()] + user.getClassInfo().getClassName() + "班");

		oList = new ArrayList<SafeMenu>();
		cList = new ArrayList<SafeMenu>();
		oSafeMenuAdapter = new SafeMenuAdapter(this, oList);
		cSafeMenuAdapter = new SafeMenuAdapter(this, cList);
		open_gv.setAdapter(oSafeMenuAdapter);
		close_gv.setAdapter(cSafeMenuAdapter);

		// One dialog covers both requests; the first callback to return dismisses it, and the
		// second calls dismiss again.
		showDialog();
		httpORequest();
		httpCRequest();

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 网络请求
	 */
	protected void httpORequest() {

		HashMap<String, Object> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		params.put("schoolId", user.getSchoolInfo().get_id());
		// POSTs topModelId and schoolId; the result fills the opened-project grid.
		UILApplication.getInstance().getClient().post(this, "/safetyProject/list/open", params, new HttpCallBack() {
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

	private void handData(HttpResult reusltStr) {
		// Clearing first means a repeated load replaces the entries instead of adding to them.
		oList.clear();
		// The result's resources string is parsed as a JSON array of SafeMenu.
		List<SafeMenu> mList = JSON.parseArray(reusltStr.getResources(), SafeMenu.class);
		oList.addAll(mList);
		oSafeMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * 网络请求
	 */
	protected void httpCRequest() {

		HashMap<String, Object> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		params.put("schoolId", user.getSchoolInfo().get_id());
		// Same parameters as httpORequest, but this endpoint's result fills the unopened-project
		// grid.
		UILApplication.getInstance().getClient().post(this, "/safetyProject/list/unopen", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handCData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				showToast(failure);
			}
		});
	}

	private void handCData(HttpResult reusltStr) {
		// Same in-place refill as handData, for cList and its adapter.
		cList.clear();
		List<SafeMenu> mList = JSON.parseArray(reusltStr.getResources(), SafeMenu.class);
		cList.addAll(mList);
		cSafeMenuAdapter.notifyDataSetChanged();
	}

}
