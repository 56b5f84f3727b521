/*
 * Lists labels and the notes of the selected label so the user can pick one note. When a valid
 * widget id arrives in the intent, the pick is written to NoteWidgetDao on the IO executor, the
 * widget class for widgetType is refreshed, and the screen closes on the UI thread. Without a
 * widget id, as after start(), it returns the note id as "EXTRA_DATA" with RESULT_OK. loadData
 * builds a SelectionData of labels (all-notes first with its count, then the stored labels, sorted
 * together) and of the selected label's sorted notes. applyData fills the label panel and adapter
 * and shows the empty view when there are no notes.
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.notes.dao.NoteWidgetDao;
import app.notes.list.NoteListAdapter;
import app.helper.LabelHelper;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.helper.WidgetIntents;
import app.note.ui.LabelListView;
import app.thread.ExecutorPools;
import app.util.AppUtils;
import utils.DensityUtils;
import widget.EmptyViewHelper;
import decoration.LinearSpacingDecoration;
import util.ScreenUtils;
import decoration.StaggeredSpacingDecoration;
import common.StatusBarUtil;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class WidgetNoteSelectActivity extends BaseActivity {
    private LabelListView labelPanel;
    private RecyclerView noteRecycler;
    private NoteAdapter noteAdapter;
    private EmptyViewHelper emptyView;
    /**
     * Starts at Label.ALL_NOTE and changes only through setSelectedLabel, which reloads; loadData
     * reads it for the note query and sort key.
     */
    private Label selectedLabel = Label.ALL_NOTE;
    /**
     * Kept so updateLayoutManager can remove the old decoration before adding a new one.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Left at INVALID_APPWIDGET_ID when no id extra is given, which switches onNoteSelected to
     * result mode.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Stays 0 unless initView reads the extra, which defaults to -1; it picks the widget class
     * that gets refreshed.
     */
    private int widgetType;

    private void closeActivity() {
        onBackPressed();
        AppUtils.sendToBackground(this);
    }

    /**
     * Runs on the IO executor, so the DAO write and the refresh broadcast stay off the UI thread.
     */
    private void saveNoteToWidget(Note note) {
        NoteWidgetDao.getInstance().updateWidgetNote(widgetId, note.getId());
        WidgetIntents.updateWidgets(getApplicationContext(), new int[]{widgetId}, WidgetIntents.getWidgetClass(widgetType));
        // onBackPressed and sendToBackground touch the activity, so they are posted back to the UI
        // thread.
        runOnUiThread(() -> closeActivity());
    }

    private void onNoteSelected(Note note) {
        // Widget mode saves in the background, while result mode hands the id back to the caller
        // synchronously.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            ExecutorPools.getIoExecutor().execute(() -> saveNoteToWidget(note));
        } else {
            Intent data = new Intent();
            data.putExtra("EXTRA_DATA", note.getId());
            setResult(RESULT_OK, data);
            onBackPressed();
        }
    }

    /**
     * No widget id extra is added, so a screen opened this way always returns its choice as an
     * activity result.
     */
    public static void start(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WidgetNoteSelectActivity.class), requestCode);
    }

    public Label getSelectedLabel() {
        return selectedLabel;
    }

    public void setSelectedLabel(Label label) {
        // A null label, or one equal to the current selection, is ignored, so repeat taps on the
        // same label cause no reload.
        if (label != null && !selectedLabel.equals(label)) {
            selectedLabel = label;
            reloadData();
        }
    }

    public void updateLayoutManager(Configuration configuration) {
        if (null != noteRecycler) {
            if (null != itemDecoration) {
                // Without this, each call would add another decoration and the spacing would stack
                // up.
                noteRecycler.removeItemDecoration(itemDecoration);
            }
            int viewType = NotePreferences.getInstance().getViewMode();
            int spacing = DensityUtils.dp2px(this, 8.0f);
            int spacingBottom = DensityUtils.dp2px(this, 100.0f);
            RecyclerView.LayoutManager layoutManager;
            // view type 2 is the staggered grid
            if (viewType == 2) {
                boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                // The span count is 2 on a phone in portrait, 3 on a phone in landscape, 3 on a
                // tablet in portrait and 4 on a tablet in landscape.
                int spanCount = 2;
                if (ScreenUtils.isTablet(this)) {
                    spanCount = isLandscape ? 4 : 3;
                } else if (isLandscape) {
                    spanCount = 3;
                }
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
                layoutManager = manager;
                // 8dp spacing on each side, with 100dp below the list so the last items can scroll
                // clear of the bottom.
                itemDecoration = new StaggeredSpacingDecoration(manager, spacing, spacing, spacing, spacingBottom);
            } else {
                layoutManager = new CatchExceptionLinearLayoutManager(this);
                itemDecoration = new LinearSpacingDecoration(spacing, spacing, spacingBottom);
            }
            noteRecycler.addItemDecoration(itemDecoration);
            noteRecycler.setLayoutManager(layoutManager);
            // The adapter is told the mode so its items match the layout manager just set.
            noteAdapter.setViewType(viewType);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = intent.getIntExtra("key_widget_type", -1);
        }
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.select_a_note);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the toolbar reopens MainActivity only in widget mode; in result mode
                // it just returns to the caller.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    if (!(AppUtils.getPreviousActivity() instanceof MainActivity)) {
                        startActivity(new Intent(WidgetNoteSelectActivity.this, MainActivity.class));
                    }
                }
                onBackPressed();
            }
        });
        labelPanel = new LabelListView(this, (RecyclerView) view.findViewById(R.id.recyclerView_label));
        noteRecycler = findViewById(R.id.recyclerView);
        noteAdapter = new NoteAdapter(this, noteRecycler);
        // Dragging is off because this list only picks notes and never reorders them.
        noteAdapter.setDragEnabled(false);
        // Called after noteAdapter is created, since updateLayoutManager calls setViewType on it.
        updateLayoutManager(getResources().getConfiguration());
        noteRecycler.setAdapter(noteAdapter);
        emptyView = new EmptyViewHelper(noteRecycler, findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.note_all_list_empty));
        // The first load goes through onRefreshed, which ignores its count and calls reloadData.
        onRefreshed(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_note_select;
    }

    @Override
    protected Object loadData(Object userTag) {
        List<Label> labels = new ArrayList<>();
        Label allNoteLabel = LabelHelper.createAllNotesLabel(this);
        // The synthetic all-notes entry gets its count from the DAO, counted for Label.ALL_NOTE.
        allNoteLabel.setCount(NoteDao.getInstance().countNotesByLabel(Label.ALL_NOTE));
        labels.add(allNoteLabel);
        labels.addAll(LabelDao.getInstance().getAllLabels());
        // The all-notes entry is sorted together with the stored labels, so its position depends
        // on NoteSorter.
        NoteSorter.sortLabels(labels);

        List<Note> notes = NoteDao.getInstance().queryNotesByLabel(selectedLabel);
        // The same type-2 rule as the label widget screen picks between the "all" and "folder"
        // sort preferences.
        int sortType = NotePreferences.getInstance().getInt(selectedLabel.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder");
        NoteSorter.sortNotes(sortType, notes);
        return new SelectionData(labels, notes);
    }

    @Override
    protected void applyData(Object userTag, Object data) {
        SelectionData selectionData = (SelectionData) data;
        labelPanel.setLabels(selectionData.labels);
        noteAdapter.setNotes(selectionData.notes);
        // The empty view is toggled from the adapter's item count after the new notes are set.
        if (noteAdapter.getItemCount() == 0) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void onRefreshed(int count) {
        reloadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager so the span count follows an orientation change without
        // recreating the activity.
        updateLayoutManager(newConfig);
    }

    /**
     * Result of loadData, read once by applyData.
     */
    private static class SelectionData {
        public List<Label> labels;
        public List<Note> notes;

        public SelectionData(List<Label> labels, List<Note> notes) {
            this.labels = labels;
            this.notes = notes;
        }
    }

    /**
     * Reuses the shared note list adapter only to swap in a holder whose open action selects the
     * note.
     */
    public class NoteAdapter extends NoteListAdapter {
        public NoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        protected NoteViewHolder createHolder(View view) {
            return new NoteViewHolder(view);
        }

        public class NoteViewHolder extends NoteListAdapter.NoteViewHolder {
            public NoteViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * A tap selects the note for the widget or caller instead of opening it.
             */
            @Override
            protected void handleOpen(Note note) {
                WidgetNoteSelectActivity.this.onNoteSelected(note);
            }
        }
    }
}
