/*
 * getItemOffsets reserves a gap under each row and, when asked, above the first row and under the
 * last; onDrawOver then paints the drawable into those gaps across the list width inside its
 * padding. Both methods use the same position rules, so each painted divider lands in the space
 * reserved for it. A null drawable switches the decoration off entirely.
 */
package app.galtero.bmw.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the rows of a vertical list, and optionally above the first
 * row and below the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    private int dividerHeight() {
        // Falls back to 1 px when the drawable reports no intrinsic height (a ColorDrawable gives
        // -1) or zero, so the divider still shows.
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed may have no adapter position; it gets no gap.
        if (position == RecyclerView.NO_POSITION || divider == null) {
            return;
        }
        if (position == 0 && showFirstDivider) {
            outRect.top = dividerHeight();
        }
        // With 5 items, positions 0 to 3 get a bottom gap; position 4 gets one only when
        // showLastDivider is set.
        if (position < state.getItemCount() - 1 || showLastDivider) {
            outRect.bottom = dividerHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        // Left and right stay inside the list's padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The adapter position is used, not the child index, so after scrolling only the real
            // first row gets the top divider.
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showFirstDivider) {
                // Drawn into the top gap reserved in getItemOffsets, just above the child's top
                // edge.
                divider.setBounds(left, child.getTop() - height, right, child.getTop());
                divider.draw(c);
            }
            if (position < state.getItemCount() - 1 || showLastDivider) {
                divider.setBounds(left, child.getBottom(), right, child.getBottom() + height);
                divider.draw(c);
            }
        }
    }
}
