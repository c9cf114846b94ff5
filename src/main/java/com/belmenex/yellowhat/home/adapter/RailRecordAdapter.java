/*
 * Binds RailRecord entries from the inherited mDataList into the rows of a RecyclerView, inflating
 * one item_railrecord layout per holder. Each bind picks a label text and color from the record's
 * type, then copies the record's note and creation time into the row.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.home.unit.RailRecord;
import com.belmenex.yellowhat.main.adapter.ListBaseAdapter;

public class RailRecordAdapter extends ListBaseAdapter<RailRecord> {

    /**
     * Created once from the constructor's context and reused for every holder inflation.
     */
    private final LayoutInflater mLayoutInflater;

    private Context context;

    public RailRecordAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_railrecord, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewUnit = (ViewHolder) holder;
        final RailRecord item = mDataList.get(position);
        LogUtil.e("getType#########"+item.getType());

        // Type 0 shows the green "entered fence" label and type 1 the red "left fence" label. Any
        // other type leaves the label untouched, so it keeps whatever an earlier bind of this
        // recycled holder set.
        if (item.getType() == 0) {
            viewUnit.type_tv.setText("进入围栏");
            viewUnit.type_tv.setTextColor(context.getResources().getColor(R.color.green));
        } else if (item.getType() == 1) {
            viewUnit.type_tv.setText("离开围栏");
            viewUnit.type_tv.setTextColor(context.getResources().getColor(R.color.red));
        }

        viewUnit.sub_title_tv.setText(item.getNote());
        viewUnit.time_tv.setText(item.getCreated_time());
    }

    /**
     * Looks up the row's text views once per inflated layout, so later binds skip the findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView type_tv, title_tv, time_tv, sub_title_tv;

        public ViewHolder(View view) {
            super(view);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            sub_title_tv = (TextView) view.findViewById(R.id.sub_title_tv);
        }
    }

}
