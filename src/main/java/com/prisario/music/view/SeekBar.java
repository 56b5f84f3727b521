/*
 * Wraps its own listener type in a platform OnSeekBarChangeListener, so each callback receives
 * this SeekBar subclass instead of the base widget. Passing null removes the platform listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar whose thumb colour can be set directly and whose listener is told about this class.
 */
public class SeekBar extends AppCompatSeekBar {

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbColor(int color) {
        // The colour becomes a single-state ColorStateList tint, so the thumb shows the same
        // colour in every state.
        setThumbTintList(ColorStateList.valueOf(color));
    }

    /**
     * This overloads rather than overrides the platform setter, because the parameter type
     * differs. A listener set through the inherited platform setter receives the plain widget
     * type.
     */
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener((android.widget.SeekBar.OnSeekBarChangeListener) null);
            return;
        }
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The platform seekBar argument is the same view; passing SeekBar.this gives the
                // listener the subclass type.
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
