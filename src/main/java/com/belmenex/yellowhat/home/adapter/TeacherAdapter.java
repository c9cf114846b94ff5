/*
 * Fills a ListView with one row per Teacher from the given list, showing the teacher's name,
 * subject, role and head image. Rows are recycled through a ViewUnit stored as the view's tag.
 * Tapping a row opens ChatActivity for that teacher.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.home.activity.ChatActivity;
import com.belmenex.yellowhat.me.unit.Teacher;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {

    private Context context;

    private List<Teacher> list;

    private String[] subjects;

    public TeacherAdapter(Context context, List<Teacher> list) {
        this.context = context;
        this.list = list;
        // Loaded once here. getView indexes this array by each teacher's class type, so every
        // class type must be a valid index into the subject array.
        subjects = context.getResources().getStringArray(R.array.subject);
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
        // The position doubles as the id, so ids only hold while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewUnit viewUnit;
        // A new row is inflated and its views looked up only when there is no view to recycle.
        // Otherwise the holder saved in the tag is reused.
        if (view == null) {
            viewUnit = new ViewUnit();
            view = LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
            viewUnit.name_tv = (TextView) view.findViewById(R.id.name_tv);
            viewUnit.head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
            view.setTag(viewUnit);
        } else {
            viewUnit = (ViewUnit) view.getTag();
        }
        final Teacher item = list.get(position);

        // Job type 0 appends the head-teacher suffix and 1 the deputy suffix. Any other value
        // shows only the name and subject, separated by a space.
        if (item.getJobType() == 0) {
            viewUnit.name_tv.setText(item.getUserName() + " " + subjects[item.getClassType()] + "（班主任）");
        } else if (item.getJobType() == 1) {
            viewUnit.name_tv.setText(item.getUserName() + " " + subjects[item.getClassType()] + "（副班主任）");
        } else {
            viewUnit.name_tv.setText(item.getUserName() + " " + subjects[item.getClassType()]);
        }
        if (!StrUtils.isNull(item.getHeadImgUrl())) {
            Uri uri = Uri.parse(item.getHeadImgUrl());
            viewUnit.head_iv.setImageURI(uri);
        } else {
            viewUnit.head_iv.setImageURI((Uri) null);
        }

        // The listener is set again on every call, so a recycled row opens the chat for the
        // teacher now at this position. The id, head URL and name are passed as extras.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("id", item.getUserId());
                intent.putExtra("head", item.getHeadImgUrl());
                intent.putExtra("name", item.getUserName());
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewUnit {
        private TextView name_tv, subject_tv;
        private SimpleDraweeView head_iv;
    }
}
