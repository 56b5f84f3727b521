/*
 * Vertical, centered stack of a progress bar and a message, inflated from a layout. Setters change
 * the text, the bar's tint and whether the message is shown.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import note.reminder.notepad.notebook.R;

public class MessageProgressBar extends LinearLayout {

    private TextView messageView;

    private ProgressBar progressBar;

    public MessageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_message_progressbar, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = findViewById(R.id.progressBar);
        messageView = findViewById(R.id.message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setProgressColor(int color) {
        // Tints only the indeterminate drawable, using a single-color state list.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setShowMessage(boolean show) {
        // Hiding uses GONE, so the message takes no space and the bar stays centered on its own.
        this.messageView.setVisibility(show ? VISIBLE : GONE);
    }
}
