// Stand-in for LRecyclerView's LuRecyclerView (com.github.jdsjlzx, library not served): a
// RecyclerView that calls its OnLoadMoreListener when the list rests (not dragged or flung) with its
// last item (before the footer) shown, after a scroll, or after a layout that changed the shown range
// of a list whose item count changed since the last call (so a failed page is asked for again only
// when the user scrolls). The call is posted, so the listener may change the adapter (footer state)
// freely.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class LuRecyclerView extends RecyclerView {

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMorePosted;
    private int countAtLastCall = -1;

    private final Runnable loadMoreCall = new Runnable() {
        @Override
        public void run() {
            loadMorePosted = false;
            if (loadMoreListener != null && isAtEnd()) {
                loadMoreListener.onLoadMore();
                countAtLastCall = getAdapter().getItemCount();
            }
        }
    };

    public LuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LuRecyclerViewAdapter) {
            ((LuRecyclerViewAdapter) adapter).adjustSpanSize(this);
        }
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (getAdapter() instanceof LuRecyclerViewAdapter) {
            ((LuRecyclerViewAdapter) getAdapter()).adjustSpanSize(this);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (getScrollState() == SCROLL_STATE_IDLE
                && (dx != 0 || dy != 0 || getAdapter() == null || getAdapter().getItemCount() != countAtLastCall)) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || loadMorePosted || !isAtEnd()) {
            return;
        }
        loadMorePosted = true;
        post(loadMoreCall);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loadMoreCall);
        loadMorePosted = false;
        super.onDetachedFromWindow();
    }

    /** True when some items are shown and the last item (before any footer) is among them. */
    private boolean isAtEnd() {
        LayoutManager lm = getLayoutManager();
        if (lm == null || getAdapter() == null) {
            return false;
        }
        int total = lm.getItemCount();
        if (total == 0 || lm.getChildCount() == 0) {
            return false;
        }
        // The last item counts, not a footer after it (a footer in Normal state has no height).
        int last = total - 1;
        if (getAdapter() instanceof LuRecyclerViewAdapter) {
            last -= ((LuRecyclerViewAdapter) getAdapter()).getFooterViewsCount();
        }
        return lastVisiblePosition(lm) >= last;
    }

    private static int lastVisiblePosition(LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        return lm.getPosition(lm.getChildAt(lm.getChildCount() - 1));
    }
}
