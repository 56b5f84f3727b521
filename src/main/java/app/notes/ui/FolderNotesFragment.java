/*
 * Shows a strip of label folders above the notes of the currently chosen label, with a lock screen
 * that can cover the list. Each refresh loads the labels and notes in doInBackground, and
 * onDataLoaded then fills the folder strip, decides whether the lock screen shows and hands the
 * notes to the base class. Notes can be reordered by dragging after a long press: each move
 * renumbers the sort values, and NoteFolderAdapter posts a SortUpdateTask that later saves the
 * order through SaveSortRunnable under custom sort mode 5. Label and note events keep currentLabel
 * and the list up to date.
 */
package app.notes.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.event.LabelDeletedEvent;
import app.event.LabelUpdatedEvent;
import event.NotesChangedEvent;

import java.util.ArrayList;
import java.util.List;

import app.util.ClickThrottle;
import utils.DensityUtils;
import util.DrawableFactory;
import app.common.ListUtils;
import app.util.ViewUtils;

import app.helper.AdHelper;
import app.helper.LabelHelper;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.note.ui.LabelFolderView;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.thread.DelayedTaskHandler;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import app.ui.ActionMode;

import theme.ThemeConfig;

import sort.ItemMoveAdapter;
import sort.ItemTouchViewHolder;
import sort.SortItemCallback;

public class FolderNotesFragment extends NoteCreateFragment {

    /**
     * Carries both results of one background load from doInBackground to onDataLoaded, which
     * unpacks them.
     */
    private static class LabelsAndNotes {

        public List<Label> labels;
        public List<Note> notes;

        public LabelsAndNotes(List<Label> labels, List<Note> notes) {
            this.labels = labels;
            this.notes = notes;
        }
    }

    /**
     * The label whose notes are shown. Type 2 is treated as the all-notes view, which selects the
     * "key_sort_by_all" sort key and the base class create menu. SaveSortRunnable also reads this
     * field on the IO executor.
     */
    Label currentLabel = Label.ALL_NOTE;
    private View noteListLayout;
    private View lockedLayout;
    /**
     * Whether the note list is hidden behind the unlock screen. It can stay false for a label with
     * a lock date after a successful unlock, until the label changes or a reload shows that its
     * lock state changed.
     */
    private boolean locked;
    /**
     * Drag helper for the note list. Long-press drag is switched off in its callback, so drags
     * start only from NoteViewHolder.onLongClick.
     */
    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    /**
     * Entries shown in the folder strip; the whole list is replaced on each load.
     */
    private List<Label> labels = new ArrayList<>();
    private LabelFolderView folderAdapter;

    /**
     * Shows a pending ad only while this fragment is visible and resumed inside MainActivity. It
     * is called on resume and whenever the fragment is shown or hidden.
     */
    private void refreshMainMenu() {
        if (activity instanceof MainActivity && !isHidden() && isResumed()) {
            AdHelper.showPendingAd(activity);
        }
    }

    /**
     * A null label is stored as null, so initExtraViews leaves the all-notes label that initViews
     * set.
     */
    public static FolderNotesFragment newInstance(Label label) {
        FolderNotesFragment instance = new FolderNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("label", label);
        instance.setArguments(bundle);
        return instance;
    }

    private Label getLabelArgument() {
        Bundle bundle = getArguments();
        Label label;
        if (bundle != null) {
            label = bundle.getParcelable("label");
        } else {
            label = null;
        }
        return label;
    }

    private void showLockedState(boolean isLocked) {
        noteListLayout.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        lockedLayout.setVisibility(isLocked ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the folder list from an all-notes entry, which carries the count of all notes, plus
     * every stored label, and sorts them together. It then loads the current label's notes and
     * passes them to the sorter with the mode stored for either the all-notes view or folders.
     */
    @Override
    protected Object doInBackground(Object data) {
        List<Label> labels = new ArrayList<>();
        Label allNotesLabel = LabelHelper.createAllNotesLabel(activity);
        allNotesLabel.setCount(NoteDao.getInstance().countNotesByLabel(Label.ALL_NOTE));
        labels.add(allNotesLabel);
        labels.addAll(LabelDao.getInstance().getAllLabels());
        NoteSorter.sortLabels(labels);
        List<Note> notes = NoteDao.getInstance().queryNotesByLabel(currentLabel);
        // Example: the all-notes label, type 2, reads "key_sort_by_all"; a user label of any other
        // type reads "key_sort_by_folder".
        String key = currentLabel.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder";
        NoteSorter.sortNotes(NotePreferences.getInstance().getInt(key), notes);
        return new LabelsAndNotes(labels, notes);
    }

    /**
     * Starts with the all-notes label as the current label and the only folder entry, so there is
     * a label to show before the first load completes.
     */
    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        currentLabel = LabelHelper.createAllNotesLabel(activity);
        labels.clear();
        labels.add(currentLabel);
        super.initViews(view, inflater, savedInstanceState);
    }

    /**
     * Replaces the folder list with the loaded one and copies the fresh lock date onto
     * currentLabel. It then shows or hides the lock screen and passes only the notes on to the
     * base class.
     */
    @Override
    protected void onDataLoaded(Object param, Object result) {
        LabelsAndNotes labelsAndNotes = (LabelsAndNotes) result;
        labels.clear();
        labels.addAll(labelsAndNotes.labels);
        // only follow the stored lock state when it changed since the last load
        for (Label label : labels) {
            if (label.equals(currentLabel)) {
                // Example: after an unlock, both copies still have a lock date above 0, so locked
                // stays false. If the reload shows the lock date went from 0 to a positive value,
                // locked becomes true.
                boolean isCurrentLocked = label.getLockDate() > 0;
                boolean wasLocked = currentLabel.getLockDate() > 0;
                // Copying the lock date means the next load compares against the latest stored
                // value.
                currentLabel.setLockDate(label.getLockDate());
                if (isCurrentLocked != wasLocked) {
                    locked = isCurrentLocked;
                }
                break;
            }
        }
        showLockedState(locked);
        folderAdapter.refreshLabels(labels);
        super.onDataLoaded(param, labelsAndNotes.notes);
    }

    @Override
    protected void initExtraViews(View rootView) {
        super.initExtraViews(rootView);
        emptyView.setEmptyText(getString(R.string.note_list_empty_tips_labels));
        // A label given at creation replaces the current one, and its lock date decides whether
        // the list starts locked.
        Label argLabel = getLabelArgument();
        if (argLabel != null) {
            currentLabel = argLabel;
            locked = argLabel.getLockDate() > 0;
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        // Adds the drag helper, the folder strip and the lock screen on top of the base list. The
        // unlock button opens lock verification with request code 60001, which onActivityResult
        // handles.
        super.initRecyclerView(rootView);
        SortItemCallback callback = new SortItemCallback(null);
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        initLabelFolderView(rootView);
        noteListLayout = rootView.findViewById(R.id.recyclerview_layout);
        lockedLayout = rootView.findViewById(R.id.label_locked_layout);
        View unlockBtn = lockedLayout.findViewById(R.id.unlock);
        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps that ClickThrottle rejects are ignored.
                if (ClickThrottle.isValidClick()) {
                    LockVerifyActivity.launch(FolderNotesFragment.this.activity, 60001);
                }
            }
        });
    }

    private void initLabelFolderView(View rootView) {
        RecyclerView folderRecyclerView = rootView.findViewById(R.id.recyclerView_folder);
        folderAdapter = new LabelFolderView(activity, this, folderRecyclerView);
    }

    @Override
    protected BatchNoteAdapter createAdapter(BaseActivity activity, RecyclerView recyclerView) {
        return new NoteFolderAdapter(activity, recyclerView);
    }

    @Override
    public void onMenuSelected(int which) {
        // The all-notes view uses the base create menu. Other labels map positions 0, 1 and 2 to
        // creation modes 3, 2 and 1, with the note preset to the current label; other positions do
        // nothing.
        if (currentLabel.getType() == 2) {
            super.onMenuSelected(which);
            return;
        }
        if (which == 0) {
            NoteEditActivity.startCreate(activity, currentLabel, 3);
        } else if (which == 1) {
            NoteEditActivity.startCreate(activity, currentLabel, 2);
        } else if (which == 2) {
            NoteEditActivity.startCreate(activity, currentLabel, 1);
        }
    }

    public Label getCurrentLabel() {
        return currentLabel;
    }

    public boolean isAllNotesType() {
        return currentLabel.getType() == 2;
    }

    public void setCurrentLabel(Label label) {
        // Null or an equal label is ignored. Otherwise the lock state follows the new label's lock
        // date, the create menu is hidden while locked, and the list reloads.
        if (label != null && !currentLabel.equals(label)) {
            currentLabel = label;
            locked = label.getLockDate() > 0;
            createPanel.setMenuVisible(!locked);
            refresh();
        }
    }

    @Override
    public void onChanged(ThemeConfig config) {
        super.onChanged(config);
        if (folderAdapter != null) {
            folderAdapter.onThemeChanged(config);
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig config, Object tag, View view) {
        // Styles the header add button and the unlock button by their theme tags, using dark-mode
        // dependent colors for the first and an accent-to-theme gradient for the second. It
        // returns true when handled and passes any other tag to the base class.
        if ("headAdd".equals(tag) && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(config.isDarkMode() ? 0xff404752 : 0xffffffff);
            ViewUtils.setBackground(view, DrawableFactory.createDrawable(config.isDarkMode() ? 0xfff0f1f6 : 0x1AF0F1F6, config.getThemeColor()));
            return true;
        }
        if (!"unlock".equals(tag) || !(view instanceof TextView)) {
            return super.applyTheme(config, tag, view);
        }
        ((TextView) view).setTextColor(0xffffffff);
        ViewUtils.setBackground(view, DrawableFactory.createGradientBackground(config.getAccentColor(), config.getThemeColor(),
                DensityUtils.dp2px(activity, 100)));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from lock verification clears the lock; a cancel leaves the list hidden.
        // Other request codes go to the base class.
        if (requestCode == 60001) {
            if (resultCode == Activity.RESULT_OK) {
                locked = false;
                showLockedState(false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshMainMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMainMenu();
    }

    @Override
    public void onEvent(Object data) {
        // After base handling, a renamed current label takes the new title. If the current label
        // is deleted, the view falls back to an unlocked all-notes label with the create menu
        // shown. A notes change triggers a reload.
        super.onEvent(data);
        if (data instanceof LabelUpdatedEvent) {
            Label label = ((LabelUpdatedEvent) data).getLabel();
            if (currentLabel.equals(label)) {
                currentLabel.setTitle(label.getTitle());
            }
        } else if (data instanceof LabelDeletedEvent) {
            Label label = ((LabelDeletedEvent) data).getLabel();
            if (currentLabel.equals(label)) {
                currentLabel = LabelHelper.createAllNotesLabel(activity);
                locked = false;
                createPanel.setMenuVisible(true);
            }
        } else if (data instanceof NotesChangedEvent) {
            refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_folder;
    }

    /**
     * Note adapter with drag reordering: each move reorders the list, renumbers sort values and
     * schedules a save, and the end of a drag re-sorts the notes and leaves batch mode.
     */
    class NoteFolderAdapter extends BatchNoteAdapter implements ItemMoveAdapter {

        /**
         * Set by any move during the current drag and cleared when a drag starts or ends, so
         * onItemClear re-sorts only after an actual move.
         */
        private boolean sortChanged;

        class NoteViewHolder extends BatchViewHolder implements ItemTouchViewHolder {

            @Override
            public void bindData(Note note, int index) {
                // Holders are reused, so the alpha is reset here to keep a rebound item from
                // showing the dimmed drag look.
                itemView.setAlpha(1.0f);
                super.bindData(note, index);
            }

            public NoteViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public boolean onLongClick(View view) {
                // A drag starts only when the base long click handled the press; with long-press
                // drag off in the callback, this is the only way a drag begins.
                boolean handled = super.onLongClick(view);
                if (handled) {
                    itemTouchHelper.startDrag(this);
                }
                return handled;
            }

            @Override
            public void onItemSelected() {
                // Dims the dragged item and starts the drag with no move recorded.
                itemView.setAlpha(0.5f);
                sortChanged = false;
            }

            @Override
            public void onItemClear() {
                itemView.setAlpha(1.0f);
                // After a drag that moved items, the list is re-sorted by the custom mode, which
                // the saved drag makes the stored mode, and batch mode ends. Staggered-grid
                // decorations are then recomputed for the new positions.
                if (sortChanged) {
                    sortChanged = false;
                    NoteSorter.sortNotes(5, NoteFolderAdapter.this.notes);
                    FolderNotesFragment.this.setBatchMode(false, null);
                    if (NoteFolderAdapter.this.recyclerView != null && getFragment().layoutManager instanceof StaggeredGridLayoutManager) {
                        NoteFolderAdapter.this.recyclerView.invalidateItemDecorations();
                    }
                }
            }
        }

        public NoteFolderAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        protected NoteViewHolder createHolder(View view) {
            return new NoteViewHolder(view);
        }

        @Override
        public void onItemMove(int fromPos, int toPos) {
            // Moves are ignored when there is no list or either index is outside it.
            if (notes == null) {
                return;
            }
            if (ListUtils.isIndexOutOfRange(notes, fromPos) || ListUtils.isIndexOutOfRange(notes, toPos)) {
                return;
            }
            Note note = notes.remove(fromPos);
            notes.add(toPos, note);
            // The saved copy keeps the order from this move even if the adapter list changes
            // later. Sort values count down from the size, so the first note ranks highest: with 4
            // notes the values are 4, 3, 2 and 1.
            ArrayList<Note> arrayList = new ArrayList<>(notes);
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                arrayList.get(i).setSort(size - i);
            }
            // the new order is stored after a short delay
            DelayedTaskHandler.postTask("updateNoteCustom", new SortUpdateTask(this, arrayList), 150);
            sortChanged = true;
            // Any open action popup is dismissed and dropped once items move.
            ActionMode actionMode = popupMenu;
            if (actionMode != null && actionMode.isShowing()) {
                actionMode.dismiss();
                popupMenu = null;
            }
        }

        @Override
        public boolean isLockedMode() {
            // Uses the stored lock date rather than locked, so a label unlocked in this session
            // still reports locked mode.
            return currentLabel != null && currentLabel.getLockDate() > 0;
        }

        /**
         * Lets SaveSortRunnable reach the fragment's current label and context.
         */
        final FolderNotesFragment getFragment() {
            return FolderNotesFragment.this;
        }
    }
}
