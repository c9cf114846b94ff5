/*
 * Fragment with empty hooks: it returns the loading_dialog layout id from setContentView, and its
 * setup, data, refresh and click methods do nothing.
 */
package com.belmenex.yellowhat.dynamic.fragment;

import android.view.View;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;

public class DynamicFragment extends BaseFragment{
	public DynamicFragment() {
	}
	@Override
	protected int setContentView() {
		return R.layout.loading_dialog;
	}
	@Override
	protected void find() {
	}
	@Override
	public void setListener() {
	}
	@Override
	protected void initData() {
	}

	@Override
	public void reFresh() {
	}
	@Override
	public void onClick(View v) {
	}
}
