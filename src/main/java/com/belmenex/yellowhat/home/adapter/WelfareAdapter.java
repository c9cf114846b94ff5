/*
 * Shows a ListView of PublicWelfare items, each row giving the item's title, unit name, target and
 * a thumbnail loaded from the item's URL. Rows are recycled through a ViewUnit stored in the
 * view's tag, so inflation and view lookups happen only for new rows.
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
import com.belmenex.yellowhat.home.unit.PublicWelfare;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WelfareAdapter extends BaseAdapter {

    private Context context;

    private List<PublicWelfare> list;

    public WelfareAdapter(Context context, List<PublicWelfare> list) {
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
        // Returns the position itself, so ids follow the current list order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewUnit viewUnit;
        if (view == null) {
            viewUnit = new ViewUnit();
            view = LayoutInflater.from(context).inflate(R.layout.item_welfare, null);
            viewUnit.title_tv = (TextView) view.findViewById(R.id.title_tv);
            viewUnit.target_tv = (TextView) view.findViewById(R.id.target_tv);
            viewUnit.sub_title_tv = (TextView) view.findViewById(R.id.sub_title_tv);
            viewUnit.img_iv = (SimpleDraweeView) view.findViewById(R.id.img_iv);
            view.setTag(viewUnit);
        } else {
            viewUnit = (ViewUnit) view.getTag();
        }
        // Every field is rewritten on each call, so a recycled row never keeps text or an image
        // from the item it showed before.
        PublicWelfare item = list.get(position);
        viewUnit.title_tv.setText(item.getTitle());
        viewUnit.sub_title_tv.setText(item.getUnitName());
        viewUnit.target_tv.setText(item.getTarget());
        // The thumbnail URL string is parsed as it stands, and the image view loads whatever Uri
        // results.
        Uri uri = Uri.parse(item.getThumbnailUrl());
        viewUnit.img_iv.setImageURI(uri);

        return view;
    }

    class ViewUnit {
        private TextView title_tv, target_tv, sub_title_tv;
        private SimpleDraweeView img_iv;
    }
}
