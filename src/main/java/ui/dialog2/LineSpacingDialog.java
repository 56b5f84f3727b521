/*
 * Lets the user pick the extra line spacing stored in RichTextPreferences as a text-space value,
 * and previews it live on a scrolling sample paragraph. A SeekBar holds the choice as an integer
 * progress from 0 to 140. toProgress and toScale convert between that progress and the stored
 * scale, and formatPercent turns progress into the label beside the bar. onCreateView loads the
 * saved value into the bar, onProgressChanged updates the label and preview on each move, and
 * onClick writes the value back only when OK is pressed.
 */
package ui.dialog2;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.RichTextPreferences;
import theme.ThemeConfig;
import utils.DensityUtils;

import net.calrorex.notes.activity.SettingsActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedDialogFragment;

public class LineSpacingDialog extends ThemedDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView fontTextView;
    private TextView percentView;
    private SeekBar progressBar;

    /**
     * Maps a stored scale to bar progress, rounded to the nearest step: 2.0 gives (1/10)*100 = 10,
     * and 1.0 gives 0.
     */
    public static int toProgress(float textSpace) {
        return Math.round((textSpace - 1f) / 10F * 100F);
    }

    /**
     * Inverse of toProgress: progress 10 gives 10/100*10+1 = 2.0, and the bar maximum 140 gives
     * 15.0.
     */
    public static float toScale(int progress) {
        return progress / 100F * 10F + 1F;
    }

    public static String getPercentText() {
        return formatPercent(toProgress(RichTextPreferences.getInstance().getTextSpace()));
    }
    /**
     * The label is the progress offset by 50, so progress 0 reads "50%" and 140 reads "190%".
     */
    public static String formatPercent(int progress) {
        return (int) (50F + progress) + "%";
    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object key, View view) {
        // The "message" key is coloured here, and super.applyTheme is not called for it.
        if ("message".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xFF6E6E6E : 0x8AFFFFFF);
            }
            return true;
        }
        return super.applyTheme(theme, key, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                float scale = toScale(progressBar.getProgress());
                RichTextPreferences.getInstance().setTextSpace(scale);
                // After the new value is saved, the settings screen is told to refresh that
                // section.
                if(activity instanceof SettingsActivity) {
                    ((SettingsActivity)activity).refreshSyncSection();
                }
                break;
            // Clicks from any other view return early and leave the dialog open.
            default:
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_set_font_divider, container, false);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        String demo = activity.getResources().getString(R.string.adjust_item_height_tip);
        fontTextView = rootView.findViewById(R.id.font_text);
        StringBuilder builder = new StringBuilder();
        // The sample text is repeated six times so there are enough lines for a spacing change to
        // show; the view scrolls if the text overflows.
        for (int i = 0; i < 6; i++) {
            builder.append(demo);
        }
        fontTextView.setText(builder.toString());
        fontTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        percentView = rootView.findViewById(R.id.font_percent);
        progressBar = rootView.findViewById(R.id.font_progress);
        progressBar.setOnSeekBarChangeListener(this);
        // The maximum is set before the saved progress because SeekBar's default maximum of 100
        // would clamp a larger value.
        progressBar.setMax(140);
        progressBar.setProgress(toProgress(RichTextPreferences.getInstance().getTextSpace()));
        // Set directly because setProgress does not call onProgressChanged when the value is
        // unchanged, for example a saved scale of 1.0 (progress 0).
        percentView.setText(formatPercent(progressBar.getProgress()));
        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        percentView.setText(formatPercent(progress));
        float scale = toScale(progress);
        // The scale is used as a dp amount of extra spacing and converted to pixels; the
        // multiplier is 1, so only the added space changes.
        fontTextView.setLineSpacing(DensityUtils.dpToPxF(activity, scale), 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
