/*
 * Shows the activity_buy layout through loadView; find, setListener, initData and onClick are all
 * empty, so the screen adds no behaviour of its own.
 */
package com.belmenex.yellowhat.login.activity;

import android.os.Bundle;
import android.view.View;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;

public class BuyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_buy);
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
	public void onClick(View v) {

	}
}
