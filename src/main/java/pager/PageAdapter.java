package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter built on page holders (one view type), in the manner of RecyclerView's adapter: a
 * page leaving the pager is kept for reuse when canRecycle allows it.
 */
public abstract class PageAdapter extends PagerAdapter {
    private final List<PageHolder> recycled = new ArrayList<>();

    public abstract PageHolder onCreateHolder(ViewGroup container, int viewType);

    public abstract void onBindHolder(PageHolder holder);

    public abstract boolean canRecycle(PageHolder holder);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageHolder holder = recycled.isEmpty() ? onCreateHolder(container, 0) : recycled.remove(recycled.size() - 1);
        holder.pageIndex = position;
        onBindHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.itemView);
        if (canRecycle(holder)) {
            recycled.add(holder);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof PageHolder && ((PageHolder) object).itemView == view;
    }

    public static class PageHolder {
        public final View itemView;
        private int pageIndex;

        public PageHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }
}
