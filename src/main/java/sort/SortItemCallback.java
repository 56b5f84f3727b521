/*
 * Plugs into ItemTouchHelper. When a drag begins, getMovementFlags decides whether the row moves
 * and in which directions. While it moves, canDropOver screens each candidate row and onMove
 * applies each accepted swap. onSelectedChanged and clearView bracket the drag for rows that
 * implement ItemTouchViewHolder. The drag filter can be changed between drags.
 */
package sort;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Drag-to-sort callback; swiping is off. The filter given to the constructor decides which rows
 * may be dragged, and the drag filter, while set, which rows a drag may drop over (without it, the
 * rows the first filter accepts). A null filter accepts every row. Each move goes to the adapter's
 * onItemMove before the adapter is told the row moved.
 */
public class SortItemCallback extends ItemTouchHelper.Callback {

    public interface PositionFilter {
        boolean accept(int position);
    }

    private final PositionFilter movableFilter;
    private PositionFilter dragFilter;
    /**
     * When false, a drag starts only if the caller invokes ItemTouchHelper.startDrag itself, for
     * example from a handle.
     */
    private boolean longPressDragEnabled = true;

    public SortItemCallback(PositionFilter movableFilter) {
        this.movableFilter = movableFilter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    public void setDragFilter(PositionFilter dragFilter) {
        this.dragFilter = dragFilter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row being removed may report NO_POSITION (-1), so the filter can see -1. A refusal
        // returns zero flags, and then the row cannot be dragged at all.
        if (movableFilter != null && !movableFilter.accept(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // A linear list drags only vertically; grid layouts also allow sideways moves between
        // columns.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Example: if the drag filter accepts only positions 2 and up, a row dragged over position
        // 1 stops there, even when the movable filter accepts 1.
        PositionFilter filter = dragFilter != null ? dragFilter : movableFilter;
        return filter == null || filter.accept(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Returning false leaves the row in place, so an adapter that is not an ItemMoveAdapter
        // shows a drag but never reorders.
        if (!(adapter instanceof ItemMoveAdapter) || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        ((ItemMoveAdapter) adapter).onItemMove(from, to);
        // onItemMove must already have reordered the data so it matches the moved rows. Dragging
        // row 4 up past row 3 gives onItemMove(4, 3), then notifyItemMoved(4, 3).
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The default clearView resets the drag translation before the row restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
