/*
 * Binds Notice items from the base adapter's mDataList into RecyclerView rows showing a cover
 * image, type label, title, subtitle and a formatted time. The type label is looked up in the
 * notice string array, using the item's numeric type as the index.
 */
package com.belmenex.yellowhat.me.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.main.adapter.ListBaseAdapter;
import com.belmenex.yellowhat.me.unit.Notice;
import com.facebook.drawee.view.SimpleDraweeView;

public class NoticeAdapter extends ListBaseAdapter<Notice> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Loaded once in the constructor; each item's type code indexes into it.
     */
    private String[] notices;

    public NoticeAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        notices = context.getResources().getStringArray(R.array.notice);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(
                R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewUnit = (ViewHolder) holder;
        Notice item = mDataList.get(position);
        // Rows are recycled, so an empty cover explicitly clears the image; otherwise the previous
        // item's picture would stay in the reused view.
        if (!StrUtils.isNull(item.getImage_cover())) {
            Uri uri = Uri.parse(item.getImage_cover());
            viewUnit.img_iv.setImageURI(uri);
        } else {
            viewUnit.img_iv.setImageURI((Uri) null);
        }
        // A type of 0 shows the first entry of R.array.notice; a type beyond the array length
        // throws.
        viewUnit.type_tv.setText(notices[item.getType()]);
        viewUnit.title_tv.setText(item.getTitle());
        viewUnit.sub_title_tv.setText(item.getSubTitle());
        viewUnit.time_tv.setText(StrUtils.getJourneyTime(item.getTime()));

    }

    /**
     * Looks up the row's views once per inflation so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView type_tv;
        private SimpleDraweeView img_iv;
        private TextView title_tv;
        private TextView time_tv;
        private TextView sub_title_tv;

        public ViewHolder(View view) {
            super(view);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
            img_iv = (SimpleDraweeView) view.findViewById(R.id.img_iv);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            sub_title_tv = (TextView) view.findViewById(R.id.sub_title_tv);
        }
    }
}
