/*
 * Backs a ListView of parents, where each row shows a numbered label, the parent's name and their
 * mobile number. Inflated rows are reused through a tag holding their text views. The list passed
 * in is stored by reference, so later changes to it show after notifyDataSetChanged.
 */
package com.belmenex.yellowhat.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.me.unit.Parent;

import java.util.List;

public class ParentAdapter extends BaseAdapter {

    private Context context;//上下文对象
    private List<Parent> list;

    public ParentAdapter(Context context, List<Parent> list) {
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
        // The id is just the position, so it does not stay with an item if the list order changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewUnit viewUnit;
        // A recycled row already carries its ViewUnit in its tag, so findViewById runs only when a
        // new row is inflated.
        if (convertView == null) {
            viewUnit = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parent, null);
            viewUnit.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewUnit.mobile_tv = (TextView) convertView.findViewById(R.id.mobile_tv);
            viewUnit.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
            convertView.setTag(viewUnit);
        } else {
            viewUnit = (ViewUnit) convertView.getTag();
        }

        final Parent item = list.get(position);
        // Rows are numbered from one: position 0 shows 家长1 and position 2 shows 家长3.
        viewUnit.num_tv.setText("家长"+(position+1));
        viewUnit.name_tv.setText(item.getTruename());
        viewUnit.mobile_tv.setText(item.getMobile());

        return convertView;
    }

    class ViewUnit {
        private TextView name_tv;
        private TextView mobile_tv;
        private TextView num_tv;
    }
}
