/*
 * Binds public welfare projects in a RecyclerView. Each row shows a title prefixed with its
 * bracketed category label, the unit name, the target text, and a thumbnail. Category labels come
 * from the publicwelfare string array, loaded once in the constructor.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.home.unit.PublicWelfare;
import com.belmenex.yellowhat.main.adapter.ListBaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public class PublicWelfareAdapter extends ListBaseAdapter<PublicWelfare> {
    private LayoutInflater mLayoutInflater;
    /**
     * Indexed directly by PublicWelfare.getGoodsStyle(), so each style must be a valid index into
     * the array.
     */
    private String[]  publicwelfares;
    private Context context;

    public PublicWelfareAdapter(Context context) {
        this.context=context;
        mLayoutInflater = LayoutInflater.from(context);
        publicwelfares = context.getResources().getStringArray(R.array.publicwelfare);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_welfare, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewUnit=(ViewHolder)holder;
        PublicWelfare item=mDataList.get(position);
        // For example, goodsStyle 0 and the title "Books" give the first label in brackets
        // followed by Books.
        viewUnit.title_tv.setText("["+publicwelfares[item.getGoodsStyle()]+"]"+item.getTitle());
        viewUnit.sub_title_tv.setText(item.getUnitName());
        viewUnit.target_tv.setText(item.getTarget());
        // The thumbnail URL is parsed on every bind with no empty check, and it replaces whatever
        // image the recycled holder last showed.
        Uri uri=  Uri.parse(item.getThumbnailUrl());
        viewUnit.img_iv.setImageURI(uri);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView img_iv;
        private TextView title_tv;
        private TextView sub_title_tv;
        private TextView target_tv;
        public ViewHolder(View view) {
            super(view);
            img_iv=(SimpleDraweeView) view.findViewById(R.id.img_iv);
            title_tv=(TextView) view.findViewById(R.id.title_tv);
            sub_title_tv=(TextView) view.findViewById(R.id.sub_title_tv);
            target_tv=(TextView) view.findViewById(R.id.target_tv);
        }
    }
}
