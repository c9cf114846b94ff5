/*
 * Logs a user in with a phone number and an SMS verification code. Tapping the timer text posts
 * the number to /message/sendSms and, on success, starts a Timer whose task decrements second once
 * a second off the main thread and messages handler, which redraws the countdown and resets it at
 * zero. Confirming posts the phone and code to the login endpoint. With one returned account, that
 * account is saved as the current user before the main tabs or student binding opens, while
 * several accounts are offered in a dialog first. The change link opens ChangeAccount.
 */
package com.belmenex.yellowhat.login.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogInActivity extends BaseActivity {
	private EditText phone_et,code_et;
	private Button sure_bt;
	private TextView time_tv,change_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_regist);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "登录");
		topView.top_left_tv.setOnClickListener(finishlistener);
		
		phone_et = (EditText) findViewById(R.id.phone_et);
		sure_bt = (Button) findViewById(R.id.sure_bt);
		time_tv = (TextView) findViewById(R.id.time_tv);
		code_et = (EditText) findViewById(R.id.code_et);
		change_tv = (TextView) findViewById(R.id.change_tv);
	}

	@Override
	public void setListener() {
		sure_bt.setOnClickListener(this);
		time_tv.setOnClickListener(this);
		change_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt:
			// The phone must be exactly 11 characters after trimming; no digit check is made here.
			if(phone_et.getText().toString().trim().length()!=11){
				showToast("请输入正确的手机号！");
				break;
			}
			// An empty code and a code shorter than 4 characters are both rejected, with separate
			// toasts, before any request is sent.
			if(code_et.getText().toString().trim().length()>0){
				if(code_et.getText().toString().trim().length()<4){
					showToast("请输入正取的验证码！");
					break;
				}
				httpLogin();
			}else{
				showToast("请输入正确的验证码！");
			}
			break;
		case R.id.change_tv:
			jump(ChangeAccount.class);
			break;
		case R.id.time_tv:
			if(phone_et.getText().toString().trim().length()!=11){
				showToast("请输入正确的手机号！");
				break;
			}
			// second is 60 when no countdown is running, so a tap during a countdown sends
			// nothing; the handler resets it to 60 at zero, so 0 is seen only briefly.
			if(second==60||second==0){
				http();
			}
			break;

		default:
			break;
		}
	}
	
	private void http() {
		showDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("modelId",Const.topModelId);
		params.put("rec_num", phone_et.getText().toString());
		UILApplication.getInstance().getClient().post(this, "/message/sendSms", params, new HttpCallBack() {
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
	
	protected void handData(HttpResult reuslt) {
		// A new Timer and task are made for each successful send, since a cancelled Timer cannot
		// be scheduled again; the first tick comes after one second.
		timer = new Timer();
		timerTask = new CodeTimerTask();
		timer.schedule(timerTask, 1000, 1000); 
	}
	
	private CodeTimerTask timerTask;
	private Timer timer;
	/**
	 * Counts down from 60; it is decremented on the timer's thread and read and reset on the main
	 * thread through handler.
	 */
	private int second = 60;// 时间变量

	private class CodeTimerTask extends TimerTask {

		@Override
		public void run() {
			second--;
			handler.sendEmptyMessage(0);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The sendcode_second string resource is formatted with the remaining seconds, for
			// example 59 after the first tick.
			String str = getString(R.string.sendcode_second, second);
			time_tv.setText(str);

			// After 60 ticks, stop the timer and reset so a new code can be requested. Two ticks
			// may pass before one is handled, so 0 can be skipped.
			if (second <= 0) {
				second = 60;
				timer.cancel();
				timerTask.cancel();
				timer = null;
				timerTask = null;
				time_tv.setText("获取验证码");
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running when the screen closes ends with it.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void httpLogin() {
		showDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone_et.getText().toString());
		params.put("verificationCode", code_et.getText().toString());
		params.put("modelId", Const.topModelId);
		UILApplication.getInstance().getClient().post(this, "/user/login/verificationCode/new", params, new HttpCallBack() {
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
		final List<User> mList = JSON.parseArray(reuslt.getResources(), User.class);
		// The full account list is stored under users before its size is checked, even when it is
		// empty.
		UILApplication.getInstance().saveValue("users", reuslt.getResources());
		if(mList.size()==0){
			showToast("没有该用户的信息，请联系官方客服！");
		}else if(mList.size()==1){
			User user = mList.get(0);
			// push is set to false and the single account is stored as JSON under user.
			UILApplication.getInstance().saveValue("push", false);
			UILApplication.getInstance().saveValue("user", JSON.toJSONString(mList.get(0)));
			// Only an account whose student info carries an id goes to the main tabs; otherwise
			// the user is sent to bind a student.
			if(user.getStudentInfo()!=null && user.getStudentInfo().get_id()!=null){
				jump(TabMainActivity.class);
			} else {
				jump(BindActivity.class);
			}
			// The login screen is finished after the jump, so going back does not return to it.
			finish();
		} else {
			showListAlertDialog(mList);
		}
	}
	
	public void showListAlertDialog(final List<User> mList) {
		String[] items = new String[mList.size()];
		for(int i=0;i<mList.size();i++){
			// The student's name labels the choice; an account with no bound student says so.
			items[i] = mList.get(i).getStudentInfo() != null ? mList.get(i).getStudentInfo().getTruename() : "未绑定学生";
		}
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("请选择您的学生");
		// The dialog cannot be dismissed without choosing an account, so login always ends in one
		// of the listed choices.
		alertBuilder.setCancelable(false);
		alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				UILApplication.getInstance().saveValue("push", false);
				// which indexes items, which follow mList order. An account with no bound student
				// goes to binding first, as a single one does.
				UILApplication.getInstance().saveValue("user", JSON.toJSONString(mList.get(which)));
				jump(mList.get(which).getStudentInfo() != null ? TabMainActivity.class : BindActivity.class);
				finish();
			}
		});
		alertBuilder.create().show();
	}
	
}
