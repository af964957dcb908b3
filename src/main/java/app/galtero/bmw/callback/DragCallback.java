/*
 * Callback for ItemTouchHelper that allows dragging in all four directions and forbids swiping.
 * Each move is handed to a DragStateListener. The drag is accepted only when moveItem returns
 * true. setDragEnabled switches long-press dragging on and off at any time.
 */
package app.galtero.bmw.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag for a channel grid: moves go to the listener, which may refuse them (fixed
 * channels); a held item's holder is told through DragHandle when the drag starts and ends.
 */
public class DragCallback extends ItemTouchHelper.Callback {

    private final DragStateListener listener;
    /**
     * Starts enabled. Turning it off stops long-press drags from starting but leaves an ongoing
     * one alone.
     */
    private boolean dragEnabled = true;

    public DragCallback(DragStateListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so ItemTouchHelper never reports a swipe from a gesture.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // A true result tells ItemTouchHelper the item moved. A false result leaves it where it
        // was, which lets the listener reject a position.
        return listener.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends the holder passed here is null, so only the start of a drag reaches
        // disableDrag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragHandle) {
            ((DragHandle) viewHolder).disableDrag();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the drop animation, so enableDrag pairs with the disableDrag from
        // onSelectedChanged.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragHandle) {
            ((DragHandle) viewHolder).enableDrag();
        }
    }

    /**
     * Receives adapter positions. moveItem must update the data and notify the adapter itself.
     */
    public interface DragStateListener {
        boolean moveItem(int fromPosition, int toPosition);

        void removeItem(int position);
    }

    /**
     * Implemented by view holders that need to change their own state while being dragged.
     */
    public interface DragHandle {
        void enableDrag();

        void disableDrag();
    }
}
