/*
 * Base for the app's fragments. onCreateView inflates the layout id returned by setContentView and
 * stores it in view, then calls find, initData and setListener in that order. The hooks can
 * therefore rely on view, context and savedInstanceState already being set. The loading dialog,
 * toast and navigation helpers mirror BaseActivity but use getActivity() as the context.
 */
package com.belmenex.yellowhat.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belmenex.yellowhat.view.CustomProgressDialog;

/**
 * Fragment 基类。onCreateView 加载 setContentView() 给出的布局，再依次执行 find、initData、setListener。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/** 加载出的根布局，子类用 view.findViewById 查找控件 */
	protected View view;
	/** 所在的 Activity */
	protected Context context;
	/** onCreateView 收到的状态，供地图等控件的 onCreate 使用 */
	protected Bundle savedInstanceState;

	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before the hooks run, so find or initData can pass it on to child views that need
		// their own onCreate call.
		this.savedInstanceState = savedInstanceState;
		context = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(setContentView(), container, false);
		find();
		initData();
		setListener();
		return view;
	}

	/** 布局 id */
	protected abstract int setContentView();

	/** 查找控件 */
	protected abstract void find();

	/** 设置监听 */
	protected abstract void setListener();

	/** 初始化数据 */
	protected abstract void initData();

	/** 切换到该页时刷新 */
	public abstract void reFresh();

	/** 显示加载框；已显示时不重复显示 */
	public void showDialog() {
		// Created once and reused, so repeated calls show a single dialog.
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(getActivity(), "加载中...");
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
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void jump(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	/** 跳转并带一个字符串参数 */
	public void jump(Class<?> cls, String key, String value) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/** 跳转并带一个整数参数 */
	public void jump(Class<?> cls, String key, int value) {
		// Same as the String overload but puts an int extra, which the target reads with
		// getIntExtra.
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}
}
