/*
 * Base for the app's activities. Each instance is registered with CloseMe between onCreate and
 * onDestroy, so all open pages can be finished together. Subclasses build their screen by calling
 * loadView, which runs the find, initData and setListener hooks in that order. It also keeps one
 * lazily created loading dialog per activity, plus toast and navigation shortcuts that start other
 * activities from this one.
 */
package com.belmenex.yellowhat.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.belmenex.yellowhat.view.CustomProgressDialog;

/**
 * 页面基类。子类在 onCreate 中调用 loadView，依次执行 find、initData、setListener。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created on the first showDialog call and reused afterwards. It is null until then, which is
	 * why dismissDialog checks for null.
	 */
	private CustomProgressDialog dialog;

	/** 关闭当前页面，用于标题栏的返回按钮 */
	protected View.OnClickListener finishlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so CloseMe.close only finishes activities that
		// are still alive.
		CloseMe.add(this);
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		super.onDestroy();
	}

	/**
	 * 设置布局后依次调用 find、initData、setListener；
	 * 有的 setListener 用到 initData 中创建的对象，所以 initData 在前。
	 */
	protected void loadView(int layoutId) {
		setContentView(layoutId);
		find();
		initData();
		setListener();
	}

	/** 查找控件 */
	protected abstract void find();

	/** 设置监听 */
	protected abstract void setListener();

	/** 初始化数据 */
	protected abstract void initData();

	/** 显示加载框；已显示时不重复显示 */
	public void showDialog() {
		// Creating the dialog once keeps repeated calls from stacking several dialogs.
		// setCancelable lets the back key close it.
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(this, "加载中...");
			dialog.setCancelable(true);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** 关闭加载框 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void jump(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** 跳转并带一个字符串参数 */
	public void jump(Class<?> cls, String key, String value) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/** 跳转并等待结果，结果在 onActivityResult 中按 requestCode 处理 */
	public void jumpForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}
}
