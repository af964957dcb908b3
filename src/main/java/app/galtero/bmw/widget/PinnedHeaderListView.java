/*
 * Keeps a single header view, built by the adapter for the group of the first visible row, and
 * paints it over the rows in dispatchDraw. onScroll picks that group, rebuilds and lays out the
 * header only when the group changes, and computes headerOffset from where the next group's header
 * row sits, so the pinned copy slides up as that row reaches it. setAdapter casts the adapter to
 * PinnedHeaderAdapter, so the adapter has to implement it. The list listens to its own scrolling
 * to drive all of this.
 */
package app.galtero.bmw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter flattens groups into header and child rows; the header of the group at
 * the top stays pinned while its children scroll, and the next header pushes it up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedHeaderAdapter {
        boolean isGroupPosition(int position);

        int getGroupPosition(int position);

        View getGroupView(int groupPosition, View convertView, ViewGroup parent);

        int getPinnedState(int groupPosition);
    }

    private OnScrollListener onScrollListener;
    private PinnedHeaderAdapter adapter;
    private View header;
    /**
     * Group the current header was built for, -1 when there is none; it lets onScroll skip
     * rebuilding while scrolling within one group.
     */
    private int headerGroup = -1;
    /**
     * Vertical shift of the pinned header: 0 normally, negative while the next header pushes it
     * up.
     */
    private int headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // super is called directly because the overridden setOnScrollListener only stores a
        // caller's listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter that does not implement PinnedHeaderAdapter throws ClassCastException here.
        this.adapter = (PinnedHeaderAdapter) adapter;
        // Dropped so the next scroll builds a header from the new adapter instead of reusing a
        // view from the old one.
        header = null;
        headerGroup = -1;
        super.setAdapter(adapter);
    }

    /**
     * The list listens to its own scrolling to move the pinned header; the caller's listener is
     * told about every scroll as well.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With no rows there is nothing to pin, so dispatchDraw skips the header.
        if (adapter == null || visibleItemCount == 0 || totalItemCount == 0) {
            header = null;
            return;
        }
        int group = adapter.getGroupPosition(firstVisibleItem);
        if (header == null || group != headerGroup) {
            // The old header goes in as convertView, so the adapter may reuse it.
            header = adapter.getGroupView(group, header, this);
            // The header is never added as a child, so it is measured at the list's width and its
            // natural height and laid out at the origin by hand.
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerGroup = group;
        }
        headerOffset = 0;
        // Starts at 1 because the first visible row belongs to the pinned group; only the first
        // header row below it matters.
        for (int i = 1; i < visibleItemCount; i++) {
            if (adapter.isGroupPosition(firstVisibleItem + i)) {
                int top = getChildAt(i).getTop();
                if (top < header.getMeasuredHeight()) {
                    // A 60 px header with the next header row at top 20 gives -40, so the pinned
                    // header's bottom meets that row's top.
                    headerOffset = top - header.getMeasuredHeight();
                }
                break;
            }
        }
        // Redraws so dispatchDraw paints the header at its new offset.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the header ends up on top of them.
        super.dispatchDraw(canvas);
        if (header != null) {
            int saved = canvas.save();
            canvas.translate(0, headerOffset);
            // The clip is applied after the shift, so it follows the header to its new place.
            canvas.clipRect(0, 0, getWidth(), header.getMeasuredHeight());
            header.draw(canvas);
            // restoreToCount undoes both the shift and the clip.
            canvas.restoreToCount(saved);
        }
    }
}
