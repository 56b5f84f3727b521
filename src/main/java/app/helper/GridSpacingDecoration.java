/*
 * Adds gaps around RecyclerView grid items. Each item gets the full spacing on one horizontal
 * side, chosen at construction, and half of the spacing above and below, so vertically adjacent
 * items end up about one spacing apart.
 */
package app.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private GridLayoutManager layoutManager;
    private int spacing;
    private boolean leftSide;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, boolean leftSide) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.leftSide = leftSide;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // horizontal spacing on one side only
        if (leftSide) {
            outRect.left = spacing;
        } else {
            outRect.right = spacing;
        }

        // vertical spacing
        outRect.top = spacing / 2;
        // Integer halving: a spacing of 5 gives top 2 and bottom 2, so two stacked items sit 4
        // apart rather than 5, while an even spacing splits exactly.
        outRect.bottom = spacing / 2;
    }
}
