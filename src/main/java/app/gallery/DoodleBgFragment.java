/*
 * initViews reads the material type, loads that type's backgrounds from the catalog into a 4- or
 * 7-column grid and takes the current selection from the parent dialog. Each row holder registers
 * with DownloadManager under the background's file path, so it hears about a download of that path
 * started anywhere. The progress view's state drives taps in this code: 0 needs a download, 1 has
 * just been requested, 2 is downloading and 3 is ready to apply.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleBg;
import com.prisario.richeditorlibrary.model.download.DownloadProgressView;

import java.util.List;

import app.common.FileUtils;
import app.common.ListUtils;
import app.common.StringUtils;
import app.decoration.GridSpacingDecoration;
import app.dialog.DoodleBgDialog;
import app.download.DownloadManager;
import app.emoji.DoodleBgCatalog;
import download.DownloadListener;
import loader.DoodleBgLoader;
import media.MediaScanIndex;
import note.reminder.notepad.notebook.R;
import ui.dialog.ThemedEventFragment;
import util.ScreenUtils;
import utils.DensityUtils;

/**
 * One tab of the doodle background picker: the backgrounds of a material type. A bundled or
 * downloaded background is applied on tap; any other is downloaded first and applied when it
 * arrives, if it is still the one last tapped.
 */
public class DoodleBgFragment extends ThemedEventFragment {

    private int materialType;
    private List<DoodleBg> doodleBgs;
    private RecyclerView recyclerView;
    private BgAdapter adapter;
    /**
     * -1 means nothing is marked; setSelectedResource and apply move it.
     */
    private int selectedIndex = -1;

    public static DoodleBgFragment newInstance(int materialTypeResId) {
        DoodleBgFragment fragment = new DoodleBgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("materialType", materialTypeResId);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        Bundle arguments = getArguments();
        // Missing arguments fall back to the catalog's default material type.
        materialType = arguments != null ? arguments.getInt("materialType", DoodleBgCatalog.defaultMaterialType)
                : DoodleBgCatalog.defaultMaterialType;
        doodleBgs = DoodleBgCatalog.getDoodleBgs(materialType);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        int spanCount = ScreenUtils.isLandscape(activity) ? 7 : 4;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = DensityUtils.dp2px(activity, 8);
        // The same 8 dp is used between items, at the edges and below the last row.
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, spacing, spacing, spacing));
        adapter = new BgAdapter();
        recyclerView.setAdapter(adapter);
        Fragment parent = getParentFragment();
        if (parent instanceof DoodleBgDialog) {
            setSelectedResource(((DoodleBgDialog) parent).getResourceName());
        }
    }

    /**
     * Marks the background of this name, if this tab has it, and scrolls to it.
     */
    public void setSelectedResource(String resName) {
        // Before initViews has run, doodleBgs and adapter are still null, so an early call does
        // nothing.
        if (doodleBgs == null) {
            return;
        }
        selectedIndex = DoodleBgCatalog.indexOfBg(doodleBgs, materialType, resName);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            MaterialFragment.scrollToItem(activity, recyclerView, selectedIndex);
        }
    }

    private boolean isAvailable(DoodleBg bg) {
        // Available means bundled, or a mipmap of that name exists in the package (getIdentifier
        // returns 0 when there is none), or the downloaded file is present at the loader's path.
        return bg.isBundled()
                || activity.getResources().getIdentifier(bg.getResName(), "mipmap", activity.getPackageName()) != 0
                || FileUtils.exists(DoodleBgLoader.getBgPath(bg));
    }

    private void apply(DoodleBg bg, int position) {
        // Only the previously and newly selected rows are rebound, so the check mark moves without
        // a full refresh.
        int last = selectedIndex;
        selectedIndex = position;
        if (last >= 0) {
            adapter.notifyItemChanged(last);
        }
        adapter.notifyItemChanged(position);
        Fragment parent = getParentFragment();
        if (parent instanceof DoodleBgDialog) {
            ((DoodleBgDialog) parent).restoreSelection(bg.getResName(), materialType);
        }
        if (activity instanceof DoodleActivity) {
            ((DoodleActivity) activity).setBackground(bg.getResName(), true);
        }
    }

    private class BgAdapter extends RecyclerView.Adapter<BgViewHolder> {
        @Override
        public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgViewHolder(getLayoutInflater().inflate(R.layout.fragment_material_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BgViewHolder holder, int position) {
            holder.bind(doodleBgs.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(doodleBgs);
        }
    }

    private class BgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView thumbnail;
        private final DownloadProgressView progressView;
        private final ImageView downloadIcon;
        private final ImageView selectIcon;
        private DoodleBg bg;
        private int position;
        /**
         * The loader's file path for the background, which is also the path download callbacks
         * report and the key DownloadManager files this holder under.
         */
        private String key;

        BgViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            progressView = itemView.findViewById(R.id.progress);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            selectIcon = itemView.findViewById(R.id.select);
            itemView.setOnClickListener(this);
        }

        void bind(DoodleBg bg, int position) {
            this.bg = bg;
            this.position = position;
            this.key = DoodleBgLoader.getBgPath(bg);
            thumbnail.setImageResource(bg.getThumbResId());
            // Ready backgrounds show 3, a download already running for this path shows 2, and
            // anything else shows 0 with the download icon.
            int state = isAvailable(bg) ? 3 : MediaScanIndex.isRunning(key) ? 2 : 0;
            progressView.setState(state);
            downloadIcon.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
            selectIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            // Registering on every bind moves a recycled holder off the key it had before.
            DownloadManager.register(key, this);
        }

        @Override
        public void onClick(View v) {
            // State 3 applies the background unless it is already selected, and state 0 starts a
            // download; taps in states 1 and 2 are ignored, so a second tap does not start another
            // download.
            if (progressView.getState() == 3) {
                if (selectedIndex != position) {
                    apply(bg, position);
                }
            } else if (progressView.getState() == 0) {
                // Recording the last tapped background means only that one is applied when its
                // download ends; an earlier tap that finishes later only turns ready.
                DoodleBgDialog.setCurrentBg(bg);
                downloadIcon.setVisibility(View.GONE);
                progressView.setState(1);
                DoodleBgLoader.download(bg, null);
            }
        }

        @Override
        public void onStart(String path) {
            // A holder hears every download registered under its key, and the check against key
            // skips reports for any other path.
            if (StringUtils.isEqual(key, path)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onProgress(String path, long current, long total) {
            // Reports without a positive total are skipped, because no fraction can be drawn from
            // them.
            if (StringUtils.isEqual(key, path) && total > 0) {
                progressView.setState(2);
                progressView.setProgress(current / (float) total);
            }
        }

        @Override
        public void onComplete(String path, int result) {
            // After the view is destroyed there is nothing left to update or apply.
            if (!StringUtils.isEqual(key, path) || isViewDestroyed()) {
                return;
            }
            if (result == MediaScanIndex.RESULT_OK) {
                progressView.setState(3);
                if (DoodleBgDialog.isCurrentBg(bg)) {
                    apply(bg, position);
                }
            } else {
                // On failure the row goes back to state 0 with its download icon, so another tap
                // retries.
                progressView.setState(0);
                downloadIcon.setVisibility(View.VISIBLE);
                MediaScanIndex.notifyUserError(activity);
            }
        }
    }
}
