/*
 * Item decoration that puts the given pixel gap above the first row and a 1-pixel gap below every
 * item, except in staggered grids, where the bottom gap is reset to 0.
 */
package app.galtero.bmw.base;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

   public SpacingItemDecoration(int itemSpacing) {
        spacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount;
        int position = parent.getChildAdapterPosition(view);
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 1;
        // Every offset is reset so the 1-pixel bottom set above does not apply in staggered grids.
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager)parent.getLayoutManager()).getSpanCount();
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            // The first row is judged by position: with 2 columns, positions 0 and 1 get the top
            // gap.
            if (position < spanCount) {
                outRect.top = this.spacing;
            }

        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
            if (position < spanCount) {
                outRect.top = this.spacing;
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            if (position == 0 ) {
                outRect.top = this.spacing;
            }
        }
    }
}
