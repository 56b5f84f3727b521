/*
 * Adds a two-state title bar and the batch actions to the note list. The normal title offers
 * search, the drawer, a view-mode toggle and a "more" menu. The select title shows the selected
 * count and pin, lock, reminder, add-to and more buttons. Clicks go through onClick, and batch
 * buttons need a non-empty selection before onBatchMenuClick runs. Menu items arrive in
 * onItemClick. Actions on locked notes first launch LockVerifyActivity with request codes 30001 to
 * 30006 and finish in onActivityResult, using selectedNotes or pendingNote. Outside batch mode a
 * long press opens a per-note options menu.
 */
package app.notes.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.DataChangedEvent;
import app.event.PasswordClearedEvent;
import events.ViewModeEvent;

import java.util.ArrayList;

import app.util.ClickThrottle;
import utils.DensityUtils;
import util.DrawableFactory;
import app.common.ToastUtils;
import app.util.ViewUtils;

import app.dialog.NoteBgDialog;
import app.helper.NoteActions;
import app.helper.NotePreferences;
import app.helper.SecurityUtils;
import app.util.EventBus;
import app.util.ShortcutUtil;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SearchNoteActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import notes.menu.BatchSelectMenu;
import notes.menu.NoteOptionsMenu;
import notes.menu.NoteSendMenu;
import notes.menu.NotesBatchMenu;

import theme.ThemeConfig;

import ui.dialog.ThemedItemList;
import ui.dialog2.LabelSelectDialog;
import ui.dialog2.NoteDialogs;
import ui.dialog2.ReminderDialog;

public abstract class SelectableNoteFragment extends NoteListFragment implements View.OnClickListener, ThemedItemList.OnItemClickListener {
    protected View normalTitleLayout;
    protected View selectTitleLayout;
    protected ImageView viewAsButton;
    protected TextView selectText;
    protected ImageView pinButton;
    protected ImageView lockButton;
    protected ImageView reminderButton;

    /**
     * Set when the options menu chooses "change category", and consumed once by the 30005 result.
     */
    protected Note pendingNote;


    @Override
    protected void switchTitleLayout(boolean batchMode) {
        if (batchMode) {
            normalTitleLayout.setVisibility(View.GONE);
            selectTitleLayout.setVisibility(View.VISIBLE);
        } else {
            normalTitleLayout.setVisibility(View.VISIBLE);
            selectTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty override, so subclasses calling super get no extra views from here.
     */
    @Override
    protected void initExtraViews(View view) {

    }

    @Override
    protected void initTitleLayouts(View view) {
        // Both title states live under one header, and every button routes to this fragment's
        // onClick.
        View headerLayout = view.findViewById(R.id.note_title_layout);
        normalTitleLayout = headerLayout.findViewById(R.id.layout_title_normal);
        normalTitleLayout.setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_placeHolder1).setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_placeHolder2).setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_left).setOnClickListener(this);
        viewAsButton = normalTitleLayout.findViewById(R.id.menu_view_as);
        viewAsButton.setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_more).setOnClickListener(this);

        selectTitleLayout = headerLayout.findViewById(R.id.layout_title_select);
        selectText = selectTitleLayout.findViewById(R.id.select_text);
        selectTitleLayout.findViewById(R.id.menu_close).setOnClickListener(this);
        pinButton = selectTitleLayout.findViewById(R.id.menu_pin);
        lockButton = selectTitleLayout.findViewById(R.id.menu_lock);
        reminderButton = selectTitleLayout.findViewById(R.id.menu_reminder);
        pinButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        reminderButton.setOnClickListener(this);
        selectTitleLayout.findViewById(R.id.menu_add_to).setOnClickListener(this);
        selectTitleLayout.findViewById(R.id.menu_more_2).setOnClickListener(this);
        // Allows drag reordering whenever batch mode is off.
        batchEnabled = true;
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void updateSelectTitle() {
        // Each flag starts true for a non-empty selection and is cleared by the first note that
        // fails it, and the loop stops once all four are false. For example, with one pinned and
        // one unpinned note the pin button is unselected, so pressing it pins both. An empty
        // selection leaves every flag false and hides the lock button.
        if (batchMode) {
            selectText.setText(String.valueOf(selectedNotes.size()));
            boolean allPinned = false, allLocked = false, allReminded = false, allLabeled = false;
            if (!selectedNotes.isEmpty()) {
                allPinned = true;
                allLocked = true;
                allLabeled = true;
                allReminded = true;
                long currentTime = System.currentTimeMillis();
                for (Note selectedNote : selectedNotes) {
                    if (allPinned && selectedNote.getPinDate() == 0)
                        allPinned = false;
                    if (allLocked && selectedNote.getLockDate() == 0)
                        allLocked = false;
                    // A reminder counts only if its alert time is still in the future, and past
                    // alerts count as none.
                    if (allReminded && selectedNote.getAlertDate() <= currentTime)
                        allReminded = false;
                    // Any note whose label is locked hides the lock button entirely.
                    if (allLabeled && selectedNote.isLabelLocked())
                        allLabeled = false;
                    if (allPinned || allLocked || allReminded || allLabeled)
                        continue;
                    break;
                }
            }
            pinButton.setSelected(allPinned);
            lockButton.setVisibility(allLabeled ? View.VISIBLE : View.GONE);
            lockButton.setSelected(allLocked);
            reminderButton.setSelected(allReminded);
        } else {
            selectText.setText(String.valueOf(0));
        }
    }

    @Override
    public void switchViewMode(int viewMode) {
        // The icon is updated before super changes the layout. Mode 2 gets the grid icon and every
        // other mode gets the list icon.
        viewAsButton.setImageResource(viewMode == 2 ? R.drawable.vector_menu_gird : R.drawable.vector_menu_list);
        super.switchViewMode(viewMode);
    }

    @Override
    protected BatchNoteAdapter createAdapter(BaseActivity activity, RecyclerView recyclerView) {
        return new BatchNoteAdapter(activity, recyclerView);
    }

    protected void onBatchMenuClick(View view) {
        switch (view.getId()) {
            case R.id.menu_pin:
                // The button's selected state means all selected notes are pinned, so pressing it
                // sets the opposite state on every selected note.
                NoteActions.setPinned(activity, new ArrayList<>(selectedNotes), !pinButton.isSelected());
                break;
            case R.id.menu_reminder:
                ReminderDialog.newInstance(new ArrayList<>(selectedNotes)).show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.menu_add_to:
                // Outside locked mode, a selection containing a locked note must be verified
                // first. The chooser then opens from the 30006 result.
                if (!adapter.isLockedMode() && NoteActions.hasLockedNote(selectedNotes)) {
                    LockVerifyActivity.launch(activity, 30006);
                    return;
                }
                LabelSelectDialog.showLabelChooser(activity, selectedNotes);
                break;
            case R.id.menu_lock:
                // If every selected note is locked, the button unlocks them after verification
                // (30002). Otherwise locking needs a password, set via 30001 first when none
                // exists.
                if (lockButton.isSelected()) {
                    LockVerifyActivity.launch(activity, 30002);
                    return;
                }
                if (!SecurityUtils.isPasswordSet()) {
                    LockVerifyActivity.launch(activity, 30001);
                    return;
                }
                NoteActions.setLocked(activity, new ArrayList<>(selectedNotes), true);
                break;
        }
    }

    @Override
    public void onChanged(ThemeConfig theme) {
        super.onChanged(theme);
        // Rebinds every item so the cards pick up the new theme.
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object key, View view) {
        // Handles two theme keys itself and returns true for them, and every other key goes to
        // super. Light themes get dark text and icons, dark themes white ones.
        if ("noteTitleLayoutBg".equals(key)) {
            ViewUtils.setBackground(view, DrawableFactory.createRoundRect(theme.isLightTheme() ? 0xFFF0F1F6 : 0x1AF0F1F6, theme.getHighlightColor(), DensityUtils.dp2px(activity, 22)));
            return true;
        } else if ("titleColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xFF43464D : 0xffffffff);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isLightTheme() ? 0xFF43464D : 0xffffffff);
                // Only clickable icons get a pressed-state background.
                if (view.hasOnClickListeners())
                    ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, theme.getPressedColor()));
            }
            return true;
        }
        return super.applyTheme(theme, key, view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each verification request code resumes its action only on RESULT_OK. The lock results
        // also need a non-empty selection.
        if (requestCode == 30001) {
            if (resultCode == Activity.RESULT_OK && !selectedNotes.isEmpty())
                NoteActions.setLocked(activity, new ArrayList<>(selectedNotes), true);
        } else if (requestCode == 30002) {
            if (resultCode == Activity.RESULT_OK && !selectedNotes.isEmpty())
                NoteActions.setLocked(activity, new ArrayList<>(selectedNotes), false);
        } else if (requestCode == 30003) {
            if (resultCode == Activity.RESULT_OK)
                NoteDialogs.showTrashNotesDialog(activity, selectedNotes);
        } else if (requestCode == 30004) {
            if (resultCode == Activity.RESULT_OK)
                NoteDialogs.showArchiveNotesDialog(activity, selectedNotes);
        } else if (requestCode == 30005) {
            // pendingNote is cleared before the result is checked, so a cancelled verification
            // also drops it.
            Note tempNote = pendingNote;
            pendingNote = null;
            if (resultCode == Activity.RESULT_OK && tempNote != null)
                LabelSelectDialog.showLabelDialogForNote(activity, tempNote);
        } else if (requestCode == 30006) {
            if (resultCode == Activity.RESULT_OK)
                LabelSelectDialog.showLabelChooser(activity, selectedNotes);
        } else if (adapter != null)
            adapter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_title_normal:
                SearchNoteActivity.start(activity);
                break;
            case R.id.menu_close:
                setBatchMode(false, null);
                break;
            case R.id.menu_left:
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).openDrawer();
                break;
            case R.id.menu_view_as:
                // The toggle reads the view type of item 0: type 0 switches to grid mode 2, and
                // anything else switches to mode 0. The choice is saved, and the event lets list
                // fragments re-lay themselves out.
                int currentViewMode = adapter.getItemViewType(0) == 0 ? 2 : 0;
                NotePreferences.getInstance().setViewMode(currentViewMode);
                viewAsButton.setImageResource(currentViewMode == 2 ? R.drawable.vector_menu_gird : R.drawable.vector_menu_list);
                EventBus.getInstance().post(new ViewModeEvent(currentViewMode));
                break;
            case R.id.menu_add_to:
            case R.id.menu_pin:
            case R.id.menu_lock:
            case R.id.menu_reminder:
                // Batch buttons with nothing selected only show a toast.
                if (selectedNotes.isEmpty())
                    ToastUtils.show(activity, R.string.batch_choice_empty_list);
                else
                    onBatchMenuClick(view);
                break;
            case R.id.menu_more:
                // The "more" menu on the normal title receives the full loaded list, not the
                // selection.
                new BatchSelectMenu(activity, this, notes).show(view);
                break;
            case R.id.menu_more_2:
                new NotesBatchMenu(activity, selectedNotes).setOnItemClickListener(this).show(view);
                break;
        }
    }

    @Override
    public void onEvent(Object event) {
        // Reloading with type 0 also exits batch mode through onDataLoaded.
        super.onEvent(event);
        if (event instanceof DataChangedEvent || event instanceof PasswordClearedEvent)
            onRefreshed(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_common;
    }


    @Override
    public boolean onItemClick(int itemId, View view) {
        switch (itemId) {
            case R.string.favorite:
                NoteActions.setFavorite(activity, new ArrayList<>(selectedNotes), true);
                break;
            case R.string.unfavorite:
                NoteActions.setFavorite(activity, new ArrayList<>(selectedNotes), false);
                break;
            case R.string.color:
                // The dialog is opened only when ClickThrottle.isValidClick allows it.
                if (ClickThrottle.isValidClick()) {
                    NoteBgDialog.setCoverIndex(0);
                    NoteBgDialog.newInstanceForNotes(selectedNotes).show(activity.getSupportFragmentManager(), "material");
                }
                break;
            case R.string.send:
                if (selectedNotes.size() == 1)
                    new NoteSendMenu(activity, selectedNotes.get(0), adapter.isLockedMode()).show(view);
                break;
            case R.string.home_screen:
                if (selectedNotes.size() == 1) {
                    if (NoteActions.hasLockedNote(selectedNotes) && !SecurityUtils.isPasswordSet()) {
                        ToastUtils.show(activity, R.string.set_password_first_tips);
                        return false;
                    }
                    ShortcutUtil.addNotesShortcuts(activity, new ArrayList<>(selectedNotes));
                }
                break;
            case R.string.make_a_copy:
                if (selectedNotes.size() == 1)
                    NoteActions.syncNote(activity, selectedNotes.get(0));
                break;
            case R.string.archive:
                // Archive and delete go straight to their dialogs in locked mode or when no
                // selected note is locked. Otherwise they verify first (30004, 30003), and the
                // dialog opens from onActivityResult.
                if (adapter.isLockedMode() || !NoteActions.hasLockedNote(selectedNotes))
                    NoteDialogs.showArchiveNotesDialog(activity, selectedNotes);
                else
                    LockVerifyActivity.launch(activity, 30004);
                break;
            case R.string.unarchive:
                NoteDialogs.showUnarchiveNotesDialog(activity, selectedNotes);
                break;
            case R.string.delete:
                if (adapter.isLockedMode() || !NoteActions.hasLockedNote(selectedNotes))
                    NoteDialogs.showTrashNotesDialog(activity, selectedNotes);
                else
                    LockVerifyActivity.launch(activity, 30003);
                break;
        }
        return true;
    }

    public class BatchNoteAdapter extends NoteAdapter {
        protected NoteOptionsMenu popupMenu;

        public BatchNoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        /**
         * Lets nested holders reach the fragment's batchMode explicitly.
         */
        final SelectableNoteFragment getOuter() {
            return SelectableNoteFragment.this;
        }

        @Override
        protected BatchViewHolder createHolder(View itemView) {
            return new BatchViewHolder(itemView);
        }

        public class BatchViewHolder extends NoteViewHolder {

            public BatchViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public boolean onLongClick(View view) {
                // Outside batch mode a long press opens the per-note options menu anchored on the
                // card content instead of entering batch mode. In batch mode it returns false.
                if (!getOuter().batchMode) {
                    popupMenu = new NoteOptionsMenu(activity, currentNote, adapter.isLockedMode(), (id, note) -> {
                        // "Change category" only stores the note, and the label dialog opens later
                        // from the 30005 result.
                        if (id == R.string.change_category) {
                            pendingNote = note;
                            return;
                        }
                        // Ignores the choice if this holder has since been rebound to a different
                        // note.
                        if (!currentNote.equals(note))
                            return;
                        if (id == R.string.lock || id == R.string.unlock)
                            handleLock(note);
                        else if (id == R.string.delete) {
                            handleDelete(note);
                        }
                    });
                    popupMenu.show(contentLayout);
                    return true;
                }
                return false;
            }
        }
    }
}
