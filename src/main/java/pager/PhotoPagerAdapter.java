package pager;

import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager adapter that works with view holders, like RecyclerView's. Pages whose content has
 * changed (or that fell off the end) are dropped on notifyDataSetChanged and made again.
 */
public abstract class PhotoPagerAdapter extends PageAdapter {

    public abstract static class PhotoPagerHolder extends PageHolder {

        public PhotoPagerHolder(View itemView) {
            super(itemView);
        }

        public int getPosition() {
            return getPageIndex();
        }
    }

    public abstract PhotoPagerHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(PhotoPagerHolder holder);

    /**
     * True when the item at the holder's position is no longer what the holder shows.
     */
    public abstract boolean isContentChanged(PhotoPagerHolder holder);

    @Override
    public PageHolder onCreateHolder(ViewGroup container, int viewType) {
        return onCreateViewHolder(container, viewType);
    }

    @Override
    public void onBindHolder(PageHolder holder) {
        onBindViewHolder((PhotoPagerHolder) holder);
    }

    @Override
    public boolean canRecycle(PageHolder holder) {
        return true;
    }

    @Override
    public int getItemPosition(Object object) {
        PhotoPagerHolder holder = (PhotoPagerHolder) object;
        if (holder.getPosition() >= getCount() || isContentChanged(holder)) {
            return POSITION_NONE;
        }
        return holder.getPosition();
    }
}
