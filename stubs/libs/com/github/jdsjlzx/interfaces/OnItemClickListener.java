// Stand-in for LRecyclerView's OnItemClickListener (com.github.jdsjlzx, library not served):
// tap and long tap on a wrapped item; position is the inner adapter's position (headers left out).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
