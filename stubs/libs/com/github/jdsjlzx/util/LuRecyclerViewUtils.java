// Stand-in for LRecyclerView's LuRecyclerViewUtils (com.github.jdsjlzx, library not served):
// puts a header view on a list whose adapter is a LuRecyclerViewAdapter (only when it has none yet).
package com.github.jdsjlzx.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

public class LuRecyclerViewUtils {

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof LuRecyclerViewAdapter)) {
            return;
        }
        LuRecyclerViewAdapter wrapper = (LuRecyclerViewAdapter) adapter;
        if (wrapper.getHeaderViewsCount() == 0) {
            wrapper.addHeaderView(view);
        }
    }
}
