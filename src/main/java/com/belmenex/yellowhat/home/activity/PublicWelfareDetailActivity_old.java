/*
 * Keeps a pair of header tabs in step with a ViewPager. Each tab is a LinearLayout holding a text
 * view that is marked selected and a bg text view that is made VISIBLE when the tab is active;
 * position 0 maps to the first tab and position 1 to the second. Tapping a tab sets its highlight
 * and moves the pager, swiping sets the highlight through onPageSelected, and the back area
 * finishes the activity. onCreate finds the views first, then attaches the adapter, then registers
 * the listeners and replaces the scroller.
 */
package com.belmenex.yellowhat.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;
import com.belmenex.yellowhat.base.FixedSpeedScroller;
import com.belmenex.yellowhat.main.adapter.MachinePagerAdapter;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PublicWelfareDetailActivity_old extends FragmentActivity
		implements View.OnClickListener {

	private TextView main_1_bg_tv;
	private TextView main_2_bg_tv;
	private TextView main_1_tv;
	private TextView main_2_tv;
	private ViewPager main_vp;
	private List<BaseFragment> fragList;
	private MachinePagerAdapter adapter;
	private LinearLayout main_1_ll;
	private LinearLayout main_2_ll;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicwelfaredetail_old);
		initUi();
		initData();
		setListener();
		setViewPagerScrollSpeed();
	}

	/**
	 * ui控件初始化方法
	 */
	private void initUi() {
		DefaultTopView topView = new DefaultTopView(
				findViewById(R.id.common_top));
		topView.initLeftTop("返回", "公益项目");
		topView.top_left_ll.setOnClickListener(this);
		main_1_ll = (LinearLayout) findViewById(R.id.main_1_ll);
		main_2_ll = (LinearLayout) findViewById(R.id.main_2_ll);
		main_1_tv = (TextView) findViewById(R.id.main_1_tv);
		main_2_tv = (TextView) findViewById(R.id.main_2_tv);
		main_1_bg_tv = (TextView) findViewById(R.id.main_1_bg_tv);
		main_2_bg_tv = (TextView) findViewById(R.id.main_2_bg_tv);
		main_vp = (ViewPager) findViewById(R.id.main_vp);
	}

	/**
	 * 初始化数据的方法
	 */
	private void initData() {
		fragList = new ArrayList<BaseFragment>();
		adapter = new MachinePagerAdapter(getSupportFragmentManager(), fragList);
		main_vp.setAdapter(adapter);
		// The highlight for page 0 is set by hand below because the page listener is registered
		// only later in setListener, so this setCurrentItem call cannot reach it.
		main_vp.setCurrentItem(0);
		main_1_tv.setSelected(true);
		main_2_tv.setSelected(false);
		// INVISIBLE rather than GONE keeps the hidden view's space, so the tabs do not shift when
		// the selection changes.
		main_1_bg_tv.setVisibility(View.VISIBLE);
		main_2_bg_tv.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置监听事件的方法
	 */
	private void setListener() {
		main_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 have tabs; any other position leaves the highlight
				// unchanged.
				switch (position) {
				case 0:
					main_1_tv.setSelected(true);
					main_2_tv.setSelected(false);
					main_1_bg_tv.setVisibility(View.VISIBLE);
					main_2_bg_tv.setVisibility(View.INVISIBLE);
					break;
				case 1:
					main_1_tv.setSelected(false);
					main_2_tv.setSelected(true);
					main_1_bg_tv.setVisibility(View.INVISIBLE);
					main_2_bg_tv.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		main_1_ll.setOnClickListener(this);
		main_2_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_1_ll:
			main_1_tv.setSelected(true);
			main_2_tv.setSelected(false);
			main_1_bg_tv.setVisibility(View.VISIBLE);
			main_2_bg_tv.setVisibility(View.INVISIBLE);
			// The highlight is set before the pager moves; when the page actually changes,
			// onPageSelected applies the same state again, so both paths end in the same state.
			main_vp.setCurrentItem(0);
			break;
		case R.id.main_2_ll:
			main_1_tv.setSelected(false);
			main_2_tv.setSelected(true);
			main_1_bg_tv.setVisibility(View.INVISIBLE);
			main_2_bg_tv.setVisibility(View.VISIBLE);
			main_vp.setCurrentItem(1);
			break;
		case R.id.top_left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 通过反射替换 ViewPager 的滚动器以控制翻页速度
	 */
	private void setViewPagerScrollSpeed() {
		// Any of the three exceptions is dropped, and the pager keeps its default scroller and
		// paging speed.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					main_vp.getContext());
			mScroller.set(main_vp, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
