/*
 * Lets the user bind a home-screen list widget to one label. The widget id arrives in the
 * launching intent, the labels are loaded and shown in a RecyclerView, and tapping a row stores
 * that label for the widget. The activity result starts as cancelled and becomes RESULT_OK only in
 * confirmSelection, so leaving any other way reports cancellation to the widget host. loadData
 * returns the list with an all-notes entry first and the stored labels after it, and showData
 * hands that list to the adapter. Each row holder keeps the label it was last bound to and calls
 * confirmSelection when clicked.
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
import app.common.ListUtils;
import common.StatusBarUtil;

import app.notes.dao.LabelDao;
import app.notes.dao.LabelWidgetDao;
import app.helper.LabelHelper;
import app.helper.WidgetIntents;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.widget.ListWidget;

import note.reminder.notepad.notebook.R;

public class WidgetSelectActivity extends BaseActivity {

  /**
   * Assigned in initViews before reloadData is called, because showData writes into it.
   */
  private LabelAdapter adapter;
  /**
   * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, and initViews finishes
   * at once in that case.
   */
  private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  private void confirmSelection(Label label) {
    // Tries to repoint an existing widget record first, and creates a new label-widget record only
    // when that update reports false.
    if (!LabelWidgetDao.getInstance().updateWidgetLabel(widgetId, label.getId())) LabelWidgetDao.getInstance().createLabelWidget(label.getId(), widgetId);
    WidgetIntents.updateWidgets(getApplicationContext(), new int[] {widgetId}, ListWidget.class);
    // The result echoes the widget id, as the app-widget configuration contract expects, alongside
    // RESULT_OK.
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_OK, resultValue);
    finish();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_widget_select;
  }

  @Override
  protected void initViews(View view, Bundle savedInstanceState) {
    Intent intent = getIntent();
    if (intent != null) {
      widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
      return;
    }
    // Set to cancelled up front so that the back button or toolbar arrow leaves the widget
    // unconfigured.
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_CANCELED, resultValue);
    StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_back);
    toolbar.setTitle(R.string.widget_select_title_text);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
    recyclerView.setAdapter(adapter = new LabelAdapter());

    // Called last, once the adapter exists, since the loaded labels end up in it.
    reloadData();
  }

  @Override
  protected Object loadData(Object v) {
    List<Label> labels = new ArrayList<>();
    // The all-notes label always sits at position 0, ahead of every stored label.
    labels.add(LabelHelper.createAllNotesLabel(this));
    labels.addAll(LabelDao.getInstance().getAllLabels());
    return labels;
  }

  @Override
  protected void showData(Object v, Object data) {
    // The unchecked cast relies on loadData returning a List of Label.
    adapter.setLabels((List<Label>) data);
  }

  private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView titleView;
    private Label label;

    public LabelViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.title);
      itemView.setOnClickListener(this);
    }

    private void bind(Label label) {
      // Holders are recycled, so the label is replaced on each bind and a click acts on the row
      // currently shown.
      this.label = label;
      titleView.setText(label.getTitle());
    }

    @Override
    public void onClick(View v) {
      confirmSelection(label);
    }
  }

  private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    private List<Label> labels = new ArrayList<>();
    private LayoutInflater inflater;

    public LabelAdapter() {
      inflater = getLayoutInflater();
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
      // The theme is reapplied on every bind because a recycled item view may carry earlier
      // styling.
      theme.ThemeManager.getInstance().applyTheme(holder.itemView, WidgetSelectActivity.this);
      holder.bind(labels.get(position));
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new LabelViewHolder(inflater.inflate(R.layout.activity_widget_select_item, parent, false));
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
}
