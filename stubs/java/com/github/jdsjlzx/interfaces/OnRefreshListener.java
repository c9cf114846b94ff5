// Stand-in for the unserved LRecyclerView library (com.github.jdsjlzx): the pull-to-refresh callback of LRecyclerView.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
