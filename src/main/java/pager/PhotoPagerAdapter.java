package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager adapter that works with view holders, like RecyclerView's. Pages whose content has
 * changed (or that fell off the end) are dropped on notifyDataSetChanged and made again.
 */
public abstract class PhotoPagerAdapter extends PagerAdapter {

    public abstract static class PhotoPagerHolder {
        public final View itemView;
        private int position;

        public PhotoPagerHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<PhotoPagerHolder> recycled = new ArrayList<>();

    public abstract PhotoPagerHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(PhotoPagerHolder holder);

    /**
     * True when the item at the holder's position is no longer what the holder shows.
     */
    public abstract boolean isContentChanged(PhotoPagerHolder holder);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoPagerHolder holder = recycled.isEmpty() ? onCreateViewHolder(container, 0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        onBindViewHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoPagerHolder holder = (PhotoPagerHolder) object;
        container.removeView(holder.itemView);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof PhotoPagerHolder && ((PhotoPagerHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        PhotoPagerHolder holder = (PhotoPagerHolder) object;
        if (holder.position >= getCount() || isContentChanged(holder)) {
            return POSITION_NONE;
        }
        return holder.position;
    }
}
