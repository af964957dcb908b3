/*
 * Adapter base that inflates subclass layouts and passes each ordinary row and its item to
 * convert. It also adds built-in rows: a lone empty row (type 4) while empty is set, and, once a
 * load-more listener is set, a last footer that is either a loading row (type 3) or a retry row
 * (type 5). The flags empty, loading and loadStarted drive both getItemCount and getItemViewType,
 * so changing them changes which rows exist. Tapping retry, or binding the last item while
 * loadStarted is set and loading is clear, switches to loading and calls the listener 300 ms
 * later.
 */
package app.galtero.bmw.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import app.galtero.bmw.R;
import app.galtero.bmw.callback.EmptyClickListener;
import app.galtero.bmw.callback.ItemClickListener;
import app.galtero.bmw.callback.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;

    // adapter's data source
    protected List<T> items;

    // whether to animate adapter items on first load
    protected boolean animateItems;

    // track last animated item position
    private int lastAnimatedPosition = -1;

    // layout inflater
    protected LayoutInflater inflater;

    // layout manager, required for grid span size lookup for load more progress bar
    private RecyclerView.LayoutManager layoutManager;

    // a listener for item clicks
    protected ItemClickListener itemClickListener;

    // a listener to load more adapter items
    private LoadMoreListener loadMoreListener;

    /**
     * Attached to the empty row only if it is set before that row's holder is created.
     */
    private EmptyClickListener emptyClickListener;



    // minimum threshold of adapter items to trigger load more callback
    private int loadMoreThreshold;

    // whether currently is loading more adapter items or not
    protected boolean loading;

    /**
     * Set by tapping the retry footer; together with loading it picks which footer, if any, is
     * counted.
     */
    private boolean loadStarted;

    /**
     * When true the list is exactly one empty row, with no items or footer.
     */
    protected boolean empty;

    protected String errorMessage ;

    /**
     * A null list becomes an empty one, so items is non-null from here on; with a null
     * layoutManager the built-in rows are not widened.
     */
    public BaseRecyclerAdapter(Context context, List<T> items, boolean animateItems, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.animateItems = animateItems;
        this.layoutManager = layoutManager;
        this.items = items == null ? new ArrayList<T>() : items;
        inflater = LayoutInflater.from(context);
    }

    public BaseRecyclerAdapter(Context context, List<T> items, boolean animateItems) {
        this(context, items, animateItems, null);
    }



    /**
     * Called only for view types other than 3, 4 and 5, which map to built-in layouts, so subclass
     * types must avoid those numbers.
     */
    public abstract int getLayoutRes(int viewType);

    /**
     * position is also the index into items, because the built-in rows are either last or alone.
     */
    public abstract void convert(BaseViewHolder holder, int position, T item);





    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        clearItemAnimation((BaseViewHolder)holder);
    }

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh ;
        if (viewType == 3) {
            vh = new BaseViewHolder(context, inflater.inflate(R.layout.item_load_more, parent, false));
        } else if (viewType == 5) {
            // Tapping sets both flags, which keeps the count at items plus one but turns the last
            // row into type 3, so notifying that row swaps retry for loading before the listener
            // runs.
            final BaseViewHolder holder = vh = new BaseViewHolder(context, inflater.inflate(R.layout.item_load_more_failed, parent, false));
            if (loadMoreListener != null) {
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadStarted = true;
                        loading = true;
                        notifyItemChanged(getItemCount() - 1);
                        holder.itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreListener.onLoadMore();
                            }
                        }, 300);
                    }
                });
            }

        } else if (viewType == 4) {
            vh = new BaseViewHolder(context, inflater.inflate(R.layout.item_empty_view, parent, false));
            if (emptyClickListener != null) {
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyClickListener.onEmptyClick();
                    }
                });
            }
        } else {
            final BaseViewHolder holder = vh = new BaseViewHolder(context, inflater.inflate(getLayoutRes(viewType), parent, false));
            // Click listeners are read only here, so a listener set later reaches only holders
            // created afterwards.
            if (itemClickListener!=null) {
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // -1 is RecyclerView.NO_POSITION, seen while the row is being removed or
                        // before a data change is laid out, so such taps are dropped.
                        if (holder.getAdapterPosition()!=-1) {
                            itemClickListener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });
            }
        }

        return vh;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {

        if (getItemViewType(position) == 3) {
            applyFullSpan(holder, 3);
        } else  if (getItemViewType(position) == 5) {
            applyFullSpan(holder, 5);
            holder.setText(R.id.tv_failed, errorMessage + "已经加载完毕!");
        } else if (getItemViewType(position) == 4) {
            applyFullSpan(holder, 4);
            holder.setText(R.id.tv_error, errorMessage);
        } else {
            convert(holder, position, items.get(position));
            if (animateItems) {
                runItemAnimation(holder.itemView, position);
            }
        }

        //更新数据
        if (!empty && loadMoreListener != null && loadStarted && !loading && position == getItemCount() - 1&& getItemCount() >= loadMoreThreshold) {
            // Here no footer is counted; setting loading adds the type 3 footer, which
            // notifyItemInserted at getItemCount() - 1 announces. Posting keeps these calls out of
            // the bind pass, where RecyclerView rejects adapter notifications.
            loading = true;
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                    notifyItemInserted(getItemCount() - 1);
                }
            }, 300);
        }
    }

    /**
     * With 3 grid columns, a type 3 footer gets span 3 while other rows fall back to the earlier
     * lookup or 1; a staggered grid instead marks the row full-span.
     */
    private void applyFullSpan(final BaseViewHolder holder, final int viewType) {
        if (layoutManager != null) {
            if (layoutManager instanceof StaggeredGridLayoutManager) { // set as full span unless column count is 1
                if (((StaggeredGridLayoutManager) layoutManager).getSpanCount() != 1) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                }
            } else if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                // Each call wraps whatever lookup is current, so repeated binds stack wrappers
                // that each delegate to the one before.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return getItemViewType(position) == viewType ? gridLayoutManager.getSpanCount() : (spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1);
                    }
                });
            }
        }
    }




    /*
     * animate items whose position is past the last animated one
     * by default animates in from the bottom
     */
    protected void runItemAnimation(View view, int position) {
        // Only positions past the highest animated so far animate, so scrolling back does not
        // replay them; starting at -1 lets position 0 animate.
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(),R.anim.item_bottom_in));
            lastAnimatedPosition = position;
        }
    }

    public void clearItemAnimation(BaseViewHolder holder) {
        // Runs on detach; a started animation is cleared so a reused view is not left
        // mid-animation.
        super.onViewDetachedFromWindow(holder);
        if (animateItems && holder.itemView.getAnimation() != null && holder.itemView.getAnimation().hasStarted()) {
            holder.itemView.clearAnimation();
        }
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public List<T> getItems() {
        return items;
    }

    // 4: empty view, 3: loading more, 5: load more failed
    @Override
    public int getItemViewType(int position) {
        // Empty wins first; then the last row is the loading footer if both load flags are set,
        // the retry footer if neither is, otherwise getDefaultViewType decides.
        return empty ? 4 : (loadMoreListener != null && loadStarted && loading && getItemCount() - 1 == position) ? 3
                : (loadMoreListener != null && !loading && !loadStarted && getItemCount() - 1 == position) ? 5 : getDefaultViewType(position);
    }

    @Override
    public int getItemCount() {
        // The footer counts only when loading and loadStarted agree; 10 items with a listener and
        // both flags false give 11, and empty forces 1.
        int count = loadMoreListener == null ? 0 : (loadStarted && loading) || (!loading && !loadStarted) ? 1 : 0;
        return !empty ? (items != null ? items.size() + count : 0) : 1;
    }

    protected int getDefaultViewType(int position) {
        return 0;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The count gains a footer row here with no notification sent.
     */
    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnEmptyClickListener(EmptyClickListener listener) {
        emptyClickListener = listener;
    }

}
