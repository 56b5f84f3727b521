/*
 * Hooks that a dragged view holder receives from DragItemCallback.
 */
package app.touch;

/**
 * 拖拽状态监听接口
 */
public interface DragViewHolder {
    void onDragStarted();

    void onDragEnded();

    void onDropAtEdge();
}
