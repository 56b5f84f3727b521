/*
 * Shows a group entity's child video entries as a two-column grid inside one editor row. Each cell
 * shows a thumbnail and a title. A tap plays the video if its file exists, otherwise it shows a
 * toast, and a long press opens a menu and starts a drag. The ItemTouchHelper has long-press drag
 * turned off, so drags start only from onLongClick, and the adapter's onItemMove reorders the list
 * passed to setItems in place, closing any open menu first.
 */
package app.editor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.GridSpacingDecoration;
import app.doodle.popup.VideoMenuPopup;
import sort.ItemTouchViewHolder;
import sort.ItemMoveAdapter;
import sort.SortItemCallback;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;

import java.util.List;

import utils.DensityUtils;
import util.DrawableFactory;
import app.common.FileUtils;
import app.common.ListUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;

import note.reminder.notepad.notebook.R;

public class VideoGroupHolder extends BaseHolder {
    /**
     * The most recent popup menu; each long press replaces it, and a drag move that dismisses it
     * sets it to null.
     */
    private VideoMenuPopup actionMenu;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView groupRecycler;
    private VideoAdapter adapter;

    private class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {
        private DataEntity item;
        private ImageView thumbnail;
        private TextView titleView;

        public VideoItemHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.image);
            this.titleView = view.findViewById(R.id.title);
            View overlay = view.findViewById(R.id.overlay);
            // The overlay gets a rounded 8dp background in white at alpha 0x1a and receives the
            // clicks for the whole cell.
            ViewUtils.setBackground(overlay, DrawableFactory.createRoundedBackground(0, 0x1affffff, DensityUtils.dp2px(VideoGroupHolder.this.activity, 8.0f)));
            overlay.setOnClickListener(this);
            overlay.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        @Override
        public void onItemSelected() {
            // The cell dims to 0.6 while dragged and onItemClear restores it; bindItem also resets
            // the alpha, because a recycled view may have been left dimmed.
            itemView.setAlpha(0.6f);
        }

        public void bindItem(DataEntity entity) {
            this.item = entity;
            itemView.setAlpha(1f);
            // Shows "unknown" when the entry has no title.
            titleView.setText(entity.getMediaTitle() != null ? entity.getMediaTitle() : "unknown");
            image.ImageLoader.loadImage(thumbnail, item.getMediaPath());
        }

        @Override
        public void onClick(View view) {
            // Plays only when the media file exists on disk; otherwise a toast says the file is
            // missing.
            if (FileUtils.exists(item.getMediaPath())) {
                VideoGroupHolder.this.listener.playVideo(item);
                return;
            }
            ToastUtils.show(VideoGroupHolder.this.activity, R.string.video_file_not_exists);
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press both opens the menu and starts the drag; returning true stops a click
            // from firing as well.
            VideoGroupHolder.this.actionMenu = new VideoMenuPopup(VideoGroupHolder.this.activity, item);
            VideoGroupHolder.this.actionMenu.show(view);
            VideoGroupHolder.this.itemTouchHelper.startDrag(this);
            return true;
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoItemHolder> implements ItemMoveAdapter {
        private List<DataEntity> items;
        private LayoutInflater inflater;

        @Override
        public void onItemMove(int startPosition, int endPosition) {
            // Moves with no list or an index out of range are ignored.
            if (items != null && !ListUtils.isIndexOutOfRange(items, startPosition) && !ListUtils.isIndexOutOfRange(items, endPosition)) {
                if (VideoGroupHolder.this.actionMenu!=null && VideoGroupHolder.this.actionMenu.isShowing()) {
                    VideoGroupHolder.this.actionMenu.dismiss();
                    VideoGroupHolder.this.actionMenu = null;
                }
                // Remove then insert at the target index: moving 0 to 2 in [A,B,C] gives [B,C] and
                // then [B,C,A].
                DataEntity item = items.remove(startPosition);
                items.add(endPosition, item);
            }
        }
        public VideoAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(VideoItemHolder holder, int position) {
            holder.bindItem(items.get(position));
        }

        @Override
        public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoItemHolder(inflater.inflate(R.layout.layout_rich_text_editor_video_item, parent, false));
        }

        public void setItems(List<DataEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }
    }

    public VideoGroupHolder(View view, RichTextEditorPresenter presenter) {
        super(view, presenter);
        this.groupRecycler = view.findViewById(R.id.recyclerView_group);
        GridLayoutManager lm = new GridLayoutManager(this.activity, 2);
        this.groupRecycler.setLayoutManager(lm);
        // Items are spaced 8dp apart.
        this.groupRecycler.addItemDecoration(new GridSpacingDecoration(lm, DensityUtils.dp2px(this.activity, 8.0f), 0, DensityUtils.dp2px(this.activity, 8.0f)));
        this.adapter = new VideoAdapter();
        this.groupRecycler.setAdapter(this.adapter);
        SortItemCallback callback = new SortItemCallback(null);
        // Long-press drag is off in the callback because onLongClick starts the drag itself, after
        // opening the menu.
        callback.setLongPressDragEnabled(false);
        this.itemTouchHelper = new ItemTouchHelper(callback);
        this.itemTouchHelper.attachToRecyclerView(this.groupRecycler);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // The adapter takes the entity's child list and reorders that list during drags.
        this.adapter.setItems(entity.getChildList());
    }
}
