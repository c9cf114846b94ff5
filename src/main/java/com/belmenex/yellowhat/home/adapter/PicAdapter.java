/*
 * Grid adapter that shows image URLs as square Fresco views. Each cell is created in code or
 * reused from convertView, loaded from its URL with center cropping, and given a click listener
 * that starts ImageActivity with the URL in the url extra. A null list counts as empty, so getView
 * is not asked for any position in that case.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.belmenex.yellowhat.main.activity.ImageActivity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Square image cells for a picture grid. Tapping an image opens it in ImageActivity.
 */
public class PicAdapter extends BaseAdapter {

    private Context context;

    /**
     * May be null (a detail without images); the grid is then empty.
     */
    private List<String> list;

    public PicAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        SimpleDraweeView pic_iv;
        if (convertView == null) {
            pic_iv = new SimpleDraweeView(context);
            // Uses AbsListView params because the cell sits in a grid; width fills the column, and
            // height comes from the aspect ratio below.
            pic_iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height follows the column width.
            pic_iv.setAspectRatio(1f);
            // Fills the square and trims the longer side; a 400x300 photo loses an eighth of its
            // width on each side.
            pic_iv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            pic_iv = (SimpleDraweeView) convertView;
        }
        // final so the listener below captures this row's URL. A reused view gets a new listener
        // that replaces the old one, so a tap never opens a previous row's image.
        final String url = list.get(position);
        pic_iv.setImageURI(Uri.parse(url));
        pic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });
        return pic_iv;
    }
}
