package sort;

/**
 * An adapter whose rows can be dragged into a new order. SortItemCallback reports each step of a
 * drag here and then tells the adapter that the row moved.
 */
public interface ItemMoveAdapter {

    void onItemMove(int fromPosition, int toPosition);
}
