/*
 * Shows one student's attendance as a calendar whose days with records get a marked background,
 * above a list of the selected day's records. initData sets date to today, builds both lists and
 * adapters, then sends the day request and the month request. Tapping a day rewrites date and
 * reloads the day list. A calendar layout change clears the month records and requests them again.
 * date, list and monthList are shared by the listeners, the calendar adapter and the response
 * handlers, and the listeners clear both lists, so initData must have created them before any
 * listener fires.
 */
package com.belmenex.yellowhat.home.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.adapter.AttendanceAdapter;
import com.belmenex.yellowhat.home.unit.GDText;
import com.belmenex.yellowhat.view.CaledarAdapter;
import com.belmenex.yellowhat.view.CalendarDateView;
import com.belmenex.yellowhat.view.CalendarView;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.codbking.calendar.CaledarTopViewChangeListener;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarTopView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 考勤表
 */
public class AttendanceActivity extends BaseActivity {
	private CalendarDateView mCalendarDateView;
	private ListView data_lv;
	private DefaultTopView topView;
	/**
	 * Set zero-padded as yyyy-MM-dd by initData, but the click handler joins year, moth and day by
	 * plain concatenation, so single-digit parts stay unpadded there; both requests send whatever
	 * value it holds.
	 */
	private String date;
	private List<GDText> list;
	/**
	 * Month records that both calendar adapter callbacks scan to decide which cells get the marked
	 * background.
	 */
	private List<GDText> monthList;
	private AttendanceAdapter attendanceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_attendance);
	}

	@Override
	protected void find() {
		topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initTop("返回", "考勤表", "电子围栏");
		topView.top_left_ll.setOnClickListener(finishlistener);
		topView.top_right_tv.setOnClickListener(this);
		mCalendarDateView = (CalendarDateView) findViewById(R.id.calendarDateView);
		data_lv = (ListView) findViewById(R.id.data_lv);
	}

	@Override
	public void setListener() {
		// Clears the month records and requests them again with the current date; cells are only
		// restyled once handMonthtData calls reFresh on the calendar.
		mCalendarDateView.setCaledarTopViewChangeListener(new CaledarTopViewChangeListener() {
			@Override
			public void onLayoutChange(CalendarTopView calendarTopView) {
				LogUtil.e("onLayoutChange########");
				monthList.clear();
				httpMonthRequest();
			}
		});
		mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion, CalendarBean bean) {
				LogUtil.e(bean.year+"/"+bean.moth+"/"+bean.day);
				// Replaces the shared date, so later month requests also send this day.
				date=bean.year+"-"+bean.moth+"-"+bean.day;
				topView.top_center_tv.setText(date);
				// Empties the day list at once so the old day's rows vanish while the new request
				// runs under the dialog.
				list.clear();
				attendanceAdapter.notifyDataSetChanged();
				showDialog();
				httpRequest();
			}
		});
	}

	@Override
	protected void initData() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new Date());
		topView.top_center_tv.setText(date);
		list = new ArrayList<>();
		monthList = new ArrayList<>();
		attendanceAdapter = new AttendanceAdapter(this, list);
		data_lv.setAdapter(attendanceAdapter);
		// getView reuses convertView when given one, resets the background, then checks every
		// monthList record and applies the marked background when its sendTime, formatted by
		// StrUtils.getCurrDate, equals the cell's year-moth-day string. Each cell scans the whole
		// list, so the work grows with cells times records.
		CaledarAdapter caledarAdapter = new CaledarAdapter() { 
			@Override
			public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {
				if (convertView == null) {
					convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_calendar, null);
				}
				TextView text = (TextView) convertView.findViewById(R.id.text);
				text.setBackground(getResources().getDrawable(R.drawable.background_item));
				for (int i = 0; i < monthList.size(); i++) {
					if (StrUtils.getCurrDate(monthList.get(i).getSendTime()).equals(bean.year+"-"+bean.moth+"-"+bean.day)) {
						text.setBackground(getResources().getDrawable(R.drawable.background_item_date));
					}
				}
				text.setText("" + bean.day);
				// Cells with a nonzero mothFlag get the lighter grey text, the rest the dark one.
				if (bean.mothFlag != 0) {
					text.setTextColor(0xff9299a1);
				} else {
					text.setTextColor(0xff444444);
				}
				return convertView;
			}
			@Override
			public void reFresh(View view, CalendarBean bean) {
				LogUtil.e("monthList#########+reFresh"+bean.year+"-"+bean.moth+"-"+bean.day);

				TextView text = (TextView) view.findViewById(R.id.text);
				text.setBackground(getResources().getDrawable(R.drawable.background_item));
				for (int i = 0; i < monthList.size(); i++) {
					LogUtil.e("monthList#####￥￥￥￥resh"+StrUtils.getCurrDate(monthList.get(i).getSendTime().longValue()));
					if (StrUtils.getCurrDate(monthList.get(i).getSendTime()).equals(bean.year+"-"+bean.moth+"-"+bean.day)) {
						LogUtil.e("monthList##"+StrUtils.getCurrDate(monthList.get(i).getSendTime().longValue()));
						text.setBackground(getResources().getDrawable(R.drawable.background_item_date));
					}
				}
			}
		};
		mCalendarDateView.setAdapter(caledarAdapter);
		// One dialog covers both requests; whichever callback returns first dismisses it.
		showDialog();
		httpRequest();
		httpMonthRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_tv:// 电子围栏
			// An empty mobile on the student info stops the jump and only shows a toast.
			if (StrUtils.isNull(Tool.getUser().getStudentInfo().getMobile())) {
				showToast("该学生没有绑定学生安全卡！");
			} else {
				jump(RailRecordListActivity.class);
			}
			break;
		}
	}
	
	/**
	 * 日记录
	 */
	private void httpRequest() {
		// 初始化参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topModelId", Const.topModelId);
		params.put("cardId", Tool.getUser().getStudentInfo().getCardId());
		params.put("date", date);
		UILApplication.getInstance().getClient().post(this, "/attendance/find/oneDay/cardId", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handTextData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				IToast.showToast(failure);
			}
		});
	}

	private void handTextData(HttpResult reusltStr) {
		// The day response is a JSON array; list is cleared and refilled in place, then
		// attendanceAdapter, which was built on list, is notified.
		List<GDText> mList = JSON.parseArray(reusltStr.getResources(), GDText.class);
		list.clear();
		list.addAll(mList);
		attendanceAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 月记录
	 */
	private void httpMonthRequest() {
		// 初始化参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topModelId", Const.topModelId);
		params.put("cardId", Tool.getUser().getStudentInfo().getCardId());
		params.put("date", date);
		UILApplication.getInstance().getClient().post(this, "/attendance/find/oneMonth/cardId", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				dismissDialog();
				handMonthtData(success);
			}

			@Override
			public void onFailure(String failure) {
				dismissDialog();
				IToast.showToast(failure);
			}
		});
	}

	private void handMonthtData(HttpResult reusltStr) {
		List<GDText> mList = JSON.parseArray(reusltStr.getResources(), GDText.class);
		monthList.clear();
		monthList.addAll(mList);
		// Asks the calendar to refresh so its cells can be re-marked from the new monthList.
		mCalendarDateView.reFresh();
	}
}
