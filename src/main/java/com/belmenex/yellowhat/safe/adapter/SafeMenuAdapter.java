/*
 * Feeds a list of SafeMenu entries to a list view, one row each, built from the item_safemenu
 * layout. Each row shows the entry's title and loads its thumbnail URL into a SimpleDraweeView.
 * Rows are recycled through a ViewUnit holder kept in the row's tag.
 */
package com.belmenex.yellowhat.safe.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.safe.unit.SafeMenu;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SafeMenuAdapter extends BaseAdapter {
	private Context context;
	private List<SafeMenu> list;

	public SafeMenuAdapter(Context context, List<SafeMenu> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids follow list order rather than identifying
		// entries.
		return position;
	}

	/**
	 * A row is inflated and tagged only when convertView is null; otherwise its tagged ViewUnit is
	 * reused. Both paths then rebind the title and image for this position, so content left from a
	 * recycled row is always overwritten.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewUnit vu = null;
		if (convertView == null) {
			vu = new ViewUnit();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_safemenu, null);
            vu.name_tv = convertView.findViewById(R.id.name_tv);
			vu.head_iv = convertView.findViewById(R.id.head_iv);
			convertView.setTag(vu);
		} else
			vu = (ViewUnit) convertView.getTag();
			SafeMenu safeMenu = list.get(position);
            vu.name_tv.setText(safeMenu.getTitle());
			Uri uri = Uri.parse(safeMenu.getThumbnailUrl());
			vu.head_iv.setImageURI(uri);
        return convertView;
	}

	class ViewUnit {
	    private TextView name_tv;
		private SimpleDraweeView head_iv;
    }
}
