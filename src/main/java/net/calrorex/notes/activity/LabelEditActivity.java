/*
 * Loads the all-notes entry with its count and every stored label, sorts them together, and shows
 * them in a list whose rows offer lock, rename and delete. The list reloads on a label update, a
 * label delete, a password-cleared event or onRefreshed. A drag reorders the shared labels list in
 * place, and when it ends with a move, saveOrder writes each position as the sort on the IO
 * executor and posts a PasswordClearedEvent, which brings this screen back through a reload. Lock
 * changes go through toggleLock, which parks the label in pendingLabel until onActivityResult
 * hears from the password screen.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.cloudsync.CloudSyncManager;
import app.common.ListUtils;
import app.event.LabelDeletedEvent;
import app.event.LabelUpdatedEvent;
import app.event.PasswordClearedEvent;
import app.helper.LabelHelper;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.helper.SecurityUtils;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.thread.ExecutorPools;
import app.util.ClickThrottle;
import app.util.EventBus;

import common.StatusBarUtil;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import sort.ItemMoveAdapter;
import sort.ItemTouchViewHolder;
import sort.SortItemCallback;

import ui.dialog2.CreateLabelDialog;
import ui.dialog2.NoteDialogs;

import widget.EmptyViewHelper;

/**
 * The label manager: every label with its note count, in the order of the folder strip. Labels
 * are added, renamed, deleted and locked here, and dragged into a new order; the all-notes entry
 * only moves.
 */
public class LabelEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request code that comes back tells onActivityResult whether to lock (REQUEST_LOCK) or
     * unlock (REQUEST_UNLOCK) the pending label.
     */
    static final int REQUEST_LOCK = 70001;
    static final int REQUEST_UNLOCK = 70002;

    /**
     * The one list that the adapter reads and a drag rearranges; onDataLoaded replaces its
     * contents, so any order not yet saved is lost when a reload lands.
     */
    private final List<Label> labels = new ArrayList<>();
    private LabelAdapter adapter;
    private EmptyViewHelper emptyView;
    /**
     * The label waiting for the password screen's result.
     */
    private Label pendingLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label_edit;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        view.findViewById(R.id.menu_back).setOnClickListener(this);
        view.findViewById(R.id.menu_add).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
        SortItemCallback callback = new SortItemCallback(null);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        emptyView = new EmptyViewHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.note_list_empty_tips_labels));
        // Starts the first load; loadData and onDataLoaded below supply and apply its result.
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        List<Label> list = new ArrayList<>();
        // The all-notes entry is built here rather than read from the labels table, and its count
        // comes from the notes filed under Label.ALL_NOTE.
        Label allNotes = LabelHelper.createAllNotesLabel(this);
        allNotes.setCount(NoteDao.getInstance().countNotesByLabel(Label.ALL_NOTE));
        list.add(allNotes);
        list.addAll(LabelDao.getInstance().getAllLabels());
        // Sorting the mixed list puts the all-notes entry at its saved place among the stored
        // labels.
        return NoteSorter.sortLabels(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // Clearing and refilling keeps the same list object that the adapter and the drag code
        // hold.
        labels.clear();
        labels.addAll((List<Label>) data);
        adapter.notifyDataSetChanged();
        emptyView.setEmptyState(labels.isEmpty());
    }

    @Override
    public void onEvent(Object event) {
        // saveOrder posts PasswordClearedEvent too, so a saved reorder also comes back here as a
        // reload.
        if (event instanceof LabelUpdatedEvent || event instanceof LabelDeletedEvent || event instanceof PasswordClearedEvent) {
            reloadData();
        }
    }

    @Override
    public void onRefreshed(int position) {
        reloadData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_back) {
            onBackPressed();
        } else if (id == R.id.menu_add && ClickThrottle.isValidClick()) {
            new CreateLabelDialog(this).show();
        }
    }

    /**
     * Locking needs a password and unlocking its check, both on the password screen; locking with
     * a password already set happens at once.
     */
    void toggleLock(Label label) {
        // A lock date above zero marks a locked label, the same test bind uses for the icon.
        if (label.getLockDate() > 0) {
            // Only one label can wait at a time; a second launch before a result would replace it.
            pendingLabel = label;
            LockVerifyActivity.launch(this, REQUEST_UNLOCK);
        } else if (SecurityUtils.isPasswordSet()) {
            // With a password already set, locking needs no check, so it is applied without the
            // password screen.
            LabelHelper.setLabelLocked(this, label, true);
        } else {
            pendingLabel = label;
            LockVerifyActivity.launch(this, REQUEST_LOCK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCK || requestCode == REQUEST_UNLOCK) {
            Label label = pendingLabel;
            // Cleared before the result check, so a cancelled password screen leaves no label
            // waiting.
            pendingLabel = null;
            if (resultCode == Activity.RESULT_OK && label != null) {
                // The request code becomes the new lock state: true for REQUEST_LOCK, false for
                // REQUEST_UNLOCK.
                LabelHelper.setLabelLocked(this, label, requestCode == REQUEST_LOCK);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sorts follow the list order from 0. The all-notes entry keeps its place in the preferences,
     * the others in the labels table; the lists reload afterwards.
     */
    void saveOrder() {
        // Example: [Work, All notes, Home] gives Work sort 0, allSort 1 and Home sort 2; only Work
        // and Home go to updateSorts.
        final List<Label> userLabels = new ArrayList<>();
        int allNotesSort = -1;
        for (int i = 0; i < labels.size(); i++) {
            Label label = labels.get(i);
            label.setSort(i);
            // Type 2 marks the all-notes entry, as in bind.
            if (label.getType() == 2) {
                allNotesSort = i;
            } else {
                userLabels.add(label);
            }
        }
        final int allSort = allNotesSort;
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // allSort stays -1 when no type 2 entry is in the list, and the stored preference
                // is then left alone.
                if (allSort >= 0) {
                    NotePreferences.getInstance().setAllLabelSort(allSort);
                }
                LabelDao.getInstance().updateSorts(userLabels);
                // Also makes this screen and any other listener reload with the new order.
                EventBus.getInstance().post(new PasswordClearedEvent());
                CloudSyncManager.startSyncWithDelay();
            }
        });
    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelHolder> implements ItemMoveAdapter {
        private final LayoutInflater inflater = getLayoutInflater();
        /**
         * Set by each move of the current drag, so a drag that moved nothing saves nothing.
         */
        private boolean moved;

        @Override
        public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LabelHolder(inflater.inflate(R.layout.layout_label_edit_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LabelHolder holder, int position) {
            holder.bind(labels.get(position));
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Positions outside the list are ignored, leaving the order unchanged.
            if (ListUtils.isIndexOutOfRange(labels, fromPosition) || ListUtils.isIndexOutOfRange(labels, toPosition)) {
                return;
            }
            // Removing and then inserting shifts the rows between; moving 0 to 2 turns [A, B, C]
            // into [B, C, A].
            labels.add(toPosition, labels.remove(fromPosition));
            moved = true;
        }
    }

    private class LabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        private final TextView titleView;
        private final TextView countView;
        private final ImageView lockView;
        private final View renameView;
        private final View deleteView;
        private Label label;

        LabelHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.label_title);
            countView = itemView.findViewById(R.id.label_count);
            lockView = itemView.findViewById(R.id.label_lock);
            renameView = itemView.findViewById(R.id.label_rename);
            deleteView = itemView.findViewById(R.id.label_delete);
            lockView.setOnClickListener(this);
            renameView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        void bind(Label label) {
            // Kept so the row's click handlers act on the label shown.
            this.label = label;
            titleView.setText(label.getTitle());
            countView.setText(String.valueOf(label.getCount()));
            // The all-notes entry is no stored label: it can only be moved.
            int visibility = label.getType() == 2 ? View.INVISIBLE : View.VISIBLE;
            lockView.setVisibility(visibility);
            renameView.setVisibility(visibility);
            deleteView.setVisibility(visibility);
            // The selected state and the icon both follow the lock date, so they cannot disagree.
            lockView.setSelected(label.getLockDate() > 0);
            lockView.setImageResource(label.getLockDate() > 0 ? R.drawable.vector_menu_lock : R.drawable.vector_menu_lock_opened);
            // A recycled row may still be dimmed from a drag, so full opacity is restored.
            itemView.setAlpha(1f);
        }

        @Override
        public void onClick(View view) {
            if (!ClickThrottle.isValidClick()) {
                return;
            }
            if (view == lockView) {
                toggleLock(label);
            } else if (view == renameView) {
                NoteDialogs.showRenameLabelDialog(LabelEditActivity.this, label);
            } else if (view == deleteView) {
                NoteDialogs.showDeleteLabelDialog(LabelEditActivity.this, label);
            }
        }

        @Override
        public void onItemSelected() {
            // The row dims while dragged, and moved is reset so only moves made during this drag
            // count.
            itemView.setAlpha(0.6f);
            adapter.moved = false;
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            // The flag is reset before saving, so the next drag starts clean and a drag that moved
            // nothing writes nothing.
            if (adapter.moved) {
                adapter.moved = false;
                saveOrder();
            }
        }
    }
}
