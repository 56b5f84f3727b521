/*
 * Base fragment for note lists. It loads notes in the background, shows them in a RecyclerView
 * with a linear or staggered-grid layout chosen by view mode, and tracks a batch selection.
 * initViews runs the init hooks in a fixed order and then calls onRefreshed(0), which starts the
 * background load. onDataLoaded later refills the shared notes list and the empty view. The inner
 * NoteAdapter and its view holder read and change the fragment's batchMode and selectedNotes
 * directly. Subclasses fill in the empty hooks for titles, extra views and scroll reactions.
 */
package app.notes.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import events.ViewModeEvent;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;
import util.ScreenUtils;
import common.StatusBarUtil;

import app.helper.NotePreferences;
import app.notes.list.NoteListAdapter;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedEventFragment;

import decoration.LinearSpacingDecoration;
import decoration.StaggeredSpacingDecoration;

import widget.EmptyViewHelper;

public abstract class NoteListFragment extends ThemedEventFragment {
    protected NoteAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView.ItemDecoration itemDecoration;
    /**
     * The same list instance is cleared and refilled on each load and handed to the adapter.
     */
    protected List<Note> notes = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected EmptyViewHelper emptyView;
    /**
     * View holders read this list to draw selection and change it on tap in batch mode.
     * setBatchMode clears it.
     */
    protected List<Note> selectedNotes = new ArrayList<>();
    /**
     * When a drag starts, any swiped-open items are closed, after the subclass hook has seen the
     * state change.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int state) {
            onRecyclerScrolled(rv, state);
            if(state == RecyclerView.SCROLL_STATE_DRAGGING)
                adapter.closeOtherSwipedItems(-1);
        }
    };
    protected boolean batchMode = false;
    /**
     * Drag reordering is enabled only when this is true and batch mode is off (see setBatchMode).
     */
    protected boolean batchEnabled;
    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Order matters: title layouts come before the recycler because switchViewMode, which is
        // reached from initRecyclerView, may use title buttons. Extra views come after the
        // recycler because subclasses use emptyView.
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        initHeader();
        initTitleLayouts(view);
        initRecyclerView(view);
        initExtraViews(view);
        onRefreshed(0);
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // A non-Integer arg counts as refresh type 0. Type 2 keeps batch mode and its selection,
        // and type 1 also scrolls back to the top.
        int rs = arg instanceof Integer ? (int) arg : 0;
        if (rs != 2)
            setBatchMode(false, null);
        notes.clear();
        notes.addAll((List<Note>) result);
        adapter.setNotes(notes);
        // The empty view depends on the adapter's count after setNotes, not on the raw result
        // list.
        if (adapter.getItemCount() == 0)
            emptyView.show();
        else
            emptyView.hide();
        if (rs == 1 && layoutManager!=null)
            layoutManager.scrollToPosition(0);
    }

    protected void switchTitleLayout(boolean batchMode) {

    }

    protected void initExtraViews(View view) {

    }

    protected NoteAdapter createAdapter(BaseActivity activity, RecyclerView recyclerView) {
        return new NoteAdapter(activity, recyclerView);
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = createAdapter(activity, recyclerView);
        switchViewMode(NotePreferences.getInstance().getViewMode());
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.all_notes_empty_tips));
    }

    protected void initTitleLayouts(View view) {

    }

    protected void onRecyclerScrolled(RecyclerView rv, int state) {

    }

    protected void updateSelectTitle() {

    }

    protected void initHeader() {

    }

    /**
     * Enabling batch mode with a note pre-selects it. Any call clears the previous selection and
     * disables drag while batch mode is on.
     */
    public void setBatchMode(boolean enabled, Note item) {
        batchMode = enabled;
        selectedNotes.clear();
        if (item != null)
            selectedNotes.add(item);
        switchTitleLayout(enabled);
        updateSelectTitle();
        // With a non-null item (a long press) the full rebind is skipped, and the pressed holder
        // marks itself selected instead.
        adapter.setDragEnabled(batchEnabled && !enabled);
        //delay notifyDataChange if it is comes from long touch.
        if (item == null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until the recycler view exists. The old decoration is removed first so spacing
     * does not stack on repeated calls.
     */
    public void applyLayoutMode(Configuration configuration, int viewType) {
        if (recyclerView != null) {
            if (itemDecoration != null)
                recyclerView.removeItemDecoration(itemDecoration);
            int spacing = DensityUtils.dp2px(activity, 8);
            // 100dp of end space is added after the last item, with 8dp spacing between items.
            int endSpace = DensityUtils.dp2px(activity, 100);
            // View type 2 is a vertical staggered grid with 2 spans on a phone in portrait, 3 on a
            // phone in landscape or a tablet in portrait, and 4 on a tablet in landscape. Every
            // other type uses a linear list.
            if (viewType == 2) {
                boolean isLandScape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                int spansCount;
                if (ScreenUtils.isTablet(activity))
                    spansCount = isLandScape ? 4 : 3;
                else
                    spansCount = isLandScape ? 3 : 2;
                layoutManager = new StaggeredGridLayoutManager(spansCount, RecyclerView.VERTICAL);
                itemDecoration = new StaggeredSpacingDecoration((StaggeredGridLayoutManager) layoutManager, spacing, spacing, spacing, endSpace);
            } else {
                layoutManager = new CatchExceptionLinearLayoutManager(activity);
                itemDecoration = new LinearSpacingDecoration(spacing, spacing, endSpace);
            }
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setViewType(viewType);
        }
    }

    public void switchViewMode(int viewMode) {
        // Uses the current resource configuration, so the span count follows the present
        // orientation.
        applyLayoutMode(getResources().getConfiguration(), viewMode);
    }

    @Override
    public void onRefreshed(int type) {
        runInBackground(type);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the saved view mode so the grid's span count tracks the new orientation.
        applyLayoutMode(newConfig, NotePreferences.getInstance().getViewMode());
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onEvent(Object event) {
        // Only view-mode events are handled here, and subclasses call super before handling their
        // own events.
        if (event instanceof ViewModeEvent) {
            switchViewMode(((ViewModeEvent) event).viewMode);
        }
    }


    /**
     * Inner (non-static) class, so its holders reach the fragment's batchMode, selectedNotes and
     * setBatchMode.
     */
    public class NoteAdapter extends NoteListAdapter {
        public NoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        protected NoteViewHolder createHolder(View itemView) {
            return new NoteViewHolder(itemView);
        }

        public class NoteViewHolder extends NoteListAdapter.NoteViewHolder implements View.OnLongClickListener {
            public NoteViewHolder(View itemView) {
                super(itemView);
                foreground.setOnLongClickListener(this);
            }

            @Override
            public void bindData(Note t, int position) {
                super.bindData(t, position);
                // Selection is drawn by list membership (equals), so a rebound holder shows the
                // right state.
                foreground.setSelected(selectedNotes.contains(t));
            }

            @Override
            public boolean onLongClick(View view) {
                // The first long press enters batch mode with the pressed note selected. In batch
                // mode it returns false, leaving the event unconsumed.
                if (!batchMode) {
                    setBatchMode(true, currentNote);
                    foreground.setSelected(true);
                    return true;
                }
                return false;
            }

            @Override
            protected void handleOpen(Note note) {
                // In batch mode a tap toggles selection, using the foreground's selected flag as
                // the current state, and refreshes the title. Otherwise the note opens normally.
                if (batchMode) {
                    if (foreground.isSelected()) {
                        foreground.setSelected(false);
                        selectedNotes.remove(note);
                    } else {
                        foreground.setSelected(true);
                        selectedNotes.add(note);
                    }
                    updateSelectTitle();
                } else
                    super.handleOpen(note);
            }
        }
    }
}
