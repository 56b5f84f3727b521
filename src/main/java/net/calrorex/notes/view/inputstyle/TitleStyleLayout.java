/*
 * Offers four mutually exclusive heading levels as tappable labels and reports the chosen level to
 * the editor. A tap maps the label to an index from 0 to 3, marks that label as the only selected
 * one, and passes the index to onInputAlphaChanged when the activity set through setActivity is a
 * NoteEditActivity. Until an activity is set, taps only change which label looks selected.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class TitleStyleLayout extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView headlineView;
    private TextView subtitleView;
    private TextView subtitle1View;
    private BaseActivity activity;

    public TitleStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.layout_input_style_title_style, this);
        titleView = findViewById(R.id.title);
        titleView.setOnClickListener(this);
        headlineView = findViewById(R.id.headline);
        headlineView.setOnClickListener(this);
        subtitleView = findViewById(R.id.subtitle);
        subtitleView.setOnClickListener(this);
        subtitle1View = findViewById(R.id.subtitle_1);
        subtitle1View.setOnClickListener(this);
    }

    /**
     * Each label is selected only when its own index matches, so at most one is selected, and an
     * index outside 0 to 3 clears them all. apply decides whether the activity is told.
     */
    private void updateSelection(int index, boolean apply) {
        titleView.setSelected(index == 0);
        headlineView.setSelected(index == 1);
        subtitleView.setSelected(index == 2);
        subtitle1View.setSelected(index == 3);
        if (apply) {
            if (activity instanceof NoteEditActivity) {
                ((NoteEditActivity) activity).onInputAlphaChanged(this, index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int index = -1;
        // The mapping is title 0, headline 1, subtitle 2 and subtitle_1 3; an id outside these
        // leaves -1 and is ignored.
        switch (v.getId()) {
            case R.id.title:
                index = 0;
                break;
            case R.id.headline:
                index = 1;
                break;
            case R.id.subtitle:
                index = 2;
                break;
            case R.id.subtitle_1:
                index = 3;
                break;
        }
        if (index != -1) {
            // Taps always apply, so each tap reports to the activity even when that label was
            // already selected.
            updateSelection(index, true);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
