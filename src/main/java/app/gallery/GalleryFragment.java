/*
 * Lets the user pick a note background from their own images, shown in a grid whose first cell is
 * an add button. Images come in through the media picker (request 13) and pass through
 * ImageEditActivity (request 15). The path that editor returns is stored via CoverDao and handed
 * to a parent NoteBgDialog. Covers load in doInBackground, which also purges rows whose files are
 * gone, and onDataLoaded fills CoverAdapter. Dragging a cover to the edge deletes it, and
 * MaterialFragment.scrollToItem positions the grid on the selected cover.
 */
package app.gallery;

import app.dialog.NoteBgDialog;
import app.decoration.GridSpacingDecoration;
import app.emoji.ThemeCatalog;
import app.notes.dao.CoverDao;
import loader.AdHelper;
import theme.ThemeConfig;
import theme.ThemeManager;
import app.thread.ExecutorPools;
import app.touch.DragItemCallback;
import app.touch.DragViewHolder;
import app.touch.ItemMoveListener;
import app.util.BackgroundItem;
import utils.DensityUtils;
import app.util.EventBus;
import app.common.FileUtils;
import app.util.FontSettings;
import app.common.ListUtils;
import util.ScreenUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.media.UriUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.activity.MediaPickerActivity;
import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.view.recycler.CanScrollGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calrorex.notes.activity.ImageEditActivity;
import net.calrorex.notes.entity.Cover;
import ui.dialog.ThemedEventFragment;

import note.reminder.notepad.notebook.R;

public class GalleryFragment extends ThemedEventFragment implements View.OnClickListener {

    private ImageView deleteIcon;
    private TextView tipsText;
    private LinearLayout deleteLayout;
    private View addView;
    /**
     * Path chosen before the views exist; initViews turns it into the adapter's selected cover,
     * and setSelectedPath updates both.
     */
    private String selectedPath;
    private RecyclerView galleryView;
    private CoverAdapter adapter;
    /**
     * Kept so the drag listener can switch scrolling off; updateGridLayout assigns it whether the
     * manager is reused or newly created.
     */
    private CanScrollGridLayoutManager gridLayoutManager;
    /**
     * Created once and removed before each re-add, so repeated layout updates never stack spacing.
     */
    private RecyclerView.ItemDecoration spacingDecoration;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    /**
     * Request code 13 is what onActivityResult matches to recognise the picker's answer.
     */
    private void openMediaPicker() {
        MediaPickerActivity.start(activity, this, Media.TYPE_IMAGE, false, 13);
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.iv_add_gallery).setOnClickListener(this);
        deleteLayout = rootView.findViewById(R.id.layout_delete);
        deleteIcon = rootView.findViewById(R.id.iv_delete);
        tipsText = rootView.findViewById(R.id.tv_tips);
        addView = rootView.findViewById(R.id.ll_add);
        galleryView = rootView.findViewById(R.id.rc_gallery);

        ThemeConfig config = ThemeManager.getInstance().getCurrentTheme();
        // Idle colours of the hint and delete strip; onDragStateChanged restores these same values
        // when a drag ends.
        tipsText.setTextColor(config.isLightTheme() ? 0x8A000000 : 0x8AFFFFFF);
        deleteLayout.setBackgroundColor(config.isLightTheme() ? 0xFFF2F2F2 : 0x0AFFFFFF);

        ItemMoveListener itemMoveListener = new ItemMoveListener() {

            // Refusing every drop target means items are never reordered; dragging only serves
            // deletion at the edge, handled by CoverViewHolder.onDropAtEdge.
            @Override
            public boolean canDropOver(int from, int to) {
                return false;
            }

            // Vibrates for 100 ms when a dragged item reaches the edge, as feedback that releasing
            // there deletes it.
            @SuppressWarnings("deprecation")
            @Override
            public void onEdgeReached() {
                ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            }

            @Override
            public void onDragStateChanged(boolean start) {
                // While dragging, the strip turns red with white text and the drag-to-delete hint;
                // afterwards the theme-based idle colours and hold hint return.
                deleteIcon.setVisibility(start ? View.VISIBLE : View.GONE);
                tipsText.setText(activity.getString(start ? R.string.p_drag_to_delete : R.string.p_hold_to_delete));
                ThemeConfig config = ThemeManager.getInstance().getCurrentTheme();
                tipsText.setTextColor(start ? 0xFFFFFFFF : config.isLightTheme() ? 0x8A000000 : 0x8AFFFFFF);
                deleteLayout.setBackgroundColor(start ? 0xFFFF3737 : config.isLightTheme() ? 0xFFF2F2F2 : 0x0AFFFFFF);
                if (gridLayoutManager != null) {
                    // no scrolling while an item is dragged
                    gridLayoutManager.setScrollEnabled(!start);
                }
            }
        };
        DragItemCallback itemDragCallback = new DragItemCallback(itemMoveListener);
        new ItemTouchHelper(itemDragCallback).attachToRecyclerView(galleryView);
        galleryView.setHasFixedSize(true);
        // Sets up the grid manager and spacing for the current orientation before the adapter is
        // attached.
        updateGridLayout(ScreenUtils.isLandscape(activity));
        adapter = new CoverAdapter();
        galleryView.setAdapter(adapter);
        // notify is false because the adapter has no covers yet; setCovers in onDataLoaded
        // computes the index later.
        if (!StringUtils.isEmpty(selectedPath)) {
            adapter.setSelectedCover(new Cover("note", selectedPath), false);
        }
        this.refresh();
    }

    /**
     * Uses 7 columns in landscape and 4 in portrait, reusing an existing manager so only the span
     * count changes. The decoration is removed first and added back last, so each call leaves one
     * spacing decoration; it is built on the first manager and kept afterwards.
     */
    private void updateGridLayout(boolean landscape) {
        // onConfigurationChanged can arrive before initViews has found the view.
        if (galleryView == null) {
            return;
        }
        if (spacingDecoration != null) {
            galleryView.removeItemDecoration(spacingDecoration);
        }
        int spanCount = landscape ? 7 : 4;
        RecyclerView.LayoutManager layoutManager = galleryView.getLayoutManager();
        if (layoutManager instanceof CanScrollGridLayoutManager) {
            gridLayoutManager = (CanScrollGridLayoutManager) layoutManager;
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        } else {
            gridLayoutManager = new CanScrollGridLayoutManager(activity, spanCount);
            galleryView.setLayoutManager(gridLayoutManager);
        }
        if (spacingDecoration == null) {
            int spacing = DensityUtils.dp2px(activity, 8);
            spacingDecoration = new GridSpacingDecoration(gridLayoutManager, spacing, spacing, spacing);
        }
        galleryView.addItemDecoration(spacingDecoration);

    }



    @Override
    protected Object doInBackground(Object arg) {
        List<Cover> covers = CoverDao.getInstance().getCovers("note");
        List<Cover> invalids = new ArrayList<>();
        Iterator<Cover> iterator = covers.iterator();
        while (iterator.hasNext()) {
            Cover cover = iterator.next();
            if (!FileUtils.exists(cover.getPath())) {
                iterator.remove();
                invalids.add(cover);
            }
        }
        if (!invalids.isEmpty()) {
            CoverDao.getInstance().deleteCovers(invalids);
        }
        return covers;
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // Unchecked cast back to the List<Cover> built in doInBackground.
        List<Cover> covers = (List<Cover>) result;
        adapter.setCovers(covers);
        // Adapter position is the covers index plus one because position 0 is the add button;
        // index 2 scrolls to position 3, and -1 (no selection) makes scrollToItem do nothing.
        MaterialFragment.scrollToItem(activity, galleryView, adapter.selectedIndex < 0 ? -1 : adapter.selectedIndex + 1);
        // With no covers the adapter reports zero items, so the standalone add view stands in and
        // the delete strip is hidden.
        addView.setVisibility(covers.isEmpty() ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(covers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty path clears the selection with a null cover. Before initViews the adapter is null,
     * so only the field is stored and initViews applies it later.
     */
    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
        Cover cover = StringUtils.isEmpty(this.selectedPath) ? null : new Cover("note", this.selectedPath);
        if (adapter != null) {
            adapter.setSelectedCover(cover, true);
            MaterialFragment.scrollToItem(activity, galleryView, adapter.selectedIndex < 0 ? -1 : adapter.selectedIndex + 1);
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig config, Object itemKey, View view) {
        // Themes the add cell with the same translucent black or white used for the hint text, as
        // an image tint or a text colour; returning true marks the key handled.
        if ("AddButton".equals(itemKey)) {
            int color = config.isLightTheme() ? 0x8A000000 : 0x8AFFFFFF;
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(color));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
            return true;
        }
        return super.applyTheme(config, itemKey, view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        if (requestCode == 13) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // From Android 13 the picker answer is read as a Uri from the intent; older versions
            // receive a file path in KEY_MEDIA_DATA, which must exist on disk.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                uri = UriUtils.getUriFromIntent(data);
                Fragment parentFragment = getParentFragment();
                if (uri != null) {
                    // The note id stays 0 unless the parent is a NoteBgDialog, which supplies its
                    // single note id.
                    long noteId = 0;
                    if (parentFragment instanceof NoteBgDialog) {
                        noteId = ((NoteBgDialog) parentFragment).getSingleNoteId();
                    }
                    ImageEditActivity.open(activity, this, noteId, uri, 15);
                    return;
                }
            } else {
                String path = data == null ? null : data.getStringExtra("KEY_MEDIA_DATA");
                if (FileUtils.exists(path)) {
                    uri = Uri.fromFile(new File(path));
                    Fragment parentFragment = getParentFragment();
                    if (uri != null) {
                        long noteId = 0;
                        if (parentFragment instanceof NoteBgDialog) {
                            noteId = ((NoteBgDialog) parentFragment).getSingleNoteId();
                        }
                        ImageEditActivity.open(activity, this, noteId, uri, 15);
                        return;
                    }
                }
            }
        } else {
            // Only a successful edit result continues; the edited file's path comes back in
            // EXTRA_DATA.
            if (requestCode != 15 || resultCode != Activity.RESULT_OK) {
                return;
            }
            String path = data == null ? null : data.getStringExtra("EXTRA_DATA");
            if (FileUtils.exists(path)) {
                // The new cover is stored, applied to the parent dialog and marked selected
                // without notifying, then refresh is called; selectedIndex is recomputed only when
                // setCovers runs.
                CoverDao.getInstance().addCover("note", path);
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof NoteBgDialog) {
                    ((NoteBgDialog) parentFragment).saveCover(null, path, 0);
                }
                adapter.setSelectedCover(new Cover("note", path), false);
                refresh();
                return;
            }
        }
        ToastUtils.show(activity, R.string.toast_no_image);
    }

    @Override
    public void onClick(View view) {
        activity.postRunnable(this::openMediaPicker);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes swap the span count without recreating the adapter.
        updateGridLayout(ScreenUtils.isLandscape(newConfig));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_meterial;
    }

    /**
     * Holder for adapter position 0; tapping it opens the media picker directly, like the
     * standalone add button does through postRunnable.
     */
    private class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            openMediaPicker();
        }
    }

    private class CoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DragViewHolder{
        private ImageView thumbnail;
        private ImageView selectIcon;
        private Cover cover;

        CoverViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_select);
            selectIcon = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Selection sets both the selected state and the visibility of the check icon; onClick
         * reads the selected state to skip re-choosing.
         */
        public void bind(Cover cover, boolean selected) {
            this.cover = cover;
            selectIcon.setSelected(selected);
            selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            AdHelper.loadCover(activity, thumbnail, cover);
        }

        @Override
        public void onClick(View v) {
            // A tap on the already selected cover does nothing; a missing file shows a toast
            // instead of applying the background.
            if (!selectIcon.isSelected()) {
                if (!FileUtils.exists(cover.getPath())) {
                    ToastUtils.show(getContext(), getString(R.string.file_not_exist));
                    return;
                }
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof NoteBgDialog) {
                    ((NoteBgDialog) parentFragment).saveCover(null, cover.getPath(), 0);
                }
                // notify true recomputes the index and redraws, moving the check mark to this
                // cover.
                adapter.setSelectedCover(cover, true);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press so no click follows it; dragging is handled by the
            // ItemTouchHelper attached in initViews.
            return true;
        }

        @Override
        public void onDragStarted() {

        }

        /**
         * Deletes this cover on the IO executor: the database row, then the image file. If the
         * saved FontSettings spec names this path and its type index is no built-in BackgroundItem
         * id, the spec falls back to ThemeCatalog's default type. A selected cover also resets the
         * parent dialog to the default type before refresh is called.
         */
        @Override
        public void onDropAtEdge() {
            ExecutorPools.getIoExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    CoverDao.getInstance().deleteCover(cover);
                    FileUtils.deleteFile(new File(cover.getPath()));
                    FontSettings.FontSpec fontSpec = FontSettings.getInstance().getSpec();
                    // the deleted image was the saved background: fall back to the default one
                    if (BackgroundItem.findById(fontSpec.getTypeIndex()) == null
                            && StringUtils.isEqual(fontSpec.getTypeName(), cover.getPath())) {
                        FontSettings.getInstance().saveSpec(ThemeCatalog.defaultType.getId(), null);
                    }
                    EventBus.getInstance().refresh();
                    if (selectIcon.isSelected()) {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof NoteBgDialog) {
                            ((NoteBgDialog) parentFragment).saveCover(ThemeCatalog.defaultType, null, 0);
                        }
                    }
                    refresh();
                }
            });
        }

        @Override
        public void onDragEnded() {

        }
    }

    /**
     * selectedIndex indexes covers, not adapter positions; the cover at adapter position p is
     * covers.get(p - 1).
     */
    private class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Cover> covers;
        private LayoutInflater inflater;
        private Cover selectedCover;
        private int selectedIndex;

        CoverAdapter() {
            covers = new ArrayList<>();
            selectedIndex = -1;
            inflater = getLayoutInflater();
        }

        private void updateSelectedIndex() {
            // Matching uses indexOf, so it depends on how Cover compares; a selection absent from
            // the list gives -1 and no check mark.
            int newIndex = covers == null || selectedCover == null ? -1 : covers.indexOf(selectedCover);
            this.selectedIndex = newIndex;
            notifyDataSetChanged();
        }

        /**
         * With notify false only the cover is stored, and selectedIndex keeps its old value until
         * setCovers or a notifying call recomputes it.
         */
        public void setSelectedCover(Cover cover, boolean notify) {
            selectedCover = cover;
            if (notify) {
                updateSelectedIndex();
            }
        }

        public void setCovers(List<Cover> list) {
            this.covers = list;
            this.updateSelectedIndex();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // position 0 holds the add button
            int size = ListUtils.size(covers);
            // Three covers give four items; an empty list gives zero, which hides the in-grid add
            // button too.
            return size > 0 ? 1 + size : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the add cell, type 0 a cover; onCreateViewHolder and onBindViewHolder
            // switch on the same values.
            return position == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (viewType == 1) {
                // The add cell has no data to bind; it is only re-themed through ThemeManager with
                // this fragment as the handler.
                ThemeManager.getInstance().applyTheme(holder.itemView, GalleryFragment.this);
            } else {
                ((CoverViewHolder) holder).bind(covers.get(position - 1), selectedIndex == position - 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 1 ? new AddViewHolder(inflater.inflate(R.layout.fragment_gallery_material_add_custom, parent, false))
                    : new CoverViewHolder(inflater.inflate(R.layout.fragment_gallery_material_item, parent, false));
        }
    }
}
