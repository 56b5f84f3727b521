/*
 * Shows the built-in backgrounds of one catalog type in a grid, downloading remote ones on demand
 * and reporting the chosen item to a parent NoteBgDialog. initViews reads the type argument, loads
 * the list from ThemeCatalog and restores the dialog's current selection. MaterialAdapter and
 * MaterialViewHolder share the fragment's items and selectedIndex. Each holder registers with
 * DownloadManager under a MediaScanIndex key and filters download callbacks by that key. The
 * static scrollToItem is also used by GalleryFragment.
 */
package app.gallery;

import app.dialog.AdDownloadDialog;
import app.dialog.NoteBgDialog;
import app.decoration.GridSpacingDecoration;
import app.download.DownloadManager;
import download.DownloadListener;
import app.emoji.AssetConfig;
import app.emoji.ThemeCatalog;
import media.MediaScanIndex;
import app.util.BackgroundItem;
import utils.DensityUtils;
import app.common.ListUtils;
import util.ScreenUtils;
import app.common.StringUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.model.download.DownloadProgressView;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import ui.dialog.ThemedEventFragment;

import note.reminder.notepad.notebook.R;

public class MaterialFragment extends ThemedEventFragment {

    /**
     * The type travels in the arguments bundle so it survives fragment re-creation; initViews
     * reads it with default 0.
     */
    public static MaterialFragment newInstance(int type) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ignores a null view and -1. For grids the offset assumes four columns with 8 dp gaps: on a
     * 1080 px screen where 8 dp is 24 px, itemWidth = (1080 - 120) / 4 = 240 and offset = 48 + 240
     * = 288 px from the top. Other managers just scroll the position into view.
     */
    public static void scrollToItem(Context context, RecyclerView recyclerView, int selectedIndex) {
        if (recyclerView == null || selectedIndex == -1) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // keep roughly one row visible above the selected item
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int spacing = DensityUtils.dp2px(context, 8);
            int itemWidth = (screenWidth - 5 * spacing) / 4;
            int offset = 2 * spacing + itemWidth;
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(selectedIndex, offset);
        } else {
            recyclerView.scrollToPosition(selectedIndex);
        }
    }

    private RecyclerView recyclerView;

    /**
     * Position in items of the selected background, -1 when none; read and written by the adapter
     * and every holder.
     */
    private int selectedIndex = -1;
    private MaterialAdapter adapter;
    private int type = 0;
    private List<BackgroundItem> items;
    private RecyclerView.ItemDecoration spacingDecoration;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material;
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 0);
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        BackgroundItem selectedCover = null;
        // Runs before the adapter is attached so the grid manager and spacing exist for the first
        // layout.
        updateGridLayout(ScreenUtils.isLandscape(activity));
        items = ThemeCatalog.getTypeList(type);
        adapter = new MaterialAdapter();
        recyclerView.setAdapter(adapter);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NoteBgDialog) {
            selectedCover = ((NoteBgDialog) parentFragment).getSelectedCover();
        }
        if (selectedCover != null) {
            // indexOf returns -1 when the dialog's selection is not in this type's list, leaving
            // nothing marked and making scrollToItem do nothing.
            selectedIndex = items.indexOf(selectedCover);
            scrollToItem(activity, recyclerView, selectedIndex);
        }

    }

    /**
     * Same scheme as GalleryFragment: 7 columns in landscape, 4 in portrait, the existing manager
     * reused, and the decoration removed before being added back so it never accumulates.
     */
    private void updateGridLayout(boolean landscape) {
        if (recyclerView == null) {
            return;
        }
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        int spanCount = landscape ? 7 : 4;
        GridLayoutManager gridLayoutManager;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanCount(spanCount);
        } else {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        if (spacingDecoration == null) {
            int spacing = DensityUtils.dp2px(activity, 8);
            spacingDecoration = new GridSpacingDecoration(gridLayoutManager, spacing, spacing, spacing);
        }
        recyclerView.addItemDecoration(spacingDecoration);
    }

    /**
     * Mirrors a selection made elsewhere; an item not in this list gives -1, which clears the mark
     * here and skips scrolling. Does nothing before initViews has loaded items.
     */
    public void selectItem(BackgroundItem item) {
        if (items == null) {
            return;
        }
        int position = items.indexOf(item);
        if (adapter != null) {
            adapter.updateSelection(position);
        }
        scrollToItem(activity, recyclerView, position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout(ScreenUtils.isLandscape(newConfig));
    }

    private class MaterialAdapter extends RecyclerView.Adapter<MaterialViewHolder> {

        private LayoutInflater inflater;

        MaterialAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(MaterialViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MaterialViewHolder(inflater.inflate(R.layout.fragment_material_item, parent, false));
        }

        /**
         * Redraws only the old and new rows; the range checks let -1 or an out-of-range old index
         * pass without a notify. Moving from 2 to 5 refreshes rows 2 and 5.
         */
        public void updateSelection(int position) {
            int lastPosition = selectedIndex;
            selectedIndex = position;
            if (lastPosition >= 0 && lastPosition < getItemCount()) {
                adapter.notifyItemChanged(lastPosition);
            }
            if (position >= 0 && position < getItemCount()) {
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }
    }

    /**
     * Each holder keeps its bound item, position and download key, and acts as the
     * DownloadListener for that key.
     */
    private class MaterialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView thumbnail;
        private ImageView selectIcon;
        private DownloadProgressView progressView;
        private ImageView downloadIcon;
        private BackgroundItem material;
        private int position;
        private List<String> urls = new ArrayList<>();
        private String token;

        MaterialViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            progressView = itemView.findViewById(R.id.progress);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            selectIcon = itemView.findViewById(R.id.select);
            itemView.setOnClickListener(this);
        }

        public void bind(BackgroundItem item, int position) {
            this.material = item;
            this.position = position;
            thumbnail.setImageResource(material.getThumbResId());
            // Cleared on every bind because holders are recycled; candidates are added in order
            // main, backup, fallback, skipping empty ones.
            urls.clear();
            if (!StringUtils.isEmpty(material.getUrl())) {
                urls.add(material.getUrl());
            }
            if (!StringUtils.isEmpty(material.getBackupUrl())) {
                urls.add(material.getBackupUrl());
            }
            if (!StringUtils.isEmpty(material.getFallbackUrl())) {
                urls.add(material.getFallbackUrl());
            }
            // Key under which the download is tracked; every callback compares its url argument to
            // it.
            this.token = MediaScanIndex.keyOf(material);
            if (!urls.isEmpty()) {
                // States as this class uses them: 0 idle (a tap starts a download), 1 set when a
                // tap starts one, 2 while progress arrives, 3 ready (a tap selects).
                int state = MediaScanIndex.computeState(token, urls);
                progressView.setState(state);
                downloadIcon.setVisibility(state == MediaScanIndex.STATE_NONE ? View.VISIBLE : View.GONE);
                // Registers this holder under the key so its download callbacks reach it.
                DownloadManager.register(token, this);
            } else {
                // nothing to download, the resource is bundled
                progressView.setState(3);
                downloadIcon.setVisibility(View.GONE);
            }
            selectIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

        }

        @Override
        public void onClick(View v) {
            // States 1 and 2 ignore taps, so a running download is not started twice.
            if (progressView.getState() == 3) {
                onItemChosen(false);
            } else if (progressView.getState() == 0) {
                // Remembered in NoteBgDialog so onComplete can auto-select this item once its
                // download succeeds.
                NoteBgDialog.setCurrentCover(material);
                downloadIcon.setVisibility(View.GONE);
                progressView.setState(1);
                MediaScanIndex.startDownload(token, urls, this);
                // When AssetConfig is enabled a dialog for the same key opens, and the callbacks
                // below forward every event to AdDownloadDialog.
                if (AssetConfig.isEnabled()) {
                    AdDownloadDialog dialog = AdDownloadDialog.newInstance(token, material.getThumbResId());
                    dialog.show(activity.getSupportFragmentManager(), null);
                }
            }
        }

        /**
         * force bypasses the already-selected check, so a finished download still reapplies its
         * item to the dialog; otherwise re-tapping the selected item does nothing.
         */
        private void onItemChosen(boolean force) {
            if (!force && selectedIndex == position) {
                return;
            }
            adapter.updateSelection(position);
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof NoteBgDialog) {
                ((NoteBgDialog) parentFragment).saveCover(material, null, type);
            }
        }

        @Override
        public void onProgress(String url, long progress, long total) {
            if (AssetConfig.isEnabled()) {
                AdDownloadDialog.notifyDownloadProgress(url, progress, total);
            }
            // Callbacks can carry other keys; only a matching one changes this holder's view.
            if (StringUtils.isEqual(token, url)) {
                progressView.setState(2);
                // Progress as a fraction, so 512 of 2048 gives 0.25.
                progressView.setProgress(progress / (float) total);
            }
        }

        @Override
        public void onStart(String url) {
            if (AssetConfig.isEnabled()) {
                AdDownloadDialog.notifyDownloadStart(url);
            }
            if (StringUtils.isEqual(token, url)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        /**
         * Success marks the item ready and selects it if it was the tapped one; otherwise an open
         * NoteEditActivity may refresh a cover that uses this url. An unavailable resource resets
         * to idle and tells the user, and any other result resets to idle silently so a tap can
         * retry.
         */
        @Override
        public void onComplete(String url, int resultCode) {
            if (AssetConfig.isEnabled()) {
                AdDownloadDialog.notifyDownloadFinished(url, resultCode);
            }
            if (StringUtils.isEqual(this.token, url)) {
                if (resultCode == MediaScanIndex.RESULT_OK){
                    progressView.setState(3);
                    if (NoteBgDialog.isCurrentCover(material)) {
                        onItemChosen(true);
                    } else if (activity instanceof NoteEditActivity) {
                        ((NoteEditActivity) activity).refreshCoverIfMatches(url);
                    }
                } else if (resultCode == MediaScanIndex.RESULT_NOT_AVAILABLE) {
                    progressView.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                    MediaScanIndex.notifyUserError(activity);
                } else {
                    progressView.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
