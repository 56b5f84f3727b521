package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing for a vertical staggered grid: edgeSpace at the left and right edges, horizontalSpace
 * between columns, verticalSpace above every item and endSpace below the items of the last row.
 */
public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {

    private final StaggeredGridLayoutManager layoutManager;
    private final int horizontalSpace;
    private final int verticalSpace;
    private final int edgeSpace;
    private final int endSpace;

    public StaggeredSpacingDecoration(StaggeredGridLayoutManager layoutManager, int horizontalSpace, int verticalSpace, int edgeSpace, int endSpace) {
        this.layoutManager = layoutManager;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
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
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = lp.isFullSpan() ? 0 : lp.getSpanIndex();
        int columns = lp.isFullSpan() ? 1 : spanCount;
        int[] sides = sides(column, columns, edgeSpace, horizontalSpace);
        int bottom = position >= state.getItemCount() - spanCount ? endSpace : 0;
        outRect.set(sides[0], verticalSpace, sides[1], bottom);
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
