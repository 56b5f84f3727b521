package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the inconsistency RecyclerView reports when the
 * adapter's data changed without a matching notify: the layout pass is dropped instead of crashing.
 */
public class CatchExceptionLinearLayoutManager extends LinearLayoutManager {

    public CatchExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("CatchExceptionLLM", "layout skipped", e);
        }
    }
}
