/*
 * Sets up ItemTouchHelper for long-press drag reordering with swiping turned off. It relays drag
 * events to an ItemMoveListener and to view holders that implement DragViewHolder. The listener
 * approves drop targets, adapter position 0 cannot be dragged, and the allowed directions follow
 * the layout manager. atEdge makes onEdgeReached fire once each time the dragged item reaches the
 * bottom. animationPending, set when the release animation starts, lets onDropAtEdge run once if
 * the item is still at the bottom then.
 */
package app.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragItemCallback extends ItemTouchHelper.Callback {
    private ItemMoveListener mListener;
    private boolean atEdge = false;
    private boolean animationPending = false;

    public DragItemCallback(ItemMoveListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // With no listener, every move is refused.
        return mListener != null && mListener.canDropOver(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onChildDraw(android.graphics.Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // True when the drag offset brings the item's bottom to or past the list's bottom. For
        // example, a list height of 1000, an item bottom of 800 and a dY of 200 give 200 >= 200.
        boolean draggedToBottom = (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom());
        if (draggedToBottom) {
            if (!atEdge) {
                atEdge = true;
                mListener.onEdgeReached();
            }
            if (animationPending) {
                animationPending = false;
                if (viewHolder instanceof DragViewHolder) {
                    ((DragViewHolder) viewHolder).onDropAtEdge();
                }
                // The default drawing is skipped for this frame, so the helper does not translate
                // the item in it.
                return;
            }
        } else {
            atEdge = false;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration as the released item starts animating, and this
        // moment is used here as the drag-end signal.
        animationPending = true;
        mListener.onDragStateChanged(false);
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 禁止移动第一项
        if (viewHolder.getAdapterPosition() == 0) {
            return 0;
        }

        int dragFlags = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid is tested first because GridLayoutManager is also a LinearLayoutManager and would
        // otherwise be limited to one axis. Other layout managers and orientations get no
        // directions and cannot drag.
        if (layoutManager instanceof GridLayoutManager) {
            // dragFlags = 拖拽方向
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();

            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // 可往左右拖拽
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                // 可往上下拖拽
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle changes go straight to the helper. A new drag resets animationPending so a release
        // flag left from the previous drag cannot fire.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            animationPending = false;
            mListener.onDragStateChanged(true);

            if (viewHolder instanceof DragViewHolder) {
                ((DragViewHolder) viewHolder).onDragStarted();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the helper has finished with the item, after any release animation.
        if (viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onDragEnded();
        }

        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 禁用滑动
    }
}
