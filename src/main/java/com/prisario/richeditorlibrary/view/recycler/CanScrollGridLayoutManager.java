/*
 * Reports the grid as unscrollable on both axes while the flag is off, and defers to the grid's
 * own orientation while it is on.
 */
package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid whose scrolling can be switched off, e.g. while an item is dragged.
 */
public class CanScrollGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public CanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // RecyclerView checks these before scrolling by drag or fling.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
