/*
 * Toggle between the pattern and numeric lock styles. It shows the style a tap will switch to, not
 * the current one: with NUMBER active it shows the pattern image and text. applyLockStyle is the
 * single path for changes. It refreshes the views and notifies the listener only when the style
 * actually differs, with fromUser true for taps and false for setLockStyle.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import note.reminder.notepad.notebook.R;

public class LockStyleView extends FrameLayout implements View.OnClickListener {

    /**
     * Starts as PATTERN, so the constructor first shows the number option.
     */
    private LockStyle lockStyle = LockStyle.PATTERN;
    private ImageView styleImage;
    private TextView styleText;
    private OnLockStyleChangedListener styleListener;

    public LockStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_lock_style, this);
        styleImage = findViewById(R.id.image);
        styleText = findViewById(R.id.text);
        setOnClickListener(this);
        updateStyleViews();
    }

    private void updateStyleViews() {
        if (lockStyle == LockStyle.NUMBER) {
            styleImage.setImageResource(R.drawable.vector_lock_style_pattern);
            styleText.setText(R.string.pattern_pwd);
        } else {
            styleImage.setImageResource(R.drawable.vector_lock_style_number);
            styleText.setText(R.string.num_pwd);
        }
    }

    public void applyLockStyle(LockStyle lockStyle, boolean fromUser) {
        // Setting the same style again does nothing and sends no callback.
        if (this.lockStyle != lockStyle) {
            this.lockStyle = lockStyle;
            updateStyleViews();
            if (this.styleListener != null) {
                this.styleListener.onLockStyleChanged(this, this.lockStyle, fromUser);
            }
        }
    }

    public LockStyle getLockStyle() {
        return lockStyle;
    }

    @Override
    public void onClick(View v) {
        // Each tap flips to the other of the two styles.
        applyLockStyle(lockStyle == LockStyle.NUMBER ? LockStyle.PATTERN : LockStyle.NUMBER, true);
    }

    public void setLockStyle(LockStyle lockStyle) {
        applyLockStyle(lockStyle, false);
    }

    public void setOnLockStyleChangedListener(OnLockStyleChangedListener listener) {
        this.styleListener = listener;
    }

    public interface OnLockStyleChangedListener {
        void onLockStyleChanged(LockStyleView view, LockStyle lockStyle, boolean fromUser);
    }

    public enum LockStyle {
        PATTERN, NUMBER
    }
}
