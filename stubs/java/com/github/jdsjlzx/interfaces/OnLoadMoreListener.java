// Stand-in for the unserved LRecyclerView library (com.github.jdsjlzx): the load-more callback of LRecyclerView.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
