package com.belmenex.yellowhat.main.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the RecyclerView list adapters; the rows live in mDataList. Only add(T) notifies by
 * itself: after the other changes the caller notifies (usually the wrapping LRecyclerViewAdapter).
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mDataList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the rows with a copy of list.
     */
    public void setDataList(List<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
    }

    public void addAll(Collection<? extends T> list) {
        mDataList.addAll(list);
    }

    /**
     * Appends one row and notifies its insertion.
     */
    public void add(T item) {
        mDataList.add(item);
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Inserts without notifying; the caller notifies once after a batch.
     */
    public void add(int position, T item) {
        mDataList.add(position, item);
    }

    public void clear() {
        mDataList.clear();
    }
}
