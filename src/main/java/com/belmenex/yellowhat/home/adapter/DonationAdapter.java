/*
 * Shows donation records in a list: each row has the donor's avatar loaded from a URL, the user
 * name, and the paid amount prefixed with the yuan sign. Row views are inflated once and reused
 * through the ViewUnit stored as the view's tag.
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
import com.belmenex.yellowhat.home.unit.Donation;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Adapter
 */
public class DonationAdapter extends BaseAdapter {
	private Context context;
	private List<Donation> list;


	public DonationAdapter(Context context, List<Donation> list) {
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
		// convertView is null only when there is no row to recycle, so the view lookups below run
		// once per row view.
		if (convertView == null) {
			viewUnit = new ViewUnit();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_donation, null);
			viewUnit.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			viewUnit.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewUnit.head_iv=(SimpleDraweeView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(viewUnit);
		} else {
			viewUnit = (ViewUnit) convertView.getTag();
		}

		final Donation  item = list.get(position);
		// Cleared without a URL, so a recycled row does not keep the previous donor's avatar.
		if(StrUtils.isNoNull(item.getHeadimgurl())){
			Uri uri=  Uri.parse(item.getHeadimgurl());
			viewUnit.head_iv.setImageURI(uri);
		}else{
			viewUnit.head_iv.setImageURI((Uri) null);
		}
		viewUnit.name_tv.setText(item.getUserName());
		// getPaid() is concatenated as it is; a paid value of 50 reads "￥50", with no number
		// formatting.
		viewUnit.money_tv.setText("￥"+item.getPaid());

		return convertView;
	}

	class ViewUnit {
		private TextView money_tv;
		private TextView name_tv;
		private SimpleDraweeView head_iv;
	}
}
