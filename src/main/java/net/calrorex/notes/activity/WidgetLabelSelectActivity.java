/*
 * Lists the stored labels plus an added "all notes" entry with id 0, and acts on the one tapped in
 * one of two modes. The mode is chosen by the widget id in the launch intent. With no valid id,
 * the label id is returned as an activity result, which is how WidgetActivity's list-widget flow
 * receives it. With a valid id, the label is stored for that widget on an IO thread and the
 * ListWidget provider is asked to update that widget. The screen then closes and the app is sent
 * to the background.
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.notes.dao.LabelDao;
import app.notes.dao.LabelWidgetDao;

import app.thread.ExecutorPools;

import app.util.AppUtils;

import app.helper.LabelHelper;
import app.helper.NoteSorter;
import app.helper.WidgetIntents;

import app.common.ListUtils;
import common.StatusBarUtil;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.widget.ListWidget;

import note.reminder.notepad.notebook.R;

import theme.ThemeManager;

public class WidgetLabelSelectActivity extends BaseActivity {
    private LabelAdapter labelAdapter;
    /**
     * AppWidgetManager.INVALID_APPWIDGET_ID is 0, so the 0 default used when reading the extra
     * also selects result mode.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Starts in result mode: the intent carries no widget id, and the picked label id returns
     * under EXTRA_DATA with resultIntentCode.
     */
    public static void startForLabel(BaseActivity context, int resultIntentCode) {
        context.startActivityForResult(new Intent(context, WidgetLabelSelectActivity.class), resultIntentCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_label_select;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", 0);
        }
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.select_a_label);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In widget mode, when the previous activity is not MainActivity, MainActivity is
                // started before this screen goes back.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                        && !(AppUtils.getPreviousActivity() instanceof MainActivity)) {
                    startActivity(new Intent(WidgetLabelSelectActivity.this, MainActivity.class));
                }
                onBackPressed();
            }
        });
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
        // The adapter starts with an empty list until onDataLoaded hands it the loaded one.
        recyclerView.setAdapter(labelAdapter = new LabelAdapter());
        reloadData();
    }

    @Override
    protected Object loadLabels(Object labels) {
        List<Label> list = new ArrayList<>();
        // The "all notes" entry gets id 0 explicitly, so picking it returns or stores 0. The whole
        // list, this entry included, is then ordered by NoteSorter.sortLabels.
        Label allNotes = LabelHelper.createAllNotesLabel(this);
        allNotes.setId(0L);
        list.add(allNotes);
        list.addAll(LabelDao.getInstance().getAllLabels());
        return NoteSorter.sortLabels(list);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // The cast relies on loadLabels returning a List<Label>; the adapter keeps that list
        // itself and redraws all rows.
        labelAdapter.setLabels((List<Label>) result);
    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelHolder> {
        private List<Label> labels = new ArrayList<>();
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public void onBindViewHolder(LabelHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView, WidgetLabelSelectActivity.this);
            holder.bind(labels.get(position));
        }

        @Override
        public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LabelHolder(inflater.inflate(R.layout.activity_widget_label_select_item, parent, false));
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(labels);
        }
    }

    private class LabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private Label label;

        public LabelHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        void bind(Label label) {
            this.label = label;
            titleView.setText(label.getTitle());
        }

        @Override
        public void onClick(View v) {
            onLabelSelected(label);
        }
    }

    private void onLabelSelected(Label label) {
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The database write and widget update run off the main thread; closing hops back to
            // the UI thread afterwards.
            ExecutorPools.getIoExecutor().execute(() -> bindLabelToWidget(label));
        } else {
            Intent intent = new Intent();
            // Result mode: the label id goes back under EXTRA_DATA, which
            // WidgetActivity.onActivityResult reads.
            intent.putExtra("EXTRA_DATA", label.getId());
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    private void bindLabelToWidget(Label label) {
        LabelWidgetDao.getInstance().updateWidgetLabel(widgetId, label.getId());
        // Only this one widget id is updated, through the ListWidget provider.
        WidgetIntents.updateWidgets(getApplicationContext(), new int[]{widgetId}, ListWidget.class);
        // Closing touches the activity, so it is posted to the UI thread: it goes back and then
        // calls AppUtils.sendToBackground.
        runOnUiThread(this::closeActivity);
    }

    private void closeActivity() {
        onBackPressed();
        AppUtils.sendToBackground(this);
    }
}
