// Stand-in for the unserved LRecyclerView library (com.github.jdsjlzx): the row click callback of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /**
     * @param position row index in the wrapped adapter's list, header views not counted
     */
    void onItemClick(View view, int position);
}
