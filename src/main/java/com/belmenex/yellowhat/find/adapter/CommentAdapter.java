/*
 * ListView adapter over a post's comment list. Each row is a plain TextView built in code rather
 * than inflated, reused through convertView, and filled with the commenter's name and text joined
 * by a full-width colon. The list is held by reference, so adding to it and calling
 * notifyDataSetChanged shows the new comment.
 */
package com.belmenex.yellowhat.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmenex.yellowhat.find.unit.Comment;

import java.util.List;

/**
 * Comment rows of a circles post, each shown as "name：comment".
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;

    private List<Comment> list;

    public CommentAdapter(Context context, List<Comment> list) {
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
        TextView comment_tv;
        if (convertView == null) {
            comment_tv = new TextView(context);
            comment_tv.setTextColor(0xff444444);
            comment_tv.setTextSize(13);
            // Converts 2 dp to pixels; density 3.0 gives 6 px above and below.
            int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
            comment_tv.setPadding(0, padding, 0, padding);
        } else {
            comment_tv = (TextView) convertView;
        }
        Comment item = list.get(position);
        // A null name or comment shows as the text null.
        comment_tv.setText(item.getTruename() + "：" + item.getComment());
        return comment_tv;
    }
}
