/*
 * Lets the user pick a label to move one or more notes into. showLabelChooser loads every label on
 * the IO executor, puts an all-notes entry with its count in front when any labels exist, and
 * sorts the list. It then opens a dialog on the UI thread: this list dialog, or a
 * CreateLabelDialog when there are no labels. Every choice ends in moveNotesToLabel. Inside a
 * NoteEditActivity it hands the move to the activity. Anywhere else it drops notes already in the
 * target, writes the new label for the rest on the IO executor, and triggers lock, widget, refresh
 * and sync updates.
 */
package ui.dialog2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.configuration.ConfigurationLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cloudsync.CloudSyncManager;
import app.util.EventBus;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.helper.LabelHelper;
import app.helper.NoteSecurity;
import app.helper.NoteSorter;
import app.helper.WidgetIntents;
import listener.OnConfigurationChangeListener;
import app.thread.ExecutorPools;

import app.util.ClickThrottle;
import utils.DensityUtils;
import util.DrawableFactory;
import app.common.ListUtils;
import util.ScreenUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;

import theme.ThemeConfig;
import theme.ThemeManager;

import ui.dialog.ThemedDialog;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class LabelSelectDialog extends ThemedDialog implements View.OnClickListener, OnConfigurationChangeListener {
    private LabelAdapter adapter;
    private List<Label> labels;
    private List<Note> notes;

    /**
     * Both lists are kept by reference, and moveNotesToLabel removes entries from the notes list,
     * so whatever list is passed here is changed by a move.
     */
    public LabelSelectDialog(BaseActivity baseActivity, List<Label> list, List<Note> list2) {
        super(baseActivity);
        this.labels = list;
        this.notes = list2;
    }

    /**
     * Throttled by ClickThrottle. Labels load on the IO executor, and the dialog is shown back on the
     * UI thread.
     */
    public static void showLabelChooser(final BaseActivity baseActivity, final List<Note> list) {
        if (ClickThrottle.isValidClick()) {
            ExecutorPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    LabelSelectDialog.loadLabelsAndShow(baseActivity, list);
                }
            });
        }
    }

    /**
     * Runs on the IO executor. The all-notes entry is added only when at least one real label
     * exists, so an empty result stays empty and showLabelDialog then opens the create-label
     * dialog. Sorting runs after the insertion, so NoteSorter.sortLabels decides where that entry
     * ends up.
     */
    private static void loadLabelsAndShow(BaseActivity baseActivity, List<Note> list) {
        List<Label> allLabels = LabelDao.getInstance().getAllLabels();
        if (!allLabels.isEmpty()) {
            Label createAllNotesLabel = LabelHelper.createAllNotesLabel(baseActivity);
            createAllNotesLabel.setCount(NoteDao.getInstance().countNotesByLabel(createAllNotesLabel));
            allLabels.add(0, createAllNotesLabel);
        }
        NoteSorter.sortLabels(allLabels);
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LabelSelectDialog.showLabelDialogWith(baseActivity, allLabels, list);
            }
        });
    }

    private static void showLabelDialogWith(BaseActivity baseActivity, List<Label> list, List<Note> list2) {
        // Passes a fresh ArrayList, so removals made during a move do not touch the caller's notes
        // list.
        showLabelDialog(baseActivity, list, new ArrayList(list2));
    }

    /**
     * An empty label list leaves nothing to choose from, so a CreateLabelDialog opens and the
     * label it creates becomes the move target. Otherwise the selection list is shown.
     */
    public static void showLabelDialog(BaseActivity baseActivity, List<Label> list, List<Note> list2) {
        (list.isEmpty() ? new CreateLabelDialog(baseActivity, label -> {
            onLabelChosen(baseActivity, list, list2, label);
        }) : new LabelSelectDialog(baseActivity, list, list2)).show();
    }

    private static void onLabelChosen(BaseActivity baseActivity, List<Label> list, List<Note> list2, Label label) {
        moveNotesToLabel(baseActivity, list, list2, label);
    }

    /**
     * In a NoteEditActivity the move goes to the activity's moveNoteAsync, and both lists are
     * ignored. Otherwise the work runs on the IO executor and changes list2 in place. Notes
     * already in the target are removed, and a toast reports either success or that nothing was
     * left to move.
     */
    private static void moveNotesToLabel(Activity activity, final List<Label> list, final List<Note> list2, final Label label) {
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).moveNoteAsync(label);
        } else {
            ExecutorPools.getIoExecutor().execute(new Runnable() {
                private boolean hasLabel(Note note) {
                    // A label id above zero means the note is assigned to some label.
                    return note.getLabelId() > 0L;
                }

                @Override
                public void run() {
                    // For a target of type 2, the query result is first trimmed to notes without a
                    // label. Only those are removed from list2 as already in place, so notes in
                    // list2 that do carry a label are still moved.
                    if (label.getType() == 2) {
                        List<Note> queryNotesByLabel = NoteDao.getInstance().queryNotesByLabel(label);
                        ListUtils.removeIf(queryNotesByLabel, note -> {
                            return hasLabel(note);
                        });
                        list2.removeAll(queryNotesByLabel);
                    } else if (label.getCount() > 0) {
                        list2.removeAll(NoteDao.getInstance().queryNotesByLabel(label));
                    }
                    // If filtering emptied list2, nothing is written and the "already exists in
                    // label" toast is shown.
                    if (!list2.isEmpty()) {
                        // Maps label id to label so each note's current label is found in one
                        // pass. A note whose label id matches no entry gets labelLocked false.
                        HashMap hashMap = new HashMap();
                        for (Label label : list) {
                            hashMap.put(Long.valueOf(label.getId()), label);
                        }
                        for (Note note2 : list2) {
                            Label label2 = (Label) hashMap.get(Long.valueOf(note2.getLabelId()));
                            // A note counts as label-locked only when its current label is in the
                            // list and has a lock date above zero.
                            note2.setLabelLocked(label2 != null && label2.getLockDate() > 0);
                        }
                        // The label update comes first, because the lock update, widget
                        // notification, event refresh and delayed cloud sync all follow from the
                        // new assignment.
                        LabelDao.getInstance().updateNotesLabel(list2, label, 0);
                        NoteSecurity.updateNoteLocks(activity, list2);
                        WidgetIntents.notifyListWidgetUpdate(activity);
                        EventBus.getInstance().refresh();
                        CloudSyncManager.startSyncWithDelay();
                    }
                    ToastUtils.show(activity, list2.isEmpty() ? R.string.note_already_exists_in_label : R.string.move_success);
                }
            });
        }
    }

    private void moveToLabel(Label label) {
        moveNotesToLabel(this.activity, this.labels, this.notes, label);
    }

    /**
     * Wraps the single note in a list and goes through the same throttled, background
     * label-loading path.
     */
    public static void showLabelDialogForNote(BaseActivity baseActivity, Note note) {
        showLabelChooser(baseActivity, ListUtils.asList(note));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = getWindowHeight(configuration);
            window.setAttributes(attributes);
        }
    }

    @Override
    protected int getWindowHeight(Configuration configuration) {
        // The size is one row per label plus one extra row, each 56dp, plus 17dp. It is capped at
        // screen height minus 64dp in landscape, or two-thirds of screen height in portrait.
        // Example: 3 labels at density 2 give 4*112 + 34 = 482px. On a 1920px portrait screen the
        // cap is 1280, so the window is 482px.
        int size = this.labels.size() + 1;
        int dpToPx = DensityUtils.dp2px(this.activity, 56.0f);
        int height = ScreenUtils.isLandscape(configuration)
                ? ScreenUtils.getScreenHeight(this.activity) - DensityUtils.dp2px(this.activity, 64.0f)
                : (ScreenUtils.getScreenHeight(this.activity) * 2) / 3;
        return Math.min(height, (size * dpToPx) + DensityUtils.dp2px(this.activity, 17.0f));
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        // Only ImageViews tagged themeColor are tinted here; every other view goes to the
        // superclass.
        if (!"themeColor".equals(tag) || !(view instanceof ImageView)) {
            return super.applyTheme(themeConfig, tag, view);
        }
        ((ImageView) view).setColorFilter(themeConfig.getThemeColor());
        // Only clickable image views get the accent ripple background.
        if (view.hasOnClickListeners()) {
            ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(0, themeConfig.getAccentColor()));
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // This is the add-label button. This dialog closes first, and the label created in
        // CreateLabelDialog then becomes the target through moveToLabel, which still uses this
        // dialog's lists.
        if (ClickThrottle.isValidClick()) {
            dismiss();
            new CreateLabelDialog(this.activity, label -> {
                moveToLabel(label);
            }).show();
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, Bundle bundle) {
        // The inflated root reports configuration changes back to this dialog, and the add_label
        // view routes to onClick.
        ConfigurationLinearLayout configurationLinearLayout = (ConfigurationLinearLayout) layoutInflater.inflate(R.layout.dialog_label_select, (ViewGroup) null);
        configurationLinearLayout.setOnConfigurationChangeListener(this);
        configurationLinearLayout.findViewById(R.id.add_label).setOnClickListener(this);
        RecyclerView findViewById = configurationLinearLayout.findViewById(R.id.recyclerView);
        findViewById.setLayoutManager(new LinearLayoutManager(this.activity));
        LabelAdapter labelAdapter = new LabelAdapter();
        this.adapter = labelAdapter;
        findViewById.setAdapter(labelAdapter);
        return configurationLinearLayout;
    }

    /**
     * One label row. Tapping it moves the dialog's notes into that label, then dismisses the
     * dialog.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Label label;
        private TextView countView;
        private TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
            this.countView = view.findViewById(R.id.count);
            view.setOnClickListener(this);
        }

        public void bind(Label label) {
            this.label = label;
            this.titleView.setText(label.getTitle());
            int count = label.getCount();
            // A count of 1 uses the singular string, e.g. "1 note"; 0 or 5 use the plural, e.g. "5
            // notes".
            this.countView.setText(count + " " + LabelSelectDialog.this.activity.getString(count == 1 ? R.string.note : R.string.notes));
        }

        @Override
        public void onClick(View view) {
            moveNotesToLabel(LabelSelectDialog.this.activity, LabelSelectDialog.this.labels, LabelSelectDialog.this.notes, this.label);
            LabelSelectDialog.this.dismiss();
        }
    }

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;

        private LabelAdapter() {
            this.inflater = LabelSelectDialog.this.getLayoutInflater();
        }
        @Override
        public int getItemCount() {
            // The row count follows the labels list given to the dialog, which includes the
            // all-notes entry when it came through showLabelChooser.
            return ListUtils.size(LabelSelectDialog.this.labels);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind, so the tagged views of recycled rows pass
            // through applyTheme above again.
            ThemeManager.getInstance().applyTheme(holder.itemView, LabelSelectDialog.this);
             ((ItemViewHolder) holder).bind(LabelSelectDialog.this.labels.get(position));
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new ItemViewHolder(this.inflater.inflate(R.layout.dialog_label_select_item, viewGroup, false));
        }
    }
}
