// Stand-in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx, library not served):
// called by LuRecyclerView when the list has been scrolled to its last item.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
