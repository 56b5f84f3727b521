/*
 * Decisions and events DragItemCallback passes on to the list's owner.
 */
package app.touch;

/**
 * 拖拽逻辑监听接口
 */
public interface ItemMoveListener {

    boolean canDropOver(int fromPosition, int toPosition);

    void onEdgeReached();

    void onDragStateChanged(boolean isDown);

}
