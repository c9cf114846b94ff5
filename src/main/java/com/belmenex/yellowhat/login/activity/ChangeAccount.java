/*
 * Collects a student's name, ID card number, old and new phone numbers and a photo of the ID card,
 * then files a phone-change appeal. Tapping the photo opens a single-image picker whose chosen
 * path is kept in imgStr and previewed. Tapping submit validates the fields and uploads that file
 * with UploadFileTask. When the Handler gets a message with the current upload tag, it posts the
 * returned image URL with the form fields to /userSetup/add, and a successful post shows a
 * confirmation and closes the screen.
 */
package com.belmenex.yellowhat.login.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.FileUtil;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.base.UploadFileTask;
import com.belmenex.yellowhat.find.unit.ImgUrl;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 更换手机
 */
public class ChangeAccount extends BaseActivity{
	
	private EditText name_et,old_phone_et,phone_et,code_et;
	private ImageView photo_iv;
	
	/**
	 * Timestamp of the latest upload; the handler ignores upload messages that carry a different
	 * tag, such as those from an earlier tap of submit.
	 */
	private Long uploadTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_changeaccount);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initTop("返回", "申诉", "提交");
		topView.top_left_ll.setOnClickListener(finishlistener);
		topView.top_right_tv.setOnClickListener(this);
		
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		name_et = (EditText) findViewById(R.id.name_et);
		code_et = (EditText) findViewById(R.id.code_et);
		old_phone_et = (EditText) findViewById(R.id.old_phone_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		
	}

	@Override
	public void setListener() {
		photo_iv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Asks for storage write permission when it is not yet granted; the request code 99 only
		// shares its value with the picker's request code, because permission results come through
		// a different callback from activity results.
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 99);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_iv: {
				Intent intent = new Intent(this,MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra("show_camera", true);
				// 最大图片选择数量
				intent.putExtra("max_select_count", 1);
				// 设置选择模式
				intent.putExtra("select_count_mode", 1);
				// Request code 99 is what onActivityResult checks before reading the selected
				// path.
				startActivityForResult(intent, 99);
			}
			break;
		case R.id.top_right_tv:
			// Fields are checked in the order name, ID number, new phone, old phone, photo; the
			// first empty one shows a toast, takes focus where it is a text field, and stops the
			// submit.
			if(StrUtils.isNull(name_et.getText().toString().trim())){
				showToast("请填写学生姓名！");
				name_et.requestFocus();
				break;
			}
			if(StrUtils.isNull(code_et.getText().toString().trim())){
				showToast("请填写学生身份证号！");
				code_et.requestFocus();
				break;
			}
			if(StrUtils.isNull(phone_et.getText().toString().trim())){
				showToast("请填写新手机号！");
				phone_et.requestFocus();
				break;
			}
			if(StrUtils.isNull(old_phone_et.getText().toString().trim())){
				showToast("请填写原手机号！");
				old_phone_et.requestFocus();
				break;
			}
			if(StrUtils.isNull(imgStr)){
				showToast("请上传本人身份证照片！");
				break;
			}
			// The progress dialog stays up across both the upload and the following post; it is
			// dismissed on upload failure or when the post returns.
			showDialog();
			uploadTag = System.currentTimeMillis();
			UploadFileTask uploadFileTask = new UploadFileTask(this, hand, uploadTag);
			uploadFileTask.execute(new String[] {imgStr});
			break;
		default:
			break;
		}
	}
	
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bund;
			bund = msg.getData();
			switch (msg.what) {
			case -1:
				// A what of -1 means the upload failed and 1 means it succeeded with the server's
				// JSON under result; both branches act only when the bundle's uploadTag equals the
				// current one.
				if (bund.getLong("uploadTag") == uploadTag) {
					dismissDialog();
					showToast("图片上传失败，发送失败，请重试！");
				}
				break;
			case 1:
				if (bund.getLong("uploadTag") == uploadTag) {
					// The upload response is read as an ImgUrl, and only its image URL goes on to
					// the form post.
					ImgUrl imgUrl = JSON.parseObject(bund.getString("result"), ImgUrl.class);
					httpDate(imgUrl.getImg_url());
				}
				break;

			default:
				break;
			}
		}
	};
	
	private void httpDate(String url){
		// Field values are sent as typed, without the trimming the validation used.
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("modelId", Const.topModelId);
		params.put("studentName", name_et.getText().toString());
		params.put("ChinaCardId", code_et.getText().toString());
		params.put("oldMobile", old_phone_et.getText().toString());
		params.put("newMobile", phone_et.getText().toString());
		params.put("imgUrl", url);
		UILApplication.getInstance().getClient().post(this, "/userSetup/add", params,
				new HttpCallBack() {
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
	 * Any successful response counts as submitted; its content is not read.
	 */
	protected void handDataLogin(HttpResult reuslt) {
		showToast("申请已提交成功，请等待相应审核通知！");
		finish();
	}

	String uploadFile = "";
	private String imgStr;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99 && resultCode == RESULT_OK) {
			// Only the first selected path is used, matching the picker's limit of one; imgStr
			// keeps the full-size file for upload while the preview is built from a reduced copy.
			List<String> path = data.getStringArrayListExtra("select_result");
			imgStr=path.get(0);
			int degree = FileUtil.readPictureDegree(path.get(0));
			BitmapFactory.Options options = new BitmapFactory.Options();// 按1/4尺寸解码
			// A sample size of 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
			// decodes to a 1000x750 preview using a sixteenth of the memory.
			options.inSampleSize = 4;
			Bitmap cbitmap = BitmapFactory.decodeFile(path.get(0), options);
			// The reduced bitmap is turned by the degree FileUtil reads for the file before it is
			// shown.
			Bitmap newbitmap = FileUtil.rotaingImageView(degree, cbitmap);
			photo_iv.setImageBitmap(newbitmap);
		}
	}
}
