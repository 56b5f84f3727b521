/*
 * Visibility alone switches between the list and its empty layout; nothing is cached, and the
 * setters search the empty layout again on each call.
 */
package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swaps a list for its empty-state layout. The text and image setters fill the first TextView and
 * the first ImageView found in that layout.
 */
public class EmptyViewHelper {

    private final RecyclerView recyclerView;
    private final View emptyView;

    public EmptyViewHelper(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    public void setEmptyText(String text) {
        TextView textView = find(emptyView, TextView.class);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setEmptyImage(int resId) {
        ImageView imageView = find(emptyView, ImageView.class);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setEmptyState(boolean empty) {
        if (empty) {
            show();
        } else {
            hide();
        }
    }

    public void show() {
        emptyView.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, so the list keeps its size and place in the layout while hidden.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public void hide() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Depth-first in child order, checking the view itself before its children. isInstance also
     * matches subclasses, so a Button, which extends TextView, can be what setEmptyText fills.
     * Null when nothing matches, and the setters then do nothing.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
