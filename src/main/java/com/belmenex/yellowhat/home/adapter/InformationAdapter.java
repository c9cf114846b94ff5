/*
 * Shows information items in a list: a title, summary text from getInfo(), and an image loaded
 * from the item's URL. Row views are inflated once, and their child views are reused through the
 * ViewUnit stored as the tag.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.home.unit.Information;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Adapter
 */
public class InformationAdapter extends BaseAdapter {
	private Context context;
	private List<Information> list;


	public InformationAdapter(Context context, List<Information> list) {
		this.context = context;
		this.list = list;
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
			// Inflated without a parent, so the layout's root parameters are not resolved against
			// the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_infomation, null);
			viewUnit.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			viewUnit.sub_title_tv=(TextView) convertView.findViewById(R.id.sub_title_tv);
			viewUnit.img_iv=(SimpleDraweeView) convertView.findViewById(R.id.img_iv);
			convertView.setTag(viewUnit);
		} else {
			viewUnit = (ViewUnit) convertView.getTag();
		}

		// A recycled row is refilled from scratch, so each field must be set on every call; a
		// field skipped here would show the previous item's value.
		final Information item = list.get(position);
		viewUnit.title_tv.setText(item.getTitle());
		viewUnit.sub_title_tv.setText(item.getInfo());
		// Cleared without a URL, so a recycled row does not keep the previous item's image.
		if(!StrUtils.isNull(item.getImg())){
			Uri uri=  Uri.parse(item.getImg());
			viewUnit.img_iv.setImageURI(uri);
		}else{
			viewUnit.img_iv.setImageURI((Uri) null);
		}
		return convertView;
	}

	class ViewUnit {
		private TextView title_tv;
		private TextView sub_title_tv;
		private SimpleDraweeView img_iv;
	}
}
