/*
 * Binds homework posts in a RecyclerView. Each post shows the teacher's avatar, the teacher's name
 * with the subject label, the send time, the text, and a grid of the attached images. The chat
 * icon opens ChatActivity for the post's teacher, passing id, head and name extras.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.home.activity.ChatActivity;
import com.belmenex.yellowhat.home.unit.HomeWork;
import com.belmenex.yellowhat.main.adapter.ListBaseAdapter;
import com.belmenex.yellowhat.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeWorkAdapter extends ListBaseAdapter<HomeWork> {
    private LayoutInflater mLayoutInflater;
    /**
     * Subject labels are indexed directly by HomeWork.getType(), so a type outside the array's
     * range throws while binding.
     */
    private String[] subjects;
    private Context context;

    public HomeWorkAdapter(Context context) {
        this.context=context;
        mLayoutInflater = LayoutInflater.from(context);
        subjects = context.getResources().getStringArray(R.array.subject);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewUnit=(ViewHolder)holder;
        final HomeWork item=mDataList.get(position);
        // A new PicAdapter is built on every bind because the holder's grid is reused across posts
        // with different images.
        PicAdapter picAdapter = new PicAdapter(context, item.getImgUrls());
        // The column count follows the image count up to three: one image gives one column, two
        // give two, and five fill two rows of three columns.
        if (item.getImgUrls().size() > 2) {
            viewUnit.pic_gv.setNumColumns(3);
        } else {
            viewUnit.pic_gv.setNumColumns(item.getImgUrls().size());
        }
        viewUnit.pic_gv.setAdapter(picAdapter);
        viewUnit.name_tv.setText(item.getTeacher_truename()+"("+subjects[item.getType()]+")");
        viewUnit.time_tv.setText(StrUtils.getJourneyTime(item.getSendTime()));
        viewUnit.content_tv.setText(item.getInfo());
        Uri uri = Uri.parse(item.getTeacher_headImgUrl());
        viewUnit.head_iv.setImageURI(uri);
        // The listener is replaced on every bind and captures the final item, so a recycled holder
        // opens the chat for the post it currently shows.
        viewUnit.chat_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the adapter's context, with id, head and name as the extra keys.
                Intent intent = new Intent(context,ChatActivity.class);
                intent.putExtra("id",item.getTeacher_userId());
                intent.putExtra("head",item.getTeacher_headImgUrl());
                intent.putExtra("name",item.getTeacher_truename());
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView head_iv;
        private TextView name_tv;
        private TextView time_tv;
        private TextView content_tv;
        private NoScrollGridView pic_gv;
        private ImageView chat_iv;

        public ViewHolder(View view) {
            super(view);
            head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            pic_gv = (NoScrollGridView) view.findViewById(R.id.pic_gv);
            chat_iv=(ImageView) view.findViewById(R.id.chat_iv);
        }
    }
}
