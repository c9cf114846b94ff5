/*
 * Lists attendance card records, one row per GDText. Each row shows an in or out icon chosen by
 * type, the current student's real name followed by the swipecard label for that type, and the
 * send time formatted by StrUtils.getJourneyTime. Row views are reused through a ViewUnit stored
 * as the tag.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.home.unit.GDText;

import java.util.List;

/**
 * Adapter
 */
public class AttendanceAdapter extends BaseAdapter {
	private Context context;
	private List<GDText> list;
	/**
	 * Labels are indexed directly by GDText.getType(), so every type must be a valid index into
	 * the swipecard array.
	 */
	private String[] swipecards;


	public AttendanceAdapter(Context context, List<GDText> list) {
		this.context = context;
		this.list = list;
		swipecards = context.getResources().getStringArray(R.array.swipecard);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewUnit viewUnit = null;
		if (convertView == null) {
			viewUnit = new ViewUnit();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance, null);
			viewUnit.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			viewUnit.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			viewUnit.icon_iv=(ImageView) convertView.findViewById(R.id.icon_iv);
			convertView.setTag(viewUnit);
		} else {
			viewUnit = (ViewUnit) convertView.getTag();
		}

		final GDText item = list.get(position);
		 // Types 0, 2 and 4 take icon_jin and every other value takes icon_chu; e.g. type 1, type
		 // 3, or any type above 4 gets icon_chu.
		 if (item.getType() == 0 || item.getType() == 2 || item.getType() == 4) {
			 viewUnit.icon_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_jin));
		 }else{
			 viewUnit.icon_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_chu));
		 }

		// The name comes from the logged-in user's student info, not from the record, so every row
		// shows the same name.
		viewUnit.content_tv.setText(Tool.getUser().getStudentInfo().getTruename()+" "+swipecards[item.getType()]);
		viewUnit.time_tv.setText(StrUtils.getJourneyTime(item.getSendTime()));
		return convertView;
	}

	class ViewUnit {
		private TextView content_tv;

		private TextView time_tv;
         private ImageView icon_iv;
	}
}
