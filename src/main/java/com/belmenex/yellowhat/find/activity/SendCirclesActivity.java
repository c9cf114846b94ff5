/*
 * Screen for publishing a class feed post with text and up to 9 images. A grid shows the picked
 * photos plus an add cell that opens the image picker. Publishing first checks for text and at
 * least one image. It then starts one UploadFileTask per path, all tagged with one uploadTag. The
 * handler collects the uploaded URLs, and when their count matches the paths it posts /feed/add.
 * On success the activity sets RESULT_OK and finishes.
 */
package com.belmenex.yellowhat.find.activity;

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

/**
 * 班级圈发布
 */
public class SendCirclesActivity extends BaseActivity{
	
	private PhotoAdapter photoAdapter;
	/**
	 * Backs the grid. The entry added in initData is never given setNull(false), so it is the add
	 * cell. Picked photos are inserted before it, which keeps it last.
	 */
	private List<Photo> list;
	
	private NoScrollGridView pic_gv;
	private EditText content_et;
	
	String uploadFile = "";
	/**
	 * photoList holds the local paths from the picker. photoUrlList collects the upload results
	 * for the current publish.
	 */
	private ArrayList<String> photoList;
	private ArrayList<ImgUrl> photoUrlList;
	/**
	 * Timestamp set for each publish. The handler ignores upload results whose tag differs, so
	 * late replies from an earlier attempt are not counted.
	 */
	private Long uploadTag;
	private Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bund=msg.getData();
			switch(msg.what){
			// An upload failure in the current batch dismisses the dialog and shows the failure
			// toast.
			case -1:
				if(bund.getLong("uploadTag")==uploadTag){
					dismissDialog();
					showToast("图片上传失败，发布失败，请稍后重试！");
				}
				break;
			case 1:
				if(bund.getLong("uploadTag")==uploadTag){
					ImgUrl imgUrl=JSON.parseObject(bund.getString("result"), ImgUrl.class);
					photoUrlList.add(imgUrl);
					// The post is sent only when every selected path has a URL. Example: with 3
					// paths, the third success calls httpDate.
					if(photoList.size()==photoUrlList.size()){
						httpDate();
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_sendcircles);
	}
	
	@Override
	protected void find() {
		DefaultTopView topView=new DefaultTopView(findViewById(R.id.common_top));
		topView.initTop("返回", "班级圈", "发布");
		topView.top_left_ll.setOnClickListener(finishlistener);
		topView.top_right_tv.setOnClickListener(this);
		
		content_et=(EditText) findViewById(R.id.content_et);
		pic_gv=(NoScrollGridView) findViewById(R.id.pic_gv);
	}

	@Override
	public void setListener() {
		pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only the add cell opens the picker; tapping a photo cell does nothing.
				if(list.get(i).isNull()){
					Intent intent = new Intent(SendCirclesActivity.this, MultiImageSelectorActivity.class);
					// 是否显示拍摄图片
					intent.putExtra("show_camera", true);
					// 最大可选择图片数量
					intent.putExtra("max_select_count", 9);
					// 选择模式
					intent.putExtra("select_count_mode", 1);
					// 默认选择
					intent.putStringArrayListExtra("default_list", photoList);
					// Request code 99 is the one checked in onActivityResult. The current paths
					// are passed as the default selection.
					startActivityForResult(intent, 99);
				}
			}
		});
	}
	
	@Override
	protected void initData() {
		photoUrlList=new ArrayList<ImgUrl>();
		photoList=new ArrayList<String>();
		list=new ArrayList<Photo>();
		Photo photo=new Photo();
		photo.setLocadPathUrl("");
		list.add(photo);
		photoAdapter=new PhotoAdapter(this, list);
		pic_gv.setAdapter(photoAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_right_tv:
			if(StrUtils.isNull(content_et.getText().toString().trim())){
				showToast("请填写发布内容！");
				content_et.requestFocus();
				return;
			}
			// At least one image is required. This also keeps the URL list in httpDate non-empty.
			if(photoList.size()==0){
				showToast("请上传图片！");
				content_et.requestFocus();
				return;
			}
			showDialog();
			// Before uploads start, the old URLs are dropped and a fresh tag is set, so results
			// only count toward this attempt.
			photoUrlList.clear();
			uploadTag = System.currentTimeMillis();
			for(int i=0;i<photoList.size();i++){
				uploadFile=photoList.get(i);
				if (uploadFile != null && uploadFile.length() > 0) {
					UploadFileTask uploadFileTask = new UploadFileTask(this, hand, uploadTag);
					uploadFileTask.execute(new String[]{uploadFile});
				} 
			}
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // photoList takes the picker result as is. list drops the photos deselected there and
            // gains paths it doesn't already hold.
            List<String> path =data.getStringArrayListExtra("select_result");
			LogUtil.e("path################"+JSON.toJSONString(path));
            photoList.clear();
            photoList.addAll(path);
			// Walks backwards so removing index j doesn't skip the element that shifts into its
			// place.
			for(int j=list.size()-1;j>=0;j--){
				if(!list.get(j).isNull()&&!path.contains(list.get(j).getLocadPathUrl())){
					list.remove(j);
				}
			}
			for(int i=0;i<path.size();i++){
				boolean isHave=false;
				for(int j=0;j<list.size();j++){
					// Skips paths already shown so a photo is never added twice.
					if(list.get(j).getLocadPathUrl().equals(path.get(i))){
						isHave=true;
					}
				}
				if(!isHave){
					Photo photo=new Photo();
					photo.setLocadPathUrl(path.get(i));
					photo.setNull(false);
					list.add(0, photo);
				}
			}
			// With 9 photos the add cell is the tenth entry at index 9. Removing it leaves no add
			// cell when the limit is reached.
			if(list.size()==10){
				list.remove(9);
			}
			photoAdapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * Builds the post from the cached user's class, student and school data, the text and the
	 * uploaded image URLs.
	 */
	private void httpDate() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topModelId", Const.topModelId);
		params.put("classId", Tool.getUser().getClassInfo().get_id());
		params.put("userId", Tool.getUser().getStudentInfo().get_id());
		params.put("schoolId", Tool.getUser().getSchoolInfo().get_id());
		params.put("truename", Tool.getUser().getStudentInfo().getTruename());
		params.put("headimgurl", Tool.getUser().getStudentInfo().getHeadimgurl());
		params.put("type", 0);
		params.put("info", content_et.getText().toString());
		String urls="";
		// Each URL is prefixed with a comma, so "a" and "b" give ",a,b". substring(1) then drops
		// the leading comma to give "a,b".
		for(int i=0;i<photoUrlList.size();i++){
			urls=urls+","+photoUrlList.get(i).getImg_url();
		}
		params.put("imgUrls", urls.substring(1));
		UILApplication.getInstance().getClient().post(this, "/feed/add", params, new HttpCallBack() {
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
	 * The response body is not read. Any success callback returns RESULT_OK, which makes
	 * CirclesActivity reload its feed.
	 */
	protected void handDataLogin(HttpResult reuslt) {
		showToast("发布成功");
		setResult(RESULT_OK);
		finish();
	}
}
