package sort;

/**
 * A row that shows when it is being dragged: onItemSelected when the drag starts, onItemClear when
 * it is dropped.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
