/*
 * Files an insurance incident report from the user's text and up to nine photos. `initData` seeds
 * the grid with one placeholder `Photo`, and tapping it opens the image picker. `onActivityResult`
 * syncs both `photoList` (the paths) and `list` (the grid items) with the picker's result. Sending
 * first uploads each path as its own `UploadFileTask`, all tagged with the same `uploadTag`. The
 * handler `hand` collects the returned image URLs and posts the report once every upload has
 * answered. A successful post closes the screen with `RESULT_OK`.
 */
package com.belmenex.yellowhat.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.base.UploadFileTask;
import com.belmenex.yellowhat.find.adapter.PhotoAdapter;
import com.belmenex.yellowhat.find.unit.ImgUrl;
import com.belmenex.yellowhat.find.unit.Photo;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class InsuranceActivity extends BaseActivity {
	private NoScrollGridView pic_gv;
	private PhotoAdapter photoAdapter;
	private List<Photo> list;
	private EditText content_et;
	/**
	 * Timestamp that marks the current send batch; the handler ignores upload messages carrying
	 * any other tag.
	 */
	private Long uploadTag;
	String uploadFile = "";
	private ArrayList<String> photoList;
	private ArrayList<ImgUrl> photoUrlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_insurance);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initTop("返回", "出险报案", "发送");
		topView.top_left_ll.setOnClickListener(finishlistener);
		topView.top_right_tv.setOnClickListener(this);
		content_et = (EditText) findViewById(R.id.content_et);
		pic_gv = (NoScrollGridView) findViewById(R.id.pic_gv);
	}

	@Override
	public void setListener() {
		pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only cells whose `isNull()` is true open the picker; photos added from picker
				// results are set non-null, so tapping them does nothing.
				if (list.get(i).isNull()) {
					Intent intent = new Intent(InsuranceActivity.this, MultiImageSelectorActivity.class);
					intent.putExtra("show_camera", true);
					intent.putExtra("max_select_count", 9);
					intent.putExtra("select_count_mode", 1);
					// Passing the current selection preselects it in the picker, so the result
					// replaces the whole selection rather than adding to it.
					intent.putStringArrayListExtra("default_list", photoList);
					startActivityForResult(intent, 99);
				}
			}
		});
	}

	@Override
	protected void initData() {
		photoUrlList = new ArrayList<>();
		photoList = new ArrayList<>();
		list = new ArrayList<>();
		Photo photo = new Photo();
		photo.setLocadPathUrl("");
		list.add(photo);
		photoAdapter = new PhotoAdapter(this, list);
		pic_gv.setAdapter(photoAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.top_right_tv:
				if (StrUtils.isNull(content_et.getText().toString().trim())) {
					showToast("请填写具体详情！");
					content_et.requestFocus();
					return;
				}
				if (photoList.size() == 0) {
					showToast("请上传图片！");
					return;
				}
				showDialog();
				// Cleared so the handler's count of finished uploads starts from zero for this
				// batch.
				photoUrlList.clear();
				uploadTag = System.currentTimeMillis();
				for (int i = 0; i < photoList.size(); i++) {
					uploadFile = photoList.get(i);
					if (uploadFile != null && uploadFile.length() > 0) {
						UploadFileTask uploadFileTask = new UploadFileTask(this, hand, uploadTag);
						uploadFileTask.execute(uploadFile);
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99 && resultCode == RESULT_OK) {
			List<String> path = data.getStringArrayListExtra("select_result");
			LogUtil.e("path################" + JSON.toJSONString(path));
			photoList.clear();
			photoList.addAll(path);
			// Photos deselected in the picker leave the grid too.
			for (int j = list.size() - 1; j >= 0; j--) {
				if (!list.get(j).isNull() && !path.contains(list.get(j).getLocadPathUrl())) {
					list.remove(j);
				}
			}
			// New paths go in at index 0, so the placeholder stays last. Example: grid [A, +] with
			// picker result [A, B] becomes [B, A, +].
			for (int i = 0; i < path.size(); i++) {
				boolean isHave = false;
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getLocadPathUrl().equals(path.get(i))) {
						isHave = true;
					}
				}
				if (!isHave) {
					Photo photo = new Photo();
					photo.setLocadPathUrl(path.get(i));
					photo.setNull(false);
					list.add(0, photo);
				}
			}
			// With nine photos the list holds ten and the placeholder sits at index 9, so removing
			// it hides the add cell once the limit is reached.
			if (list.size() == 10) {
				list.remove(9);
			}
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 提交报案请求
	 */
	private void httpDate() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		params.put("applyUserId", Tool.getUser().getStudentInfo().get_id());//出险人ID
		params.put("applyTureName", Tool.getUser().getStudentInfo().getTruename());
		params.put("goods_detail", content_et.getText().toString());
		String urls = "";
		// Each URL gets a leading comma and `substring(1)` drops the first one, e.g. "a","b" gives
		// ",a,b" and then "a,b". The list is never empty here, because sending requires at least
		// one photo.
		for (int i = 0; i < photoUrlList.size(); i++) {
			urls += "," + photoUrlList.get(i).getImg_url();
		}
		params.put("imagesUrl", urls.substring(1));
		UILApplication.getInstance().getClient().post(this, "/safetyReport/add", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handDataLogin(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				showToast(failure);
			}
		});
	}

	/**
	 * 处理信息
	 */
	protected void handDataLogin(HttpResult reuslt) {
		// Reports success and sets `RESULT_OK` without reading the response body, so the calling
		// screen can react.
		showToast("申请发送成功，请等待相关工作人员的联系！");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * `what` 1 carries one upload's JSON result and -1 a failed upload. The report is posted only
	 * when the result count matches the number of selected paths.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bund = msg.getData();
			switch (msg.what) {
				case 1:
					if (bund.getLong("uploadTag") == uploadTag) {
						String result = bund.getString("result");
						ImgUrl imgUrl = JSON.parseObject(result, ImgUrl.class);
						photoUrlList.add(imgUrl);
						if (photoList.size() == photoUrlList.size()) {
							httpDate();
						}
					}
					break;
				case -1:
					if (bund.getLong("uploadTag") == uploadTag) {
						dismissDialog();
						showToast("图片上传失败，发送失败，请重试！");
					}
					break;
				default:
					break;
			}
		};
	};

}
