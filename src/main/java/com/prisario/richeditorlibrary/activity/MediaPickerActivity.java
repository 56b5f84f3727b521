/*
 * Lets the user pick images or videos from the device and returns their paths to the caller as an
 * activity result. Callers use the static start methods: below API 33 they open this activity, and
 * on API 33 and up they launch a system picker instead. Here loadData gathers every item and its
 * folders, onDataLoaded fills the grid, and selectFolder filters it. In multi-select mode taps
 * toggle items in selectedMedia, capped at 9, and each selected item carries its 1-based order;
 * confirm returns the paths as a list. In single mode one tap returns that item's path at once.
 */
package com.prisario.richeditorlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.entity.MediaFolder;
import com.prisario.richeditorlibrary.view.MessageProgressBar;
import com.lb.library.AndroidUtil;

import app.decoration.GridSpacingDecoration;

import app.util.FileSizeFormatter;
import helper.MediaLoader;

import java.util.ArrayList;
import java.util.List;

import loader.AdHelper;

import lock.AppLockManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

import utils.DensityUtils;
import app.common.ListUtils;
import util.ScreenUtils;
import common.StatusBarUtil;
import app.common.StringUtils;
import app.common.ToastUtils;

import widget.EmptyViewHelper;
import widget.FolderPopup;

public class MediaPickerActivity extends BaseActivity
        implements View.OnClickListener, MediaLoader.ExitCallback {
    /**
     * Set before leaving the screen; isExiting exposes it to MediaLoader, and onDataLoaded checks
     * it so a load that finishes after back is pressed leaves the views untouched.
     */
    private boolean exiting;
    private int mediaType = Media.TYPE_IMAGE;
    private boolean multiSelect;
    /**
     * Every loaded item, unfiltered; folder views are built from it, and after a load the adapter
     * holds this same list object.
     */
    private List<Media> allMedia = new ArrayList<>();
    private List<MediaFolder> folders = new ArrayList<>();
    /**
     * Selected items in tap order; list index i matches the badge number i + 1 that
     * refreshSelection sets.
     */
    private List<Media> selectedMedia = new ArrayList<>();
    /**
     * Items whose cells must be redrawn after the latest tap; rebuilt on every multi-select tap.
     */
    private List<Media> changedMedia = new ArrayList<>();
    private ImageView titleArrow;
    private TextView titleText;
    private View selectTextLayout;
    private TextView selectText;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private GridSpacingDecoration itemDecoration;
    private MediaAdapter mediaAdapter;
    private FolderPopup folderPopup;
    private EmptyViewHelper emptyView;
    /**
     * Starts as the "all" folder; selectFolder compares against it to skip re-filtering when the
     * same folder is chosen again.
     */
    private MediaFolder currentFolder;
    private MessageProgressBar loadingBar;

    /**
     * Intent for the in-app picker; initViews reads both extras back, defaulting to images and
     * single select.
     */
    private static Intent createPickerIntent(Context context, int mediaType, boolean multiSelect) {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.putExtra("KEY_MEDIA_TYPE", mediaType);
        intent.putExtra("KEY_MEDIA_MULTI_SELECTED", multiSelect);
        return intent;
    }

    /**
     * Turns off the app lock through AppLockManager, then builds an ACTION_GET_CONTENT intent for
     * openable images, or for videos when mediaType is TYPE_VIDEO. If no installed app resolves
     * it, this falls back to the PICK_IMAGES intent.
     */
    private static Intent createGetContentIntent(Context context, int mediaType, boolean multiSelect) {
        AppLockManager.getInstance().setLockEnabled(false);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mediaType == Media.TYPE_VIDEO ? "video/*" : "image/*");
        if (multiSelect) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return createPickImagesIntent(mediaType, multiSelect);
    }

    /**
     * Builds the system photo-picker intent from its action string; in multi-select its maximum is
     * 9, the same cap the in-app grid enforces.
     */
    private static Intent createPickImagesIntent(int mediaType, boolean multiSelect) {
        Intent intent = new Intent("android.provider.action.PICK_IMAGES");
        intent.setType(mediaType == Media.TYPE_VIDEO ? "video/*" : "image/*");
        if (multiSelect) {
            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 9);
        }
        return intent;
    }

    /**
     * Returns true, after showing a toast, when the item must be refused; only videos are checked,
     * so images of any size pass.
     */
    private boolean checkSizeLimit(Media media) {
        // videos larger than 25 MB are rejected
        if (mediaType == Media.TYPE_VIDEO && media.getSize() > 26214400L) {
            ToastUtils.show(this, R.string.file_size_limit_tips);
            return true;
        }
        return false;
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Opens a picker for a result under requestCode. On API 33 and up the result comes from
     * whichever system app handles the intent, so it lacks the KEY_MEDIA_DATA extras this activity
     * returns, and callers must read both forms. There a failed launch only shows a toast.
     */
    public static void start(Activity activity, int mediaType, boolean multiSelect, int requestCode) {
        // API 33+ uses the system picker instead of the built-in one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                activity.startActivityForResult(createGetContentIntent(activity, mediaType, multiSelect), requestCode);
            } catch (Exception e) {
                ToastUtils.show(activity, R.string.failed);
            }
        } else {
            activity.startActivityForResult(createPickerIntent(activity, mediaType, multiSelect), requestCode);
        }
    }

    /**
     * Same as the Activity variant, but the result is delivered to the given fragment; context is
     * used to resolve the intent and to show toasts.
     */
    public static void start(Context context, Fragment fragment, int mediaType, boolean multiSelect,
            int requestCode) {
        // API 33+ uses the system picker instead of the built-in one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                fragment.startActivityForResult(createGetContentIntent(context, mediaType, multiSelect), requestCode);
            } catch (Exception e) {
                ToastUtils.show(context, R.string.failed);
            }
        } else {
            fragment.startActivityForResult(createPickerIntent(context, mediaType, multiSelect), requestCode);
        }
    }

    /**
     * Reads the mode extras before any view uses them, because the count bar's visibility and
     * later taps depend on multiSelect. The loading bar is shown before reloadData and hidden in
     * onDataLoaded; while it shows, title and confirm clicks are ignored.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mediaType = intent.getIntExtra("KEY_MEDIA_TYPE", Media.TYPE_IMAGE);
            multiSelect = intent.getBooleanExtra("KEY_MEDIA_MULTI_SELECTED", false);
        }
        currentFolder = MediaFolder.createAllFolder(this);
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        findViewById(R.id.menu_back).setOnClickListener(this);
        findViewById(R.id.title_layout).setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleArrow = findViewById(R.id.title_arrow);
        titleText.setText(currentFolder.getName());
        selectTextLayout = findViewById(R.id.select_text_layout);
        selectText = findViewById(R.id.select_text);
        findViewById(R.id.confirm).setOnClickListener(this);
        selectTextLayout.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        updateGridLayout(getResources().getConfiguration());
        mediaAdapter = new MediaAdapter();
        recyclerView.setAdapter(mediaAdapter);
        loadingBar = findViewById(R.id.loading);
        folderPopup = new FolderPopup(this, findViewById(R.id.media_folder_layout));
        emptyView = new EmptyViewHelper(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setEmptyImage(R.drawable.picture_list_empty);
        emptyView.setEmptyText(getString(R.string.no_photos_and_videos));
        updateSelectedCount();
        loadingBar.setVisibility(View.VISIBLE);
        // Cleared so the exiting check in onDataLoaded does not drop a fresh load.
        exiting = false;
        reloadData();
    }

    /**
     * Runs on setup and on each configuration change, using 6 columns in landscape and 4 in
     * portrait. The decoration is removed first and re-added last so it is never attached twice.
     * The layout manager and the decoration, with 2 dp spacing, are created once and then reused.
     */
    public void updateGridLayout(Configuration configuration) {
        if (recyclerView == null) {
            return;
        }
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        int spanCount = ScreenUtils.isLandscape(configuration) ? 6 : 4;
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(this, spanCount);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager.setSpanCount(spanCount);
        }
        if (itemDecoration == null) {
            int spacing = DensityUtils.dp2px(this, 2.0f);
            itemDecoration = new GridSpacingDecoration(layoutManager, spacing, spacing, spacing);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_picker;
    }

    @Override
    public boolean isExiting() {
        return exiting;
    }

    /**
     * Loads all items of mediaType, passing this activity as the ExitCallback, then groups them
     * into folders. The two lists travel as a two-element array that onDataLoaded unpacks in the
     * same order.
     */
    @Override
    protected Object loadData(Object requestTag) {
        List<Media> medias = MediaLoader.loadMedias(this, mediaType, this);
        List<MediaFolder> mediaFolders = MediaLoader.loadFolders(this, medias);
        return new Object[]{medias, mediaFolders};
    }

    /**
     * Copies the results into allMedia and folders, treating a null list as empty, then sorts and
     * shows either the grid or the empty view. The current folder is not reapplied here, so the
     * grid shows all items.
     */
    @Override
    protected void onDataLoaded(Object requestTag, Object data) {
        if (exiting) {
            return;
        }
        Object[] result = (Object[]) data;
        List<Media> medias = (List<Media>) result[0];
        List<MediaFolder> mediaFolders = (List<MediaFolder>) result[1];
        allMedia.clear();
        folders.clear();
        if (medias != null) {
            allMedia.addAll(medias);
        }
        if (mediaFolders != null) {
            folders.addAll(mediaFolders);
        }
        MediaLoader.sortMedias(allMedia);
        mediaAdapter.setMedias(allMedia);
        emptyView.setEmptyState(ListUtils.size(allMedia) == 0);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Handles three theme keys itself, each returning true, and passes any other key to the base
     * class.
     */
    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object themeKey, View themeView) {
        if ("mediaFolderBg".equals(themeKey)) {
            themeView.setBackgroundColor(themeConfig.isNightMode() ? 0xF5FFFFFF : 0xF5202225);
            return true;
        }
        if ("selectTextLayoutBg".equals(themeKey)) {
            themeView.setBackgroundColor(themeConfig.isNightMode() ? 0xFFF9F9F9 : 0xFF37393B);
            return true;
        }
        if ("loading".equals(themeKey)) {
            if (themeView instanceof MessageProgressBar) {
                ((MessageProgressBar) themeView).setProgressColor(themeConfig.getThemeColor());
            }
            return true;
        }
        return super.applyTheme(themeConfig, themeKey, themeView);
    }

    /**
     * While the folder popup is open, back only closes it and resets the arrow; otherwise exiting
     * is set before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (folderPopup.isShowing()) {
            titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
            folderPopup.dismiss();
            return;
        }
        exiting = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                exiting = true;
                super.onBackPressed();
                break;
            case R.id.title_layout:
                // Folders are not known until loading ends, so the popup cannot open while the
                // loading bar shows.
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (!folderPopup.isShowing()) {
                    folderPopup.show(folders);
                    titleArrow.setImageResource(R.drawable.vector_arrow_up_media);
                } else {
                    folderPopup.dismiss();
                    titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
                }
                break;
            case R.id.confirm:
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Confirm does nothing in single mode, where tapping an item already returns it.
                if (multiSelect) {
                    returnSelectedMedia();
                }
                break;
        }
    }

    /**
     * Returns the selected paths in tap order as a string list under KEY_MEDIA_DATA; with nothing
     * selected the activity stays open.
     */
    private void returnSelectedMedia() {
        if (selectedMedia.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Media media : selectedMedia) {
            paths.add(media.getData());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("KEY_MEDIA_DATA", paths);
        setResult(RESULT_OK, data);
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout(newConfig);
    }

    /**
     * Returns one path as a plain string under the same KEY_MEDIA_DATA key that the multi-select
     * result uses for a list, so callers must read it according to the mode they asked for.
     */
    private void returnSingleMedia(Media media) {
        Intent data = new Intent();
        data.putExtra("KEY_MEDIA_DATA", media.getData());
        setResult(RESULT_OK, data);
        AndroidUtil.end(this);
    }

    /**
     * Renumbers the selected items 1..n in list order, then redraws each changed item that the
     * adapter currently shows. Example: with A, B, C selected, tapping B leaves changedMedia as A,
     * B, C and selectedMedia as A, C. A becomes 1 and C becomes 2, and B is redrawn without its
     * badge.
     */
    private void refreshSelection() {
        if (!selectedMedia.isEmpty()) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                selectedMedia.get(i).setPosition(i + 1);
            }
        }
        if (!changedMedia.isEmpty()) {
            for (Media media : changedMedia) {
                int index = mediaAdapter.indexOfMedia(media);
                if (index != -1) {
                    mediaAdapter.notifyItemChanged(index);
                }
            }
        }
    }

    private void updateSelectedCount() {
        selectText.setText(getString(R.string.file_selected, selectedMedia.size()));
    }

    /**
     * Choosing the current folder again only resets the arrow. Otherwise the grid gets a fresh
     * sorted list: all items for the "all" folder, or only those whose folder id matches. The
     * scroll to the top is posted to the view's queue instead of running at once.
     */
    public void selectFolder(MediaFolder folder) {
        if (StringUtils.isEqual(currentFolder, folder)) {
            titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
            return;
        }
        currentFolder = folder;
        titleText.setText(folder.getName());
        List<Media> folderMedias = new ArrayList<>();
        if (folder.isAllFolder()) {
            folderMedias.addAll(allMedia);
        } else {
            for (Media media : allMedia) {
                if (media.getFolderId() == folder.getId()) {
                    folderMedias.add(media);
                }
            }
        }
        MediaLoader.sortMedias(folderMedias);
        mediaAdapter.setMedias(folderMedias);
        emptyView.setEmptyState(ListUtils.size(folderMedias) == 0);
        recyclerView.post(this::scrollToTop);
        titleArrow.setImageResource(R.drawable.vector_arrow_down_media);
    }

    /**
     * One grid cell; bind and onClick read and change the activity's selection lists directly.
     */
    private class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private View overlay;
        private TextView numberText;
        private View videoLayout;
        private TextView sizeText;
        private Media media;

        public MediaViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            overlay = view.findViewById(R.id.overlay);
            numberText = view.findViewById(R.id.number);
            videoLayout = view.findViewById(R.id.video_layout);
            sizeText = view.findViewById(R.id.size);
            view.setOnClickListener(this);
        }

        /**
         * The overlay and number show only for a selected item in multi-select mode; videos also
         * show their formatted size.
         */
        public void bind(Media media) {
            this.media = media;
            boolean selected = multiSelect && selectedMedia.contains(media);
            overlay.setVisibility(selected ? View.VISIBLE : View.GONE);
            numberText.setVisibility(selected ? View.VISIBLE : View.GONE);
            numberText.setText(selected ? String.valueOf(media.getPosition()) : "");
            if (media.getMediaType() == Media.TYPE_VIDEO) {
                videoLayout.setVisibility(View.VISIBLE);
                sizeText.setText(FileSizeFormatter.formatBytes(media.getSize()));
            } else {
                videoLayout.setVisibility(View.GONE);
            }
            AdHelper.loadThumbnail(imageView, media.getData(), R.drawable.load_image_fail, R.drawable.load_image_fail);
        }

        /**
         * In multi-select, tapping a selected item copies the whole selection into changedMedia
         * before removing the item, so the items after it are redrawn with new numbers. A new item
         * is refused at 9 selections or when it is too large, and is otherwise added. In single
         * mode the item is returned at once unless it is too large.
         */
        @Override
        public void onClick(View view) {
            if (multiSelect) {
                changedMedia.clear();
                if (selectedMedia.contains(media)) {
                    changedMedia.addAll(selectedMedia);
                    selectedMedia.remove(media);
                } else {
                    if (selectedMedia.size() >= 9) {
                        ToastUtils.show(MediaPickerActivity.this, getString(
                                R.string.picker_media_file_count_over_limit_tips, 9));
                        return;
                    }
                    if (checkSizeLimit(media)) {
                        return;
                    }
                    selectedMedia.add(media);
                    changedMedia.addAll(selectedMedia);
                }
                updateSelectedCount();
                refreshSelection();
            } else {
                if (checkSizeLimit(media)) {
                    return;
                }
                returnSingleMedia(media);
            }
        }
    }

    /**
     * Keeps a reference to the list it is given, not a copy, so for the "all" view it shares
     * allMedia with the activity.
     */
    private class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
        private LayoutInflater inflater;
        private List<Media> medias;

        public MediaAdapter() {
            inflater = getLayoutInflater();
        }

        public void setMedias(List<Media> medias) {
            this.medias = medias;
            // Redraws every cell, which also refreshes the selection badges for the new list.
            notifyDataSetChanged();
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaViewHolder(inflater.inflate(R.layout.activity_media_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            holder.bind(medias.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(medias);
        }

        /**
         * Returns -1 when the list is null or empty, otherwise indexOf, so refreshSelection skips
         * items that the current folder does not show.
         */
        public int indexOfMedia(Media media) {
            if (ListUtils.size(medias) > 0) {
                return medias.indexOf(media);
            }
            return -1;
        }
    }
}
