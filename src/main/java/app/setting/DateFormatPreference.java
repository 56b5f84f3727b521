/*
 * Settings row for the date display format. Clicking opens a sheet listing the current time
 * rendered with each of seven patterns from AppUtils.buildDatePattern(index, "yyyy"), with the
 * saved index from getDataKind pre-checked. Choosing a row stores its position as the new kind,
 * updates the subtitle and calls EventBus refresh; the subtitle shows the current time through
 * AppUtils.formatFullDate.
 */
package app.setting;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.helper.NotePreferences;

import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.EventBus;

import common.DateFormatUtil;

import dialog.DialogBuilder;
import dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class DateFormatPreference extends PreferenceItem implements View.OnClickListener {

    private final TextView subtitle;

    public DateFormatPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_date_format);
        item.setOnClickListener(this);
        subtitle = item.findViewById(R.id.subtitle);
        updateSubtitle();
    }

    /* 弹出日期格式选择对话框，展示 7 种日期格式 */
    public void showDateFormatDialog(Activity context) {
        final DialogBuilder.SheetBuilder builder = DialogHelper.createSheetBuilder(context);
        List<String> items = new ArrayList<>(7);
        // One timestamp serves all seven samples, so they show the same instant and differ only by
        // pattern.
        long now = System.currentTimeMillis();
        // Items are added in pattern index order 0 to 6 because the list position is later stored
        // as the index: tapping the fourth row saves 3.
        items.add(DateFormatUtil.format(now, AppUtils.buildDatePattern(0, "yyyy")));
        items.add(DateFormatUtil.format(now, AppUtils.buildDatePattern(1, "yyyy")));
        items.add(DateFormatUtil.format(now, AppUtils.buildDatePattern(2, "yyyy")));
        items.add(DateFormatUtil.format(now, AppUtils.buildDatePattern(3, "yyyy")));
        items.add(DateFormatUtil.format(now, AppUtils.buildDatePattern(4, "yyyy")));
        items.add(DateFormatUtil.format(now, AppUtils.buildDatePattern(5, "yyyy")));
        items.add(DateFormatUtil.format(now, AppUtils.buildDatePattern(6, "yyyy")));
        builder.items = items;
        builder.title = context.getResources().getString(R.string.setting_date_kind);
        builder.negativeText = context.getString(R.string.cancel);
        builder.checkIconRes = R.drawable.vector_radio_selector;
        // The saved index marks the matching row, since rows are in pattern index order.
        builder.checkedPosition = NotePreferences.getInstance().getDataKind();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The sheet is dismissed first; updateSubtitle runs after setDataKind so the
                // subtitle is formatted after the new kind is stored.
                DialogUtils.dismiss(context, builder);
                NotePreferences.getInstance().setDataKind(position);
                updateSubtitle();
                EventBus.getInstance().refresh();
            }
        };
        DialogBuilder.show(context, builder);
    }

    /* 更新副标题显示为当前日期 */
    public void updateSubtitle() {
        // Shows the current time, not a stored date, and is only re-rendered when this method is
        // called.
        subtitle.setText(AppUtils.formatFullDate(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        showDateFormatDialog(activity);
    }
}
