/*
 * Binds a student to the current user. Confirm checks three form fields in order, then makes sure
 * the camera permission is granted (request code 100) and opens the QR scanner with request code
 * 999. A scan of result_type 1 gives the student id, which is posted with the form fields to the
 * bind endpoint. On success the returned user JSON is saved, "push" is set to false and the main
 * tab screen opens. The top-right text jumps to the main tab screen without binding.
 */
package com.belmenex.yellowhat.login.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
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
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.HashMap;

public class BindActivity extends BaseActivity {
	private EditText student_code_et;
	private Button sure_bt;
	private EditText student_name_et;
	private EditText name_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_bind);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "绑定学生");
		topView.top_left_ll.setOnClickListener(finishlistener);
		// The top-right listener is set here, not in setListener; onClick tells the two sources
		// apart by view id.
		topView.top_right_tv.setOnClickListener(this);
		student_name_et = (EditText) findViewById(R.id.student_name_et);
		student_code_et = (EditText) findViewById(R.id.student_code_et);
		name_et = (EditText) findViewById(R.id.name_et);
		sure_bt = (Button) findViewById(R.id.sure_bt);
		ZXingLibrary.initDisplayOpinion(this);
	}

	@Override
	public void setListener() {
		sure_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt:
			// Fields are checked in screen order on trimmed text; the first empty one gets a toast
			// and focus, and later fields are not checked.
			if (StrUtils.isNull(student_name_et.getText().toString().trim())) {
				showToast("请填写学生姓名！");
				student_name_et.requestFocus();
			} else if (StrUtils.isNull(student_code_et.getText().toString().trim())) {
				showToast("请填写学生身份证号！");
				student_code_et.requestFocus();
			} else if (StrUtils.isNull(name_et.getText().toString().trim())) {
				showToast("请填写家长姓名！");
				name_et.requestFocus();
			} else {
				// When the permission is missing only the request is made; the scanner is then
				// opened from onRequestPermissionsResult, which checks for the same code 100.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 100);
				} else {
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivityForResult(intent, 999);
				}
			}
			break;
		case R.id.top_right_tv:
			jump(TabMainActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only open the scanner once the camera permission has been granted
		if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 999);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 999 matches the request code passed to startActivityForResult in both places that open
		// the scanner.
		if (requestCode == 999) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				LogUtil.e("CodeUtils.RESULT_TYPE##" + bundle.getInt("result_type"));
				LogUtil.e("CodeUtils.RESULT_STRING##" + bundle.getString("result_string"));
				// Only result_type 1 goes on to the bind request; any other scan result is logged
				// and ignored.
				if (bundle.getInt("result_type") == 1) {
					httpLogin(bundle.getString("result_string"));
				}
			}
		}
	}

	private void httpLogin(String id) {
		showDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studentId", id);
		params.put("userId", Tool.getUser().get_id());
		// Values are sent untrimmed, while the checks above used trimmed text, so surrounding
		// spaces reach the server.
		params.put("studentName", student_name_et.getText().toString());
		params.put("ChinaCardId", student_code_et.getText().toString());
		params.put("userName", name_et.getText().toString());
		params.put("modelId", Const.topModelId);
		LogUtil.e("params###########" + params.toString());
		UILApplication.getInstance().getClient().post(this, "/student/open/bind", params, new HttpCallBack() {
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

	protected void handDataLogin(HttpResult reuslt) {
		User user = JSON.parseObject(reuslt.getResources(), User.class);
		// The raw JSON string is saved under "user", not the parsed object.
		UILApplication.getInstance().saveValue("user", reuslt.getResources());
		UILApplication.getInstance().saveValue("push", false);
		showToast("绑定成功");
		jump(TabMainActivity.class);
		// finish() after jump removes this screen from the back stack, so Back from the main tab
		// does not return here.
		finish();
	}

}
