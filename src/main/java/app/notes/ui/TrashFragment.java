/*
 * Lists the notes in the trash in the order the label query returns them, with no sorting step.
 * Two title bars alternate, swapped by switchTitleLayout: a normal one with drawer and menu
 * buttons, and a selection one with back, select-all, restore and delete. Restore and delete act
 * on selectedNotes through dialogs. A notice shows the retention period, read from NotePreferences
 * at setup and updated later from TrashCountEvent. Tapping a trashed note outside batch mode shows
 * a toast instead of opening it.
 */
package app.notes.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;

import event.TrashCountEvent;

import notes.menu.NoteMenu;

import util.DrawableFactory;
import util.DrawableUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;

import app.helper.NotePreferences;
import app.notes.dao.NoteDao;

import theme.ThemeConfig;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import ui.dialog2.NoteDialogs;

public class TrashFragment extends NoteListFragment implements View.OnClickListener {
    private TextView dateText;
    protected View normalTitleLayout;
    protected ImageView selectBox;
    protected TextView selectText;
    protected View selectTitleLayout;

    public static TrashFragment newInstance() {
        return new TrashFragment();
    }

    private void showTrashDate(int days) {
        // Values below 10000 show the formatted notice, so 30 fills the string with 30; 10000 or
        // more hides the line.
        if (days < 10000) {
            this.dateText.setText(getString(R.string.note_list_trash_date_tips, Integer.valueOf(days)));
            this.dateText.setVisibility(View.VISIBLE);
        } else {
            this.dateText.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object doInBackground(Object obj) {
        // Unlike the other lists, trashed notes are returned as queried, with no stored sort mode
        // applied.
        return NoteDao.getInstance().queryNotesByLabel(Label.TRASH_NOTE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trash;
    }

    @Override
    protected void initExtraViews(View view) {
        super.initExtraViews(view);
        this.emptyView.setEmptyText(getString(R.string.note_list_empty_tips_trash));
    }

    @Override
    protected void initTitleLayouts(View view) {
        View titleLayout = view.findViewById(R.id.trash_title_layout);
        this.normalTitleLayout = titleLayout.findViewById(R.id.layout_title_normal);
        this.normalTitleLayout.findViewById(R.id.menu_left).setOnClickListener(this);
        this.normalTitleLayout.findViewById(R.id.menu_more).setOnClickListener(this);
        this.selectTitleLayout = titleLayout.findViewById(R.id.layout_title_select);
        this.selectTitleLayout.findViewById(R.id.menu_back).setOnClickListener(this);
        this.selectText = this.selectTitleLayout.findViewById(R.id.select_text);
        this.selectBox = this.selectTitleLayout.findViewById(R.id.select_box);
        this.selectBox.setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_restore).setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_delete).setOnClickListener(this);
        this.dateText = view.findViewById(R.id.trash_date);
        // The notice is set once here from the stored retention days; later values arrive through
        // onEvent.
        showTrashDate(NotePreferences.getInstance().getRetentionDays());
    }

    @Override
    protected void switchTitleLayout(boolean selectMode) {
        if (selectMode) {
            // Exactly one of the two title bars is visible at a time.
            this.normalTitleLayout.setVisibility(View.GONE);
            this.selectTitleLayout.setVisibility(View.VISIBLE);
        } else {
            this.normalTitleLayout.setVisibility(View.VISIBLE);
            this.selectTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        // Views tagged "titleColor" get one color in dark mode and white otherwise, as a text
        // color or an image filter, and clickable images also get a background built from the
        // theme color. Returning true marks the tag as handled, so the base class does not style
        // it.
        if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeConfig.isDarkMode() ? -12368307 : Color.WHITE);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeConfig.isDarkMode() ? -12368307 : Color.WHITE);
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, themeConfig.getColor()));
                }
            }
            return true;
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, DrawableUtils.createColorStateList(themeConfig.isDarkMode() ? -12368307 : Color.WHITE, themeConfig.getAccentColor()));
            }
            return true;
        } else {
            // Any other tag falls through to the base class.
            return super.applyTheme(themeConfig, tag, view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                setBatchMode(false, null);
                return;
            case R.id.menu_delete:
                // With nothing selected, both delete and restore show the same empty-selection
                // toast instead of a dialog.
                if (!this.selectedNotes.isEmpty()) {
                    NoteDialogs.showDeleteNotesDialog(this.activity, this.selectedNotes, false);
                    return;
                } else {
                    ToastUtils.show(this.activity, R.string.batch_choice_empty_list);
                    return;
                }
            case R.id.menu_left:
                BActivity bActivity = this.activity;
                // The drawer opens only when the host is MainActivity; otherwise the click does
                // nothing.
                if (bActivity instanceof MainActivity) {
                    ((MainActivity) bActivity).openDrawer();
                    return;
                }
                return;
            case R.id.menu_more:
                new NoteMenu(this.activity, this, this.notes).show(view);
                return;
            case R.id.menu_restore:
                if (!this.selectedNotes.isEmpty()) {
                    NoteDialogs.showRestoreNotesDialog(this.activity, this.selectedNotes, false);
                    return;
                } else {
                    ToastUtils.show(this.activity, R.string.batch_choice_empty_list);
                    return;
                }
            case R.id.select_box:
                // Toggles select-all. The selection is cleared and, if the box is now selected,
                // refilled with every listed note; then the title and all rows are refreshed.
                view.setSelected(!view.isSelected());
                this.selectedNotes.clear();
                if (view.isSelected()) {
                    this.selectedNotes.addAll(this.notes);
                }
                updateSelectTitle();
                this.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    @Override
    protected void updateSelectTitle() {
        TextView textView;
        StringBuilder builder;
        // Outside batch mode the count always reads 0. In batch mode with 2 of 5 notes chosen, the
        // text is "2 " followed by the selected string.
        if (this.batchMode) {
            builder = new StringBuilder();
            builder.append(this.selectedNotes.size());
            builder.append(" ");
            textView = this.selectText;
        } else {
            textView = this.selectText;
            builder = new StringBuilder();
            builder.append("0 ");
        }
        builder.append(getString(R.string.selected));
        textView.setText(builder.toString());
        // The box shows as checked only when the list is non-empty and every note is selected, so
        // an empty trash with 0 of 0 selected stays unchecked.
        this.selectBox.setSelected(!this.notes.isEmpty() && this.selectedNotes.size() == this.notes.size());
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof TrashCountEvent) {
            // The event's count goes to showTrashDate as a number of days, so the 10000 cutoff
            // applies to it, and onRefreshed(0) is called afterwards; other events go to the base
            // class.
            showTrashDate(((TrashCountEvent) event).count);
            onRefreshed(0);
            return;
        }
        super.onEvent(event);
    }

    @Override
    protected NoteListFragment.NoteAdapter createAdapter(BaseActivity baseActivity, RecyclerView recyclerView) {
        return new TrashAdapter(baseActivity, recyclerView);
    }

    public class TrashAdapter extends NoteListFragment.NoteAdapter {
        public TrashAdapter(BaseActivity baseActivity, RecyclerView recyclerView) {
            super(baseActivity, recyclerView);
        }

        @Override
        protected TrashHolder createHolder(View view) {
            return new TrashHolder(view);
        }

        public class TrashHolder extends NoteListFragment.NoteAdapter.NoteViewHolder {
            public TrashHolder(View view) {
                super(view);
            }

            @Override
            public void onClick(View view) {
                // In batch mode a tap goes to the base handleOpen with this row's note; otherwise
                // it only shows a toast.
                if (TrashAdapter.this.outerFragment().batchMode) {
                    super.handleOpen(this.currentNote);
                } else {
                    ToastUtils.show(TrashAdapter.this.activity, R.string.editor_note_unable);
                }
            }
        }

        final TrashFragment outerFragment() {
            return TrashFragment.this;
        }
    }
}
