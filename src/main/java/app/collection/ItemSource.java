/*
 * Read-only positional access to items: a count and a lookup by index.
 */
package app.collection;

public interface ItemSource<T> {
    int size();

    T getItem(int position);
}
