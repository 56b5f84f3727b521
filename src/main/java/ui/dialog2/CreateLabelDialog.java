/*
 * Dialog for entering a new label title, either typed or filled in by tapping one of the preset
 * suggestion chips, which it then saves through LabelDao. createContentView wires the buttons and
 * passes a LabelLoader to the IO executor. LabelLoader reads the existing titles and posts a
 * LabelListUpdater, which calls fillPresetLabels on the layout's thread so that only unused
 * presets appear. onClick checks the input, creates the label, then reports to the optional
 * listener or shows a toast. The keyboard is forced visible while the dialog is open and is hidden
 * again in onDismiss.
 */
package ui.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.event.PasswordClearedEvent;
import app.helper.LabelHelper;
import app.notes.dao.LabelDao;
import app.cloudsync.CloudSyncManager;
import app.thread.ExecutorPools;
import theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.EventBus;
import utils.DensityUtils;
import util.DrawableFactory;
import util.EditTextUtils;
import app.common.KeyboardUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;
import ui.dialog.ThemedDialog;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Set;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

public class CreateLabelDialog extends ThemedDialog implements View.OnClickListener {

    /**
     * Optional; when it is null, a success toast is shown in place of the callback.
     */
    private OnLabelCreatedListener listener;

    public CreateLabelDialog(BaseActivity activity) {
        this(activity, null);
    }

    public CreateLabelDialog(BaseActivity activity, OnLabelCreatedListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Package-private so LabelListUpdater can focus it once the presets are added. It is assigned
     * in createContentView before the loader is started, so the updater always finds it set.
     */
    EditText editText;
    /**
     * The order sets priority: presets are tried first to last, and only the first six unused ones
     * become chips.
     */
    private int[] presetLabelIds = {
            R.string.lables_shopping,
            R.string.lables_personal,
            R.string.lables_diary,
            R.string.lables_study,
            R.string.lables_recipes,
            R.string.lables_school,
            R.string.lables_math,
            R.string.lables_songs,
            R.string.lables_sports,
            R.string.lables_health
    };

    /**
     * Adds up to six preset label suggestions whose titles are not used by an existing label.
     */
    final void fillPresetLabels(LayoutInflater inflater, FlexboxLayout layout, Set<String> existingTitles) {
        // count rises only for presets actually added, so skipped titles do not use up a slot. For
        // example, if the lables_shopping title already exists, the chips shown are
        // lables_personal through lables_math.
        ThemeConfig theme = ThemeManager.getInstance().getTheme();
        int maxPresets = 6;
        int count = 0;
        for (int labelId : presetLabelIds) {
            if (count >= maxPresets) break;
            String title = activity.getResources().getString(labelId);
            if (!existingTitles.contains(title)) {
                TextView item = (TextView) inflater.inflate(R.layout.dailog_create_label_item, layout, false);
                item.setText(title);
                item.setOnClickListener(v -> { fillInputWithLabel(title, v); });
                // Each chip is styled by its layout tag, so the tag branches in applyTheme decide
                // its look.
                applyTheme(theme, item.getTag(), item);
                layout.addView(item);
                count++;
            }
        }
    }

    private void fillInputWithLabel(String labelName, View view) {
        // Replaces any typed text and puts the cursor after the last character so the user can
        // keep typing.
        editText.setText(labelName);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    @Override
    protected int getSoftInputMode() {
        // The keyboard is shown as soon as the dialog opens, and the window pans rather than
        // resizes.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object tag, View view) {
        // Returns true for each tag handled here; any other tag falls through to the superclass.
        // When isLightText() is true, the black-based fill and text colours are the ones picked.
        if ("editTextBg".equals(tag)) {
            ViewUtils.setBackground(view, DrawableFactory.createRoundRect(theme.isLightText() ? 0x0C000000 : 0x0CFFFFFF,
                    theme.getStrokeColor(), DensityUtils.dp2px(activity, 5.f)));
            return true;
        } else if ("editTextContent".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.isLightText() ? 0xff000000 : 0xffffffff);
                textView.setHintTextColor(0xff808080);
            }
            return true;
        } else if ("selectText".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.isLightText() ? 0xff808080 : 0xffffffff);
                ViewUtils.setBackground(view, DrawableFactory.createRoundRect(theme.isLightText() ? 0x0C000000 : 0x0CFFFFFF,
                        theme.getStrokeColor(), DensityUtils.dp2px(activity, 5.f)));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // Empty text and the lables_start string both count as no input; the dialog then
                // stays open and shows an input_empty toast.
                String inputText = EditTextUtils.getText(editText, false);
                if (!TextUtils.isEmpty(inputText) && !activity.getResources().getText(R.string.lables_start).equals(inputText)) {
                    // A duplicate title returns early, which keeps the dialog open so the user can
                    // change the name.
                    if (LabelDao.getInstance().existsByTitle(inputText)) {
                        ToastUtils.show(activity, activity.getResources().getString(R.string.label_tip));
                        return;
                    }
                    Label newLabel = LabelHelper.createLabel(inputText);
                    // Whether creation succeeds or fails, this branch breaks and the dialog is
                    // dismissed below.
                    if (LabelDao.getInstance().createLabel(newLabel)) {
                        // On success, an event is posted on the shared bus and a delayed cloud
                        // sync is scheduled before the caller is told.
                        EventBus.getInstance().post(new PasswordClearedEvent());
                        CloudSyncManager.startSyncWithDelay();
                        if (listener != null) {
                            listener.onLabelCreated(newLabel);
                        } else {
                            ToastUtils.show(activity, R.string.create_label_success);
                        }
                    } else {
                        ToastUtils.show(activity, R.string.create_label_fail);
                    }
                    break;
                } else {
                    ToastUtils.show(activity, R.string.input_empty);
                    return;
                }
            case R.id.dialog_button_cancel:
                break;
            default:
                // Clicks from any other view are ignored and leave the dialog open.
                return;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard that getSoftInputMode forced open, after the superclass has handled
        // the dismissal.
        KeyboardUtils.hideSoftInput(editText, activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dailog_create_label, null);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        editText = contentView.findViewById(R.id.editText);
        // Caps input at 120 characters.
        EditTextUtils.setMaxLength(editText, 120);
        FlexboxLayout flexboxLayout = contentView.findViewById(R.id.FlexboxLayout);
        // Existing labels are read on the IO executor, so the chip layout starts empty and the
        // preset chips are added later on the layout's thread.
        ExecutorPools.getIoExecutor().execute(new LabelLoader(this, inflater, flexboxLayout));
        return contentView;
    }

    /**
     * Called only after LabelDao reports that the label was created.
     */
    public interface OnLabelCreatedListener {
        void onLabelCreated(Label newLabel);
    }
}
