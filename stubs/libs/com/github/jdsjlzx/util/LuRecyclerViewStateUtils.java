// Stand-in for LRecyclerView's LuRecyclerViewStateUtils (com.github.jdsjlzx, library not served):
// reads and sets the LoadingFooter state of a list whose adapter is a LuRecyclerViewAdapter. The
// long form adds the footer when missing (not while the list holds less than one page) and scrolls
// to it so it shows; in NetWorkError state a tap on the footer runs the given listener.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class LuRecyclerViewStateUtils {

    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof LuRecyclerViewAdapter)) {
            return;
        }
        LuRecyclerViewAdapter wrapper = (LuRecyclerViewAdapter) adapter;
        // A list shorter than one page gets no footer.
        if (wrapper.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = footerOf(wrapper);
        if (footer == null) {
            footer = new LoadingFooter(instance);
            footer.setState(state);
            wrapper.addFooterView(footer);
        } else if (footer.getState() != state) {
            footer.setState(state);
        }
        if (state == LoadingFooter.State.NetWorkError) {
            footer.setOnClickListener(errorListener);
        }
        recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof LuRecyclerViewAdapter)) {
            return;
        }
        LoadingFooter footer = footerOf((LuRecyclerViewAdapter) adapter);
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof LuRecyclerViewAdapter) {
            LoadingFooter footer = footerOf((LuRecyclerViewAdapter) adapter);
            if (footer != null) {
                return footer.getState();
            }
        }
        return LoadingFooter.State.Normal;
    }

    private static LoadingFooter footerOf(LuRecyclerViewAdapter wrapper) {
        View footer = wrapper.getFooterView();
        return footer instanceof LoadingFooter ? (LoadingFooter) footer : null;
    }
}
