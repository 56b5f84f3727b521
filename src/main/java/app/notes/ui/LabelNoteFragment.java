/*
 * Shows the notes of one label as a selectable list and lets the user reorder them by dragging.
 * The label comes in the fragment arguments and is resolved in initHeader; doInBackground then
 * queries that label's notes and sorts them by a stored sort mode. A long press that the base
 * holder handles starts a drag through the ItemTouchHelper. Each move rewrites the adapter list
 * and the notes' sort values and schedules a background save that switches the stored mode to 5.
 * When the drag ends, the list is re-sorted with mode 5 and batch mode is left.
 */
package app.notes.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.cloudsync.CloudSyncManager;
import app.helper.LabelHelper;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.helper.WidgetIntents;
import app.notes.dao.NoteDao;
import app.thread.DelayedTaskHandler;
import app.thread.ExecutorPools;

import app.common.ListUtils;


import sort.ItemMoveAdapter;
import sort.ItemTouchViewHolder;
import sort.SortItemCallback;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class LabelNoteFragment extends SelectableNoteFragment {
    /**
     * Replaced in initHeader by the label from the arguments, or by a newly created all-notes
     * label when none is found there.
     */
    Label label = Label.ALL_NOTE;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set on the IO thread after a drag-reordered list is saved and read through isSortUpdated;
     * nothing in this class sets it back to false.
     */
    boolean sortUpdated;

    public static LabelNoteFragment newInstance(Label label) {
        LabelNoteFragment labelNoteFragment = new LabelNoteFragment();
        Bundle bundle = new Bundle();
        // initHeader reads the label back under the same "label" key.
        bundle.putParcelable("label", label);
        labelNoteFragment.setArguments(bundle);
        return labelNoteFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label_note;
    }

    @Override
    protected Object doInBackground(Object obj) {
        List<Note> labelNotes = NoteDao.getInstance().queryNotesByLabel(this.label);
        // Labels of type 2 (the same test isAllNote uses) share the "key_sort_by_all" mode, and
        // every other label uses "key_sort_by_folder". onItemMove picks its key the same way, so a
        // drag changes the mode that this load reads.
        String sortKey = this.label.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder";
        return NoteSorter.sortNotes(NotePreferences.getInstance().getInt(sortKey), labelNotes);
    }

    @Override
    protected void initExtraViews(View view) {
        super.initExtraViews(view);
        ImageView imageView = this.rootView.findViewById(R.id.menu_left);
        imageView.setImageResource(R.drawable.vector_back);
        imageView.setOnClickListener(this::onBackClick);
        this.emptyView.setEmptyText(getString(R.string.note_list_empty_tips_labels));
        // Long-press dragging is off in the callback, so a drag begins only when
        // LabelNoteHolder.onLongClick calls startDrag.
        SortItemCallback sortItemCallback = new SortItemCallback(null);
        sortItemCallback.setLongPressDragEnabled(false);
        this.itemTouchHelper = new ItemTouchHelper(sortItemCallback);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    private void onBackClick(View view) {
        goBack();
    }

    @Override
    protected void initHeader() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.label = arguments.getParcelable("label");
        }
        // Covers both missing arguments and a bundle that has no "label" entry.
        if (this.label == null) {
            this.label = LabelHelper.createAllNotesLabel(this.activity);
        }
    }

    @Override
    protected BatchNoteAdapter createAdapter(BaseActivity baseActivity, RecyclerView recyclerView) {
        return new LabelNoteAdapter(baseActivity, recyclerView);
    }

    public boolean isAllNote() {
        Label label = this.label;
        return label != null && label.getType() == 2;
    }

    public boolean isSortUpdated() {
        return this.sortUpdated;
    }

    class LabelNoteAdapter extends BatchNoteAdapter implements ItemMoveAdapter {
        private boolean sortDirty;

        public LabelNoteAdapter(BaseActivity baseActivity, RecyclerView recyclerView) {
            super(baseActivity, recyclerView);
        }

        @Override
        protected LabelNoteHolder createHolder(View view) {
            return new LabelNoteHolder(view);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Ignores the move when no list is bound or when either position lies outside it.
            if (this.notes == null || ListUtils.isIndexOutOfRange(this.notes, fromPosition) || ListUtils.isIndexOutOfRange(this.notes, toPosition)) {
                return;
            }
            // Moves the note and shifts the ones between: from 0 to 2 in [A, B, C], removing A
            // leaves [B, C], and inserting at 2 gives [B, C, A].
            this.notes.add(toPosition, this.notes.remove(fromPosition));
            // The copy fixes the order for the delayed save. The Note objects are still shared
            // with the adapter list, so the sort values set below show up there too.
            final ArrayList snapshot = new ArrayList(this.notes);
            int size = snapshot.size();
            // Gives the first item the largest value and counts down to 1: with three notes the
            // sorts are 3, 2, 1.
            for (int i = 0; i < size; i++) {
                ((Note) snapshot.get(i)).setSort(size - i);
            }
            // Debounced: the new custom order is saved on a background thread.
            DelayedTaskHandler.postTask("updateNoteCustom", new Runnable() {
                @Override
                public void run() {
                    ExecutorPools.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Switches the stored mode for this kind of label to 5, so later loads
                            // keep the order just saved; the write is skipped when the mode is
                            // already 5.
                            String sortKey = LabelNoteFragment.this.label.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder";
                            if (NotePreferences.getInstance().getInt(sortKey) != 5) {
                                NotePreferences.getInstance().setInt(sortKey, 5);
                            }
                            LabelNoteFragment.this.sortUpdated = true;
                            NoteDao.getInstance().batchUpdateSort(snapshot, LabelNoteFragment.this.label);
                            WidgetIntents.notifyListWidgetUpdate(LabelNoteAdapter.this.activity);
                            CloudSyncManager.startSyncWithDelay();
                        }
                    });
                }
            }, 150L);
            // Tells onItemClear that the list changed during this drag.
            this.sortDirty = true;
            // If a popup menu is showing, it is closed and its reference cleared once an item
            // moves; otherwise the method returns here.
            if (this.popupMenu == null || !this.popupMenu.isShowing()) {
                return;
            }
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }

        @Override
        public boolean isLockedMode() {
            // A label counts as locked only when its lock date is positive.
            return LabelNoteFragment.this.label != null && LabelNoteFragment.this.label.getLockDate() > 0;
        }

        public class LabelNoteHolder extends BatchNoteAdapter.BatchViewHolder implements ItemTouchViewHolder {
            public LabelNoteHolder(View view) {
                super(view);
            }

            @Override
            public void onItemSelected() {
                // Dims the dragged item and clears sortDirty, so only moves made in this drag
                // trigger the re-sort in onItemClear.
                this.itemView.setAlpha(0.5f);
                LabelNoteAdapter.this.sortDirty = false;
            }

            @Override
            public void bindData(Note note, int position) {
                // Restores full opacity, since a recycled holder can still carry the 0.5 alpha set
                // during an earlier drag.
                this.itemView.setAlpha(1.0f);
                super.bindData(note, position);
            }

            @Override
            public boolean onLongClick(View view) {
                // The drag starts only when the base holder reports the long press as handled.
                boolean handled = super.onLongClick(view);
                if (handled) {
                    LabelNoteFragment.this.itemTouchHelper.startDrag(this);
                }
                return handled;
            }

            @Override
            public void onItemClear() {
                this.itemView.setAlpha(1.0f);
                if (LabelNoteAdapter.this.sortDirty) {
                    LabelNoteAdapter.this.sortDirty = false;
                    // Applies the custom sort mode, which the saved drag makes the stored mode, to
                    // the adapter's list after the drag.
                    NoteSorter.sortNotes(5, LabelNoteAdapter.this.notes);
                    // Leaves batch mode once the reordered list has been re-sorted.
                    LabelNoteFragment.this.setBatchMode(false, null);
                    // Only a staggered grid gets its item decorations recomputed after the move;
                    // the check reads the fragment's layout manager through outerFragment.
                    if (LabelNoteAdapter.this.recyclerView != null && (LabelNoteAdapter.this.outerFragment().layoutManager instanceof StaggeredGridLayoutManager)) {
                        LabelNoteAdapter.this.recyclerView.invalidateItemDecorations();
                    }
                }
            }
        }

        final LabelNoteFragment outerFragment() {
            return LabelNoteFragment.this;
        }
    }
}
