/*
 * Shows a horizontal strip of subject tabs, built from the subject string array, above a ViewPager
 * that holds one HomeWorkFragment per subject, and keeps the two in step. subjectList is shared by
 * the tab adapter and both selection paths, and a subject's click flag marks the highlighted tab.
 * Tapping a tab moves the pager and calls reFresh on that page's fragment. Swiping highlights the
 * page's tab and scrolls the strip to it. onCreate finds the views before building data, and
 * attaches the adapters before registering the page listener and swapping the scroller.
 */
package com.belmenex.yellowhat.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;
import com.belmenex.yellowhat.base.FixedSpeedScroller;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.home.fragment.HomeWorkFragment;
import com.belmenex.yellowhat.home.unit.Subject;
import com.belmenex.yellowhat.main.adapter.MachinePagerAdapter;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeworkActivity_old extends FragmentActivity implements
		View.OnClickListener {

	private RecyclerView mRecyclerView;
	private GalleryAdapter galleryAdapter;
	private List<BaseFragment> fragList;
	private MachinePagerAdapter adapter;
	private ViewPager main_vp;
	private List<Subject> subjectList;
	private String[] subjects;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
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
		topView.initLeftTop("返回", "作业帮");
		topView.top_left_ll.setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.subject_rv);
		main_vp = (ViewPager) findViewById(R.id.main_vp);
	}

	/**
	 * 初始化数据的方法
	 */
	private void initData() {
		subjects = getResources().getStringArray(R.array.subject);
		subjectList = new ArrayList<Subject>();
		for (int i = 0; i < subjects.length; i++) {
			Subject subject = new Subject();
			subject.setName(subjects[i]);
			subjectList.add(subject);
		}
		// The subject array needs at least one entry, otherwise get(0) throws; the first tab
		// starts highlighted to match page 0, which is set below.
		subjectList.get(0).setClick(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		galleryAdapter = new GalleryAdapter(this, subjectList);
		mRecyclerView.setAdapter(galleryAdapter);

		fragList = new ArrayList<BaseFragment>();
		// Fragments are added in subject order, so a tab's position, its subject's index and its
		// page index are the same number, which both selection paths rely on.
		for (int i = 0; i < subjectList.size(); i++) {
			fragList.add(HomeWorkFragment.newInstance(subjectList.get(i)
					.getId()));
		}
		adapter = new MachinePagerAdapter(getSupportFragmentManager(), fragList);
		main_vp.setAdapter(adapter);
		main_vp.setCurrentItem(0);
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
				// Runs on swipes and also on setCurrentItem from a tab tap; clearing every flag
				// first leaves only the new page's tab highlighted, and notifyDataSetChanged
				// rebinds all tabs so the old one loses its highlight too.
				for (int i = 0; i < subjectList.size(); i++) {
					subjectList.get(i).setClick(false);
				}
				subjectList.get(position).setClick(true);
				galleryAdapter.notifyDataSetChanged();
				mRecyclerView.scrollToPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Being an inner class, its click listener reaches the activity's subjectList, pager and
	 * fragment list directly; mDatas is the same list object as subjectList, so flag changes made
	 * there show here after a notify.
	 */
	public class GalleryAdapter extends
			RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private List<Subject> mDatas;

		public GalleryAdapter(Context context, List<Subject> datats) {
			mInflater = LayoutInflater.from(context);
			mDatas = datats;
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
			View view = mInflater.inflate(R.layout.item_subject, viewGroup,
					false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			viewHolder.bg_tv = (TextView) view.findViewById(R.id.bg_tv);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int pos) {
			viewHolder.name_tv.setText(mDatas.get(pos).getName());
			// The click flag drives both looks; INVISIBLE rather than GONE keeps the bg view's
			// space, so unselected tabs keep their size.
			if (mDatas.get(pos).isClick()) {
				viewHolder.bg_tv.setVisibility(View.VISIBLE);
				viewHolder.name_tv.setSelected(true);
			} else {
				viewHolder.bg_tv.setVisibility(View.INVISIBLE);
				viewHolder.name_tv.setSelected(false);
			}
			// pos is captured at each bind; every change is followed by notifyDataSetChanged and
			// the list never changes size, so each listener's pos stays in range.
			viewHolder.name_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					for (int i = 0; i < subjectList.size(); i++) {
						subjectList.get(i).setClick(false);
					}
					LogUtil.e("pos###############" + pos);
					subjectList.get(pos).setClick(true);
					galleryAdapter.notifyDataSetChanged();
					// If pos differs from the current page, this also fires onPageSelected, which
					// repeats the flag update and scrolls the strip; reFresh runs on the tapped
					// fragment even when its page was already showing.
					main_vp.setCurrentItem(pos);
					fragList.get(pos).reFresh();
				}
			});
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView name_tv;
			TextView bg_tv;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * 通过反射替换 ViewPager 的滚动器以控制翻页速度
	 */
	private void setViewPagerScrollSpeed() {
		// If the field is missing or cannot be set, the exception is dropped and the pager keeps
		// its own scroller, so paging still works at the default speed.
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
