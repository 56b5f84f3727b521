/*
 * Shows a group of images as a two-column grid nested inside one editor row. bind hands the
 * entity's child list to the inner ImageAdapter, which binds each child into an ImageHolder. A tap
 * opens the image through the presenter. A long press shows an ImageMenuPopup and at once starts a
 * drag on the shared ItemTouchHelper. Dragging reorders the adapter's list in place, and the popup
 * held in longPressMenu is dismissed as soon as the first move happens. The inner classes share
 * the outer holder's activity, presenter, touch helper and popup field.
 */
package app.editor.holder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

import utils.DensityUtils;
import util.DrawableFactory;
import app.common.FileUtils;
import app.common.ListUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;
import app.decoration.GridSpacingDecoration;
import app.doodle.popup.ImageMenuPopup;
import sort.ItemMoveAdapter;
import sort.ItemTouchViewHolder;
import sort.SortItemCallback;
import image.ImageLoader;

import note.reminder.notepad.notebook.R;

public class ImageGroupHolder extends BaseHolder {

    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private ItemTouchHelper touchHelper;
    private ImageMenuPopup longPressMenu;


    public ImageGroupHolder(View itemView, RichTextEditorPresenter listener) {
        super(itemView, listener);


        recyclerView = itemView.findViewById(R.id.recyclerView_group);
        // Two spans per row, so images are laid out in pairs.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);

        // GridSpacingDecoration is given two 8dp spacing values plus a zero, converted to pixels
        // for the current density.
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, DensityUtils.dp2px(activity, 8.0F), 0, DensityUtils.dp2px(activity, 8.0F)));

        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);

        // dragging is started manually from the long click handler
        SortItemCallback itemCallback = new SortItemCallback(null);
        itemCallback.setLongPressDragEnabled(false);
        // Attaching the helper to the nested grid confines dragging to images within this one
        // group.
        touchHelper = new ItemTouchHelper(itemCallback);
        touchHelper.attachToRecyclerView(recyclerView);


    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // The adapter keeps the list reference it is given, so reordering modifies the list
        // returned by getChildList.
        adapter.setEntities(entity.getChildList());
    }


    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> implements ItemMoveAdapter {
        private List<DataEntity> entities;
        private LayoutInflater inflater;

        public ImageAdapter() {
            inflater = activity.getLayoutInflater();
        }

        /**
         * The whole grid is redrawn on every bind, because the new list may differ entirely from
         * the previous one.
         */
        public void setEntities(List<DataEntity> entities) {
            this.entities = entities;
            notifyDataSetChanged();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // A move is ignored when there is no list yet or when either index is outside it.
            if (entities == null || ListUtils.isIndexOutOfRange(entities, fromPosition) || ListUtils.isIndexOutOfRange(entities, toPosition))
                return;
            // Once a drag actually moves an item, the long-press menu shown at drag start is
            // closed and forgotten.
            if (longPressMenu != null && longPressMenu.isShowing()) {
                longPressMenu.dismiss();
                longPressMenu = null;
            }
            // Removing first and then inserting shifts the items in between. For example, [A,B,C]
            // moving 0 to 2 becomes [B,C] and then [B,C,A].
            entities.add(toPosition, entities.remove(fromPosition));

        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            holder.bindEntity(entities.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(entities);
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.layout_rich_text_editor_image_item, parent, false);
            return new ImageHolder(itemView);
        }
    }

    /**
     * Child holder for one image. It is a ViewHolder for the grid and also reports drag selection
     * through ItemTouchViewHolder.
     */
    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {
        private DataEntity entity;

        private ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            // Click and long-click listeners sit on the overlay drawn above the image, not on the
            // image itself.
            View view = itemView.findViewById(R.id.overlay);
            // The overlay gets a transparent fill with a faint white outline and 8dp rounded
            // corners.
            Drawable drawable = DrawableFactory.createRoundedBackground(0, 0x1AFFFFFF, DensityUtils.dp2px(activity, 8.0F));
            ViewUtils.setBackground(view, drawable);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onItemSelected() {
            // The item is dimmed to 60% while it is being dragged, and onItemClear restores it.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        public void bindEntity(DataEntity entity) {
            this.entity = entity;
            // Alpha is reset on bind in case this recycled holder was dimmed during an earlier
            // drag.
            itemView.setAlpha(1f);
            ImageLoader.loadImage(imageView, this.entity.getMediaPath());
        }

        @Override
        public void onClick(View v) {
            // When the file is missing, a toast is shown and the viewer is never opened.
            if (!FileUtils.exists(entity.getMediaPath())) {
                ToastUtils.show(activity, R.string.image_file_not_exists);
                return;
            }
            listener.showImage(entity);
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup is stored in the outer field so that onItemMove can dismiss it. Because
            // long-press dragging is disabled on the callback, the drag starts here. Returning
            // true consumes the long press, so no click follows.
            longPressMenu = new ImageMenuPopup(activity, entity);
            longPressMenu.show(v);
            touchHelper.startDrag(this);
            return true;
        }
    }

}
