/*
 * Binds a 0 to 100 seek bar and a percent label inside the alpha layout, and converts slider
 * positions to a 0 to 1 fraction. Drags by the user send that fraction to the hosting activity's
 * setScale when the activity is an EditorCallback. Each touch drag is bracketed by
 * requestDisallowInterceptTouchEvent(true) and then (false). getAlpha and setAlpha convert between
 * the fraction and the progress value.
 */
package app.note.ui;

import android.view.View;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import app.callback.EditorCallback;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class AlphaSliderView implements SeekBar.OnSeekBarChangeListener {
    private final TextView alphaText;
    private final SeekBar seekBar;
    private final BaseActivity activity;

    public AlphaSliderView(BaseActivity activity, View root) {
        this.activity = activity;
        View alphaLayout = root.findViewById(R.id.layout_widget_alpha);
        alphaText = alphaLayout.findViewById(R.id.text);
        seekBar = alphaLayout.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // A range of 0..100 lets the progress be shown directly as a percent; getAlpha and
        // setAlpha divide or multiply by this max.
        seekBar.setMax(100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        alphaText.setText(progress + "%");
        // Only user drags push a scale, so a setProgress from setAlpha updates the label without
        // calling back into the activity.
        if (fromUser) {
            // For example, progress 35 of max 100 gives 0.35f.
            float alpha = progress * 1.0f / seekBar.getMax();
            if (activity instanceof EditorCallback) {
                ((EditorCallback) activity).setScale(alpha);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (activity instanceof EditorCallback) {
            ((EditorCallback) activity).requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity instanceof EditorCallback) {
            ((EditorCallback) activity).requestDisallowInterceptTouchEvent(false);
        }
    }

    public float getAlpha() {
        return seekBar.getProgress() * 1.0f / seekBar.getMax();
    }

    public void setAlpha(float alpha) {
        // Clamps to [0,1] before scaling, so 1.7 becomes progress 100 and -0.2 becomes 0; 0.456
        // gives round(45.6) = 46.
        alpha = Math.max(0, alpha);
        alpha = Math.min(1, alpha);
        int progress = Math.round(seekBar.getMax() * alpha);
        seekBar.setProgress(progress);
    }
}
