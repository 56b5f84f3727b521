package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a vertical grid: spacing between columns and rows, edgeSpace at the left, right and
 * top edges, and endSpace below the last row. Span sizes come from the layout manager.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager layoutManager;
    private final int spacing;
    private final int edgeSpace;
    private final int endSpace;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, int edgeSpace, int endSpace) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.edgeSpace = edgeSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        int column = lookup.getSpanIndex(position, spanCount);
        int row = lookup.getSpanGroupIndex(position, spanCount);
        int lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        int[] sides = sides(column, spanCount, edgeSpace, spacing);
        outRect.set(sides[0], row == 0 ? edgeSpace : spacing, sides[1], row == lastRow ? endSpace : 0);
    }

    /**
     * Left and right offsets that give every column the same width, with edge space at both edges
     * and gap between columns.
     */
    private static int[] sides(int column, int columns, int edge, int gap) {
        float share = (2f * edge + (columns - 1) * gap) / columns;
        float left = edge + column * (gap - share);
        return new int[]{Math.round(left), Math.round(share - left)};
    }
}
