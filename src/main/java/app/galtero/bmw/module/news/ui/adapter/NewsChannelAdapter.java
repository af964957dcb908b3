/*
 * Lists news channels in a RecyclerView and lets the user reorder them by dragging. Each row shows
 * a channel title, drawn selected when the channel's visible flag is set. Once setTouchCallback is
 * given a DragCallback, each touch turns dragging on or off: rows with the flag set cannot be
 * dragged, and moveItem likewise refuses any move that starts or ends on such a row. Reorders
 * change the shared items list and are reported step by step to an optional OnItemMoveListener.
 */
package app.galtero.bmw.module.news.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.galtero.bmw.R;
import app.galtero.bmw.callback.DragCallback;
import app.galtero.bmw.base.BaseRecyclerAdapter;
import app.galtero.bmw.base.BaseViewHolder;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import com.socks.library.KLog;

import java.util.Collections;
import java.util.List;

public class NewsChannelAdapter extends BaseRecyclerAdapter<NewsChannelTable> implements DragCallback.DragStateListener {

    private DragCallback touchCallback;
    private OnItemMoveListener moveListener;

    public NewsChannelAdapter(Context context, List<NewsChannelTable> items, boolean multipleItems) {
        super(context, items, multipleItems);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_news_channel;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ChannelHolder holder = new ChannelHolder(context, inflater.inflate(getLayoutRes(viewType)
                , parent, false));

        // Click and touch listeners are attached only when a holder is created, so the callbacks
        // must be set before rows are built; holders made earlier keep no listener.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows have been
                    // moved.
                    itemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }

        if (touchCallback != null) {
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The row's current position is looked up on every touch, since drag moves can
                    // change it after the holder was built.
                    NewsChannelTable table = items.get(holder.getLayoutPosition());
                    if (table.getVisible()) {
                        KLog.e("触摸事件发生的时候，如果是定死频道，直接不给拖拽");
                        touchCallback.setDragEnabled(false);
                        // Returning true consumes the touch, so the row's own touch handling,
                        // including its click, does not run for rows with the flag set.
                        return true;
                    }
                    touchCallback.setDragEnabled(true);
                    return false;
                }
            });
        }

        return holder;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, NewsChannelTable item) {
        holder.getTextView(R.id.tv_news_channel).setText(item.getTitle());
        holder.getTextView(R.id.tv_news_channel).setSelected(item.getVisible());
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // A move is allowed only when both ends are rows whose visible flag is false. For example,
        // moving from 2 to 5 swaps 2 and 3, then 3 and 4, then 4 and 5, reports those three steps,
        // and ends with one notifyItemMoved(2, 5). Returning false tells the drag callback that
        // the move was refused.
        if (!items.get(fromPosition).getVisible() && !items.get(toPosition).getVisible()) {
            // Moves the entry one place at a time, as the view moves it, so the entries between
            // shift by one. Each step swaps two neighbours and is reported.
            int step = fromPosition < toPosition ? 1 : -1;
            for (int i = fromPosition; i != toPosition; i += step) {
                Collections.swap(items, i, i + step);
                if (moveListener != null) {
                    moveListener.onItemMove(i, i + step);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void removeItem(int position) {
        // The list is changed before the adapter is notified, so the view reads the already
        // shortened list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setTouchCallback(DragCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setMoveListener(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Holder that the drag callback can switch on or off by enabling or disabling the whole row
     * view.
     */
    private class ChannelHolder extends BaseViewHolder implements DragCallback.DragHandle {

        public ChannelHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void enableDrag() {
            itemView.setEnabled(true);
        }

        @Override
        public void disableDrag() {
            itemView.setEnabled(false);
        }
    }
}
