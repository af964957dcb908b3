// Stand-in for LRecyclerView's LuRecyclerViewAdapter (com.github.jdsjlzx, library not served):
// wraps an adapter and really adds header views before and footer views after its items, forwards
// the inner adapter's change notices with the header offset, lets headers and footers span a whole
// grid row, and reports item taps with the inner adapter's position.
package com.github.jdsjlzx.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LuRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 10000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @SuppressWarnings("rawtypes")
    public LuRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        notifyItemInserted(headerViews.size() - 1);
    }

    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /** The first footer view, or null. */
    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    private boolean isHeader(int position) {
        return position >= 0 && position < headerViews.size();
    }

    private boolean isFooter(int position) {
        return position >= headerViews.size() + innerAdapter.getItemCount() && position < getItemCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER_BASE + (position - headerViews.size() - innerAdapter.getItemCount());
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new FixedViewHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new FixedViewHolder(detach(footerViews.get(viewType - TYPE_FOOTER_BASE)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.setLayoutParams(lp == null
                    ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new RecyclerView.LayoutParams(lp));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
        bindClicks(holder);
    }

    private void bindClicks(final RecyclerView.ViewHolder holder) {
        if (onItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder.itemView, position - getHeaderViewsCount());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemLongClick(holder.itemView, position - getHeaderViewsCount());
                }
                return true;
            }
        });
    }

    /** Makes headers and footers take a whole row of a grid; other positions keep their span. */
    void adjustSpanSize(RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        final GridLayoutManager.SpanSizeLookup previous = grid.getSpanSizeLookup();
        if (previous instanceof FixedSpanLookup && ((FixedSpanLookup) previous).adapter() == this) {
            return;
        }
        grid.setSpanSizeLookup(new FixedSpanLookup(grid, previous instanceof FixedSpanLookup
                ? ((FixedSpanLookup) previous).inner : previous));
    }

    private class FixedSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        FixedSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        LuRecyclerViewAdapter adapter() {
            return LuRecyclerViewAdapter.this;
        }

        @Override
        public int getSpanSize(int position) {
            if (isHeader(position) || isFooter(position)) {
                return grid.getSpanCount();
            }
            return inner == null ? 1 : inner.getSpanSize(position);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
